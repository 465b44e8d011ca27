/*
 * Runnable that opens the countdown dialog for the manager, context and message held by the
 * listener it wraps.
 */
package app.exitprompt;

import app.crypto.strings.StringDecryptor;
import app.exitprompt.worker.TimeFormatter;

public class DelayedExitRunnable implements Runnable {

    public final ExitClickListener exitListener;

    public DelayedExitRunnable(ExitClickListener exitListener) {
        this.exitListener = exitListener;
    }

    @Override
    public void run() {
        // The same 120 seconds is formatted into the title text and passed as the countdown
        // length, so both values must change together.
        NoticeDialogManager.showCountdownDialogOf(
            exitListener.manager,
            exitListener.context,
            StringDecryptor.decrypt2(new byte[] {}, 240)
                + TimeFormatter.formatDuration(120)
                + StringDecryptor.decrypt2(new byte[] {}, 222),
            exitListener.message,
            120
        );
    }
}

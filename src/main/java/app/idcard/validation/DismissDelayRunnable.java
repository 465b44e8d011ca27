package app.idcard.validation;

import app.prompt.util.DurationFormatter;
import app.security.strings.codec.decoder.StringDecoder;

public class DismissDelayRunnable implements Runnable {

    public final DialogClickListener listener;

    public DismissDelayRunnable(DialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        NoticeDialogManager.showUpdateDialogFor(
                listener.manager,
                listener.context,
                StringDecoder.decode(new byte[]{}, 112) + DurationFormatter.format(120) + StringDecoder.decode(new byte[]{}, 210),
                listener.message,
                120
        );
    }

}

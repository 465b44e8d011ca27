/*
 * Implements the countdown contract by delegating to shared singletons. Seconds are read from and
 * added to the ServerClient instance, and starting the countdown hands the context to
 * NoticeDialogManager.
 */
package app.exitprompt;

import android.content.Context;

import com.razerdp.annotations.modules.ServiceImpl;

import app.service.countdown.CountdownContract;

@ServiceImpl
public class CountdownService implements CountdownContract {

    @Override
    public int getRemainingSeconds() {
        return ServerClient.getInstance().pendingCount;
    }

    @Override
    public void setRemainingSeconds(int seconds) {
        ServerClient.getInstance().addPending(seconds, null);
    }

    @Override
    public void startCountdown(Context context) throws InterruptedException {
        NoticeDialogManager manager = NoticeDialogManager.getInstance();
        // When no manager is available, starting the countdown does nothing.
        if (manager != null) {
            manager.checkStage(context);
        }
    }
}

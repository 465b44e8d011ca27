/*
 * Exercises the play-time limit under Robolectric. NoticeDialogManager polls on the main looper
 * and adds POLL_SECONDS per poll to StatsReporter.totalCount. Past LIMIT_SECONDS it shows a
 * non-cancelable notice, then a countdown tipDialog, and queues the unique EXIT_WORK job in
 * WorkManager. The tests move time with the main looper's idleFor and read the singletons' fields
 * directly. They check that the count survives a reload and that a verified adult is not limited.
 * They also check that ForceExitWorker shows its own exit dialog.
 */
package app.idcard.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.ss.jlycj.mi.R;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ad.bridge.AdBridge;
import app.prompt.util.ForceExitWorker;
import app.sdk.compliance.service.RealNameAuth;

@RunWith(RobolectricTestRunner.class)
public class RealnamePlayTimeTest {

    Activity activity;

    @Before
    public void setUp() throws Exception {
        // The singletons are cleared so each test builds fresh NoticeDialogManager, StatsReporter
        // and RealNameAuth state instead of inheriting an earlier test's.
        NoticeDialogManager.instance = null;
        StatsReporter.instance = null;
        RealNameAuth.instance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Any EXIT_WORK left from an earlier test is cancelled, waiting up to 5 s, so exitQueued
        // sees only what this test schedules.
        WorkManager.getInstance(activity).cancelUniqueWork(NoticeDialogManager.EXIT_WORK).getResult().get(5, TimeUnit.SECONDS);
        AdBridge.sharedInstance().setActivity(activity);
    }

    /**
     * Answers true when some WorkInfo under the unique EXIT_WORK name is still ENQUEUED; a
     * cancelled, finished or absent job gives false.
     */
    boolean exitQueued() throws Exception {
        for (WorkInfo info : WorkManager.getInstance(activity).getWorkInfosForUniqueWork(NoticeDialogManager.EXIT_WORK).get(5, TimeUnit.SECONDS)) {
            if (info.getState() == WorkInfo.State.ENQUEUED) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void usedUpTimeShowsTheNoticeThenTheCountdownAndQueuesTheForcedExit() throws Exception {
        StatsReporter.getInstance().load(activity);
        // With 30 seconds left, the first idle shows nothing, and the next poll's POLL_SECONDS
        // takes totalCount past LIMIT_SECONDS.
        StatsReporter.getInstance().totalCount = NoticeDialogManager.LIMIT_SECONDS - 30;
        NoticeDialogManager manager = NoticeDialogManager.getInstance();
        manager.startPolling(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(manager.mainDialog);

        // one more minute of play uses the time up
        shadowOf(Looper.getMainLooper()).idleFor(NoticeDialogManager.POLL_SECONDS, TimeUnit.SECONDS);
        AlertDialog notice = (AlertDialog) manager.mainDialog;
        assertTrue(notice.isShowing());
        // Back presses and outside touches cannot dismiss the notice; only its positive button
        // moves on.
        assertFalse(shadowOf(notice).isCancelable());

        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // One second after the click, the notice is gone, the countdown tipDialog is up and the
        // exit job is queued.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertFalse(notice.isShowing());
        assertTrue(manager.tipDialog.isShowing());
        assertFalse(shadowOf(manager.tipDialog).isCancelable());
        assertTrue(exitQueued());
    }

    @Test
    public void timeKeepsCountingAcrossTheDayButNotForAVerifiedAdult() throws Exception {
        StatsReporter.getInstance().load(activity);
        NoticeDialogManager.getInstance().startPolling(activity);
        shadowOf(Looper.getMainLooper()).idleFor(3 * NoticeDialogManager.POLL_SECONDS, TimeUnit.SECONDS);
        // Three polls leave exactly 3 * POLL_SECONDS, so the count starts at zero after a fresh
        // load and grows by one POLL_SECONDS per poll.
        assertEquals(3 * NoticeDialogManager.POLL_SECONDS, StatsReporter.getInstance().totalCount);

        // kept on the device: a new start reads it back
        StatsReporter.instance = null;
        // Dropping the instance and loading again reads the same total back, so the count is
        // stored on the device and not only in memory.
        StatsReporter.getInstance().load(activity);
        assertEquals(3 * NoticeDialogManager.POLL_SECONDS, StatsReporter.getInstance().totalCount);

        RealNameAuth.getInstance().verifiedId = "11010519491231002X";
        StatsReporter.getInstance().totalCount = NoticeDialogManager.LIMIT_SECONDS;
        // With a verified ID set, checkLimit returns false even at exactly LIMIT_SECONDS.
        assertFalse(NoticeDialogManager.getInstance().checkLimit(activity));
    }

    @Test
    public void withTheForcedExitSwitchedOffTheCountdownStillBlocksThePlayer() throws Exception {
        NoticeDialogManager manager = NoticeDialogManager.getInstance();
        app.sdk.bridge.SdkBridge.getInstance().setAuthForceClose(false);
        // showUpdateDialogFor is called directly with 120 seconds. With setAuthForceClose(false),
        // the tipDialog still blocks the player but no EXIT_WORK is enqueued.
        NoticeDialogManager.showUpdateDialogFor(manager, activity, "", "", 120);
        assertTrue(manager.tipDialog.isShowing());
        assertFalse(shadowOf(manager.tipDialog).isCancelable());
        assertFalse(exitQueued());
    }

    @Test
    public void forcedExitWorkerShowsTheExitDialogOverTheGame() {
        // The parameters are built by hand, with empty input data and a single-thread executor, so
        // doWork can be called directly without WorkManager scheduling it.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Executors.newSingleThreadExecutor(), null, null, null, null);
        new ForceExitWorker(activity, params).doWork();
        // Running the main looper executes what doWork posted there, after which the latest dialog
        // is the exit dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertFalse(shadowOf(exit).isCancelable());
        // The exit dialog's R.id.o4o view must show the text of R.string.jsl.
        assertEquals(activity.getString(R.string.jsl), ((TextView) exit.findViewById(R.id.o4o)).getText().toString());
    }
}

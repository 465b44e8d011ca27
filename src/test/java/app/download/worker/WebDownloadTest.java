package app.download.worker;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.GameStandInServer;

/**
 * A download a page starts: the scheduler queues DownloadWorker on WorkManager (started by the manifest's
 * initializer) and the worker runs to its end. (Its request header name, file mode and input keys are hidden
 * strings, so no file lands here.)
 */
@RunWith(RobolectricTestRunner.class)
public class WebDownloadTest {
    @Test
    public void enqueuedDownloadRunsOnWorkManager() throws Exception {
        GameStandInServer server = new GameStandInServer(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            long id = 77;
            WorkManager.getInstance(app).enqueue(new androidx.work.OneTimeWorkRequest.Builder(DownloadWorker.class).addTag("77")
                .setInputData(new androidx.work.Data.Builder().putString("", server.url("/app.apk")).build()).build());
            WorkInfo info = null;
            for (int i = 0; i < 100 && (info == null || !info.getState().isFinished()); i++) {
                Thread.sleep(50);
                List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosByTag(String.valueOf(id)).get();
                info = infos.isEmpty() ? null : infos.get(0);
            }
            assertTrue(String.valueOf(info), info != null && info.getState().isFinished());
        } finally {
            server.stop();
        }
    }
}

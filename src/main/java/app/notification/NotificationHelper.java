/*
 * Posts download notifications through one process-wide instance. Each notification's id comes
 * from the CRC-32 of its URL, so the show, progress, complete and cancel calls for the same URL
 * all replace or remove the same notification. On Android 8 and later, the constructor creates one
 * low-importance channel, and every builder uses it.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import java.io.File;
import java.util.zip.CRC32;

/**
 * Notifications of the downloads that web pages start (DownloadScheduler, DownloadWorker):
 * one notification per download url, with its progress and its end.
 */
public class NotificationHelper {
    private static final String CHANNEL = "downloads";
    private static NotificationHelper instance;

    private final Context context;
    private final NotificationManager manager;

    private NotificationHelper(Context context) {
        // Keeps the application context, so the shared instance holds no Activity.
        this.context = context.getApplicationContext();
        this.manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Downloads", NotificationManager.IMPORTANCE_LOW));
        }
    }

    /**
     * Only the first caller's context is used; contexts passed later are ignored.
     */
    public static synchronized NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    /** Hash of the bytes (CRC-32); callers take it as the id of a download. */
    public long hash(byte[] bytes) {
        CRC32 crc = new CRC32();
        crc.update(bytes);
        return crc.getValue();
    }

    private int idOf(String url) {
        // The CRC value runs from 0 to 2^32-1, and the int cast wraps the upper half to negative
        // ids, so 0xFFFFFFFF becomes -1.
        return (int) hash(url.getBytes());
    }

    private Notification.Builder builder(String title, String text, int smallIcon) {
        // Before Android 8 there are no channels, so the builder is made without one.
        Notification.Builder b = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context);
        // An icon of 0 falls back to the system download icon.
        return b.setContentTitle(title).setContentText(text)
                .setSmallIcon(smallIcon != 0 ? smallIcon : android.R.drawable.stat_sys_download);
    }

    public void showNotification(String title, String text, String url, int smallIcon, int largeIcon) {
        // Starts at 0 of 100 and is ongoing, so the user cannot swipe it away while the download
        // runs.
        manager.notify(idOf(url), builder(title, text, smallIcon).setProgress(100, 0, false).setOngoing(true).build());
    }

    public void updateProgress(int progress, String url) {
        manager.notify(idOf(url), builder(null, progress + "%", 0).setProgress(100, progress, false).setOngoing(true).build());
    }

    public void onDownloadComplete(File file, String url) {
        // There is no progress and it is not ongoing, so this replaces the bar with a notification
        // the user can dismiss.
        manager.notify(idOf(url), builder(file.getName(), file.getPath(), android.R.drawable.stat_sys_download_done).build());
    }

    public void cancel(String url) {
        manager.cancel(idOf(url));
    }
}

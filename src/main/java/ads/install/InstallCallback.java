/*
 * Callback contract for one DownloadTask's events: download start, progress, pause, resume, status
 * changes, error and failure, then install start and success.
 */
package ads.install;

public interface InstallCallback {
    void onProgress(DownloadTask task, int progress);
    void onInstallStart();
    void onDownloadStart();
    void onDownloadError(int errorCode);
    void onDownloadFailed(DownloadTask task, String reason);
    void onDownloadPaused(DownloadTask task);
    void onDownloadResumed(DownloadTask task);
    void onStatusChanged(DownloadTask task, int status);
    void onInstallSuccess();
}

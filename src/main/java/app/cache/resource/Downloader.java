/*
 * Base for fetchers given a URL and a target path. reportSuccess and reportFailure forward the
 * outcome to the single listener set via setListener, and drop it when none is set.
 */
package app.cache.resource;

public abstract class Downloader {
    public DownloadListener2 listener;

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    public abstract void fetch(String url, String path, boolean useApiDownloader, boolean overwrite);

    public void reportFailure(String url, int errno) {
        DownloadListener2 current = this.listener;
        if (current != null) {
            current.onDownloadFailed(url, errno);
        }
    }

    public void reportSuccess(String url, boolean fromCache) {
        DownloadListener2 current = this.listener;
        if (current != null) {
            current.onDownloadFinished(url, fromCache);
        }
    }
}

/*
 * Overlay lifecycle: register close listener, show with callback, handle clicks, destroy.
 */
package ads.overlay.view;

import ad.manager.AdCallback;

public interface OverlayContract {

    void setCloseListener(CloseListener listener);

    void show(AdCallback callback);

    void destroy();

    void onClick();
}

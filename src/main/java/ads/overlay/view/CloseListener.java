/*
 * Called from BaseOverlayView.destroy, before the session is notified and released.
 */
package ads.overlay.view;

public interface CloseListener {
    void onClose();
}

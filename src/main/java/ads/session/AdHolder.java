/*
 * Holds at most one ad for a placement string and passes the ad's lifecycle events to an optional
 * listener; each notify method does nothing while no listener is set. bindAd keeps only the first
 * ad and stamps it with the raw and resolved placement and bind state 1. release undoes this: it
 * sets bind state 0, removes the holder from the AdSessionManager singleton and drops both ad and
 * listener. load acts on its first call only, reporting loaded and then the overall result.
 */
package ads.session;

import com.placement.PlacementResolver;

public class AdHolder {

    public String placement = "";
    public AdInfo ad = null;
    public Listener listener = null;
    public int loadState = -1;
    public boolean handled = false;

    public String getDecodedPlacement() {
        return PlacementResolver.resolve(placement);
    }

    public AdInfo getAd() {
        return ad;
    }

    public void dispose() {
        release();
    }

    public void attachAd(AdInfo ad) {
        // onLoaded fires only when this holder had no ad and a non-null one arrives; any other
        // call is ignored.
        if (this.ad == null && ad != null) {
            bindAd(ad);
            if (listener != null) {
                listener.onLoaded();
            }
        }
    }

    public void notifyError(AdErrorInfo error) {
        if (listener != null) {
            listener.onError(error);
        }
    }

    public void bindAd(AdInfo ad) {
        if (this.ad == null) {
            this.ad = ad;
            this.ad.setResolvedPlacement(this.getDecodedPlacement());
            this.ad.setPlacement(this.placement);
            this.ad.setBindState(1);
        }
    }

    // Runs only once; reports whether an ad ended up bound.
    public void load(AdInfo ad) {
        // Nothing in this class resets handled, so a later load call returns at once, even after
        // release.
        if (handled) return;
        handled = true;
        if (ad != null && this.ad == null) {
            bindAd(ad);
            if (listener != null) {
                listener.onLoaded();
            }
        }
        if (listener != null) {
            // The result is true when an ad was already bound before load, even if the argument
            // was null.
            listener.onResult(this.ad != null);
        }
    }

    public void release() {
        AdSessionManager.getInstance().removeAdHolder(this);
        if (ad != null) {
            ad.setBindState(0);
        }
        ad = null;
        listener = null;
    }

    public void notifyClick() {
        if (listener != null) {
            listener.onClick();
        }
    }

    public void closeAd() {
        if (listener != null) {
            listener.onClose();
        }
        // onClose must run before dispose, because release clears the listener.
        dispose();
    }

    public void notifyReward() {
        if (listener != null) {
            listener.onReward();
        }
    }

    public void notifyLoadFailed(AdErrorInfo error) {
        if (listener != null) {
            listener.onLoadFailed(error);
        }
    }

    public void notifyShow() {
        if (listener != null) {
            listener.onShow();
        }
    }

    public int getState() {
        return loadState;
    }

    public interface Listener {
        void onLoaded();

        void onError(AdErrorInfo error);

        void onClick();

        void onClose();

        void onReward();

        void onLoadFailed(AdErrorInfo error);

        void onShow();

        void onResult(boolean success);
    }
}

package ad.manager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ad.bridge.AdBridge;

/**
 * What an ad handler gets from the host when it opens an ad: the activity to show in and the
 * place for the ad's views (the host container of the given id, over the game view).
 */
public class AdCallback {
    public final AdRequest request;

    public AdCallback(AdRequest request) {
        this.request = request;
    }

    public Activity getActivity() {
        return AdBridge.sharedInstance().getActivity();
    }

    /** Puts an ad container (banner) into the host container. */
    public void attachView(FrameLayout view, String containerId) {
        add(view, containerId);
    }

    /** Puts a full-screen ad container (splash) into the host container. */
    public void onContainerReady(FrameLayout view, String containerId) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        add(view, containerId);
    }

    /** Puts a rendered ad view (native/template) into the host container, at the place the game gave (openYsAd). */
    public void onRendered(View view, String containerId) {
        if (request != null && view != null && !request.getParam("x").isEmpty()) {
            ViewGroup.LayoutParams given = view.getLayoutParams();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(given == null ? ViewGroup.LayoutParams.MATCH_PARENT : given.width,
                    given == null ? ViewGroup.LayoutParams.WRAP_CONTENT : given.height);
            int width = request.getIntParam("width");
            int height = request.getIntParam("height");
            if (width > 0) {
                lp.width = width;
            }
            if (height > 0) {
                lp.height = height;
            }
            lp.leftMargin = request.getIntParam("x");
            lp.topMargin = request.getIntParam("y");
            view.setLayoutParams(lp);
        }
        add(view, containerId);
    }

    private void add(View view, String containerId) {
        FrameLayout container = AdManager.obtain().getContainer(containerId);
        if (container == null || view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (view.getLayoutParams() != null) {
            container.addView(view, view.getLayoutParams());
        } else {
            container.addView(view);
        }
    }
}

package ad.sdk.nativead.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * The root view a native ad is drawn in, with the ids of its parts (media, action, text, content, footer)
 * so that the ad's renderer finds where to put them.
 */
public class AdContainer {
    public final View view;
    public int mediaViewId = View.NO_ID;
    public int actionViewId = View.NO_ID;
    public int textViewId = View.NO_ID;
    public int contentId = View.NO_ID;
    public int footerId = View.NO_ID;

    public AdContainer(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public ViewGroup getViewGroup() {
        return (ViewGroup) view;
    }

    public ViewGroup.LayoutParams getLayoutParams() {
        return view.getLayoutParams();
    }

    public void setLayoutParams(ViewGroup.LayoutParams params) {
        view.setLayoutParams(params);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        view.setPadding(left, top, right, bottom);
    }

    /** Collects the ids of an ad view's parts and gives the container. */
    public static class AdHolder {
        public final AdContainer container;

        public AdHolder(View root) {
            container = new AdContainer(root);
        }

        public void setMediaViewId(int id) {
            container.mediaViewId = id;
        }

        public void setMediaId(int id) {
            container.mediaViewId = id;
        }

        public void setActionViewId(int id) {
            container.actionViewId = id;
        }

        public void setActionId(int id) {
            container.actionViewId = id;
        }

        public void setTextViewId(int id) {
            container.textViewId = id;
        }

        public void setContentId(int id) {
            container.contentId = id;
        }

        public void setFooterId(int id) {
            container.footerId = id;
        }

        public AdContainer getContainer() {
            return container;
        }
    }
}

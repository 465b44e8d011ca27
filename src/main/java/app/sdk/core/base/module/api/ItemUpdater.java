package app.sdk.core.base.module.api;

import android.content.Context;

/** Optional push plug-in: whether push is on goes to Unity (requestPushInfoCallUnity, event 3). */
public interface ItemUpdater {
    void init(Context context);

    default void onPushState(boolean enabled) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new app.sdk.bridge.SdkEvent(3, enabled));
    }
}

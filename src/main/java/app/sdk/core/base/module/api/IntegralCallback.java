package app.sdk.core.base.module.api;

/** Results of the integral-wall plug-in: its data goes to Unity (requestIntegralDataCallUnity, event 6). */
public interface IntegralCallback {
    default void onIntegralData(String msg, String ext) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new app.sdk.bridge.SdkEvent(6, msg, ext));
    }
}

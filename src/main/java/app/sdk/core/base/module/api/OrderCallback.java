package app.sdk.core.base.module.api;

/** Results of the order-data plug-in: they go to Unity with the integral data (requestIntegralDataCallUnity, event 6). */
public interface OrderCallback {
    default void onOrderData(String msg, String ext) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new app.sdk.bridge.SdkEvent(6, msg, ext));
    }
}

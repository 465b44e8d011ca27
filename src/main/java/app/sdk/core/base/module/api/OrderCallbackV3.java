package app.sdk.core.base.module.api;

/** Results of the order-data V3 plug-in (nothing to hear by default). */
public interface OrderCallbackV3 {
}

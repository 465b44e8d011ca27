package app.sdk.core.base.module.api;

/** Results of the order-data plug-in (nothing to hear by default). */
public interface OrderCallback {
}

/*
 * Version-3 order-data plug-in: the same calls as OrderDataHandler, but results go through an
 * OrderCallbackV3 instead.
 */
package app.sdk.core.base.module.api;

/** Optional order-data plug-in, version 3. */
public interface OrderDataHandlerV3 {
    void init();

    void cancel();

    void open(String params);

    void updateState(String id);

    void handleOrderData(String data);

    void loadProductData();

    void recoverLostOrders();

    void setCallback(OrderCallbackV3 callback);
}

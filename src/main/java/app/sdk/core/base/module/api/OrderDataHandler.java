/*
 * Order-data plug-in: lifecycle, order handling and lost-order recovery calls, with results sent
 * through an OrderCallback.
 */
package app.sdk.core.base.module.api;

/** Optional order-data plug-in. */
public interface OrderDataHandler {
    void init();

    void cancel();

    void open(String params);

    void updateState(String id);

    void handleOrderData(String data);

    void loadProductData();

    void recoverLostOrders();

    void setCallback(OrderCallback callback);
}

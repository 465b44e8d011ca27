/*
 * Callback interface that receives an SdkConfig through onConfigReady.
 */
package app.bridge;

public interface ConfigListener {
    void onConfigReady(SdkConfig config);
}

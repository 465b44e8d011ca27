/*
 * Integral-wall plug-in: lifecycle, load and show calls, with results sent through an
 * IntegralCallback.
 */
package app.sdk.core.base.module.api;

/** Optional integral-wall plug-in. */
public interface IntegralDataHandler {
    void init();

    void cancel();

    void resume();

    void load();

    void show();

    void report(String source);

    void setCallback(IntegralCallback callback);
}

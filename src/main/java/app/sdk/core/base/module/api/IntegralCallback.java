package app.sdk.core.base.module.api;

/** Results of the integral-wall plug-in (nothing to hear by default). */
public interface IntegralCallback {
}

package app.sdk.core.base.module.api;

/** Optional notification plug-in. */
public interface NotificationModule {
    boolean isEnabled();
}

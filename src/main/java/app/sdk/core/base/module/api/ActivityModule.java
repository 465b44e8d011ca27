/*
 * Activity-page plug-in: init starts it, and results go through a QuestionCallback.
 */
package app.sdk.core.base.module.api;

/** Optional activity-page plug-in. */
public interface ActivityModule {
    void init();

    void setCallback(QuestionCallback callback);
}

package app.sdk.core.base.module.api;

/** Optional H5 questionnaire/survey page plug-in. */
public interface QuestionHandler {
    void show(String url);
}

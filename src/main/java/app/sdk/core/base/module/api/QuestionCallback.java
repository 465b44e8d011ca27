package app.sdk.core.base.module.api;

/** Results of the questionnaire and activity plug-ins (nothing to hear by default). */
public interface QuestionCallback {
}

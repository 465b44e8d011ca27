package app.sdk.core.base.module.api;

/**
 * Results of the questionnaire and activity plug-ins: questionnaire results go to Unity as
 * requestQuestionCallUnity (event 13), survey results as requestSurveyCallUnity (event 16).
 */
public interface QuestionCallback {
    default void onQuestionResult(String msg, String ext) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new app.sdk.bridge.SdkEvent(13, msg, ext));
    }

    default void onSurveyResult(String msg, String deepLink) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new app.sdk.bridge.SdkEvent(16, msg, deepLink));
    }
}

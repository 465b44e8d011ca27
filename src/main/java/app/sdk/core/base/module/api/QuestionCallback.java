package app.sdk.core.base.module.api;

import org.greenrobot.eventbus.EventBus;

import app.sdk.bridge.SdkEvent;

/**
 * Results of the questionnaire and activity plug-ins: questionnaire results go to Unity as
 * requestQuestionCallUnity (event 13), survey results as requestSurveyCallUnity (event 16).
 */
public interface QuestionCallback {
    default void onQuestionResult(String msg, String ext) {
        EventBus.getDefault().post(new SdkEvent(13, msg, ext));
    }

    default void onSurveyResult(String msg, String deepLink) {
        EventBus.getDefault().post(new SdkEvent(16, msg, deepLink));
    }
}

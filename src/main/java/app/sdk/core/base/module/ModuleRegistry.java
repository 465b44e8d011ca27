package app.sdk.core.base.module;

import app.sdk.core.base.module.api.ActivityModule;
import app.sdk.core.base.module.api.AuthModule;
import app.sdk.core.base.module.api.IntegralDataHandler;
import app.sdk.core.base.module.api.ItemUpdater;
import app.sdk.core.base.module.api.LaunchAppListener;
import app.sdk.core.base.module.api.NotificationModule;
import app.sdk.core.base.module.api.OrderDataHandler;
import app.sdk.core.base.module.api.OrderDataHandlerV3;
import app.sdk.core.base.module.api.QuestionHandler;
import app.sdk.core.base.module.api.RedPacketModule;
import app.sdk.core.base.module.survey.QuestionResInfo;

/**
 * Holder of the optional plug-in modules (integral wall, order data, questionnaires, red packets,
 * activity pages, sign-in, notifications, launch-app list, push). A plug-in that ships with the app
 * sets its field at start-up; none ships with this build, so every field stays null and each caller
 * checks for null first. Several callers use other names for one plug-in (noted per field).
 */
public final class ModuleRegistry {
    private ModuleRegistry() {
    }

    /** Integral wall; also read as integralDataHandler. */
    public static IntegralDataHandler integralHandler;
    public static IntegralDataHandler integralDataHandler;
    /** Order data; also read as orderDataHandler (and newIntegralHandler for the new integral page). */
    public static OrderDataHandler orderHandler;
    public static OrderDataHandler orderDataHandler;
    public static OrderDataHandler newIntegralHandler;
    /** Order data V3; also read as orderDataHandlerV3 (and integralV3Handler). */
    public static OrderDataHandlerV3 orderHandlerV3;
    public static OrderDataHandlerV3 orderDataHandlerV3;
    public static OrderDataHandlerV3 integralV3Handler;
    /** Questionnaire; also read as questionResInfo, questionRes and survey. */
    public static QuestionResInfo questionnaire;
    public static QuestionResInfo questionResInfo;
    public static QuestionResInfo questionRes;
    public static QuestionResInfo survey;
    /** H5 questionnaire and survey pages. */
    public static QuestionHandler questionHandler;
    public static QuestionHandler surveyHandler;
    public static RedPacketModule redPacketModule;
    public static ActivityModule activityModule;
    public static AuthModule authModule;
    public static NotificationModule notificationModule;
    /** Launch-app list; also read as prefs. */
    public static LaunchAppListener launchAppListener;
    public static LaunchAppListener prefs;
    /** Push plug-in. */
    public static ItemUpdater itemUpdater;
}

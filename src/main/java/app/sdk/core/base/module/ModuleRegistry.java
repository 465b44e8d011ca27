package app.sdk.core.base.module;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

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
 * Holder of the plug-in modules (integral wall, order data, questionnaires, red packets, activity pages,
 * sign-in, notifications, launch-app list, push), one field per plug-in. The app's start (ActivityProvider)
 * sets them through {@link #start}: the pages, sign-in and notification answer come from the app itself,
 * the outside plug-ins are the stand-ins in stubs/plugin. Callers still check each field for null.
 */
public final class ModuleRegistry {
    private ModuleRegistry() {
    }

    /** Integral wall. */
    public static IntegralDataHandler integralHandler;
    /** Order data (also opens the new integral page). */
    public static OrderDataHandler orderHandler;
    /** Order data V3 (also opens the new integral page V3). */
    public static OrderDataHandlerV3 orderHandlerV3;
    /** Questionnaire state. */
    public static QuestionResInfo questionnaire;
    /** Survey state (a second plug-in of the questionnaire's type). */
    public static QuestionResInfo survey;
    /** H5 questionnaire and survey pages. */
    public static QuestionHandler questionHandler;
    public static QuestionHandler surveyHandler;
    public static RedPacketModule redPacketModule;
    public static ActivityModule activityModule;
    public static AuthModule authModule;
    public static NotificationModule notificationModule;
    /** Launch-app list. */
    public static LaunchAppListener launchAppListener;
    /** Push plug-in. */
    public static ItemUpdater itemUpdater;

    /** Sets the plug-ins at the app's start; the statistics reporter is the app's analytics facade. */
    public static void start(final Context context) {
        questionHandler = url -> app.sdk.bridge.SdkBridge.getInstance().openQuestionnaire(url);
        surveyHandler = questionHandler;
        // sign-in: the register screen; the account it registers is signed in and Unity hears the login result
        authModule = from -> {
            app.idcard.validation.ToastActivity.callback = account -> {
                ad.bridge.AdBridge.sharedInstance().account = account;
                org.greenrobot.eventbus.EventBus.getDefault().post(new app.sdk.bridge.SdkEvent(0, true));
            };
            from.startActivity(new Intent(from, com.account.RegisterActivity.class));
        };
        notificationModule = () -> ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled();
        integralHandler = new plugin.IntegralWallPlugin();
        orderHandler = new plugin.OrderDataPlugin("/order/");
        orderHandlerV3 = new plugin.OrderDataPlugin("/order/v3/");
        questionnaire = new plugin.QuestionnairePlugin("/question/");
        survey = new plugin.QuestionnairePlugin("/survey/");
        redPacketModule = new plugin.RedPacketPlugin();
        launchAppListener = new plugin.LaunchAppPlugin();
        itemUpdater = new plugin.PushPlugin();
        app.cache.core.common.report.ModuleRegistry.instance = com.zalvilix.EventDispatcher.getInstance()::event;
    }
}

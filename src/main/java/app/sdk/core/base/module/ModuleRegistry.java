package app.sdk.core.base.module;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.account.RegisterActivity;
import com.zalvilix.EventDispatcher;

import org.greenrobot.eventbus.EventBus;

import ad.bridge.AdBridge;
import app.idcard.validation.ToastActivity;
import app.sdk.bridge.SdkBridge;
import app.sdk.bridge.SdkEvent;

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
import plugin.IntegralWallPlugin;
import plugin.LaunchAppPlugin;
import plugin.OrderDataPlugin;
import plugin.PushPlugin;
import plugin.QuestionnairePlugin;
import plugin.RedPacketPlugin;

import java.util.HashMap;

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
        questionHandler = new QuestionHandler() {
            @Override
            public void show(String url) {
                SdkBridge.getInstance().openQuestionnaire(url);
            }
        };
        surveyHandler = questionHandler;
        // sign-in: the register screen; the account it registers is signed in and Unity hears the login result
        authModule = new AuthModule() {
            @Override
            public void login(Context from) {
                ToastActivity.callback = new ToastActivity.ToastCallback() {
                    @Override
                    public void show(String account) {
                        AdBridge.sharedInstance().account = account;
                        EventBus.getDefault().post(new SdkEvent(0, true));
                    }
                };
                from.startActivity(new Intent(from, RegisterActivity.class));
            }
        };
        notificationModule = new NotificationModule() {
            @Override
            public boolean isEnabled() {
                return ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled();
            }
        };
        integralHandler = new IntegralWallPlugin();
        orderHandler = new OrderDataPlugin("/order/");
        orderHandlerV3 = new OrderDataPlugin("/order/v3/");
        questionnaire = new QuestionnairePlugin("/question/");
        survey = new QuestionnairePlugin("/survey/");
        redPacketModule = new RedPacketPlugin();
        launchAppListener = new LaunchAppPlugin();
        itemUpdater = new PushPlugin();
        // the other ModuleRegistry (statistics hook) shares this class's name
        app.cache.core.common.report.ModuleRegistry.instance = new app.cache.core.common.report.ModuleRegistry.Reporter() {
            @Override
            public void report(Context context, String name, HashMap<String, String> data) {
                EventDispatcher.getInstance().event(context, name, data);
            }
        };
    }
}

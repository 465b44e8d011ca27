/*
 * Base type of the analytics plug-ins. Every hook here has an empty body, so a plug-in overrides
 * only the calls it reports and the rest do nothing. The hooks cover the application's start,
 * currency and item flows, levels, pages, sign-in and account state, the debug switch,
 * first-launch events, the GL context and shared parameters.
 */
package sdk.provider;

import android.app.Application;
import android.content.Context;

import app.analytics3.AnalyticsBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * Analytics plug-in type that com.zalvilix.EventDispatcher loads from the asset XML and forwards every call to:
 * the AnalyticsBase calls plus the rest of the dispatcher's API. A plug-in overrides what it reports.
 */
public abstract class AnalyticsProvider extends AnalyticsBase {
    /**
     * Receives the Application at its attach step, and the next hook at its create step. The
     * default does nothing with either.
     */
    public void applicationAttachBaseContext(Application application) {}
    public void applicationOnCreate(Application application) {}
    /**
     * There are two bonus overloads: a plain coin amount, or an item with a count and a unit
     * price. Both carry a source code.
     */
    public void bonus(double coin, int source) {}
    public void bonus(String item, int number, double price, int source) {}
    public void buy(String item, int number, double price) {}
    public void use(String item, int number, double price) {}
    /**
     * Reports a numeric value beside the string parameters. Like every hook here, it ignores its
     * arguments unless overridden.
     */
    public void eventValue(Context context, String eventId, HashMap<String, String> params, int value) {}
    public void startLevel(String level) {}
    public void finishLevel(String level, String info) {}
    public void failLevel(String level, String reason) {}
    public void setPlayerLevel(int level) {}
    public void onPageStart(String pageName) {}
    public void onPageEnd(String pageName) {}
    public void profileSignIn(String userId) {}
    public void profileSignIn(String provider, String userId) {}
    public void profileSignOff() {}
    public void setAccountId(String accountId) {}
    public void setDebugMode(boolean enabled) {}
    public void setFirstLaunchEvent(Context context, List<String> events) {}
    public void setOpenGLContext(GL10 gl) {}
    public void trackCommonParameter(Map<String, Object> params) {}
    public void trackCustomParameter(String value) {}
}

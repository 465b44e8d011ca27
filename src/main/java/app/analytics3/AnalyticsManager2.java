/*
 * Forwards Activity and Application lifecycle events, analytics events and payment reports to
 * plugins that are created by reflection from class names listed in XML config entries.
 * applicationAttachBaseContext and applicationOnCreate store the Application. applicationOnCreate
 * also fills two static class-name lists from config and creates the startup classes at once,
 * while init creates the SDK classes later. Plugins whose init returns true stay in the plugins
 * list and receive every later callback, and most lifecycle methods then notify EventHub. Event
 * counts, times, the allowed-event filter and the listener are delegated to AnalyticsFacade.
 */
package app.analytics3;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talmetec.AnalyticsReporter;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.base.AdSingletonBase;
import app.config.SecureConfig;
import app.util.AssetReader;
import app.util.KvStore;
import app.util.LogUtils;
import app.config.remote.SplashAdManager;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 分析管理器2 - 通过反射加载分析插件
 *
 * <p>该类管理数据分析相关插件的加载和生命周期。</p>
 * <p>负责转发 Activity、Application 的生命周期事件到各插件。</p>
 */
public class AnalyticsManager2 extends AdSingletonBase {

    /** 活动标志 */
    private int activeFlag = 0;

    /** 已注册的分析插件列表 */
    private final List<AnalyticsBase> plugins = new ArrayList<AnalyticsBase>();

    /** 是否已初始化 */
    private boolean initialized = false;

    /** Application 引用 */
    private Application application = null;

    /** SDK 类名列表 */
    private static final List<String> sdkClassNames = new ArrayList<String>();

    /** 启动类名列表 */
    private static final List<String> startupClassNames = new ArrayList<String>();

    /**
     * 初始化所有插件
     */
    private void initPlugins() {
        // Uses the SDK names gathered by loadConfig, so if init runs before applicationOnCreate
        // this list is empty and no plugin is created; the results of loadPlugin are ignored.
        for (String cn : sdkClassNames) {
            loadPlugin(cn);
        }
    }

    /**
     * 加载单个插件
     *
     * @param className 插件类全名
     * @return 是否为有效插件
     */
    private boolean loadPlugin(String className) {
        if (className == null) return false;
        LogUtils.logDebug(StringDecryptor.decrypt2(new byte[] {}, 91), className);
        Class<?> clz;
        try {
            Class<? extends AnalyticsBase> base = AnalyticsBase.class;
            // A name with no matching class throws here; the catch below turns that into a false
            // result.
            clz = Class.forName(className);

            // An AnalyticsBase still counts as valid and returns true when its init returns false,
            // but it is then dropped and gets no later callbacks.
            if (base.isAssignableFrom(clz)) {
                AnalyticsBase hd = (AnalyticsBase) clz.newInstance();
                // init receives the cached Application, which is null if neither application
                // callback has run yet.
                if (hd.init(application)) {
                    plugins.add(hd);
                }
                return true;
            } else if (AppInitTask.class.isAssignableFrom(clz)) {
                // The task is created, asked once through isEnabled with the Application and then
                // discarded; its answer is not kept.
                AppInitTask pt = (AppInitTask) clz.newInstance();
                pt.isEnabled(application);
                return true;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        // Reached for classes of neither type, and for any exception from the lookup, from
        // newInstance, or from the plugin's own init or isEnabled.
        return false;
    }

    /**
     * 加载配置，获取 SDK 类和启动类列表
     */
    private void loadConfig() {
        // Clearing first means a failed or skipped load leaves both lists empty instead of holding
        // names from an earlier call; the lists are static, so every instance shares them.
        AnalyticsManager2.sdkClassNames.clear();
        AnalyticsManager2.startupClassNames.clear();

        if (application == null) return;

        String an = null;
        List<String> entries;
        try {
            // The config value names the asset that is read next; any failure here ends loading
            // with both lists empty.
            an = SecureConfig.getSharedInstance().getValue(StringDecryptor.decrypt2(new byte[] {}, 70));
        } catch (Throwable t){
            t.printStackTrace();
            return;
        }

        String tag00 = StringDecryptor.decrypt2(new byte[] {}, 68);
        try {
            LogUtils.logInfo(tag00, (XorCipher.xorDecode(new byte[] {}, 60)) + an);
            // Each returned string is treated as one whole XML document and parsed in the loop
            // below.
            entries = AssetReader.readEntries(application, an);
        } catch (Throwable t){
            t.printStackTrace();
            return;
        }

        String tag0 = XorCipher.xorDecode(new byte[] {}, 28);

        try {

            LogUtils.logTrace(tag0, (XorCipher.xorDecode(new byte[] {}, 243)) + entries.size());
            // The try surrounds the whole loop, so one entry that fails to parse stops all later
            // entries, while names already added stay in the lists.
            for (int i = 0; i < entries.size(); i++) {
                String entry = entries.get(i);
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                try {
                    // 禁止 DOCTYPE 声明，防止外部实体注入
                    dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                    // 解析器不支持该特性时沿用默认配置
                }
                DocumentBuilder db = dbf.newDocumentBuilder();

                // getBytes uses the platform default charset, so the bytes fed to the parser
                // follow that encoding.
                Document doc = db.parse(new ByteArrayInputStream(entry.getBytes()));
                Element rootElement = doc.getDocumentElement();

                if (rootElement != null) {
                    // Only the first matching element is read, and item(0) gives null when the tag
                    // is absent, so an entry may supply one name, both names or neither.
                    Element handler = (Element) rootElement.getElementsByTagName(XorCipher.xorDecode(new byte[] {}, 106)).item(0);
                    if (handler != null) {
                        // The contains check keeps each name once, so a class listed in several
                        // entries is loaded only once per list.
                        if (!AnalyticsManager2.sdkClassNames.contains(handler.getTextContent())) {
                            AnalyticsManager2.sdkClassNames.add(handler.getTextContent());
                        }
                    }

                    handler = (Element) rootElement.getElementsByTagName(StringDecryptor.decrypt2(new byte[] {}, 245)).item(0);
                    if (handler != null) {
                        if (!AnalyticsManager2.startupClassNames.contains(handler.getTextContent())) {
                            AnalyticsManager2.startupClassNames.add(handler.getTextContent());
                        }
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 获取单例实例
     *
     * @return AnalyticsManager2 实例
     */
    public static AnalyticsManager2 getInstance() {
        // Delegates to the base class, keyed by this class.
        return getInstance(AnalyticsManager2.class);
    }

    /**
     * 处理 Activity 结果
     */
    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Forwarded in registration order with no catch, so an exception from one plugin
        // propagates and skips the plugins after it.
        for (AnalyticsBase plugin : plugins) {
            plugin.onActivityResult(activity, requestCode, resultCode, data);
        }

    }

    /**
     * Activity 创建事件
     */
    public void activityOnCreate(Activity activity) {
        // Plugins see the event before EventHub is told the activity is ready.
        for (AnalyticsBase plugin : plugins) {
            plugin.onCreate(activity);
        }

        LogUtils.logInfo(StringDecryptor.decrypt2(new byte[] {}, 136), StringDecryptor.decrypt2(new byte[] {}, 255));

        EventHub.getShared().notifyActivityReady(activity);
    }

    /**
     * Activity 销毁事件
     */
    public void activityOnDestroy(Activity activity) {
        for (AnalyticsBase plugin : plugins) {
            plugin.onDestroy(activity);
        }

        // EventHub receives the destroy as a stop, after every plugin has handled it.
        EventHub.getShared().notifyStop();
    }

    /**
     * Activity 暂停事件
     */
    public void activityOnPause(Activity activity) {
        for (AnalyticsBase plugin : plugins) {
            plugin.onPause(activity);
        }

        LogUtils.logInfo(XorCipher.xorDecode(new byte[] {}, 128), XorCipher.xorDecode(new byte[] {}, 77));

        EventHub.getShared().notifyPause();
    }

    /**
     * Activity 恢复事件
     */
    public void activityOnResume(Activity activity) {
        for (AnalyticsBase plugin : plugins) {
            plugin.onResume(activity);
        }

        LogUtils.logInfo(XorCipher.xorDecode(new byte[] {}, 187), XorCipher.xorDecode(new byte[] {}, 51));

        EventHub.getShared().notifyResume();
    }

    /**
     * 应用附加基础上下文时回调
     */
    public void applicationAttachBaseContext(Application context, Context baseContext) {
        // Only caches the Application; config and plugins are not loaded until
        // applicationOnCreate.
        application = context;
        LogUtils.logInfo(XorCipher.xorDecode(new byte[] {}, 114), XorCipher.xorDecode(new byte[] {}, 30));
    }

    /**
     * 应用创建时加载配置和启动插件
     */
    public void applicationOnCreate(Application context) {
        application = context;

        // loadConfig must run first because it rebuilds both name lists; startup classes are
        // created right away, while SDK classes wait for init.
        loadConfig();
        for (String cl : AnalyticsManager2.startupClassNames) {
            loadPlugin(cl);
        }

        // Builds a summary of both list sizes for the log, for example 2 startup names and 3 SDK
        // names.
        String debugSt = StringDecryptor.decrypt2(new byte[] {}, 249) + AnalyticsManager2.startupClassNames.size()
                + (XorCipher.xorDecode(new byte[] {}, 78)) + AnalyticsManager2.sdkClassNames.size();

        LogUtils.logInfo(StringDecryptor.decrypt2(new byte[] {}, 126), debugSt);
    }

    /**
     * 上报分析事件
     *
     * @param event  事件名称
     * @param object 事件附加数据
     */
    public void event(String event, String object) {
        for (AnalyticsBase plugin : plugins) {
            // Unlike the map overload, this has no catch and reports nothing to EventHub or
            // AnalyticsFacade.
            plugin.event(getApplication(), event, object);
        }
    }

    /**
     * 上报带参数的分析事件
     */
    public void event(String event, HashMap<String, String> context) {
        // A null map becomes an empty one so the logging and copying below never meet null.
        if (context == null) {
            context = new HashMap<String, String>();
        }

        LogUtils.logInfo(XorCipher.xorDecode(new byte[] {}, 2), StringDecryptor.decrypt2(new byte[] {}, 86) + event + StringDecryptor.decrypt2(new byte[] {}, 59) + context.toString());
        HashMap<String, String> kv = new HashMap<String, String>();
        try {
            if (context.size() > 0) {
                kv.putAll(context);
            }

            for (AnalyticsBase plugin : plugins) {
                // Each plugin gets its own copy, so changes one plugin makes reach neither the
                // other plugins nor kv.
                plugin.event(getApplication(), event, new HashMap<String, String>(kv));
            }

        } catch (Throwable t){
            t.printStackTrace();
        }

        // Runs even if a plugin threw above, so EventHub and AnalyticsFacade still receive the
        // event with the caller's parameters.
        keyBehaviorEvent(event, kv);

        AnalyticsFacade.getInstance().trackEvent(event, kv);
    }

    /**
     * 获取活动标志
     *
     * @return 活动标志值
     */
    public int getActiveFlag() {
        try{
            // A non-empty remote extra takes priority over the stored value.
            String afsz=SplashAdManager.getInstance().getExtra(StringDecryptor.decrypt2(new byte[] {}, 249));
            if (!TextUtils.isEmpty(afsz)) {
                // For example "5" gives 5, which is pushed to EventHub as the launch count and
                // returned; a non-numeric string throws NumberFormatException and control falls to
                // the catch.
                int parsed = Integer.parseInt(afsz);

                EventHub.getShared().setLaunchCount(parsed);
                 return parsed;
            }
            // With no extra, the stored int is returned, or 0 if none is stored; EventHub is not
            // updated on this path.
            return KvStore.getInt(StringDecryptor.decrypt2(new byte[] {}, 8), 0);

        } catch (Throwable t){
            t.printStackTrace();
            LogUtils.logDebug(StringDecryptor.decrypt2(new byte[] {}, 200), StringDecryptor.decrypt2(new byte[] {}, 169) + t);
        }
        // Only reached after an exception, so the value from setActiveFlag is returned only in
        // that case.
        return activeFlag;
    }

    /**
     * 获取缓存的 Application 对象
     *
     * @return Application 对象
     */
    public android.app.Application getApplication() {
        return application;
    }

    /**
     * 初始化分析管理器
     */
    public void init() {
        LogUtils.logInfo(XorCipher.xorDecode(new byte[] {}, 205), XorCipher.xorDecode(new byte[] {}, 127));

        // The log line above runs on every call, but the setup below runs once per instance; the
        // flag is set before the work, so a repeat call does not redo it even if setup throws.
        if (initialized) {
            return;
        }
        initialized = true;

        // Reporting starts before any SDK plugin is created.
        AnalyticsReporter.startReporting();

        initPlugins();
        EventHub.getShared().init();
    }

    /**
     * 查询事件是否启用
     *
     * @param eventName 事件名称
     * @return 事件是否启用
     */
    public boolean isQueryEventTrigger(String eventName) {
        return AnalyticsFacade.getInstance().isEventEnabled(eventName);
    }

    /**
     * 上报关键行为事件
     *
     * @param eventName 事件名称
     * @param params    事件参数
     */
    public void keyBehaviorEvent(String eventName, HashMap<String, String> params) {
        if (params == null) {
            // A null map is replaced so EventHub always receives a map.
            params = new HashMap<String, String>();
        }

        LogUtils.logInfo(StringDecryptor.decrypt2(new byte[] {}, 107), StringDecryptor.decrypt2(new byte[] {}, 56) + eventName + StringDecryptor.decrypt2(new byte[] {}, 163) + params);

        EventHub.getShared().event(eventName, params);
    }

    /**
     * 上报支付事件
     */
    public void pay(double cash, double coin, int source) {
        // Payment reports go only to plugins, not to EventHub or AnalyticsFacade.
        for (AnalyticsBase plugin : plugins) {
            plugin.pay(cash, coin, source);
        }
    }

    /**
     * 上报详细支付事件
     */
    public void pay(double cash, String paySource, int coin, double paySum, int transactionId) {
        for (AnalyticsBase plugin : plugins) {
            plugin.pay(cash, paySource, coin, paySum, transactionId);
        }
    }

    /**
     * 查询指定广告类型的展示次数
     *
     * @param adType 广告类型
     * @return 展示次数
     */
    public int queryAdTypeDisPlayCount(String adType) {
        // Reads the facade's stored count, while the method below reads its event count for the
        // same key.
        return AnalyticsFacade.getInstance().getStoredCount(adType);
    }

    /**
     * 查询指定广告类型的展示次数
     *
     * @param adType 广告类型
     * @return 展示次数
     */
    public int queryAdTypeDisPlayIgnoreAdOutsideCount(String adType) {
        return AnalyticsFacade.getInstance().getEventCount(adType);
    }

    /**
     * 查询事件最后触发时间
     *
     * @param eventName 事件名称
     * @return 最后触发时间
     */
    public long queryEventTriggerNewTime(String eventName) {
        return AnalyticsFacade.getInstance().getEventTime(eventName);
    }

    /**
     * 注册监听事件列表
     *
     * @param selectedEvents 需要监听的事件名称列表
     */
    public void registerMonitorEvent(ArrayList<String> selectedEvents) {
        AnalyticsFacade.getInstance().setAllowedEvents(selectedEvents);
    }

    /**
     * 设置活动标志
     *
     * @param activeFlag 活动标志值
     */
    public void setActiveFlag(int activeFlag) {
        // The stored field is returned by getActiveFlag only when its lookup throws, but EventHub
        // receives the new count at once.
        this.activeFlag = activeFlag;

        EventHub.getShared().setLaunchCount(this.activeFlag);

    }

    /**
     * 设置事件监听器
     */
    public void setAppointEventListener(final AnalyticsFacade.EventListener listener) {

        // Passed straight to AnalyticsFacade; this class keeps no reference to the listener.
        AnalyticsFacade.getInstance().setListener(listener);
    }

}

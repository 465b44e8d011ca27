/*
 * Keeps one process-wide dispatcher, obtained through AdSingletonBase, that fans analytics calls
 * out to a list of AnalyticsProvider plugins. Only applicationAttachBaseContext fills the list: it
 * reads entries named in SecureConfig, parses each as XML and instantiates the class named in each
 * entry's first matching element. Calls made before that reach no plugin. Most methods just loop
 * over the plugins. The event, level and player-level methods also report to AnalyticsManager2
 * through recordKeyBehavior. init does its plugin setup and start-up events once per instance.
 */
package com.zalvilix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.device.DeviceInfo;
import ad.bridge.AdBridge;

import app.base.AdSingletonBase;
import app.analytics3.AnalyticsManager2;
import app.util.KvStore;
import app.util.AssetReader;
import app.cache.util.UsageTimer;
import app.strings.StringDecoder;
import app.strings.StringDecoder2;
import app.config.SecureConfig;
import sdk.provider.AnalyticsProvider;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 统计事件分发：按配置的 XML 条目中声明的类名加载统计插件，并把各类调用转发给所有插件。
 */
public class EventDispatcher extends AdSingletonBase {

    /**
     * Filled only by loadPlugin, in load order, which is the order in which every forwarding
     * method calls the plugins.
     */
    private final List<AnalyticsProvider> plugins;

    /**
     * -1 means AnalyticsManager2 has not been checked yet, 0 means getting its instance threw, and
     * 1 means it can be used. Only the first recordKeyBehavior call moves it away from -1.
     */
    private int initState = -1;

    /**
     * Guards init so plugin initialisation and the start-up events happen only once per instance.
     */
    private boolean initialized = false;

    public EventDispatcher() {
        super();
        plugins = new ArrayList<AnalyticsProvider>();
    }

    // 读取配置的 XML 条目，收集其中声明的插件类名后逐个加载
    private void loadPlugins(Context context) {
        // Class names gathered across all entries without duplicates, so two entries naming the
        // same class yield a single plugin.
        final List<String> pluginClasses = new ArrayList<String>();
        try {
            // AssetReader supplies the entries from a location looked up in SecureConfig. Each
            // entry's text is then parsed as its own XML document.
            List<String> files = AssetReader.readEntries(context, SecureConfig.getSharedInstance().getValue(StringDecoder2.decode(new byte[]{}, 113)));
            // With no entries the method returns before the loading loop, leaving plugins
            // unchanged.
            if (files == null || files.size() == 0) {
                return;
            }
            for (final String file : files) {
                // A fresh factory is made for each entry. The features must be set before
                // newDocumentBuilder for them to apply to this parse.
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                try {
                    // Turns off external general and parameter entities so entity references are
                    // not resolved from outside the entry text.
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (ParserConfigurationException e) {
                    // 解析器不支持这些特性时按原样解析
                }
                DocumentBuilder builder = factory.newDocumentBuilder();
                // getBytes uses the platform default charset, so the text is re-encoded before the
                // parser reads it.
                Document dom = builder.parse(new ByteArrayInputStream(file.getBytes()));
                Element element = dom.getDocumentElement();
                if (element != null) {
                    NodeList nodeList = element.getElementsByTagName(StringDecoder.decode(new byte[]{}, 231));
                    // Only the first element with that tag counts. item(0) is null when there is
                    // none, and the null check below skips that entry.
                    Element item = (Element) nodeList.item(0);
                    if (item != null && !pluginClasses.contains(item.getTextContent())) {
                        pluginClasses.add(item.getTextContent());
                    }
                }
            }

        } catch (IOException e) {
            // Any IO or parse failure stops reading further entries, but the names already
            // gathered are still loaded below.
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }

        // Loading starts only after all parsing, in the order each name was first seen.
        for (final String clazz : pluginClasses) {
            loadPlugin(clazz, context);
        }
    }

    private void loadPlugin(final String plugin, Context context) {
        if (plugin == null) return;
        // Uses this class's own loader, so a plugin class must be visible to it to load.
        ClassLoader classLoader = getClass().getClassLoader();
        try {
            Class<?> pluginClass = classLoader.loadClass(plugin);
            // A class that is not an AnalyticsProvider is skipped. newInstance needs an accessible
            // no-argument constructor, and any failure is swallowed by the catch below, so a bad
            // name adds nothing.
            if (AnalyticsProvider.class.isAssignableFrom(pluginClass)) {
                AnalyticsProvider analyticsProvider = (AnalyticsProvider) pluginClass.newInstance();
                plugins.add(analyticsProvider);
            }
        } catch (Exception e) {
            // 无法加载的插件类直接跳过
        }
    }

    /** Event with parameters from code without a context (the host's context is used). */
    public static void trackEventWithParams(String event, Map<String, String> params) {
        // Copying into a new HashMap selects the HashMap<String, String> overload and turns a null
        // params into an empty map. The context comes from AdBridge.
        getInstance().event(AdBridge.sharedInstance().getContext(), event, params == null ? new HashMap<String, String>() : new HashMap<String, String>(params));
    }

    public static EventDispatcher getInstance() {
        // The cast relies on AdSingletonBase handing back the instance kept for this class.
        return (EventDispatcher) AdSingletonBase.getInstance(EventDispatcher.class);
    }


    public void recordKeyBehavior(String eventName, HashMap<String, String> map) {
        // 仅首次检查 SdkFacade 是否可用
        if (initState == -1) {
            // Set to 0 before the attempt so that a failure is remembered and the check is not
            // retried.
            initState = 0;
            try {
                // Catching Throwable also covers errors, not just exceptions. Any of them leaves
                // initState at 0, which turns recordKeyBehavior off for good.
                AnalyticsManager2.getInstance();
                initState = 1;
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        if (initState == 1) {
            // map may be null here, since the name-only event and the level methods pass null.
            AnalyticsManager2.getInstance().keyBehaviorEvent(eventName, map);
        }
    }

    public void activityOnActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        for (AnalyticsProvider analyticsProvider : plugins) {
            analyticsProvider.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void activityOnCreate(final Activity activity) {
        for (AnalyticsProvider analyticsProvider : plugins) {
            analyticsProvider.onCreate(activity);
        }
    }

    public void activityOnDestroy(final Activity activity) {
        for (AnalyticsProvider analyticsProvider : plugins) {
            analyticsProvider.onDestroy(activity);
        }
    }

    public void activityOnPause(final Activity activity) {
        for (AnalyticsProvider analyticsProvider : plugins) {
            analyticsProvider.onPause(activity);
        }
    }

    public void activityOnResume(final Activity activity) {
        for (AnalyticsProvider analyticsProvider : plugins) {
            analyticsProvider.onResume(activity);
        }
    }

    public void applicationAttachBaseContext(final Application application, final Context baseContext) {
        // Plugins are loaded here. This must run before the other forwarding methods for their
        // calls to reach any plugin.
        loadPlugins(application);
        for (AnalyticsProvider analyticsProvider : plugins) {
            analyticsProvider.applicationAttachBaseContext(application);
        }
    }

    public void applicationOnCreate(final Application application) {
        for (AnalyticsProvider analyticsProvider : plugins) {
            analyticsProvider.applicationOnCreate(application);
        }
    }

    public void bonus(double d, int i) {
        for (AnalyticsProvider analyticsProvider : plugins) {
            analyticsProvider.bonus(d, i);
        }
    }

    public void bonus(String what, int unk, double d, int i) {
        for (AnalyticsProvider analyticsProvider : plugins) {
            analyticsProvider.bonus(what, unk, d, i);
        }
    }

    public void buy(String what, int unk, double d) {
        for (AnalyticsProvider analyticsProvider : plugins) {
            analyticsProvider.buy(what, unk, d);
        }
    }

    public void event(Context context, String what) {
        // A non-empty name starting with a decoded prefix gets timing parameters and is resent
        // through the HashMap overload. Any other name, including null or empty, goes to the
        // plugins by name only.
        if (!TextUtils.isEmpty(what) && what.startsWith(StringDecoder2.decode(new byte[]{}, 253))) {
            HashMap<String, String> params = new HashMap<String, String>();
            int seconds = UsageTimer.obtain().getSecondsSinceLastLaunch();
            // The time is capped at 40 under one key, with a flag added. At 55 seconds that key
            // holds "40" plus the flag. At 30 seconds "30" goes under a different key instead.
            if (seconds > 40) {
                params.put(StringDecoder2.decode(new byte[]{}, 173), "" + 40);
                params.put(StringDecoder2.decode(new byte[]{}, 230), StringDecoder.decode(new byte[]{}, 252));
            } else {
                params.put(StringDecoder.decode(new byte[]{}, 79), "" + seconds);
            }
            // The uncapped seconds are always added under a further key, so 55 seconds still
            // stores "55" here.
            params.put(StringDecoder2.decode(new byte[]{}, 65), "" + seconds);
            event(context, what, params);
        } else {
            for (AnalyticsProvider analyticsProvider : plugins) {
                analyticsProvider.event(context, what);
            }
            // The name-only path reports the event to AnalyticsManager2 with no parameters.
            recordKeyBehavior(what, null);
        }
    }

    public void event(Context context, String event1, String arg) {
        // Only a null arg falls back to the name-only overload, so the prefix handling applies
        // then. An empty arg is still forwarded as is.
        if (arg == null) {
            event(context, event1);
            return;
        }
        for (AnalyticsProvider analyticsProvider : plugins) {
            analyticsProvider.event(context, event1, arg);
        }
        // The event name itself is the key: event "x" with arg "y" reports {x=y} to
        // AnalyticsManager2.
        HashMap<String, String> params = new HashMap<String, String>(1);
        params.put(event1, arg);
        recordKeyBehavior(event1, params);
    }

    public void event(Context context, String event1, HashMap<String, String> map) {
        for (AnalyticsProvider analyticsProvider : plugins) {
            analyticsProvider.event(context, event1, map);
        }
        recordKeyBehavior(event1, map);
    }

    /** The same event with values of any kind (SdkBridge.TjPayCharge), sent as their text. */
    public void event(Context context, String event1, Map<String, ?> map) {
        // Each value is turned into text with String.valueOf, so a null value becomes "null". A
        // null map fails at entrySet.
        HashMap<String, String> values = new HashMap<String, String>();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        event(context, event1, values);
    }

    /**
     * Only the plugins receive this. Nothing is reported through recordKeyBehavior.
     */
    public void eventValue(Context context, String event1, HashMap<String, String> map, int i) {
        for (AnalyticsProvider analyticsProvider : plugins) {
            analyticsProvider.eventValue(context, event1, map, i);
        }
    }

    public void failLevel(String level, String reason) {
        for (AnalyticsProvider analyticsProvider : plugins) {
            analyticsProvider.failLevel(level, reason);
        }
        // The behaviour name is a decoded prefix followed by the level text, so each level is
        // reported as a distinct behaviour.
        recordKeyBehavior(StringDecoder2.decode(new byte[]{}, 75) + level, null);
    }

    public void finishLevel(String level, String info) {
        for (AnalyticsProvider analyticsProvider : plugins) {
            analyticsProvider.finishLevel(level, info);
        }
        // Same pattern as failLevel, with its own prefix and no parameters.
        recordKeyBehavior(StringDecoder2.decode(new byte[]{}, 246) + level, null);
    }

    public void init(Context context) {
        if (!initialized) {
            initialized = true;
            // Plugins added after this first call are not initialised by init, because the flag
            // stays set.
            for (AnalyticsProvider analyticsProvider : plugins) {
                analyticsProvider.init(context);
            }
            // When the stored int read here is 0, or absent because 0 is the default, 1 is stored
            // and a one-time event is sent. The regular start-up event follows in either case.
            if (KvStore.getInt(StringDecoder2.decode(new byte[]{}, 70), 0) == 0) {
                KvStore.putInt(StringDecoder.decode(new byte[]{}, 190), 1);
                event(context, StringDecoder2.decode(new byte[]{}, 179));
            }
            event(context, StringDecoder2.decode(new byte[]{}, 166));
        }
    }

    public void limitedEvent(Context context, String event1, HashMap<String, String> map) {
        // A null map is replaced with a new one. A map passed in is changed in place, so the
        // caller sees the added device values.
        if (map == null) {
            map = new HashMap<String, String>();
        }
        // Device readings from DeviceInfo are stored as text under fixed keys, overwriting any
        // caller value under the same key.
        map.put(StringDecoder.decode(new byte[]{}, 73), DeviceInfo.getWifiSsid());
        map.put(StringDecoder.decode(new byte[]{}, 201), "" + DeviceInfo.getMusicVolume());
        map.put(StringDecoder2.decode(new byte[]{}, 17), "" + DeviceInfo.getPlugType());

        map.put(StringDecoder.decode(new byte[]{}, 231), "" + DeviceInfo.getBatteryLevel());
        // Unlike the event overloads, this reaches only the plugins and skips recordKeyBehavior.
        for (AnalyticsProvider analyticsProvider : plugins) {
            analyticsProvider.event(context, event1, map);
        }
    }


    public void onPageEnd(String pageName) {
        for (AnalyticsProvider analyticsProvider : plugins) {
            analyticsProvider.onPageEnd(pageName);
        }
    }

    public void onPageStart(String pageName) {
        for (AnalyticsProvider analyticsProvider : plugins) {
            analyticsProvider.onPageStart(pageName);
        }
    }

    public void pay(double d, double d2, int i) {
        for (AnalyticsProvider analyticsProvider : plugins) {
            analyticsProvider.pay(d, d2, i);
        }
    }

    public void pay(double d, String str, int i, double d2, int i2) {
        for (AnalyticsProvider analyticsProvider : plugins) {
            analyticsProvider.pay(d, str, i, d2, i2);
        }
    }

    public void profileSignIn(String loginId) {
        for (AnalyticsProvider analyticsProvider : plugins) {
            analyticsProvider.profileSignIn(loginId);
        }
    }

    public void profileSignIn(String provider, String loginId) {
        for (AnalyticsProvider analyticsProvider : plugins) {
            analyticsProvider.profileSignIn(provider, loginId);
        }
    }

    public void profileSignOff() {
        for (AnalyticsProvider analyticsProvider : plugins) {
            analyticsProvider.profileSignOff();
        }
    }

    public void setAccountId(String accountId) {
        for (AnalyticsProvider analyticsProvider : plugins) {
            analyticsProvider.setAccountId(accountId);
        }
    }

    public void setFirstLaunchEvent(Context context, List<String> list) {
        for (AnalyticsProvider analyticsProvider : plugins) {
            analyticsProvider.setFirstLaunchEvent(context, list);
        }
    }

    public void setOpenGLContext(GL10 gl10) {
        for (AnalyticsProvider analyticsProvider : plugins) {
            analyticsProvider.setOpenGLContext(gl10);
        }
    }

    public void setPlayerLevel(int level) {
        for (AnalyticsProvider analyticsProvider : plugins) {
            analyticsProvider.setPlayerLevel(level);
        }
        // The level number is appended to a decoded prefix, following the same pattern as
        // startLevel and finishLevel.
        recordKeyBehavior(StringDecoder.decode(new byte[]{}, 33) + level, null);
    }

    public void startLevel(String level) {
        for (AnalyticsProvider analyticsProvider : plugins) {
            analyticsProvider.startLevel(level);
        }
        // Reported without parameters, so only the prefixed level name reaches AnalyticsManager2.
        recordKeyBehavior(StringDecoder2.decode(new byte[]{}, 112) + level, null);
    }

    public void trackCommonParameter(Map<String, Object> map) {
        for (AnalyticsProvider analyticsProvider : plugins) {
            // The same map object goes to every plugin in turn, so a change made by one plugin is
            // seen by the later ones.
            analyticsProvider.trackCommonParameter(map);
        }
    }

    public void trackCustomParameter(String customParam) {
        for (AnalyticsProvider analyticsProvider : plugins) {
            analyticsProvider.trackCustomParameter(customParam);
        }
    }

    public void use(String what, int unk, double d) {
        for (AnalyticsProvider analyticsProvider : plugins) {
            analyticsProvider.use(what, unk, d);
        }
    }
}

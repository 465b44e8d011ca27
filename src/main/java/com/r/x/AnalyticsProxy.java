/*
 * Forwards analytics calls to a list of plugins that are found at startup.
 * applicationAttachBaseContext reads asset entries as XML, takes one class name from each, and
 * keeps one instance of each loadable AnalyticsBase subclass. Every other forwarding method loops
 * over that list, so calls made before then reach no plugin. Many event methods also pass a key
 * behavior to AnalyticsManager2 through trackKeyBehavior, which probes that manager once and
 * remembers the result. The no-label event method adds a launch count to events whose id has a
 * decoded prefix.
 */
package com.r.x;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.device.DeviceInfo;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.message.singleton.AdSingletonBase;
import app.text.TextLookup;
import app.util.AssetLoader;
import app.util.FirstLaunchTimer;
import app.util.KvStore;
import app.analytics3.AnalyticsManager2;
import app.analytics4.AnalyticsBase;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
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
 * Reached only through getInstance, so all callers share one plugin list and one set of flags.
 */
public class AnalyticsProxy extends AdSingletonBase {
    /**
     * Filled only by loadPluginClass, in the order the class names were first seen in the assets.
     */
    private final List<AnalyticsBase> plugins = new ArrayList<AnalyticsBase>();

    // Collects plugin class names from the XML entries and instantiates them
    private void loadPlugins(Context ctx) {
        // Class names are gathered first and loaded after the try block, so a parse failure on a
        // later asset still loads the names collected before it.
        List<String> paths = new ArrayList<String>();

        try {
            // Each returned entry is a whole XML document held as a string; null or empty means no
            // plugins load.
            List<String> assets = AssetLoader.loadEntries(ctx, TextLookup.getShared().lookup(StringDecryptor.decrypt2(new byte[] {}, 5)));

            if (assets == null || assets.size() == 0) {
                return;
            }
            for (String asset : assets) {
                DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                // getBytes uses the platform default charset to turn the entry back into bytes for
                // the parser.
                InputStream buffer = new ByteArrayInputStream(asset.getBytes());

                Document dom = db.parse(buffer);
                Element doc = dom.getDocumentElement();

                if (null != doc) {
                    // Only the first element with the decoded tag name counts; item(0) is null
                    // when there is none, and the null check below then skips the asset.
                    NodeList root = doc.getElementsByTagName(XorCipher.xorDecode(new byte[] {}, 81));
                    Element plugin = (Element) root.item(0);

                    // Duplicate names across assets are dropped here, so each class is
                    // instantiated once per call.
                    if (null != plugin && !paths.contains(plugin.getTextContent())) {
                        paths.add(plugin.getTextContent());
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }

        for (String className : paths) {
            loadPluginClass(className, ctx);
        }
    }

    private void loadPluginClass(String className, Context ctx) {
        if (null == className) {
            return;
        }

        // Plugins must be visible to the class loader that loaded this proxy.
        ClassLoader parent = this.getClass().getClassLoader();
        Class<?> pluginClazz = null;

        try {
            Class<AnalyticsBase> pluginRoot = AnalyticsBase.class;

            pluginClazz = parent.loadClass(className);
            // Classes that load but do not extend AnalyticsBase are skipped without any message.
            if (pluginRoot.isAssignableFrom(pluginClazz)) {
                // newInstance needs an accessible no-argument constructor; a missing class or a
                // failing constructor is swallowed by the empty catch, and that plugin is left
                // out.
                AnalyticsBase plugin = (AnalyticsBase) pluginClazz.newInstance();

                plugins.add(plugin);
            }
        } catch (Exception e) {}
    }

    /**
     * -1 means AnalyticsManager2 has not been probed yet, 0 that the probe threw, and 1 that it
     * can be used.
     */
    private int keyBehaviorState = -1;
    /**
     * Makes init run its body only on the first call.
     */
    private boolean initialized = false;

    public static AnalyticsProxy getInstance() {
        return (AnalyticsProxy) AnalyticsProxy.getInstance(AnalyticsProxy.class);
    }

    /**
     * The probe runs once; after a failure the state stays 0 and key behaviors are dropped from
     * then on without retrying.
     */
    public void trackKeyBehavior(String event, HashMap<String, String> props) {
        if (keyBehaviorState == -1) {
            // Set to 0 before the probe so that a Throwable thrown by getInstance leaves the
            // manager marked unusable.
            keyBehaviorState = 0;
            try {
                AnalyticsManager2.getInstance();
                keyBehaviorState = 1;
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        if (keyBehaviorState == 1) {
            AnalyticsManager2.getInstance().keyBehaviorEvent(event, props);
        }
    }

    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (AnalyticsBase plugin : plugins) {
            plugin.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void activityOnCreate(Activity activity) {
        for (AnalyticsBase plugin : plugins) {
            plugin.onCreate(activity);
        }
    }

    public void activityOnDestroy(Activity activity) {
        for (AnalyticsBase plugin : plugins) {
            plugin.onDestroy(activity);
        }
    }

    public void activityOnPause(Activity activity) {
        for (AnalyticsBase plugin : plugins) {
            plugin.onPause(activity);
        }
    }

    public void activityOnResume(Activity activity) {
        for (AnalyticsBase plugin : plugins) {
            plugin.onResume(activity);
        }
    }

    public void applicationAttachBaseContext(Application app, Context base) {
        // Plugins are loaded here, so this must run before every other method for events to reach
        // any plugin.
        loadPlugins(app);

        for (AnalyticsBase plugin : plugins) {
            plugin.applicationAttachBaseContext(app);
        }
    }

    public void applicationOnCreate(Application app) {
        for (AnalyticsBase plugin : plugins) {
            plugin.applicationOnCreate(app);
        }
    }

    public void bonus(double numberCoins, int source) {
        for (AnalyticsBase plugin : plugins) {
            plugin.bonus(numberCoins, source);
        }
    }

    public void bonus(String item, int numberItems, double priceInCoins, int source) {
        for (AnalyticsBase plugin : plugins) {
            plugin.bonus(item, numberItems, priceInCoins, source);
        }
    }

    public void buy(String item, int numberItems, double priceInCoins) {
        for (AnalyticsBase plugin : plugins) {
            plugin.buy(item, numberItems, priceInCoins);
        }
    }

    public void event(Context ctx, String eventId) {
        // Empty ids and ids without the decoded prefix go to the plugins unchanged and to the key
        // behavior with no properties.
        if (TextUtils.isEmpty(eventId) || !eventId.startsWith(StringDecryptor.decrypt2(new byte[] {}, 4))) {
            for (AnalyticsBase plugin : plugins) {
                plugin.event(ctx, eventId);
            }
            //加入关键行为
            trackKeyBehavior(eventId, null);
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();

        // For a prefixed id, a count of 57 stores "40" under one decoded key plus a decoded type
        // value under another, while 12 stores "12" under a third key; in both cases the key below
        // gets the true count.
        int count = FirstLaunchTimer.getInstance().getCount();
        if (count > 40) {
            String sCount = 40 + "";
            String sType = XorCipher.xorDecode(new byte[] {}, 156);
            map.put(StringDecryptor.decrypt2(new byte[] {}, 230), sCount);
            map.put(XorCipher.xorDecode(new byte[] {}, 192), sType);
        } else {
            String sCount = count + "";
            map.put(StringDecryptor.decrypt2(new byte[] {}, 246), sCount);
        }

        String sCount = count + "";
        map.put(XorCipher.xorDecode(new byte[] {}, 151), sCount);
        // Goes through the map overload, which also sends the key behavior.
        event(ctx, eventId, map);
    }

    public void event(Context ctx, String eventId, String label) {
        // A null label falls back to the no-label overload, so prefixed ids still get the count
        // properties.
        if (null == label) {
            event(ctx, eventId);
            return;
        }

        for (AnalyticsBase plugin : plugins) {
            plugin.event(ctx, eventId, label);
        }

        //加入关键行为
        HashMap<String, String> keyBehaviorMap = new HashMap<String, String>(1);
        // The key behavior map holds one entry, the event id mapped to its label.
        keyBehaviorMap.put(eventId, label);
        trackKeyBehavior(eventId, keyBehaviorMap);
    }

    public void event(Context ctx, String eventId, HashMap<String, String> map) {
        try {
            // A null map makes this copy throw; the catch then logs it and no plugin or key
            // behavior gets the event.
            HashMap<String, String> accountMap = new HashMap<>(map);
            for (AnalyticsBase plugin : plugins) {
                // Each plugin and the key behavior get their own copy, so changes one makes to its
                // map are not seen by the others or by the caller.
                plugin.event(ctx, eventId, new HashMap<String, String>(accountMap));
            }

            //加入关键行为
            trackKeyBehavior(eventId, new HashMap<String, String>(accountMap));
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Passes the caller's map as is and sends no key behavior.
     */
    public void eventValue(Context ctx, String eventId, HashMap<String, String> map, int du) {
        for (AnalyticsBase plugin : plugins) {
            plugin.eventValue(ctx, eventId, map, du);
        }
    }

    public void failLevel(String levelId, String cause) {
        for (AnalyticsBase plugin : plugins) {
            plugin.failLevel(levelId, cause);
        }
        // The key behavior name is a decoded prefix followed by the level id; the cause is not
        // sent.
        trackKeyBehavior(StringDecryptor.decrypt2(new byte[] {}, 199) + levelId, null);
    }

    public void finishLevel(String levelId, String level) {
        for (AnalyticsBase plugin : plugins) {
            plugin.finishLevel(levelId, level);
        }
        // The level argument is passed to the plugins only; the key behavior uses the level id
        // alone.
        trackKeyBehavior(XorCipher.xorDecode(new byte[] {}, 207) + levelId, null);
    }

    public void init(Context ctx) {
        // A second call returns at once, so plugins get init only once per instance.
        if (!initialized) {
            initialized = true;
        } else {
            return;
        }

        for (AnalyticsBase plugin : plugins) {
            plugin.init(ctx);
        }

        // When the stored flag read under the decoded key is 0, a 1 is written and a decoded event
        // is sent; the read and write keys are decoded separately.
        if (KvStore.getInt(XorCipher.xorDecode(new byte[] {}, 45), 0) == 0) {
            KvStore.putInt(XorCipher.xorDecode(new byte[] {}, 105), 1);
            event(ctx, XorCipher.xorDecode(new byte[] {}, 106));
        }
        // This decoded event is sent on every first init, whatever the stored flag holds.
        event(ctx, XorCipher.xorDecode(new byte[] {}, 148));
    }

    public void limitedEvent(Context ctx, String eventId, HashMap<String, String> map) {
        // A null map is replaced with a new one; a map given by the caller is changed in place and
        // keeps the added entries.
        if (null == map) {
            map = new HashMap<String, String>();
        }

        // The network name, music volume, battery status and battery level are added as strings
        // under decoded keys, replacing any entries with those keys.
        String netWorkName = DeviceInfo.getWifiSsid();
        map.put(StringDecryptor.decrypt2(new byte[] {}, 149), netWorkName);

        String voice = DeviceInfo.getMusicVolume() + "";
        map.put(StringDecryptor.decrypt2(new byte[] {}, 80), voice);

        String power = DeviceInfo.getBatteryStatus() + "";
        map.put(XorCipher.xorDecode(new byte[] {}, 62), power);

        String chargeLevel = DeviceInfo.getBatteryLevel() + "";
        map.put(XorCipher.xorDecode(new byte[] {}, 147), chargeLevel);

        // All plugins get the same map instance, and no key behavior is sent.
        for (AnalyticsBase plugin : plugins) {
            plugin.event(ctx, eventId, map);
        }
    }

    public void onPageEnd(String pageName) {
        for (AnalyticsBase plugin : plugins) {
            plugin.onPageEnd(pageName);
        }
    }

    public void onPageStart(String pageName) {
        for (AnalyticsBase plugin : plugins) {
            plugin.onPageStart(pageName);
        }
    }

    public void pay(double cash, double priceInCoins, int numberCoins) {
        for (AnalyticsBase plugin : plugins) {
            plugin.pay(cash, priceInCoins, numberCoins);
        }
    }

    public void pay(double cash, String item, int numberItems, double priceInCoins, int source) {
        for (AnalyticsBase plugin : plugins) {
            plugin.pay(cash, item, numberItems, priceInCoins, source);
        }
    }

    public void profileSignIn(String providerName, String userId) {
        for (AnalyticsBase plugin : plugins) {
            plugin.profileSignIn(providerName, userId);
        }
    }

    public void profileSignIn(String uid) {
        for (AnalyticsBase plugin : plugins) {
            plugin.profileSignIn(uid);
        }
    }

    public void profileSignOff() {
        for (AnalyticsBase plugin : plugins) {
            plugin.profileSignOff();
        }
    }

    public void setAccountId(String accountId) {
        for (AnalyticsBase plugin : plugins) {
            plugin.setAccountId(accountId);
        }
    }

    public void setFirstLaunchEvent(Context ctx, List<String> categoryList) {
        for (AnalyticsBase plugin : plugins) {
            plugin.setFirstLaunchEvent(ctx, categoryList);
        }
    }

    public void setOpenGLContext(GL10 gl) {
        for (AnalyticsBase plugin : plugins) {
            plugin.setOpenGLContext(gl);
        }
    }

    public void setPlayerLevel(int level) {
        for (AnalyticsBase plugin : plugins) {
            plugin.setPlayerLevel(level);
        }
        // The key behavior name is a decoded prefix followed by the level number, as in
        // startLevel.
        trackKeyBehavior(StringDecryptor.decrypt2(new byte[] {}, 39) + level, null);
    }

    public void startLevel(String levelId) {
        for (AnalyticsBase plugin : plugins) {
            plugin.startLevel(levelId);
        }
        trackKeyBehavior(StringDecryptor.decrypt2(new byte[] {}, 153) + levelId, null);
    }

    public void trackCommonParameter(Map<String, Object> parameter) {
        for (AnalyticsBase plugin : plugins) {
            plugin.trackCommonParameter(parameter);
        }
    }

    public void trackCustomParameter(String propertyName) {
        for (AnalyticsBase plugin : plugins) {
            plugin.trackCustomParameter(propertyName);
        }
    }

    public void use(String item, int numberItems, double priceInCoins) {
        for (AnalyticsBase plugin : plugins) {
            plugin.use(item, numberItems, priceInCoins);
        }
    }

}

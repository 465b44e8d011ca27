/*
 * Keeps one process-wide registry of ActivityPlugin agents and routes activity lifecycle events
 * and social actions (login, share, invite, user info, permissions) to them by an integer type. On
 * the first init, agent class names are read from XML entries in an asset list. Each class is
 * loaded through this class's loader and instantiated, and it joins the agent list only when its
 * onPostInit callback runs. getAgent matches the requested type against each agent's
 * getPriority(), and a default type of 1 may be replaced by a value read from an XML asset. Most
 * action methods post their work to the main thread with MainThread.post2, while a WeChat app id
 * is kept apart with a queue of callbacks that are flushed when the id is set.
 */
package com.s.f;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.plugin.base.ActivityPlugin;

import app.crypto.strings.codec.impl.StringCipher;
import app.crypto.strings.StringDecryptor;
import adsdk.activity.SdkBridge;
import app.text.TextLookup;
import app.util.AssetLoader;
import app.util.LogUtils;
import app.sdk.core.util.common.MainThread;
import app.sdk.bridge.AdTracker;
import app.bridge.ConfigListener;
import app.bridge.SdkConfig;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Reached through getInstance; init must run, directly or through activityOnCreate, before any
 * lookup can find an agent.
 */
public class AgentManager {
    private static AgentManager instance = null;
    /**
     * Static and shared by every instance, and cleared and refilled by loadAgentClassNames; the
     * anonymous subclass adds no members, so it behaves as a plain ArrayList.
     */
    private static final List<String> agentClassNames = new ArrayList<String>() {
    };
    /**
     * Agents kept in the order their onPostInit callbacks ran; getAgent returns the first one
     * whose priority matches, so with duplicate priorities the earliest added wins.
     */
    private List<ActivityPlugin> agents = new ArrayList<>();
    /**
     * Read and written only inside the synchronized block of init, and set before loading starts,
     * so a second call never loads again even when the first one failed part way.
     */
    private boolean initialized = false;
    /**
     * Stays 0 until init runs, so getDefaultAgent looks for priority 0 before that; init sets 1
     * and may then change it to 2, 3 or 4.
     */
    private int defaultAgentType = 0;
    /**
     * volatile so that registerWxConfigCallback, possibly on another thread, sees the value
     * written by setWxAppid.
     */
    private volatile String wxAppId;

    // Callbacks waiting for the WeChat app id to be set.
    private CopyOnWriteArrayList<AdTracker> wxConfigCallbacks;

    /**
     * Creates the instance on the first call without a lock; the helper methods below call this
     * again instead of using this.
     */
    public static AgentManager getInstance() {
        if (instance == null) {
            instance = new AgentManager();
        }

        return instance;
    }

    /**
     * Each lifecycle forwarder walks the agents list in insertion order and calls one plugin
     * method per agent with the same arguments; with no agents loaded it does nothing.
     */
    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Iterator iterator = this.agents.iterator();

        while (iterator.hasNext()) {
            ActivityPlugin agent = (ActivityPlugin) iterator.next();
            agent.onActivityResult(activity, requestCode, resultCode, data);
        }

    }

    public void activityOnConfigurationChanged(Activity activity, Configuration configuration) {
        Iterator iterator = this.agents.iterator();

        while (iterator.hasNext()) {
            ActivityPlugin agent = (ActivityPlugin) iterator.next();
            agent.onConfigurationChanged(activity, configuration);
        }

    }

    /**
     * Runs init first, so the first onCreate is what triggers agent loading, then passes the
     * activity to each agent's onActivityDestroyed; an agent whose onPostInit callback has not run
     * yet is not in the list and misses this call.
     */
    public void activityOnCreate(Activity activity) {
        this.init();
        Iterator iterator = this.agents.iterator();

        while (iterator.hasNext()) {
            ActivityPlugin agent = (ActivityPlugin) iterator.next();
            agent.onActivityDestroyed(activity);
        }

    }

    /**
     * Forwards to each agent's onActivityRestarted.
     */
    public void activityOnDestroy(Activity activity) {
        Iterator iterator = this.agents.iterator();

        while (iterator.hasNext()) {
            ActivityPlugin agent = (ActivityPlugin) iterator.next();
            agent.onActivityRestarted(activity);
        }

    }

    public void activityOnNewIntent(Activity activity, Intent intent) {
        Iterator iterator = this.agents.iterator();

        while (iterator.hasNext()) {
            ActivityPlugin agent = (ActivityPlugin) iterator.next();
            agent.onNewIntent(activity, intent);
        }

    }

    /**
     * Forwards to each agent's onAppForeground.
     */
    public void activityOnPause(Activity activity) {
        Iterator iterator = this.agents.iterator();

        while (iterator.hasNext()) {
            ActivityPlugin agent = (ActivityPlugin) iterator.next();
            agent.onAppForeground(activity);
        }

    }

    /**
     * Forwards to each agent's onActivityPaused.
     */
    public void activityOnRestart(Activity activity) {
        Iterator iterator = this.agents.iterator();

        while (iterator.hasNext()) {
            ActivityPlugin agent = (ActivityPlugin) iterator.next();
            agent.onActivityPaused(activity);
        }

    }

    public void activityOnResume(Activity activity) {
        Iterator iterator = this.agents.iterator();

        while (iterator.hasNext()) {
            ActivityPlugin agent = (ActivityPlugin) iterator.next();
            agent.onActivityResumed(activity);
        }

    }

    /**
     * Passes the activity and the bundle to each agent's onActivityCreated.
     */
    public void activityOnSaveInstanceState(Activity activity, Bundle bundle) {
        Iterator iterator = this.agents.iterator();

        while (iterator.hasNext()) {
            ActivityPlugin agent = (ActivityPlugin) iterator.next();
            agent.onActivityCreated(activity, bundle);
        }

    }

    public void activityOnStop(Activity activity) {
        Iterator iterator = this.agents.iterator();

        while (iterator.hasNext()) {
            ActivityPlugin agent = (ActivityPlugin) iterator.next();
            agent.onActivityStopped(activity);
        }

    }

    public void activityonStart(Activity activity) {
        Iterator iterator = this.agents.iterator();

        while (iterator.hasNext()) {
            ActivityPlugin agent = (ActivityPlugin) iterator.next();
            agent.onActivityStarted(activity);
        }

    }

    /**
     * Runs synchronously on the caller's thread; when no agent has the given priority, the request
     * is dropped without any callback.
     */
    public void askPeopleForSomething(int requestCode, String[] permissions, String title, String message, int agentType) {
        ActivityPlugin agent = getInstance().getAgent(agentType);
        if (agent != null) {
            agent.requestPermissions(requestCode, permissions, title, message, new ConfigListener() {
                @Override
                public void onConfigReady(SdkConfig config) {
                    config.getExtras(new HashMap<>());
                    throw null;
                }
            });
        }

    }

    /**
     * Linear scan in which the do-while takes the next agent and loops while its priority differs,
     * returning null once the iterator runs out. Example: with agents of priority 2 and then 1,
     * type 1 skips the first and returns the second, while type 5 returns null.
     */
    public ActivityPlugin getAgent(int type) {
        Iterator iterator = this.agents.iterator();

        ActivityPlugin agent;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            agent = (ActivityPlugin) iterator.next();
        } while (agent.getPriority() != type);

        return agent;
    }

    public ActivityPlugin getDefaultAgent() {
        return this.getAgent(this.defaultAgentType);
    }

    /**
     * Copies the extras of the agent's getConfig() into a fresh map; returns null, not an empty
     * map, when no agent matches or the config is null, so callers must check for null.
     */
    public HashMap<String, String> getLoginResult(int type) {
        ActivityPlugin agent = getInstance().getAgent(type);
        if (agent != null) {
            SdkConfig module = agent.getConfig();
            if (module != null) {
                HashMap<String, String> result = new HashMap<>();
                module.getExtras(result);
                return result;
            }
        }
        return null;
    }

    /**
     * Same as getLoginResult but reads the agent's getInfo() module.
     */
    public HashMap<String, String> getUserInfo(int type) {
        ActivityPlugin agent = getInstance().getAgent(type);
        if (agent != null) {
            SdkConfig module = agent.getInfo();
            if (module != null) {
                HashMap<String, String> result = new HashMap<>();
                module.getExtras(result);
                return result;
            }
        }
        return null;
    }

    /**
     * Locks this instance so that concurrent first calls load the agents only once.
     */
    public void init() {
        synchronized (this) {
            if (!this.initialized) {
                this.initialized = true;
                // Names must be loaded before the loop below reads the shared list; a Throwable
                // rethrown from here leaves initialized true, so loading is not tried again.
                this.loadAgentClassNames(SdkBridge.getDefault().getContext());
                Iterator iterator = agentClassNames.iterator();

                while (iterator.hasNext()) {
                    String className = (String) iterator.next();
                    // loadAgent may add its agent later through a callback, so the agents list can
                    // still be empty when init returns.
                    this.loadAgent(className);
                }

                // 1 is the fallback kept when the asset is missing, cannot be parsed or holds an
                // unmatched value.
                this.defaultAgentType = 1;

                // The default agent type may be overridden by an XML asset.
                try {
                    Context context = SdkBridge.getDefault().getContext();
                    // Any failure while opening or parsing lands in the empty catch below and
                    // keeps the default of 1.
                    InputStream stream = context.getAssets().open(StringDecryptor.decrypt(new byte[]{}, 11));

                    Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream).getDocumentElement();
                    if (element != null) {
                        // Only the first element with the tag is read; when there is none, the
                        // default stays 1.
                        element = (Element) element.getElementsByTagName(StringCipher.decrypt(new byte[]{}, 120)).item(0);
                        if (element != null) {
                            String value = element.getTextContent();
                            // The comparisons ignore case, and a value that matches none of the
                            // four branches leaves the default at 1.
                            if (value.equalsIgnoreCase(StringCipher.decrypt(new byte[]{}, 142))) {
                                this.defaultAgentType = 1;
                            } else if (value.equalsIgnoreCase(StringCipher.decrypt(new byte[]{}, 10))) {
                                this.defaultAgentType = 2;
                            } else if (value.equalsIgnoreCase(StringDecryptor.decrypt(new byte[]{}, 97))) {
                                this.defaultAgentType = 3;
                            } else if (value.equalsIgnoreCase(StringCipher.decrypt(new byte[]{}, 7))) {
                                this.defaultAgentType = 4;
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

        }
    }

    /**
     * Works on the main thread and needs a non-null value under one key before it parses the agent
     * type from another key. Integer.parseInt throws NumberFormatException on a missing or
     * non-numeric value, and nothing here catches it inside the posted runnable.
     */
    public void invite(final HashMap<String, String> params) {
        MainThread.post2(new Runnable() {
            @Override
            public void run() {
                if (params != null && ((HashMap) params).get(StringDecryptor.decrypt(new byte[]{}, 111)) != null) {
                    ActivityPlugin agent = AgentManager.getInstance().getAgent(Integer.parseInt(params.get(StringDecryptor.decrypt(new byte[]{}, 7))));
                    if (agent != null) {
                        agent.onEventSent(params, new ConfigListener() {
                            @Override
                            public void onConfigReady(SdkConfig config) {
                                // The result is ignored.
                            }
                        });
                    }
                }

            }
        });
    }

    /**
     * Synchronous form of the same key check; returns false when params is null, the key is absent
     * or no agent matches, and otherwise returns the agent's isEnabled().
     */
    public Boolean inviteEnable(HashMap<String, String> params) {
        if (params != null && params.get(StringCipher.decrypt(new byte[]{}, 238)) != null) {
            ActivityPlugin agent = getInstance().getAgent(Integer.parseInt(params.get(StringCipher.decrypt(new byte[]{}, 3))));
            if (agent != null) {
                return agent.isEnabled();
            }
        }

        return false;
    }

    /**
     * Returns the matching agent's isLoaded(), or false when no agent has this priority.
     */
    public boolean isInited(int type) {
        ActivityPlugin agent = getInstance().getAgent(type);
        return agent != null ? agent.isLoaded() : false;
    }

    /**
     * Returns the matching agent's isReady(), or false when no agent matches.
     */
    public boolean isLogined(int type) {
        ActivityPlugin agent = getInstance().getAgent(type);
        return agent != null ? agent.isReady() : false;
    }

    /**
     * Returns the matching agent's isSupported(), or false when no agent matches.
     */
    public boolean isSupportSocialAgent(int type) {
        ActivityPlugin agent = getInstance().getAgent(type);
        return agent != null ? agent.isSupported() : false;
    }

    /**
     * Hands both strings to the matching agent's onTagSet and does nothing when none matches.
     */
    public void launchMiniProgram(int type, String first, String second) {
        ActivityPlugin agent = getInstance().getAgent(type);
        if (agent != null) {
            agent.onTagSet(first, second);
        }

    }

    /**
     * Only type 3 does anything. getPackageInfo throws when the named package is not installed,
     * which moves control to the catch block; that block opens fallbackTarget with a different
     * action and prefix. Any other exception in the try also takes this path, and exceptions
     * thrown inside the catch are not caught.
     */
    public void launchPage(int type, String target, String fallbackTarget) {
        String action;
        if (type != 3) {
            return;
        }
        try {
            SdkBridge.getDefault().getContext().getPackageManager().getPackageInfo(StringCipher.decrypt(new byte[]{}, 96), 0);
            Context context = SdkBridge.getDefault().getContext();
            action = StringDecryptor.decrypt(new byte[]{}, 12);
            Uri uri = Uri.parse(StringCipher.decrypt(new byte[]{}, 195) + target);
            Intent intent = new Intent(action, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            Context context = SdkBridge.getDefault().getContext();
            Uri uri = Uri.parse(StringCipher.decrypt(new byte[]{}, 52) + fallbackTarget);
            action = StringDecryptor.decrypt(new byte[]{}, 206);
            Intent intent = new Intent(action, uri);
            context.startActivity(intent);
        }
    }

    /**
     * Logs the name, loads the class through this class's loader and instantiates it with
     * newInstance, which needs an accessible no-argument constructor. Classes that are not
     * ActivityPlugin are skipped, and every exception is swallowed, so a bad name only means that
     * agent is absent.
     */
    private void loadAgent(final String className) {
        String message = StringCipher.decrypt(new byte[]{}, 49) + className;
        LogUtils.log(StringDecryptor.decrypt(new byte[]{}, 246), message);
        if (className != null) {
            Class ownClass = this.getClass();
            Class pluginClass = ActivityPlugin.class;
            ClassLoader classLoader = ownClass.getClassLoader();
            try {
                Class loadedClass = classLoader.loadClass(className);
                if (pluginClass.isAssignableFrom(loadedClass)) {
                    final ActivityPlugin agent = (ActivityPlugin) loadedClass.newInstance();
                    LogUtils.log(StringDecryptor.decrypt(new byte[]{}, 49), StringDecryptor.decrypt(new byte[]{}, 189));
                    // The agent is added only when the plugin runs this Runnable, so an agent that
                    // never calls it is never routed to; the plugin decides whether this happens
                    // during init or later.
                    agent.onPostInit(SdkBridge.getDefault().getContext(), new Runnable() {
                        @Override
                        public void run() {
                            String loadedMessage = StringCipher.decrypt(new byte[]{}, 99) + className;
                            LogUtils.log(StringDecryptor.decrypt(new byte[]{}, 213), loadedMessage);
                            AgentManager.getAgents(AgentManager.this).add(agent);
                        }
                    });
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Returns the live list rather than a copy, so anything a caller adds or removes changes
     * routing for every method.
     */
    public static List getAgents(AgentManager manager){
        return manager.agents;
    }

    /**
     * With a null context the method only logs and leaves the previous class names in place.
     */
    private void loadAgentClassNames(Context context) {
        LogUtils.log(StringDecryptor.decrypt(new byte[]{}, 47), StringDecryptor.decrypt(new byte[]{}, 184));
        if (context != null) {
            // Cleared before reading, so after a failure the list holds only the names parsed
            // before the error.
            agentClassNames.clear();

            try {
                try {
                    // The asset name is looked up through TextLookup rather than fixed here, and
                    // AssetLoader turns it into a list of string entries.
                    String configName = TextLookup.getShared().lookup(StringCipher.decrypt(new byte[]{}, 21));
                    LogUtils.log(StringDecryptor.decrypt(new byte[]{}, 242), StringDecryptor.decrypt(new byte[]{}, 5) + configName);
                    List<String> entries = AssetLoader.loadEntries(context, configName);
                    LogUtils.log(StringCipher.decrypt(new byte[]{}, 181), StringCipher.decrypt(new byte[]{}, 121) + entries);
                    if (entries != null && entries.size() != 0) {
                        Iterator iterator = entries.iterator();

                        while (iterator.hasNext()) {
                            String entry = (String) iterator.next();
                            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                            // Each entry is parsed as a standalone XML document, using the
                            // platform default charset from getBytes.
                            InputStream inputStream = new ByteArrayInputStream(entry.getBytes());
                            Element element = builder.parse(inputStream).getDocumentElement();
                            if (element != null) {
                                LogUtils.log(StringDecryptor.decrypt(new byte[]{}, 132), StringCipher.decrypt(new byte[]{}, 181));
                                // Only the first element with the tag in each entry counts;
                                // entries without it add no name.
                                element = (Element) element.getElementsByTagName(StringDecryptor.decrypt(new byte[]{}, 81)).item(0);
                                if (element != null) {
                                    agentClassNames.add(element.getTextContent());
                                    LogUtils.log(StringCipher.decrypt(new byte[]{}, 70), StringCipher.decrypt(new byte[]{}, 26) + element.getTextContent());
                                }
                            }
                        }

                    } else {
                        // Returns early without the final log when the asset yields no entries.
                        LogUtils.log(StringCipher.decrypt(new byte[]{}, 158), StringDecryptor.decrypt(new byte[]{}, 38));
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (SAXException e) {
                    e.printStackTrace();
                }
            } catch (Throwable e) {
                LogUtils.log(StringCipher.decrypt(new byte[]{}, 151), StringDecryptor.decrypt(new byte[]{}, 68));
                throw e;
            }
            LogUtils.log(StringDecryptor.decrypt(new byte[]{}, 30), StringDecryptor.decrypt(new byte[]{}, 218));

        }
    }

    /**
     * Posts to the main thread and calls the matching agent's showAd with a fixed listener; when
     * no agent matches, nothing happens.
     */
    public void login(final int type) {
        MainThread.post2(new Runnable() {
            @Override
            public void run() {
                ActivityPlugin agent = AgentManager.getInstance().getAgent(type);
                if (agent != null) {
                    agent.showAd(new ConfigListener() {
                        @Override
                        public void onConfigReady(SdkConfig config) {
                            config.getExtras(new HashMap<>());
                            throw null;
                        }
                    });
                }
            }
        });
    }

    /**
     * Posts to the main thread and passes mode to the matching agent's onRequestSent.
     */
    public void login(final int type, final int mode) {
        MainThread.post2(new Runnable() {
            @Override
            public void run() {
                ActivityPlugin agent = AgentManager.getInstance().getAgent(type);
                if (agent != null) {
                    agent.onRequestSent(mode, new ConfigListener() {
                        @Override
                        public void onConfigReady(SdkConfig config) {
                            config.getExtras(new HashMap<>());
                            throw null;
                        }
                    });
                }
            }
        });
    }

    /**
     * Unlike the other overloads, the caller's listener receives null when no agent matches, so
     * the listener must accept a null config; a null listener in that case throws on the main
     * thread.
     */
    public void login(final int id, final ConfigListener listener) {
        MainThread.post2(new Runnable() {
            @Override
            public void run() {
                ActivityPlugin agent = AgentManager.getInstance().getAgent(id);
                if (agent != null) {
                    agent.showAd(listener);
                } else {
                    listener.onConfigReady(null);
                }
            }
        });
    }

    /**
     * Posts to the main thread and calls the matching agent's onStart.
     */
    public void logout(final int type) {
        MainThread.post2(new Runnable() {
            @Override
            public void run() {
                ActivityPlugin agent = AgentManager.getInstance().getAgent(type);
                if (agent != null) {
                    agent.onStart();
                }
            }
        });
    }

    /**
     * Posts to the main thread and calls the matching agent's onReady.
     */
    public void openApplication(final int type) {
        MainThread.post2(new Runnable() {
            @Override
            public void run() {
                ActivityPlugin agent = AgentManager.getInstance().getAgent(type);
                if (agent != null) {
                    agent.onReady();
                }
            }
        });
    }

    /**
     * Always uses the agent with priority 1, whatever defaultAgentType holds, and gives the
     * listener null when there is no such agent.
     */
    public void openWxCustomer(final String corpId, final String url, final ConfigListener listener) {
        MainThread.post2(new Runnable() {
            @Override
            public void run() {
                ActivityPlugin agent = AgentManager.getInstance().getAgent(1);
                if (agent != null) {
                    agent.onMessage(corpId, url, listener);
                } else {
                    listener.onConfigReady(null);
                }
            }
        });
    }

    /**
     * Creates the queue lazily and takes no lock. When an app id is already set, the callback runs
     * at once on the caller's thread and is not stored; otherwise it waits in the queue for
     * setWxAppid.
     */
    public void registerWxConfigCallback(AdTracker callable) {
        if (wxConfigCallbacks == null) {
            wxConfigCallbacks = new CopyOnWriteArrayList<>();
        }
        if (callable == null) {
            return;
        }
        if (!TextUtils.isEmpty(wxAppId)) {
            callable.onAppIdReady(wxAppId);
            return;
        }
        wxConfigCallbacks.add(callable);
    }

    public void setUserInfo(int type, HashMap<String, String> properties) {
        ActivityPlugin agent = getInstance().getAgent(type);
        if (agent != null) {
            agent.onPropertiesUpdated(properties);
        }

    }

    /**
     * Flushes even when appId is null or empty, so queued callbacks then receive that value.
     */
    public void setWxAppid(String appId) {
        this.wxAppId = appId;
        flushWxConfigCallbacks();
    }

    /**
     * Same key check and type parsing as invite, but the call goes to the agent's sendEvent; a
     * missing or non-numeric type value throws NumberFormatException on the main thread.
     */
    public void share(final HashMap<String, String> params) {
        MainThread.post2(new Runnable() {
            @Override
            public void run() {
                if (params != null && ((HashMap) params).get(StringCipher.decrypt(new byte[]{}, 210)) != null) {
                    ActivityPlugin agent = AgentManager.getInstance().getAgent(Integer.parseInt((String) params.get(StringDecryptor.decrypt(new byte[]{}, 156))));
                    if (agent != null) {
                        agent.sendEvent(params, new ConfigListener() {
                            @Override
                            public void onConfigReady(SdkConfig config) {
                                if (config != null) {
                                    config.getSource();
                                    throw null;
                                }
                            }
                        });
                    }
                }

            }
        });
    }

    /**
     * mode 0 calls onLoadStart, and any other mode, including negative values, calls
     * onRequestResult with that mode.
     */
    public void updateUserInfo(final int type, final int mode) {
        MainThread.post2(new Runnable() {
            @Override
            public void run() {
                ActivityPlugin agent = AgentManager.getInstance().getAgent(type);
                if (agent != null) {
                    if (mode == 0) {
                        agent.onLoadStart(new ConfigListener() {
                            @Override
                            public void onConfigReady(SdkConfig config) {
                                config.getExtras(new HashMap<>());
                                throw null;
                            }
                        });
                    } else {
                        agent.onRequestResult(new ConfigListener() {
                            @Override
                            public void onConfigReady(SdkConfig config) {
                                config.getExtras(new HashMap<>());
                                throw null;
                            }
                        }, mode);
                    }
                }

            }
        });
    }

    /**
     * Like login with a listener, this passes null to the caller's listener when no agent matches.
     */
    public void updateUserInfo(final int type, final ConfigListener listener) {
        MainThread.post2(new Runnable() {
            @Override
            public void run() {
                ActivityPlugin agent = AgentManager.getInstance().getAgent(type);
                if (agent != null) {
                    agent.onLoadStart(listener);
                } else {
                    listener.onConfigReady(null);
                }

            }
        });
    }

    /**
     * Iteration over a CopyOnWriteArrayList uses a snapshot, so removing each callback inside the
     * loop is allowed and each queued callback runs once; callbacks added during the flush are not
     * in the snapshot and stay queued. When the queue is absent or empty, only a warning is
     * logged.
     */
    private void flushWxConfigCallbacks() {
        synchronized (AgentManager.class) {
            if (wxConfigCallbacks != null && wxConfigCallbacks.size() != 0) {
                for (AdTracker callable : wxConfigCallbacks) {
                    callable.onAppIdReady(wxAppId);
                    wxConfigCallbacks.remove(callable);
                }
                return;
            }
            LogUtils.warn(StringDecryptor.decrypt(new byte[]{}, 119), StringCipher.decrypt(new byte[]{}, 96));
        }
    }
}

/*
 * Routes social login, sharing, invite and user-info requests to pluggable SocialAgent
 * implementations that are discovered at runtime. init() reads XML entries named through
 * SecureConfig and takes a class name from each. It instantiates every listed class that
 * implements SocialAgent, then reads the default agent type from an XML asset. Callers reach the
 * shared object through getInstance(), forward Activity lifecycle events to every registered
 * agent, and address one agent by the integer its getAgentType() reports. A separate queue holds
 * listeners waiting for the wx app id until setWxAppid supplies it.
 */
package com.belmevio.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.core.social.SocialAgent;

import app.bridge.ConfigListener;
import app.bridge.SdkConfig;
import app.bridge.ValueListener;
import ad.bridge.AdBridge;
import app.config.SecureConfig;
import app.util.AssetReader;
import app.cache.util.LogUtils;
import app.util.MainThread;
import sdk.base.common.text.codec.StringDecoder;
import sdk.base.common.text.codec.TextDecoder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class SocialManager {
    private static final String TAG = "SocialManager";
    /**
     * Class names gathered by loadConfigs and consumed by init. The field is static, so all
     * SocialManager objects share it, and each loadConfigs call empties it first.
     */
    private static final List<String> configXmls = new ArrayList<String>() {

    };
    /**
     * Agents are added only from the initialize callback in loadAgent. getAgent and every
     * lifecycle forward scan this list in insertion order.
     */
    private List<SocialAgent> agents = new ArrayList<>();
    /**
     * Written by setWxAppid and read by registerWxConfigListener outside any lock. The volatile
     * modifier makes a newly set id visible to other threads.
     */
    private volatile String wxAppId;
    private static SocialManager instance = null;
    /**
     * init sets this before loading anything, so a later init call returns at once even if loading
     * failed or found nothing.
     */
    private boolean initialized = false;
    /**
     * Stays 0 until init runs, then becomes a value from 1 to 4.
     */
    private int defaultAgentType = 0;

    /**
     * Created lazily by registerWxConfigListener. notifyWxCallbacks treats a null list like an
     * empty one.
     */
    private CopyOnWriteArrayList<ValueListener> wxCallbacks;

    // 读取配置中的agent类名
    private void loadConfigs(Context context) {
        LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 83), StringDecoder.decode(new byte[]{}, 26));
        // A null context returns before the clear below, so any previously gathered class names
        // stay in place.
        if (context == null) {
            return;
        }
        // Clearing first stops a repeated call from adding the same class names twice.
        configXmls.clear();
        try {
            // SecureConfig supplies the name that AssetReader resolves into a list of entries.
            // Each entry is used below as XML text, not as a file path.
            String configName = SecureConfig.getSharedInstance().getValue(TextDecoder.decode(new byte[]{}, 158));
            LogUtils.logTrace(TextDecoder.decode(new byte[]{}, 241), StringDecoder.decode(new byte[]{}, 117)+configName);
            List<String> socialXmlList = AssetReader.readEntries(context, configName);
            LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 158), StringDecoder.decode(new byte[]{}, 246)+socialXmlList);
            // With no entries the method returns with configXmls empty, so init loads no agents
            // and only the default type is set.
            if (socialXmlList == null || socialXmlList.size() == 0) {
                LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 246), StringDecoder.decode(new byte[]{}, 71));
                return;
            }
            for (String name : socialXmlList) {
                // The entry string is turned into bytes with the platform default charset and
                // parsed as a complete XML document.
                Element rootNode = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(name.getBytes())).getDocumentElement();
                if (rootNode != null) {
                    LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 226), StringDecoder.decode(new byte[]{}, 123));
                    // Only the first matching element is used. Entries without one are skipped,
                    // and the element's text becomes the class name.
                    Element classNamee = (Element) rootNode.getElementsByTagName(StringDecoder.decode(new byte[]{}, 158)).item(0);
                    if (classNamee != null) {
                        configXmls.add(classNamee.getTextContent());
                        LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 164), TextDecoder.decode(new byte[]{}, 155)+classNamee.getTextContent());
                    }
                }
            }
        } catch (IOException ie) {
            // The try block wraps the whole loop, so a read or parse failure stops at that entry.
            // Class names collected before it are kept.
            ie.printStackTrace();
        } catch (ParserConfigurationException pe) {
            pe.printStackTrace();
        } catch (SAXException se) {
            se.printStackTrace();
        } catch (RuntimeException | Error t) {
            // Unchecked failures are logged and rethrown to init, which has already set
            // initialized by then.
            LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 85), StringDecoder.decode(new byte[]{}, 60));
            throw t;
        }
        LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 103), StringDecoder.decode(new byte[]{}, 63));
    }

    /**
     * Resolves the name through this class's own loader and creates the agent with its no-argument
     * constructor. The agent joins agents only when initialize runs the Runnable it is given, so
     * an agent that never calls back is never found by getAgent. Any exception, such as an unknown
     * class or an unusable constructor, is swallowed, so one bad entry does not stop init from
     * loading the rest.
     */
    private void loadAgent(String agentClassName) {
        LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 190), TextDecoder.decode(new byte[]{}, 96)+agentClassName);
        if (agentClassName == null) {
            return;
        }
        ClassLoader classLoader = this.getClass().getClassLoader();
        Class<SocialAgent> baseInterface = SocialAgent.class;
        try {
            Class implClass = classLoader.loadClass(agentClassName);
            // Classes that do not implement SocialAgent are skipped without a log line.
            if (baseInterface.isAssignableFrom(implClass)) {
                final SocialAgent agent = (SocialAgent) implClass.newInstance();
                LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 203), TextDecoder.decode(new byte[]{}, 168));
                // Initialization uses the context from AdBridge, not the one loadConfigs received.
                agent.initialize(AdBridge.sharedInstance().getContext(), new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.logTrace(TextDecoder.decode(new byte[]{}, 48), TextDecoder.decode(new byte[]{}, 41)+agentClassName);
                        // From here on the agent receives lifecycle forwards and can be found by
                        // getAgent. Events delivered before this point are not replayed.
                        agents.add(agent);
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Creates the object on its first call and returns that same object afterwards. The task
     * classes below look agents up through this method, not through the manager handed to their
     * constructors.
     */
    public static SocialManager getInstance() {
        if (instance == null) {
            instance = new SocialManager();
        }
        return instance;
    }

    /**
     * Every lifecycle forward in this class follows the same pattern: each registered agent gets
     * the event in registration order, and an empty list makes the call a no-op.
     */
    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (SocialAgent agent : agents) {
            agent.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void activityOnConfigurationChanged(Activity activity, Configuration newConfig) {
        for (SocialAgent agent : agents) {
            agent.onConfigurationChanged(activity, newConfig);
        }
    }

    /**
     * This is the only lifecycle hook that calls init, so agents are loaded on the first onCreate.
     * init's flag makes each later call return at once.
     */
    public void activityOnCreate(Activity activity) {
        init();
        for (SocialAgent agent : agents) {
            agent.onCreate(activity);
        }
    }

    public void activityOnDestroy(Activity activity) {
        for (SocialAgent agent : agents) {
            agent.onDestroy(activity);
        }
    }


    public void activityOnNewIntent(Activity activity, Intent intent) {
        for (SocialAgent agent : agents) {
            agent.onNewIntent(activity, intent);
        }
    }

    public void activityOnPause(Activity activity) {
        for (SocialAgent agent : agents) {
            agent.onPause(activity);
        }
    }

    public void activityOnRestart(Activity activity) {
        for (SocialAgent agent : agents) {
            agent.onRestart(activity);
        }
    }

    public void activityOnResume(Activity activity) {
        for (SocialAgent agent : agents) {
            agent.onResume(activity);
        }
    }

    public void activityOnSaveInstanceState(Activity activity, Bundle bundle) {
        for (SocialAgent agent : agents) {
            agent.onSaveInstanceState(activity, bundle);
        }
    }

    public void activityOnStop(Activity activity) {
        for (SocialAgent agent : agents) {
            agent.onStop(activity);
        }
    }

    public void activityonStart(Activity activity) {
        for (SocialAgent agent : agents) {
            agent.onStart(activity);
        }
    }

    /**
     * Posted by login(int). It resolves the agent only when the task runs, and it logs the login
     * result without passing it anywhere.
     */
    private static class LoginTask implements Runnable {

        private static class Callback implements ConfigListener {

            private final LoginTask outer;

            public Callback(LoginTask loginTask) {
                outer = loginTask;
            }

            public void onConfigReady(SdkConfig helper) {
                LogUtils.logTrace(TAG, String.valueOf(helper));
            }
        }

        private final int agentId;

        public LoginTask(SocialManager agent, int agentId) {
            this.agentId = agentId;
        }

        public void run() {
            // An unknown agent id does nothing, and no callback is made.
            SocialAgent agent = getInstance().getAgent(agentId);
            if (agent != null) {
                agent.login(new Callback(this));
            }
        }
    }

    public void login(int agentId) {
        MainThread.post(new LoginTask(this, agentId));
    }

    /**
     * Works like LoginTask but also passes the type to loginWithType. The result is only logged.
     */
    private static class LoginWithTypeTask implements Runnable {
        private static class Callback implements ConfigListener {

            private final LoginWithTypeTask outer;

            public Callback(LoginWithTypeTask loginTask) {
                outer = loginTask;
            }

            public void onConfigReady(SdkConfig helper) {
                LogUtils.logTrace(TAG, String.valueOf(helper));
            }
        }

        private final int agentId;
        private final int type;

        public LoginWithTypeTask(SocialManager agent, int agentId, int type) {
            this.agentId = agentId;
            this.type = type;
        }

        public void run() {
            SocialAgent agent = getInstance().getAgent(agentId);
            if (agent != null) {
                agent.loginWithType(type, new LoginWithTypeTask.Callback(this));
            }
        }
    }

    public void login(int agentId, int type) {
        MainThread.post(new LoginWithTypeTask(this, agentId, type));
    }

    /**
     * Unlike the other login overloads, the caller's listener always hears back: it gets the
     * agent's result, or null when no agent reports that id.
     */
    public void login(final int agentId, final ConfigListener cb) {
        MainThread.post(new Runnable() {
            public void run() {
                SocialAgent agent = getInstance().getAgent(agentId);
                if (agent != null)
                    agent.login(cb);
                else
                    cb.onConfigReady(null);
            }
        });
    }

    /**
     * Runs on the caller's thread instead of being posted. The result is only logged, and an
     * unknown agent id is ignored.
     */
    public void askPeopleForSomething(int type, String[] jsons, String skuid, String icon, int agentId) {
        SocialAgent agent = getInstance().getAgent(agentId);
        if (agent != null) {
            agent.askPeopleForSomething(type, jsons, skuid, icon, new ConfigListener() {
                public void onConfigReady(SdkConfig helper) {
                    LogUtils.logTrace(TAG, String.valueOf(helper));
                }
            });
        }
    }

    /**
     * Picks the agent call by type. Type 0 calls updateUserInfo, and any other value, for example
     * 2, calls updateUserInfoWithType(callback, 2). Either way the result is only logged.
     */
    private static class UpdateUserInfoTask implements Runnable {
        private static class UserInfoCallback implements ConfigListener {

            private final UpdateUserInfoTask outer;

            public UserInfoCallback(UpdateUserInfoTask loginTask) {
                outer = loginTask;
            }

            public void onConfigReady(SdkConfig helper) {
                LogUtils.logTrace(TAG, String.valueOf(helper));
            }
        }

        private static class UserInfoCallbackWithType implements ConfigListener {

            private final UpdateUserInfoTask outer;

            public UserInfoCallbackWithType(UpdateUserInfoTask loginTask) {
                outer = loginTask;
            }

            public void onConfigReady(SdkConfig helper) {
                LogUtils.logTrace(TAG, String.valueOf(helper));
            }
        }

        private final int agentId;
        private final int type;

        public UpdateUserInfoTask(SocialManager agent, int agentId, int type) {
            this.agentId = agentId;
            this.type = type;
        }

        public void run() {
            SocialAgent agent = getInstance().getAgent(agentId);
            if (agent != null) {
                if (type == 0)
                    agent.updateUserInfo(new UpdateUserInfoTask.UserInfoCallback(this));
                else
                    agent.updateUserInfoWithType(new UpdateUserInfoTask.UserInfoCallbackWithType(this), type);
            }
        }
    }


    public void updateUserInfo(int agentId, int type) {
        MainThread.post(new UpdateUserInfoTask(this, agentId, type));
    }

    /**
     * Runs synchronously. An unknown agent id is silently ignored.
     */
    public void setUserInfo(int agentId, HashMap<String, String> info) {
        SocialAgent agent = getInstance().getAgent(agentId);
        if (agent != null) {
            agent.setUserInfo(info);
        }
    }

    /**
     * Returns false for an unknown agent id too, so the result cannot tell "not logged in" apart
     * from "no such agent". isSupportSocialAgent and isInited behave the same way.
     */
    public boolean isLogined(int agentId) {
        SocialAgent agent = getInstance().getAgent(agentId);
        if (agent != null) {
            return agent.isLogined();
        }
        return false;
    }

    public boolean isSupportSocialAgent(int agentId) {
        SocialAgent agent = getInstance().getAgent(agentId);
        if (agent != null) {
            return agent.isSupported();
        }
        return false;
    }

    public boolean isInited(int agentId) {
        SocialAgent agent = getInstance().getAgent(agentId);
        if (agent != null) {
            return agent.isInited();
        }
        return false;
    }

    /**
     * Scans the agents in a straight line and returns the first one whose type matches. If two
     * agents report the same type, the one registered first wins. It returns null when no agent
     * matches.
     */
    public SocialAgent getAgent(int agentId) {
        for (SocialAgent agent : agents) {
            if (agent.getAgentType() == agentId)
                return agent;
        }
        return null;
    }

    /**
     * Before init has run, defaultAgentType is 0, so this returns null unless some agent reports
     * type 0.
     */
    public SocialAgent getDefaultAgent() {
        return getAgent(defaultAgentType);
    }

    /**
     * Copies the agent's SdkConfig into a new map through fillParams. It returns null when the
     * agent is missing or has no login result. getUserInfo works the same way.
     */
    public HashMap<String, String> getLoginResult(int agentId) {
        SocialAgent agent = getInstance().getAgent(agentId);
        if (agent != null) {
            SdkConfig helper = agent.getLoginResult();
            if (helper != null) {
                HashMap<String, String> result = new HashMap<>();
                helper.fillParams(result);
                return result;
            }
        }
        return null;
    }

    public HashMap<String, String> getUserInfo(int agentId) {
        SocialAgent agent = getInstance().getAgent(agentId);
        if (agent != null) {
            SdkConfig helper = agent.getUserInfo();
            if (helper != null) {
                HashMap<String, String> result = new HashMap<>();
                helper.fillParams(result);
                return result;
            }
        }
        return null;
    }

    /**
     * Posted to the main thread. It needs a non-null map holding the checked key. The agent id is
     * read from the map with Integer.parseInt, so a value such as "2" selects the agent of type 2.
     * The invite result is discarded.
     */
    public void invite(final HashMap<String, String> params) {
        MainThread.post(new Runnable() {
            public void run() {
                if (params != null) {
                    if (params.get(StringDecoder.decode(new byte[]{}, 251)) != null) {
                        SocialAgent agent = getInstance().getAgent(Integer.parseInt(params.get(TextDecoder.decode(new byte[]{}, 104))));
                        if (agent != null) {
                            agent.invite(params, new ConfigListener() {
                                public void onConfigReady(SdkConfig helper) {
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs synchronously. It returns Boolean.FALSE when the map is null, the key is absent, or no
     * agent matches.
     */
    public Boolean inviteEnable(HashMap<String, String> params) {
        if (params != null && params.get(TextDecoder.decode(new byte[]{}, 65)) != null) {
            SocialAgent agent = getInstance().getAgent(Integer.parseInt(params.get(TextDecoder.decode(new byte[]{}, 109))));
            if (agent != null) {
                return agent.isInviteEnabled();
            }
        }
        return Boolean.FALSE;
    }

    /**
     * Uses the same map-and-parse lookup as invite, but logs the share result text when one
     * arrives.
     */
    public void share(final HashMap<String, String> params) {
        MainThread.post(new Runnable() {
            public void run() {
                if (params != null) {
                    if (params.get(StringDecoder.decode(new byte[]{}, 209)) != null) {
                        SocialAgent agent = getInstance().getAgent(Integer.parseInt(params.get(TextDecoder.decode(new byte[]{}, 47))));
                        if (agent != null) {
                            agent.share(params, new ConfigListener() {
                                public void onConfigReady(SdkConfig helper) {
                                    if (helper != null) {
                                        LogUtils.logTrace(TAG, helper.getString());
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the manager's own list object, so changes a caller makes to it alter which agents
     * get events and lookups.
     */
    public static List getAgents(SocialManager manager) {
        return manager.agents;
    }

    /**
     * Posted by logout(int). An unknown agent id does nothing.
     */
    private static class LogoutTask implements Runnable {

        private final int agentId;

        public LogoutTask(int agentId) {
            this.agentId = agentId;
        }

        public void run() {
            SocialAgent agent = getInstance().getAgent(agentId);
            if (agent != null) {
                agent.logout();
            }
        }
    }

    public void logout(int agentId) {
        MainThread.post(new LogoutTask(agentId));
    }

    /**
     * Synchronized on this object, so two threads cannot load agents at the same time. The work
     * runs in order: load class names, create agents, then settle the default type.
     */
    public void init() {
        synchronized (this) {
            if (initialized)
                return;
            initialized = true;
            loadConfigs(AdBridge.sharedInstance().getContext());
            for (String classNamee : configXmls) {
                loadAgent(classNamee);
            }
            // Set before the asset is read, so a missing or unparsable asset leaves the default at
            // 1.
            defaultAgentType = 1;
            try {
                // 从assets中读取默认agent类型
                InputStream input = AdBridge.sharedInstance().getContext().getAssets().open(TextDecoder.decode(new byte[]{}, 222));
                DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document doc = db.parse(input);

                Element rootNode = doc.getDocumentElement();
                if (rootNode != null) {
                    // The element text is compared, ignoring case, against four names that map to
                    // types 1 to 4. For example, text matching the second name gives 2, and text
                    // matching none of them keeps 1.
                    int default_flag = 1;
                    Element classNamee = (Element) rootNode.getElementsByTagName(TextDecoder.decode(new byte[]{}, 73)).item(0);
                    if (classNamee != null) {
                        String name = classNamee.getTextContent();
                        if (name.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 176))) {
                            default_flag = 1;
                        } else if (name.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 251))) {
                            default_flag = 2;
                        } else if (name.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 233))) {
                            default_flag = 3;
                        } else if (name.equalsIgnoreCase(TextDecoder.decode(new byte[]{}, 245))) {
                            default_flag = 4;
                        }
                        // If the element is missing, this line is skipped and defaultAgentType
                        // stays at 1.
                        defaultAgentType = default_flag;
                    }
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * If an id is already set, the listener is called at once on the caller's thread and is not
     * queued. Otherwise it waits in wxCallbacks for setWxAppid. A null listener is ignored, but
     * the list is still created.
     */
    public void registerWxConfigListener(ValueListener cb) {
        if (wxCallbacks == null) {
            wxCallbacks = new CopyOnWriteArrayList<>();
        }
        if (cb == null) {
            return;
        }
        if (!TextUtils.isEmpty(wxAppId)) {
            cb.onValue(wxAppId);
            return;
        }
        wxCallbacks.add(cb);
    }

    /**
     * Locks on the class object. Iterating a CopyOnWriteArrayList walks a snapshot, so removing
     * each listener right after calling it is allowed. Each queued listener is therefore called
     * once and then dropped.
     */
    private void notifyWxCallbacks() {
        synchronized (SocialManager.class) {
            if (wxCallbacks == null || wxCallbacks.size() == 0) {
                LogUtils.logDebugMessage(TextDecoder.decode(new byte[]{}, 233), StringDecoder.decode(new byte[]{}, 107));
                return;
            }
            for (ValueListener callback : wxCallbacks) {
                callback.onValue(wxAppId);
                wxCallbacks.remove(callback);
            }
        }
    }

    /**
     * Queued listeners are notified even when the new id is null or empty, and doing so empties
     * the queue. Later registrations keep queuing while the id stays empty.
     */
    public void setWxAppid(String appid) {
        wxAppId = appid;
        notifyWxCallbacks();
    }

    /**
     * Always targets the agent with type 1, whatever the default agent is. The listener gets null
     * when that agent is absent.
     */
    public void openWxCustomer(final String key, final String path, final ConfigListener cb) {
        MainThread.post(new Runnable() {
            public void run() {
                SocialAgent agent = getInstance().getAgent(1);
                if (agent != null)
                    agent.openWxCustomer(key, path, cb);
                else
                    cb.onConfigReady(null);
            }
        });
    }

    /**
     * Posted like the other overloads. The listener gets null when no agent reports that id.
     */
    public void updateUserInfo(final int agentId, final ConfigListener cb) {
        MainThread.post(new Runnable() {
            public void run() {
                SocialAgent agent = getInstance().getAgent(agentId);
                if (agent != null)
                    agent.updateUserInfo(cb);
                else
                    cb.onConfigReady(null);
            }
        });
    }

    //启动小程序
    public void launchMiniProgram(int agentId, String originalId, String path) {
        // Runs synchronously. An unknown agent id is ignored.
        SocialAgent agent = getInstance().getAgent(agentId);
        if (agent != null)
            agent.launchMiniProgram(originalId, path);
    }

    /**
     * Only agent id 3 does anything. getPackageInfo throws when the package is not installed, so
     * control moves to the catch block. Any exception, including one from the first startActivity,
     * opens the second intent built from qqPath instead of wxPath.
     */
    public void launchPage(int agnetId, String wxPath, String qqPath) {
        if (agnetId == 3) {
            try {
                AdBridge.sharedInstance().getContext().getPackageManager().getPackageInfo(TextDecoder.decode(new byte[]{}, 92), 0);
                AdBridge.sharedInstance().getContext().startActivity(new Intent(StringDecoder.decode(new byte[]{}, 152), Uri.parse(StringDecoder.decode(new byte[]{}, 16)+wxPath)));
            } catch (Exception e) {
                AdBridge.sharedInstance().getContext().startActivity(new Intent(TextDecoder.decode(new byte[]{}, 175), Uri.parse(TextDecoder.decode(new byte[]{}, 209)+qqPath)));
            }
        }
    }
    /**
     * agentId is captured by the posted Runnable and looked up only when the task runs. An unknown
     * id does nothing.
     */
    public void openApplication(int agentId) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                SocialAgent agent = getInstance().getAgent(agentId);
                if (agent != null) {
                    agent.openApplication();
                }
            }
        });
    }
}

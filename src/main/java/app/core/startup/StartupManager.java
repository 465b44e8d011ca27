/*
 * Singleton that loads the startup modules named in initializerNames once per process, keeps the
 * enabled ones, and tells a single Callback when startup ends. With no names, init reports status
 * 1 at once; otherwise it reports status 2 after five seconds. reportStatus posts the callback to
 * the main thread and clears it, so it fires at most once.
 */
package app.core.startup;

import adsdk.activity.AppHolder;
import app.common.base.AdSingletonBase;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.util.LogUtils;
import app.util.MainThread;

import java.util.ArrayList;
import java.util.List;

public class StartupManager extends AdSingletonBase {



    /**
     * Fully qualified class names read by loadInitializers; static, so every instance shares them.
     */
    public static final List<String> initializerNames = new ArrayList<>();
    public final List<Module> initializers = new ArrayList<>();
    public boolean initialized = false;
    public Callback callback = null;

    static {
        StringDecryptor.decrypt2(new byte[]{},63);
    }


    public static StartupManager getInstance() {
        return (StartupManager) getInstance(StartupManager.class);
    }

    public final void loadInitializers() {
        for (String name : initializerNames) {
            loadInitializer(name);
        }
    }

    /**
     * Returns true for any Module subclass, even one whose isEnabled is false, and false for null,
     * non-Module classes, or any reflection failure such as a missing class or no accessible
     * no-argument constructor.
     */
    public final boolean loadInitializer(String className) {
        if (className == null) {
            return false;
        }
        try {
            Class clazz = Class.forName(className);
            if (Module.class.isAssignableFrom(clazz)) {
                Module moduleInitializer = (Module) clazz.newInstance();
                if (moduleInitializer.isEnabled(AppHolder.getDefault().getApplication())) {
                    initializers.add(moduleInitializer);
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * init passes 1 when no modules are named and the timeout passes 2; with no callback set, only
     * the log runs.
     */
    public void reportStatus(int i) {
        LogUtils.d(XorCipher.xorDecode(new byte[]{},171), StringDecryptor.decrypt2(new byte[]{},191) + i);
        if (callback != null) {
            if (i == 2) {
                LogUtils.d(StringDecryptor.decrypt2(new byte[]{},38),XorCipher.xorDecode(new byte[]{},97));
            }
            MainThread.post2(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread because the callback may have been cleared
                    // or replaced after posting.
                    if (callback != null) {
                        callback.onFinished();
                        callback = null;
                    }
                }
            });
        }
    }

    public void scheduleTimeout() {
        MainThread.postDelayed2(new Runnable() {
            @Override
            public void run() {
                reportStatus(2);
            }
        }, 5000L);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * The flag makes repeated calls no-ops, so modules load and status is reported at most once.
     */
    public void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        loadInitializers();
        if (initializerNames.size() > 0) {
            scheduleTimeout();
        } else {
            reportStatus(1);
        }
    }

    public interface Callback {
        /**
         * 完成初始化
         */
        void onFinished();
    }

    public interface Tag {
    }
}

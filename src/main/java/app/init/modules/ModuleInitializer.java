/*
 * Runs the app's start-up modules. initModules walks the lazily built class list in order and
 * creates each module with its no-argument constructor. It then hands the module to the main
 * thread or to the worker pool, depending on isSynchronous. Modules sent to the worker pool are
 * only queued, so they can finish after initModules returns and out of list order.
 */
package app.init.modules;

import android.app.Application;

import app.util.AppLog;
import app.util.ThreadPools;
import app.util.ThreadUtils;

import lib.text.strings.codec.decode.StringDecoder2;

import java.util.ArrayList;
import java.util.List;

public class ModuleInitializer {
    /**
     * Filled once by getModuleClasses; a non-null list assigned from outside is used as it stands.
     */
    public static List<Class<? extends Module>> moduleClasses;

    public static void runSynchronously(final Module module, final Application application) {
        ThreadUtils.runOnMainThread(new Runnable() {
            public void run() {
                if (module != null) {
                    module.init(application);
                }
            }
        });
    }

    public static void runAsync(final Module module, final Application application) {
        ThreadPools.workerPool.execute(new Runnable() {
            public void run() {
                if (module != null) {
                    module.init(application);
                }
            }
        });
    }

    public static void initModules(Application application) {
        for (Class<? extends Module> clazz : getModuleClasses()) {
            if (clazz == null) {
                continue;
            }

            Module module = null;
            try {
                // Needs an accessible no-argument constructor. If creation fails, the message is
                // logged and that module is skipped, so the remaining modules still run.
                module = clazz.newInstance();
            } catch (Exception e) {
                String info = e.getMessage();
                AppLog.errorChunked(StringDecoder2.decode(new byte[]{}, 84), info);
            }
            if (module == null) {
                continue;
            }

            if (module.isSynchronous()) {
                runSynchronously(module, application);
            } else {
                runAsync(module, application);
            }
        }
    }

    /**
     * The list order is the dispatch order; for example, TrackerModule is dispatched last, after
     * MonitorModule and AnalyticsModule.
     */
    public static List<Class<? extends Module>> getModuleClasses() {

        if (moduleClasses == null) {
            moduleClasses = new ArrayList<>();
            moduleClasses.add(SdkModule.class);
            moduleClasses.add(MonitorModule.class);
            moduleClasses.add(AnalyticsModule.class);
            moduleClasses.add(ReceiverModule.class);
            moduleClasses.add(TrackerModule.class);
        }

        return moduleClasses;
    }
}

package app.cache.core.common.report;

import android.content.Context;

import java.util.HashMap;

/**
 * Hook for an optional statistics plug-in: a plug-in that ships with the app sets {@link #instance}
 * at start-up; none ships with this build, so callers check for null first.
 */
public final class ModuleRegistry {
    public static Reporter instance;
    /** This month's paid spending for the minors' pay caps: the app's SpendingRecord, set at start. */
    public static UsageInfo info;

    private ModuleRegistry() {
    }

    public interface UsageInfo {
        int getUsage();

        void recordUsage(int amount);
    }

    public interface Reporter {
        void report(Context context, String name, HashMap<String, String> data);
    }
}

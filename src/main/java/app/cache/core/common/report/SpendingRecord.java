package app.cache.core.common.report;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * The app's own spending record for the minors' pay caps ({@link ModuleRegistry#info}): what was paid this
 * month, in cents, kept in the app's preferences so that the caps count the orders of earlier runs too.
 * A new month starts again at zero.
 */
public final class SpendingRecord implements ModuleRegistry.UsageInfo {
    private final SharedPreferences prefs;

    public SpendingRecord(Context context) {
        prefs = context.getSharedPreferences("spending_record", Context.MODE_PRIVATE);
    }

    @Override
    public synchronized int getUsage() {
        return month().equals(prefs.getString("month", "")) ? prefs.getInt("amount", 0) : 0;
    }

    @Override
    public synchronized void recordUsage(int amount) {
        prefs.edit().putString("month", month()).putInt("amount", getUsage() + amount).apply();
    }

    private static String month() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.YEAR) + "-" + now.get(Calendar.MONTH);
    }
}

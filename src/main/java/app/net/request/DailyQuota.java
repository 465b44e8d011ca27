/*
 * Keeps a per-period request counter in SharedPreferences and decides whether a requested amount
 * goes over a cap tied to a cached level, showing a notice dialog when it does. init must run
 * first, because prefs starts null and the recording, reset and stored-usage methods read or write
 * it. checkLimit refreshes the count from ModuleRegistry.info when that is set, loads the level
 * once, then compares against that level's caps. recordUsage adds successful counts to the local
 * and registry totals. resetIfMonthChanged clears the counter when a saved time falls in another
 * calendar month.
 */
package app.net.request;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.config.RemoteConfig;
import com.ss.jlycj.mi.R;

import app.common.text.codec.decode.StringDecoder;
import app.common.text.codec.decode.TextDecoder;
import ad.bridge.AdBridge;
import app.config.remote.SplashAdManager;
import app.cache.util.DeviceInfo;
import app.cache.util.LogUtils;
import app.util.KvStore;
import app.cache.util.ThreadUtils;
import app.cache.core.common.report.ModuleRegistry;

import java.util.Calendar;

public class DailyQuota {

    /**
     * Opened by init with the name it is given; null until then.
     */
    public SharedPreferences prefs = null;

    /**
     * -1 means not yet loaded; checkLimit fills it on its first call and keeps it for every later
     * call.
     */
    public int level = -1;

    /**
     * Read from prefs in init, replaced by the registry's count whenever that is available, and
     * set to zero on a month change.
     */
    public int usedToday = 0;

    public final void showLimitDialog(final String msg) {
        // Dialog and view work is posted to the main thread, so this method can be called from any
        // thread and returns before the dialog appears.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dlg = new Dialog(AdBridge.sharedInstance().getContext(), R.style.ak0);
                dlg.setCancelable(true);
                dlg.setCanceledOnTouchOutside(false);
                Window dialogWindow = dlg.getWindow();
                if (dialogWindow != null) {
                    dialogWindow.setBackgroundDrawable(null);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    if (lp != null) {
                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        lp.gravity = Gravity.CENTER;
                    }
                    dialogWindow.setAttributes(lp);
                }

                LinearLayout layout = (LinearLayout) LayoutInflater.from(AdBridge.sharedInstance().getContext()).inflate(R.layout.rfj, null);
                TextView tvContent = layout.findViewById(R.id.tv_content);
                TextView tvOk = layout.findViewById(R.id.tv_OK);
                int screenWidth = DeviceInfo.getScreenSize(AdBridge.sharedInstance().getContext()).getWidth();
                // The content is four fifths of the screen width: on a 1080 px wide screen it is
                // 864 px.
                dlg.setContentView(layout, new LinearLayout.LayoutParams(screenWidth * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dlg.cancel();
                    }
                });
                tvContent.setText(msg);
                dlg.show();
            }
        });
    }

    // Returns true when the request is over the allowed amount and a notice has been shown.
    public boolean checkLimit(int requestCount) {
        String switcher = RemoteConfig.fetchConfig(StringDecoder.decode(new byte[]{}, 17));
        // With the switch missing or equal to the decoded value, and the splash manager disabled,
        // the check is off and nothing is ever limited.
        if ((switcher == null || switcher.equalsIgnoreCase(TextDecoder.decode(new byte[]{}, 54))) && !SplashAdManager.getInstance().isEnabled()) {
            return false;
        }

        try {
            if (ModuleRegistry.info != null) {
                // Any failure here is ignored, and the earlier count is kept.
                usedToday = ModuleRegistry.info.getUsage();
            }
        } catch (Throwable e) {
        }

        // The key and default pair is chosen by whether the first stored string is empty. parseInt
        // throws NumberFormatException if the stored value is not a whole number.
        if (this.level == -1) {
            String vipLevel;
            String vipAuth = KvStore.getString(StringDecoder.decode(new byte[]{}, 166), "");
            if (TextUtils.isEmpty(vipAuth)) {
                vipAuth = StringDecoder.decode(new byte[]{}, 74);
                vipLevel = StringDecoder.decode(new byte[]{}, 178);
            } else {
                vipAuth = TextDecoder.decode(new byte[]{}, 96);
                vipLevel = StringDecoder.decode(new byte[]{}, 219);
            }
            this.level = Integer.parseInt(KvStore.getString(vipAuth, vipLevel));
        }

        String msg = null;
        String logTag = StringDecoder.decode(new byte[]{}, 203) + usedToday + StringDecoder.decode(new byte[]{}, 212) + this.level;
        LogUtils.logDebug(TextDecoder.decode(new byte[]{}, 73), logTag);
        // Levels below 8, negative ones included, always get a notice without looking at counts. 8
        // to 15 allow up to 5000 per request and 20000 in total. 16 and 17 allow 10000 and 40000.
        // 18 and up are never limited.
        if (this.level < 0) {
            msg = TextDecoder.decode(new byte[]{}, 108);
        } else if (this.level < 8) {
            msg = TextDecoder.decode(new byte[]{}, 213);
        } else if (this.level < 16) {
            if (requestCount <= 5000 && usedToday + requestCount <= 20000) {
                return false;
            }

            // The remainder is clamped at zero and shown divided by 100: a used count of 19500
            // leaves 500, shown as 5.0.
            int leftCount = 20000 - usedToday;
            if (leftCount < 0) {
                leftCount = 0;
            }
            msg = TextDecoder.decode(new byte[]{}, 222) + leftCount / (float) 100 + TextDecoder.decode(new byte[]{}, 163);
        } else if (this.level < 18) {
            if (requestCount <= 10000 && usedToday + requestCount <= 40000) {
                return false;
            }

            int leftCount = 40000 - usedToday;
            if (leftCount < 0) {
                leftCount = 0;
            }
            msg = TextDecoder.decode(new byte[]{}, 226) + leftCount / (float) 100 + TextDecoder.decode(new byte[]{}, 169);
        } else {
            return false;
        }

        // true is returned as soon as the dialog is scheduled, not after it is shown.
        showLimitDialog(msg);

        return true;
    }

    public int getUsedToday() {
        return usedToday;
    }

    public void recordUsage(PlayerConfig playerConfig) {
        // The month check runs first so that a stale count is cleared before anything is added. A
        // nonzero error code then records nothing.
        resetIfMonthChanged();
        if (playerConfig.getErrorCode() != 0) {
            return;
        }

        addUsage(playerConfig.getRetryCount());
        prefs.edit().putLong(StringDecoder.decode(new byte[]{}, 26), System.currentTimeMillis()).apply();
        try {
            if (ModuleRegistry.info != null) {
                ModuleRegistry.info.recordUsage(playerConfig.getRetryCount());
                // After the registry records the amount, its total replaces the local one.
                usedToday = ModuleRegistry.info.getUsage();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Writes the new running total, then a separate stored counter equal to its old value plus
     * requests. Each write is its own asynchronous apply.
     */
    public void addUsage(int requests) {
        usedToday += requests;
        prefs.edit().putInt(StringDecoder.decode(new byte[]{}, 171), getUsedToday()).apply();
        prefs.edit().putInt(StringDecoder.decode(new byte[]{}, 152), getStoredUsage() + requests).apply();
    }

    public int getStoredUsage() {
        return prefs.getInt(StringDecoder.decode(new byte[]{}, 178), 0);
    }

    public void resetIfMonthChanged() {
        Calendar now = Calendar.getInstance();
        long currentTimeMillis = System.currentTimeMillis();
        now.setTimeInMillis(currentTimeMillis);
        int currentMonth = now.get(Calendar.MONTH);

        // With no saved time, the default is now, so a first run never resets. Only the month
        // field is compared: a time saved in March (MONTH 2) read in April (MONTH 3) clears the
        // count.
        long lastSaved = prefs.getLong(TextDecoder.decode(new byte[]{}, 210), currentTimeMillis);
        now.setTimeInMillis(lastSaved);
        int savedMonth = now.get(Calendar.MONTH);

        if (currentMonth != savedMonth) {
            prefs.edit().putInt(StringDecoder.decode(new byte[]{}, 70), 0).apply();
            usedToday = 0;
        }
    }

    public void init(String usageSpName) {
        Context ctx = AdBridge.sharedInstance().getApplication().getApplicationContext();
        prefs = ctx.getSharedPreferences(usageSpName, Context.MODE_PRIVATE);
        // The month check runs after loading, so a count left from an earlier month is cleared at
        // startup.
        usedToday = prefs.getInt(TextDecoder.decode(new byte[]{}, 53), 0);
        resetIfMonthChanged();
    }
}

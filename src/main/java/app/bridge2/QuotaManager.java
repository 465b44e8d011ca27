/*
 * Tracks how much a user uses per month and in total, and decides whether a new request of a given
 * size is over the allowed quota, showing a centred dialog when it is. loadPreferences must run
 * first: it opens the SharedPreferences that recordUsage, addAmount, getTotal and resetIfNewMonth
 * all read and write, and it seeds the in-memory monthlyCount. Before counts are used,
 * resetIfNewMonth zeroes the monthly figure when the stored timestamp falls in a different month.
 * checkQuota refreshes monthlyCount from AdManagerHolder.countdown when that is set, loads the
 * tier from KvStore once, and picks per-request and monthly limits from that tier.
 */
package app.bridge2;

import android.app.Activity;
import android.app.Dialog;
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

import com.osqmbs.RemoteConfig;
import com.ss.jlycj.mi.R;

import adsdk.activity.SdkBridge;
import adsdk.device.config.PromoConfig;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.message.holder.AdManagerHolder;
import app.message.holder.countdown.CountdownContract;
import app.util.DeviceInfo;
import app.util.KvStore;
import app.util.LogUtils;
import app.util.MainThreadRunner;

import java.util.Calendar;

public class QuotaManager {

    /**
     * Stays null until loadPreferences runs, so every method that touches it fails before that
     * call.
     */
    public SharedPreferences prefs = null;

    public int monthlyCount = 0;//本月使用量

    /**
     * -1 means not yet loaded; checkQuota reads it from KvStore on its first pass and keeps it
     * afterwards.
     */
    public int tier = -1;

    /**
     * 弹自定义窗口
     */
    public final void showMessageDialog(String content) {

        // Views may only be built on the main thread, so the whole dialog is created inside this
        // posted task and the method can be called from any thread.
        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(SdkBridge.getDefault().getContext(), R.style.jqw);
                dialog.setCancelable(true);
                // Back can close the dialog, but a tap outside it does nothing, so the user has to
                // press OK.
                dialog.setCanceledOnTouchOutside(false);

                Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(null);
                    //获取窗口的属性
                    WindowManager.LayoutParams lp = window.getAttributes();
                    if (lp != null) {
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.gravity = Gravity.CENTER;      //显示在屏幕中央
                    }
                    window.setAttributes(lp);
                }

                LayoutInflater inflater = LayoutInflater.from(SdkBridge.getDefault().getContext());
                LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.bu5, null);
                TextView tv_content = layout.findViewById(R.id.tv_content);
                TextView tv_OK = layout.findViewById(R.id.tv_OK);

                int width = DeviceInfo.getScreenSize(SdkBridge.getDefault().getContext()).getWidth();

                // The content is four fifths of the screen width; on a 1080-pixel-wide screen that
                // is 864 pixels, with height fitting the text.
                dialog.setContentView(layout, new LinearLayout.LayoutParams(width * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT));

                // 取消按钮的事件
                tv_OK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });

                tv_content.setText(content);
                dialog.show();
            }
        });
    }


    /**
     * 记录字数
     * @param settings 传入设置
     */
    public void recordUsage(ReaderSettings settings) {

        // Runs first so a month change clears the count before the new amount is added to it.
        resetIfNewMonth();

        // Only mode 0 is counted; in any other mode nothing is stored and the countdown is not
        // touched.
        if (settings.getMode() == 0) {

            addAmount(settings.getIndex());

            SharedPreferences.Editor editor = prefs.edit();
            long now = System.currentTimeMillis();
            // Saves the time of this record, which resetIfNewMonth later compares against the
            // current month.
            editor.putLong(XorCipher.xorDecode(new byte[]{}, 54), now).apply();

            // When a countdown holder exists, its count is set from this request and monthlyCount
            // is then taken back from it; any error here is swallowed so the stored amounts above
            // still stand.
            try {
                CountdownContract countdown = AdManagerHolder.countdown;
                if (countdown != null) {
                    countdown.setCount(settings.getIndex());
                    monthlyCount = AdManagerHolder.countdown.getCount();
                }
            } catch (Throwable th) {
            }
        }
    }

    /**
     * 获取已使用历史字总量
     * @return 已使用历史字总量
     */
    public int getTotal() {
        return prefs.getInt(XorCipher.xorDecode(new byte[]{}, 222), 0);
    }

    /**
     * 字数存储操作
     * @param index 字数
     */
    public void addAmount(int index) {

        // The in-memory count is raised before the stored value is written, so getMonthlyCount()
        // on the next line already includes index.
        monthlyCount += index;
        prefs.edit().putInt(XorCipher.xorDecode(new byte[]{}, 82), getMonthlyCount() + index).apply();
        prefs.edit().putInt(XorCipher.xorDecode(new byte[]{}, 156), getTotal() + index).apply();
    }

    /**
     * 比较时间，清空monthlyCount
     */
    public void resetIfNewMonth() {
        // Only the month field is compared, not the year.
        Calendar nowCalendar = Calendar.getInstance();
        long now = System.currentTimeMillis();
        nowCalendar.setTimeInMillis(now);
        int currentMonth = nowCalendar.get(Calendar.MONTH);

        // With no stored timestamp the default is now, so both months match and nothing is reset.
        nowCalendar.setTimeInMillis(prefs.getLong(XorCipher.xorDecode(new byte[]{}, 149), now));
        int savedMonth = nowCalendar.get(Calendar.MONTH);

        if (currentMonth != savedMonth) {
            prefs.edit().putInt(StringDecryptor.decrypt2(new byte[]{}, 90), 0).apply();
            monthlyCount = 0;
        }
    }


    /**
     * 读取本地存储内容
     * @param name 文件名
     */
    public void loadPreferences(String name) {

        prefs = SdkManager.getInstance().getApplication().getApplicationContext().getSharedPreferences(name, Activity.MODE_PRIVATE);

        monthlyCount = prefs.getInt(StringDecryptor.decrypt2(new byte[]{}, 15), 0);

        resetIfNewMonth();
    }

    /**
     * 检查配额
     * @param index 字数
     * @return false 配额未超限
     */
    public boolean checkQuota(int index) {

        // The check runs when the remote value is present and differs from the compared text, or
        // whenever PromoConfig reports isShowTitle; otherwise the method returns false and nothing
        // is limited.
        String quota = RemoteConfig.getRawValue(XorCipher.xorDecode(new byte[]{}, 75));
        if(quota != null && !quota.equalsIgnoreCase(StringDecryptor.decrypt2(new byte[]{}, 36)) || PromoConfig.getInstance().isShowTitle()) {

            try {
                CountdownContract countdown = AdManagerHolder.countdown;
                if (countdown != null) {
                    monthlyCount = countdown.getCount();
                }
            } catch (Throwable th) {
            }

            // Integer.parseInt throws NumberFormatException if the stored text is not a whole
            // number, and that exception leaves this method.
            if (tier == -1) {
                if (TextUtils.isEmpty(KvStore.getString(StringDecryptor.decrypt2(new byte[]{}, 197), ""))) {
                    tier = Integer.parseInt(KvStore.getString(StringDecryptor.decrypt2(new byte[]{}, 247), XorCipher.xorDecode(new byte[]{}, 105)));
                } else {
                    tier = Integer.parseInt(KvStore.getString(XorCipher.xorDecode(new byte[]{}, 154), XorCipher.xorDecode(new byte[]{}, 247)));
                }
            }

            LogUtils.log(XorCipher.xorDecode(new byte[]{}, 76), StringDecryptor.decrypt2(new byte[]{}, 91) + monthlyCount + XorCipher.xorDecode(new byte[]{}, 30) + tier);
            // A true result means the request is refused. Tiers below 8 are always refused, 8 to
            // 15 and 16 to 17 are refused only past their limits, and 18 or more is never limited.
            if(tier < 0) {
                showMessageDialog(StringDecryptor.decrypt2(new byte[]{}, 25));
                return true;
            }
            else if(tier < 8) {
                showMessageDialog(XorCipher.xorDecode(new byte[]{}, 62));
                return true;
            }
            else if(tier < 16) {
                // Example: tier 10, monthlyCount 18000, index 3000 gives 21000, which is over
                // 20000, so remain is 2000 and the dialog shows 20.0.
                if(index > 5000 || monthlyCount + index > 20000) {
                    int remain = 20000 - monthlyCount;
                    // Clamped so that a month already over the limit shows zero rather than a
                    // negative figure.
                    if(remain < 0) {remain = 0;}
                    showMessageDialog(XorCipher.xorDecode(new byte[]{}, 154) + remain / 100f + XorCipher.xorDecode(new byte[]{}, 16));
                    return true;
                }
            }
            else if(tier < 18) {
                // Same rule as the tier below it, with both limits doubled: 10000 per request and
                // 40000 per month.
                if(index > 10000 || monthlyCount + index > 40000) {
                    int remain = 40000 - monthlyCount;
                    if(remain < 0) {remain = 0;}
                    showMessageDialog(StringDecryptor.decrypt2(new byte[]{}, 127) + remain / 100f + XorCipher.xorDecode(new byte[]{}, 214));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 读取本月字数
     * @return 本月字数
     */
    public int getMonthlyCount() {return monthlyCount;}

}

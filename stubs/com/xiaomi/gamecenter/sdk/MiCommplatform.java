// Stand-in for the game-center SDK's sign-in and pay entry (com.xiaomi.gamecenter.sdk.MiCommplatform), no network.
// Sign-in gives a local test account; pay answers unpaid (cancelled) unless a test sets payResultCode.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

public class MiCommplatform {
    public static final int MI_XIAOMI_PAYMENT_ERROR_PAY_CANCEL = -18004;
    public static final int MI_XIAOMI_EXIT = 10001;
    /** Code every miUniPay answers with; only tests change it. */
    public static int payResultCode = MI_XIAOMI_PAYMENT_ERROR_PAY_CANCEL;
    private static MiCommplatform instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final MiAppInfo appInfo = new MiAppInfo();
    public boolean userAgreed;
    public MiReportOrder lastReport;

    public static synchronized MiCommplatform getInstance() {
        if (instance == null) instance = new MiCommplatform();
        return instance;
    }

    public void onUserAgreed(Activity activity) {
        userAgreed = true;
    }

    public MiAppInfo getMiAppInfo() {
        return appInfo;
    }

    /**
     * Returns a fixed account with code 0, where the SDK runs its own account sign-in.
     */
    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        final MiAccountInfo account = new MiAccountInfo("test-uid-1", "Test User", "local-session-1");
        main.post(() -> listener.finishLoginProcess(0, account));
    }

    /**
     * No payment flow opens, unlike the SDK; payResultCode is returned as is.
     */
    public void miUniPay(Activity activity, MiBuyInfo info, final OnPayProcessListener listener) {
        final int code = payResultCode;
        main.post(() -> listener.finishPayProcess(code));
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        main.post(() -> listener.onExit(MI_XIAOMI_EXIT));
    }

    public void miReportOrder(MiReportOrder order) {
        lastReport = order;
    }
}

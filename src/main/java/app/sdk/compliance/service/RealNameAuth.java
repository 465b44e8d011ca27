package app.sdk.compliance.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Calendar;

import ad.bridge.AdBridge;
import app.idcard.validation.StatsReporter;
import app.sdk.bridge.SdkBridge;

/**
 * Real-name verification: the name and ID number are checked on the device (the ID number check of
 * SdkBridge.identityCardVerification), then by the game server; only a number the server confirms counts.
 * The callback gets the server's answer as it came (JSON), which the Unity activity hands on.
 */
public class RealNameAuth {

    public interface VerifyCallback {
        /** resultStatus 0 = verified. */
        void onResult(String message, int resultStatus);
    }

    public static RealNameAuth instance;

    /** The ID number the server confirmed, "" while none. */
    public String verifiedId;

    public static synchronized RealNameAuth getInstance() {
        if (instance == null) {
            instance = new RealNameAuth();
        }
        return instance;
    }

    public final SharedPreferences prefs() {
        Context context = AdBridge.sharedInstance().getContext();
        return context == null ? null : context.getSharedPreferences("real_name", Context.MODE_PRIVATE);
    }

    public String getVerifiedId() {
        if (verifiedId == null) {
            SharedPreferences prefs = prefs();
            verifiedId = prefs == null ? "" : prefs.getString("id", "");
        }
        return verifiedId;
    }

    public boolean isVerified() {
        return !TextUtils.isEmpty(getVerifiedId());
    }

    /** True only for a verified player aged 18 or more. */
    public boolean isAdult() {
        String id = getVerifiedId();
        String birth = id.length() == 18 ? id.substring(6, 14) : id.length() == 15 ? "19" + id.substring(6, 12) : "";
        if (birth.length() != 8) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int today = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        try {
            return today - Integer.parseInt(birth) >= 180000;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public void verify(String name, final String idNumber, final VerifyCallback callback) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNumber)) {
            callback.onResult("name and ID number are required", -1);
            return;
        }
        if (!SdkBridge.getInstance().identityCardVerification(idNumber.trim())) {
            callback.onResult("invalid ID number", -2);
            return;
        }
        StatsReporter.getInstance().post("realname", new okhttp3.FormBody.Builder()
                .add("name", name.trim()).add("idcard", idNumber.trim()).build(), true, new StatsReporter.UpdateCallback() {
            @Override
            public void onUpdate(int status, String content, int extra) {
                if (status == 0) {
                    verifiedId = idNumber.trim();
                    SharedPreferences prefs = prefs();
                    if (prefs != null) {
                        prefs.edit().putString("id", verifiedId).apply();
                    }
                }
                callback.onResult(content, status);
            }
        });
    }
}

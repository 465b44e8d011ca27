/*
 * Sends the account, app id, uid, real name and ID number taken from the activity's static getters
 * as a verification request, on whatever thread runs it. It then parses the reply into a status
 * code, verified flag and token. A verified reply, or an unverified one with status 407, gives
 * user info and the package name to MiAntiSDK. Any other result leaves that state untouched, and
 * nothing is returned to the activity.
 */
package com.xiaomi.gamecenter.sdk.ui;

import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.anti.MiAntiSDK;
import com.xiaomi.gamecenter.sdk.anti.bean.UserInfo;
import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.protocol.MessageRequestNewVerifyId;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.utils.ReporterUtils;
import com.xiaomi.gamecenter.sdk.verifyid.MessageVerifyId;

import app.crypto.strings.XorCipher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求网络验证 ID 信息卡线程
 */
public class VerifyIdTask implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final MiVerifyActivity activity;

    public VerifyIdTask(MiVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 热补丁已接管时直接返回
        if (PatchProxy.a(new Object[0], this, changeQuickRedirect, false, 1046, new Class[0], void.class).a) {
            return;
        }
        MessageRequestNewVerifyId ps = new MessageRequestNewVerifyId(activity,
                MiVerifyActivity.getAccount(activity),
                MiCommplatform.getInstance().getMiAppInfo().getAppId(),
                MiVerifyActivity.getUid(activity),
                MiVerifyActivity.getRealName(activity),
                MiVerifyActivity.getIdNumber(activity));
        // run waits here for the response string, so it blocks until the request comes back.
        String result = ps.execute();
        boolean verifyResult = false;
        int idStatusCode;
        String token = "";
        MessageVerifyId info = null;
        if (TextUtils.isEmpty(result)) {
            idStatusCode = -1;
            verifyResult = false;
            token = "";
        } else {
            try {
                JSONObject root = new JSONObject(result);
                // The status, verified flag and token are all read from the parsed reply, and the
                // status is logged for diagnosis.
                info = new MessageVerifyId(root);
                idStatusCode = info.getStatusCode();
                verifyResult = info.isVerified();
                token = info.getToken();

                Logger.e(XorCipher.decrypt(new byte[]{}, 249) ,
                        String.valueOf(idStatusCode));
            } catch (JSONException e) {
                e.printStackTrace();
                idStatusCode = -2;
            }
        }
        // info is null whenever the response was empty or parsing failed, and this sets status -3
        // with no verification and an empty token.
        if (info == null) {
            idStatusCode = -3;
            verifyResult = false;
            token = "";
        }
        // String.valueOf turns whatever the uid and ID number getters return into strings for
        // UserInfo.
        UserInfo user = new UserInfo(String.valueOf(MiVerifyActivity.getUid(activity)),
                String.valueOf(MiVerifyActivity.getIdNumber(activity)),
                MiVerifyActivity.getRealName(activity));
        // The token is set even when empty, so the user carries the reply's token or an empty
        // string when no reply was parsed.
        user.setToken(token);
        //通知反沉迷 sdk
        if (verifyResult) {
            ReporterUtils.getInstance().report(2027);
            user.setVerified(true);
            MiAntiSDK.setUserInfo(user);
            MiAntiSDK.setPackageName(activity.getPackageName());
        } else {
            // Among unverified outcomes, only status 407 updates MiAntiSDK, with verified false.
            // Other codes, including the -3 fallback, change nothing.
            if (idStatusCode == 407) {
                user.setVerified(false);
                MiAntiSDK.setUserInfo(user);
                MiAntiSDK.setPackageName(activity.getPackageName());
            }
        }
    }
}

/*
 * Forwards analytics events and payments to the Umeng SDK. All the event work happens in the
 * overload that takes an attribute map. It maps known event ids to a category, copies the
 * attributes into an object map with some values turned into Integers, and adds app and device
 * fields from AppInfo. The map then goes through UmengManager.buildEventCommonParams, and one or
 * two MobclickAgent events are sent, with names built from attribute values and the category. The
 * other event overloads and the lifecycle callbacks do nothing, while init and the pay overloads
 * hand straight off to UmengManager and UMGameAgent.
 */
package com.talmetec.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.appinfo.AppInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.util.LogUtils;
import app.analytics3.AnalyticsBase;
import app.analytics.umeng.UmengManager;

import java.util.HashMap;

public class UmengAnalyticsAdapter extends AnalyticsBase {
    private static final String TAG = null;

    /**
     * Events without an attribute map are dropped.
     */
    @Override
    public void event(Context context, String eventId) {

    }

    @Override
    public void event(Context context, String eventId, String tag) {
    }


    @Override
    public void event(Context context, String eventId, HashMap<String, String> attributes) {

        LogUtils.log(StringDecryptor.decrypt2(new byte[]{}, 19),
                XorCipher.xorDecode(new byte[]{}, 150) + eventId);

        // An empty category means the id matched none of the checks below, which later sends the
        // event under its own id.
        String category = "";

        // The checks run in order and the first match wins, so an id equal to two decoded values
        // takes the earlier category.
        if (eventId.equals(XorCipher.xorDecode(new byte[]{}, 234))) {
            category = XorCipher.xorDecode(new byte[]{}, 176);
        } else if (eventId.equals(StringDecryptor.decrypt2(new byte[]{}, 215))) {
            category = StringDecryptor.decrypt2(new byte[]{}, 252);
        } else if (eventId.equals(StringDecryptor.decrypt2(new byte[]{}, 181))) {
            category = StringDecryptor.decrypt2(new byte[]{}, 91);
        } else if (eventId.equals(StringDecryptor.decrypt2(new byte[]{}, 156))) {
            category = StringDecryptor.decrypt2(new byte[]{}, 68);
        } else if (eventId.equals(StringDecryptor.decrypt2(new byte[]{}, 68))) {
            category = StringDecryptor.decrypt2(new byte[]{}, 7);
        } else if (eventId.equals(XorCipher.xorDecode(new byte[]{}, 178))) {
            category = XorCipher.xorDecode(new byte[]{}, 173);
        }

        HashMap<String, Object> params = new HashMap<>();
        // A null attributes map throws NullPointerException here. One key, matched against a
        // decoded constant, is left out of params.
        for (String key : attributes.keySet()) {
            if (StringDecryptor.decrypt2(new byte[]{}, 4).equals(key)) continue;
            String value = attributes.get(key);
            // Numeric attributes are sent as integers when they parse
            if (key.contains(XorCipher.xorDecode(new byte[]{}, 143)) && !TextUtils.isEmpty(value)) {
                try {
                    params.put(key, Integer.valueOf(value));
                } catch (Exception e) {
                    params.put(key, value);
                }
            } else {
                params.put(key, value);
            }
        }

        // 公用参数
        params.put(XorCipher.xorDecode(new byte[]{}, 26), AppInfo.getAppDisplayName());
        // These shared fields are put after the attributes, so they replace any attribute that has
        // the same key.
        params.put(XorCipher.xorDecode(new byte[]{}, 106), AppInfo.getAppId());
        params.put(XorCipher.xorDecode(new byte[]{}, 246), AppInfo.getHashedDeviceId());
        // The SIM code and language are added only when non-empty, so the key is left out rather
        // than sent blank.
        if (!TextUtils.isEmpty(AppInfo.getStoredSimCode())) {
            params.put(XorCipher.xorDecode(new byte[]{}, 145), AppInfo.getStoredSimCode());
        }
        if (!TextUtils.isEmpty(AppInfo.getStoredLanguage())) {
            params.put(StringDecryptor.decrypt2(new byte[]{}, 89), AppInfo.getStoredLanguage());
        }

        LogUtils.log(StringDecryptor.decrypt2(new byte[]{}, 166), StringDecryptor.decrypt2(new byte[]{}, 62) + eventId + StringDecryptor.decrypt2(new byte[]{}, 151) + category + XorCipher.xorDecode(new byte[]{}, 59) + params.toString());

        // Every MobclickAgent call below sends this derived map, not params itself.
        HashMap<String, Object> commonParams = UmengManager.buildEventCommonParams(params);

        if (category.length() > 0) {
            // For three of the recognized ids, an extra event is sent whose name joins a decoded
            // prefix, one attribute value and the category. String concatenation writes a missing
            // attribute as "null".
            if (eventId.equals(XorCipher.xorDecode(new byte[]{}, 48))
                    || eventId.equals(StringDecryptor.decrypt2(new byte[]{}, 107))
                    || eventId.equals(StringDecryptor.decrypt2(new byte[]{}, 226))) {
                MobclickAgent.onEventObject(context, XorCipher.xorDecode(new byte[]{}, 131) + attributes.get(XorCipher.xorDecode(new byte[]{}, 84)) + StringDecryptor.decrypt2(new byte[]{}, 129) + category, commonParams);
            }

            String name = attributes.get(XorCipher.xorDecode(new byte[]{}, 16));
            // The subject in the event name is a fixed decoded string when the category contains a
            // decoded marker, and otherwise the name attribute.
            String subject = category.contains(StringDecryptor.decrypt2(new byte[]{}, 216)) ? StringDecryptor.decrypt2(new byte[]{}, 158) : name;

            MobclickAgent.onEventObject(context,
                    StringDecryptor.decrypt2(new byte[]{}, 73) + attributes.get(StringDecryptor.decrypt2(new byte[]{}, 201)) + StringDecryptor.decrypt2(new byte[]{}, 38) + subject + XorCipher.xorDecode(new byte[]{}, 203) +
                            category, commonParams);
        } else {
            // Unrecognized ids are sent once, under their own id.
            MobclickAgent.onEventObject(context, eventId, commonParams);
        }
    }

    @Override
    public boolean init(Context context) {
        // Returns true whatever UmengManager.init does.
        LogUtils.log(XorCipher.xorDecode(new byte[]{}, 195), XorCipher.xorDecode(new byte[]{}, 51));

        UmengManager.init(context);

        return true;
    }

    /**
     * Activity lifecycle and result callbacks are not forwarded to Umeng.
     */
    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void pay(double cash, double virtualCoin, int channel) {
        // Both pay overloads pass their arguments to UMGameAgent unchanged.
        UMGameAgent.pay(cash, virtualCoin, channel);
    }

    @Override
    public void pay(double cash, String productId, int amount, double unitPrice, int channel) {
        UMGameAgent.pay(cash, productId, amount, unitPrice, channel);
    }
}

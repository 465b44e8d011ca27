package app.net.request;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.device.DeviceInfo;

import app.common.lib.text.codec.StringDecoder;
import app.common.lib.text.codec.StringDecoder2;
import app.config.remote.SplashAdManager;
import app.cache.util.HashUtil;
import app.cache.util.LogUtils;
import app.net.request.model.ShopItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class AppUtils {

    public static PlayerConfig buildConfig(ShopItem record) {
        if (record == null) return null;
        PlayerConfig config = new PlayerConfig();
        String retryCount = record.getCover();
        String pageIndex = record.getCate_id();
        String offset = record.getCate();
        config.setToken(record.getId());
        config.setRetryCount(TextUtils.isEmpty(retryCount) ? 0 : Integer.valueOf(retryCount));
        config.setPageIndex(TextUtils.isEmpty(pageIndex) ? 0 : Integer.valueOf(pageIndex));
        config.setTitle(record.getTitle());
        config.setOffset(TextUtils.isEmpty(offset) ? -1 : Integer.valueOf(offset));
        config.setHost(StringDecoder2.decode(new byte[]{}, 159));
        config.setErrorCode(0);
        return config;
    }

    public static int readAssetVersion(Context context) {

        String name = StringDecoder.decode(new byte[]{}, 19)
                + File.separator + StringDecoder.decode(new byte[]{}, 201);
        InputStream is = null;
        String version = null;
        try {
            is = context.getAssets().open(name);
            int count = is.available();
            byte[] buffer = new byte[count];
            is.read(buffer);
            version = new String(buffer, StringDecoder.decode(new byte[]{}, 141));
        } catch (IOException e) {
            // unreadable asset: version stays null
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        LogUtils.d(StringDecoder.decode(new byte[]{}, 236), StringDecoder2.decode(new byte[]{}, 195) + version);
        if (!TextUtils.isEmpty(version)) {

            int v = Integer.valueOf(version.replace(StringDecoder.decode(new byte[]{}, 66), "").trim());
            LogUtils.d(StringDecoder.decode(new byte[]{}, 128), StringDecoder.decode(new byte[]{}, 121) + v);
            return v;
        } else {
            return 0;
        }
    }

    public static boolean isTestEnvironment() {
        String value = SplashAdManager.getInstance().getValue(StringDecoder2.decode(new byte[]{}, 111));
        LogUtils.d(StringDecoder2.decode(new byte[]{}, 222), StringDecoder2.decode(new byte[]{}, 16) + value);

        if (TextUtils.isEmpty(value)) {
            return true;
        } else {
            value = value.toLowerCase();
            if (TextUtils.equals(StringDecoder.decode(new byte[]{}, 102), value)) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }

    public static String getDeviceId() {
        String id = DeviceInfo.getAndroidId();
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = DeviceInfo.getStoredAndroidId();
        if (!TextUtils.isEmpty(id)) {
            return id;
        }

        id = DeviceInfo.getDeviceIdentifier();
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = DeviceInfo.getUuid();
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        return "";
    }



    public static String buildSign(HashMap<String, String> keyValues) {
        StringBuffer stringBuffer = new StringBuffer();
        TreeMap<String, String> treeMap = new TreeMap<String, String>(keyValues);
        for (Map.Entry<String, String> kv : treeMap.entrySet()) {
            if (kv.getValue() == null || kv.getValue().length() <= 0 ||
                    StringDecoder2.decode(new byte[]{}, 95).
                            equals(kv.getKey())) {
                continue;
            }
            stringBuffer.append(kv.getKey()).append(StringDecoder2.decode(new byte[]{}, 74)).
                    append(kv.getValue()).append(StringDecoder.decode(new byte[]{}, 120));
        }
        stringBuffer.append(StringDecoder2.decode(new byte[]{}, 219)).
                append(DeviceInfo.getAppId());
        return HashUtil.hash(stringBuffer.toString()).toUpperCase();
    }
}

package device.info;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.utils.clientinfo.AdvertisingIdHelper;

import app.ad.util.AppLog;
import app.ad.util.DeviceInfo2;
import app.ad.util.IdGenerator;
import app.ad.util.SdkContext;
import app.ads.sdk.core.common.util.net.NetworkUtils;
import app.device.info.DeviceInfo;
import strings.crypto.core.codec.impl.StringDecoder;
import strings.crypto.core.codec.impl.StringDecoder2;

import java.util.Locale;

import org.json.JSONObject;

public final class DeviceInfoJson {

    public static JSONObject buildAppInfo(Context context, String appId) {

        if (context == null || TextUtils.isEmpty(appId)) {
            return null;
        }

        JSONObject ai = new JSONObject();
        String mName = StringDecoder2.decode(new byte[]{}, 155);
        try {
            ai.put(mName, DeviceInfo.getAppVersion());
            mName = StringDecoder2.decode(new byte[]{}, 117);
            ai.put(mName, appId);
            mName = StringDecoder2.decode(new byte[]{}, 188);
            ai.put(mName, DeviceInfo.getAppDetails(context, appId));
        } catch (Exception ex) {
            AppLog.errorWithThrowable(StringDecoder2.decode(new byte[]{}, 142), StringDecoder2.decode(new byte[]{}, 102), ex);
        }

        return ai;
    }

    public static JSONObject buildDeviceInfo(Context context) {

        JSONObject di = new JSONObject();
        String mName = StringDecoder2.decode(new byte[]{}, 149);

        try {
            di.put(mName, DeviceInfo.getScreenInfo(context));

            mName = StringDecoder2.decode(new byte[]{}, 190);
            di.put(mName, DeviceInfo.getDisplayMetrics(context));

            mName = StringDecoder.decode(new byte[]{}, 163);
            di.put(mName, (int) DeviceInfo.getDensity(context));

            mName = StringDecoder2.decode(new byte[]{}, 170);
            di.put(mName, Build.MODEL);

            mName = StringDecoder.decode(new byte[]{}, 59);
            di.put(mName, Build.DEVICE);

            mName = StringDecoder.decode(new byte[]{}, 65);
            di.put(mName, DeviceInfo.getMemoryInfo(context));

            mName = StringDecoder.decode(new byte[]{}, 169);
            di.put(mName, DeviceInfo.getCpuInfo());

            mName = StringDecoder2.decode(new byte[]{}, 244);
            di.put(mName, DeviceInfo.getLanguage());

            mName = StringDecoder.decode(new byte[]{}, 167);
            di.put(mName, DeviceInfo2.getBrandType());

            mName = StringDecoder2.decode(new byte[]{}, 33);
            di.put(mName, Build.MANUFACTURER.toLowerCase(Locale.US));

            mName = StringDecoder.decode(new byte[]{}, 121);
            di.put(mName, DeviceInfo2.isEnabledFlag());

            mName = StringDecoder.decode(new byte[]{}, 114);
            di.put(mName, StringDecoder2.decode(new byte[]{}, 153));

            // Kernel version and time zone are only added while the flag is set
            if (DeviceInfo2.isEnabledFlag()) {
                mName = StringDecoder.decode(new byte[]{}, 33);
                di.put(mName, DeviceInfo.getKernelVersion());

                mName = StringDecoder2.decode(new byte[]{}, 99);
                di.put(mName, DeviceInfo.getTimezone());
            }

        } catch (Exception ex) {
            AppLog.errorWithThrowable(StringDecoder2.decode(new byte[]{}, 123), StringDecoder.decode(new byte[]{}, 223), ex);
        }

        return di;
    }

    public static JSONObject buildPackageInfo(Context context) {

        if (context == null) {
            return null;
        }

        final String detailId = context.getPackageName();
        return buildAppInfo(context, detailId);
    }

    public static JSONObject buildExtendedInfo(Context context) {
        JSONObject ai = new JSONObject();
        String mName = StringDecoder.decode(new byte[]{}, 254);
        try {
            ai.put(mName, DeviceInfo.getAppName());

            mName = StringDecoder.decode(new byte[]{}, 7);
            ai.put(mName, DeviceInfo.getSdkInfo());

            mName = StringDecoder2.decode(new byte[]{}, 178);
            ai.put(mName, DeviceInfo.getStorageInfo());

            mName = StringDecoder2.decode(new byte[]{}, 170);
            ai.put(mName, DeviceInfo.getBatteryInfo());

            mName = StringDecoder.decode(new byte[]{}, 154);
            ai.put(mName, NetworkUtils.getNetworkType2(context));

            mName = StringDecoder.decode(new byte[]{}, 68);
            ai.put(mName, NetworkUtils.getNetStateName(context));

            mName = StringDecoder2.decode(new byte[]{}, 32);
            ai.put(mName, NetworkUtils.getOperatorCode(context));

            mName = StringDecoder.decode(new byte[]{}, 96);
            ai.put(mName, IdGenerator.generateId());

            mName = StringDecoder2.decode(new byte[]{}, 186);
            ai.put(mName, SdkContext.isAutoRefresh());

            if (DeviceInfo2.isEnabledFlag()) {
                mName = StringDecoder2.decode(new byte[]{}, 31);
                ai.put(mName, AdvertisingIdHelper.d().c());

                mName = StringDecoder2.decode(new byte[]{}, 91);
                ai.put(mName, DeviceInfo2.getUniqueId(context));
            } else {
                mName = StringDecoder2.decode(new byte[]{}, 11);
                ai.put(mName, DeviceInfo.getSimInfo(context));

                mName = StringDecoder.decode(new byte[]{}, 226);
                ai.put(mName, DeviceInfo.getWifiInfo(context));

                mName = StringDecoder.decode(new byte[]{}, 253);
                ai.put(mName, DeviceInfo2.readSystemIdentifier(context));

                mName = StringDecoder.decode(new byte[]{}, 135);
                ai.put(mName, DeviceInfo.getSensorInfo(context));

                mName = StringDecoder.decode(new byte[]{}, 249);
                ai.put(mName, NetworkUtils.getEncodedIpAddress());

                mName = StringDecoder.decode(new byte[]{}, 40);
                ai.put(mName, DeviceInfo2.getProviderName(context));

                mName = StringDecoder2.decode(new byte[]{}, 208);
                ai.put(mName, DeviceInfo2.getVendorId(context));

                mName = StringDecoder2.decode(new byte[]{}, 89);
                ai.put(mName, DeviceInfo2.getDeviceIdentifier(context));
            }

            mName = StringDecoder.decode(new byte[]{}, 168);
            ai.put(mName, DeviceInfo.getUptime());
        } catch (Exception ex) {
            AppLog.errorWithThrowable(StringDecoder.decode(new byte[]{}, 54), StringDecoder.decode(new byte[]{}, 152), ex);
        }

        return ai;
    }

}

/*
 * Classifies the active connection into a NetState and reports local network details.
 * getNetworkType2 returns -1 for an unmetered connection, the TelephonyManager network type for a
 * metered one, and 0 when nothing is connected or a call throws. netStateFromType maps those codes
 * to WIFI, 2G, 3G, 4G or NONE, and isNetTypeAllowed, isWifiConnected and getNetStateName all build
 * on getNetState. getLocalIpAddress, getEncodedIp and getSimOperator read the device's address and
 * subscriber ID, and no state is kept between calls.
 */
package ads.core.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.miui.zeus.mimo.sdk.utils.network.AdNetType;
import com.miui.zeus.mimo.sdk.utils.network.NetState;

import text.codec.StringDecoder;
import text.codec.TextDecoder;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;

public final class NetworkUtils {

    /**
     * Only computes the current state and discards it; the result is true whatever the network is.
     */
    public static boolean initNetwork(Context context) {
        getNetState(context);
        return true;
    }

    /**
     * Returns null when no address is found, and an empty string if encoding throws; NO_WRAP keeps
     * the Base64 output on one line without a trailing newline.
     */
    public static String getEncodedIp() {
        String ip = getLocalIpAddress();
        if (TextUtils.isEmpty(ip)) {
            return null;
        }
        String encodedIp = "";
        try {
            encodedIp = Base64.encodeToString(ip.getBytes(), Base64.NO_WRAP);
        } catch (Exception ignore) {
        }
        return encodedIp;
    }

    /**
     * Returns the first IPv4 address that is not loopback, in interface enumeration order,
     * skipping IPv6. Returns null when there is none or when enumeration throws.
     */
    public static String getLocalIpAddress() {
        try {
            for (Iterator it = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator(); it.hasNext(); ) {
                for (InetAddress addr : Collections.list(((NetworkInterface) it.next()).getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && (addr instanceof Inet4Address)) {
                        return addr.getHostAddress();
                    }
                }
            }
            return null;
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * NONE and any state without a branch are never allowed; otherwise res goes to the AdNetType
     * check matching the current state.
     */
    public static boolean isNetTypeAllowed(Context context, int res) {
        NetState state = getNetState(context);
        if (state == NetState.NONE)
            return false;
        else if (state == NetState.WIFI)
            return AdNetType.isWifiAllowed(res);
        else if (state == NetState.MN2G)
            return AdNetType.is2GAllowed(res);
        else if (state == NetState.MN3G)
            return AdNetType.is3GAllowed(res);
        else if (state == NetState.MN4G)
            return AdNetType.is4GAllowed(res);
        else
            return false;
    }

    public static NetState getNetState(Context context) {
        return netStateFromType(getNetworkType2(context));
    }

    public static boolean isWifiConnected(Context context) {
        NetState state = getNetState(context);
        return NetState.WIFI.equals(state);
    }

    public static String getNetStateName(Context context) {
        return getNetState(context).name();
    }

    /**
     * Classification rests on metering, not on the transport type. An unmetered non-wifi network
     * therefore counts as WIFI, and a metered wifi network is classified by the cellular type.
     */
    public static int getNetworkType2(Context context) {
        try {
            ConnectivityManager connManager = (ConnectivityManager)
                    context.getSystemService(StringDecoder.decode(new byte[]{}, 142));
            NetworkInfo info = connManager.getActiveNetworkInfo();
            if (info != null && info.isConnectedOrConnecting()) {
                boolean meteredBool = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    meteredBool = connManager.isActiveNetworkMetered();
                } else {
                    // isActiveNetworkMetered needs API 16, so older devices treat every non-wifi
                    // type as metered.
                    meteredBool = info.getType() != ConnectivityManager.TYPE_WIFI;
                }
                // wifi 网络情况
                if (!meteredBool) {
                    return -1;
                }
                TelephonyManager manager = (TelephonyManager)
                        context.getSystemService(TextDecoder.decode(new byte[]{}, 230));
                // An unknown network type of 0 maps to NONE in netStateFromType.
                return manager.getNetworkType();
            }
        } catch (Exception ignore) {
        }
        return 0;
    }

    /**
     * Codes follow the TelephonyManager NETWORK_TYPE constants; for example, 13 (LTE) maps to
     * MN4G. Any unlisted code, including 0 and values above 15, yields NONE.
     */
    public static NetState netStateFromType(int type) {
        switch (type) {
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
                return NetState.MN2G;
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
                return NetState.MN3G;
            case 13:
                return NetState.MN4G;
            case -1:
                return NetState.WIFI;
            default:
                return NetState.NONE;
        }
    }

    /**
     * Returns the first five characters of the subscriber ID. Returns null when the ID is empty or
     * shorter than five characters, or when the call throws, for example on a missing permission.
     */
    public static String getSimOperator(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(TextDecoder.decode(new byte[]{}, 44));
            String subscriberId = manager.getSubscriberId();
            if (!TextUtils.isEmpty(subscriberId) && subscriberId.length() >= 5) {
                return subscriberId.substring(0, 5);
            }
        } catch (Exception ignore) {
        }
        return null;
    }
}

/*
 * Classifies the current connection and reports local network details. getNetworkType2 yields one
 * int code; toNetState maps it to a NetState, and getNetState, isWifi, getNetStateName,
 * refreshNetState and isNetAllowed all build on that path. getLocalIpAddress finds the first
 * non-loopback IPv4 address, which getEncodedIpAddress Base64-encodes, and getOperatorCode returns
 * the first five characters of the subscriber id. Caught exceptions turn into null, 0 or NONE
 * instead of propagating.
 */
package app.net.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.miui.zeus.mimo.sdk.utils.network.AdNetType;
import com.miui.zeus.mimo.sdk.utils.network.NetState;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import app.crypto.strings.XorCipher;

public final class NetworkUtils {

    public static String getEncodedIpAddress() {
        String ipAddr = getLocalIpAddress();
        if (TextUtils.isEmpty(ipAddr)) {
            return null;
        }
        String base64 = "";
        try {
            base64 = Base64.encodeToString(ipAddr.getBytes(), Base64.NO_WRAP);
        } catch (Exception e) {
        }
        return base64;
    }

    public static String getNetStateName(Context context) {
        NetState netState = getNetState(context);
        String name = netState.name();
        return name;
    }

    public static boolean isWifi(Context context) {
        NetState currNetState = getNetState(context);
        if (NetState.WIFI.equals(currNetState)) {
            return true;
        }
        return false;
    }

    /**
     * Always returns true. Its only effect is to query connectivity, and the resulting state is
     * discarded.
     */
    public static boolean refreshNetState(Context context) {
        getNetState(context);
        return true;
    }

    /**
     * A subscriber id shorter than five characters, an empty id, or any caught exception such as a
     * SecurityException all give null.
     */
    public static String getOperatorCode(Context context) {
        try {
            TelephonyManager tpm = (TelephonyManager) context.getSystemService(XorCipher.xorDecode(new byte[] {}, 211));
            String imisi = tpm.getSubscriberId();
            if (!TextUtils.isEmpty(imisi) && imisi.length() >= 5) {
                return imisi.substring( 0, 5);
            }
        } catch (Exception e) {
        }

        return null;
    }

    // Returns -1 for an unmetered network, 0 when not connected, else the telephony network type.
    public static int getNetworkType2(Context context) {
        try {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(XorCipher.xorDecode(new byte[] {}, 150));
            NetworkInfo networkInfo = conn.getActiveNetworkInfo();
            if (null == networkInfo || !networkInfo.isConnectedOrConnecting()) {
                return 0;
            }
            boolean metered;
            // On API 16 and above the system decides whether the network is metered. Older devices
            // treat every non-Wi-Fi type as metered.
            if (Build.VERSION.SDK_INT >= 16) {
                metered = conn.isActiveNetworkMetered();
            } else {
                int curType = networkInfo.getType();
                metered = curType != ConnectivityManager.TYPE_WIFI;
            }
            if (!metered) {
                // -1 marks any unmetered network, which toNetState reports as WIFI even when the
                // connection is not Wi-Fi.
                return -1;
            }
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(XorCipher.xorDecode(new byte[] {}, 4));
            return telephonyManager.getNetworkType();
        } catch (Exception e) {
        }
        // Reached only after an exception, which is reported the same as being disconnected.
        return 0;
    }

    /**
     * Any code not listed, including 0, keeps NONE. For example, -1 gives WIFI, NETWORK_TYPE_LTE
     * gives MN4G and 0 gives NONE. The bare numeric cases share the result of the named types
     * beside them.
     */
    public static NetState toNetState(int curType) {
        NetState net = NetState.NONE;
        if (curType == -1) {
            net = NetState.WIFI;
        } else {
            switch (curType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case 7:
                case 11:
                    net = NetState.MN2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case 12:
                case 14:
                case 15:
                    net = NetState.MN3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    net = NetState.MN4G;
                    break;
            }
        }
        return net;
    }

    public static NetState getNetState(Context context) {
        int curType = getNetworkType2(context);
        return toNetState(curType);
    }

    public static String getLocalIpAddress() {
        try {
            // Returns the first match in enumeration order, so on devices with several interfaces
            // the result depends on that order. IPv6 addresses are skipped, and a null interface
            // enumeration fails inside the try and yields null.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        if (addr instanceof Inet4Address) {
                            return addr.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * NONE, or any state not listed, gives false. The other states are checked against the
     * netAllow value through the matching AdNetType method.
     */
    public static boolean isNetAllowed(Context context, int netAllow) {
        NetState curState = getNetState(context);
        boolean ret = false;
        if (curState == NetState.NONE) {
            // pass
        } else if (curState == NetState.WIFI) {
            ret = AdNetType.isWifiAllowed(netAllow);
        } else if (curState == NetState.MN2G) {
            ret = AdNetType.is2GAllowed(netAllow);
        } else if (curState == NetState.MN3G) {
            ret = AdNetType.is3GAllowed(netAllow);
        } else if (curState == NetState.MN4G) {
            ret = AdNetType.is4GAllowed(netAllow);
        }
        return ret;
    }

}

/*
 * Reports whether the device has a usable network and sorts the active connection into a coarse
 * NetType. isNetworkAvailable takes the app-wide context from AppContext and accepts a network
 * that is still connecting. getNetType uses the caller's context, needs a fully connected network,
 * and passes mobile subtypes on to getMobileNetType. Both methods catch any exception, log it, and
 * return a fallback (false or UNKNOWN) instead of throwing.
 */
package com.xiaomi.onetrack.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.xiaomi.onetrack.OneTrack;
import com.xiaomi.onetrack.core.AppContext;
import com.xiaomi.onetrack.util.Logger2;

import stringguard.runtime.text.codec.decoder.StringDecoder;
import stringguard.runtime.text.codec.decoder.StringDecoder2;

public class NetworkUtils {
    private static final String EMPTY_TEXT = null;
    private static final int CODE_16 = 16;
    private static final int CODE_17 = 17;
    private static final int CODE_18 = 18;
    private static final int CODE_19 = 19;
    private static final int CODE_20 = 20;
    @SuppressLint("MissingPermission")
    public static boolean isNetworkAvailable() {
        Context context = AppContext.getContext();
        // A null application context means no lookup can be made, so the method falls through to
        // false.
        if (context != null) {
            try {
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(StringDecoder2.decode(new byte[]{}, 62))).getActiveNetworkInfo();
                if (activeNetworkInfo != null) {
                    // A network still in the connecting state counts as available here, unlike
                    // getNetType, which requires isConnected.
                    return activeNetworkInfo.isConnectedOrConnecting();
                }
            } catch (Exception e) {
                Logger2.debug(StringDecoder2.decode(new byte[]{}, 253), StringDecoder2.decode(new byte[]{}, 227));
            }
        }
        return false;
    }

    public static OneTrack.NetType getNetType(Context context) {
        NetworkInfo activeNetworkInfo;
        try {
            activeNetworkInfo = ((ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, 192))).getActiveNetworkInfo();
            // ConnectivityManager type 1 is Wi-Fi, 0 is mobile and 9 is ethernet; any other type
            // maps to UNKNOWN. For example, a connected network of type 0 with subtype 13 goes to
            // getMobileNetType and comes back as MOBILE_4G.
            return (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) ? OneTrack.NetType.NOT_CONNECTED : activeNetworkInfo.getType() == 1 ? OneTrack.NetType.WIFI : activeNetworkInfo.getType() == 0 ? getMobileNetType(activeNetworkInfo.getSubtype()) : activeNetworkInfo.getType() == 9 ? OneTrack.NetType.ETHERNET : OneTrack.NetType.UNKNOWN;
        } catch (Exception e2) {
            Logger2.error(StringDecoder.decode(new byte[]{}, 48), StringDecoder2.decode(new byte[]{}, 222), e2);
        }
        // Reached only after an exception, because a missing or disconnected network already
        // returns NOT_CONNECTED inside the try.
        return OneTrack.NetType.UNKNOWN;
    }

    /**
     * Maps a TelephonyManager network subtype to a generation: 16 is checked first and treated as
     * 2G, 20 is treated as 5G, and the switch handles the rest. For example, subtype 17 gives
     * MOBILE_3G, while 0 or any unlisted value gives UNKNOWN.
     */
    private static OneTrack.NetType getMobileNetType(int subtype) {
        if (subtype != CODE_16) {
            if (subtype != 20) {
                switch (subtype) {
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                        return OneTrack.NetType.MOBILE_2G;
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                    case 17:
                        return OneTrack.NetType.MOBILE_3G;
                    case 13:
                    case 18:
                    case CODE_19:
                        return OneTrack.NetType.MOBILE_4G;
                    default:
                        return OneTrack.NetType.UNKNOWN;
                }
            }
            return OneTrack.NetType.MOBILE_5G;
        }
        return OneTrack.NetType.MOBILE_2G;
    }
}

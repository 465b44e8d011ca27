/*
 * Maps a string key to one of several results: a resource id, a yes/no flag, a screen side, a
 * doubled pixel size or a two-element size pair. Every method follows the same two-step path.
 * First, a switch on the key's hashCode picks a candidate case, and String.equals against a
 * constant from StringDecoder or StringDecoder2 confirms it; the matching case stores a small
 * index in a char. Second, a conditional chain or if chain turns that index into the result, and
 * keys that match no case take the final fallback branch. The methods are static, keep no fields
 * and do not call one another, so no call order is required among them.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import app.device.DeviceUtils;
import ads.core.net.BitmapUtils;
import strings.decoder.StringDecoder;
import strings.decoder.StringDecoder2;

/**
 * The class holds only static methods. The case labels reuse a few fixed groups of hash values:
 * -791633793 to -791633786, 1733928081 to 1733928088, -336959851 to -336959847, -158236773 to
 * -158236771 and 543108269 to 543108271. Each method still makes its own decode calls with its own
 * arguments, so editing one method's table leaves the others unchanged.
 */
public class ResolutionHelper {

    /**
     * Returns ResourceIds.getLayoutId for a name chosen by the key. The indices pair up: 0 and 1
     * share one name, 2 and 3 another, 4 and 5 a third, and 6 and 7 a fourth. Indices 8 through 15
     * have no test in the final chain, so those eight matched cases return the same id as an
     * unmatched key.
     */
    public static int getQualityCode(String str) {
        char c;
        // TextUtils.isEmpty is true for both null and "", so neither reaches the hashCode call.
        // Both get the id for a separate fixed name, which need not be the same as the fallback
        // used for unmatched non-empty keys.
        if (TextUtils.isEmpty(str)) {
            return ResourceIds.getLayoutId(StringDecoder.decode(new byte[]{}, 42));
        }
        switch (str.hashCode()) {
            case -791633793:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 229))) {
                    c = 10;
                    break;
                }
                c = '\uffff';
                break;
            case -791633792:
                if (str.equals(StringDecoder.decode(new byte[]{}, 38))) {
                    c = 11;
                    break;
                }
                c = '\uffff';
                break;
            case -791633791:
                if (str.equals(StringDecoder.decode(new byte[]{}, 121))) {
                    c = 14;
                    break;
                }
                c = '\uffff';
                break;
            case -791633790:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 74))) {
                    c = 15;
                    break;
                }
                c = '\uffff';
                break;
            case -791633789:
                if (str.equals(StringDecoder.decode(new byte[]{}, 199))) {
                    c = 1;
                    break;
                }
                c = '\uffff';
                break;
            case -791633788:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 66))) {
                    c = 3;
                    break;
                }
                c = '\uffff';
                break;
            case -791633787:
                if (str.equals(StringDecoder.decode(new byte[]{}, 249))) {
                    c = 5;
                    break;
                }
                c = '\uffff';
                break;
            case -791633786:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 198))) {
                    c = 7;
                    break;
                }
                c = '\uffff';
                break;
            case 1733928081:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 59))) {
                    c = 8;
                    break;
                }
                c = '\uffff';
                break;
            case 1733928082:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 4))) {
                    c = 9;
                    break;
                }
                c = '\uffff';
                break;
            case 1733928083:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 86))) {
                    c = 12;
                    break;
                }
                c = '\uffff';
                break;
            case 1733928084:
                if (str.equals(StringDecoder.decode(new byte[]{}, 87))) {
                    c = 13;
                    break;
                }
                c = '\uffff';
                break;
            case 1733928085:
                if (str.equals(StringDecoder.decode(new byte[]{}, 171))) {
                    c = 0;
                    break;
                }
                c = '\uffff';
                break;
            case 1733928086:
                if (str.equals(StringDecoder.decode(new byte[]{}, 179))) {
                    c = 2;
                    break;
                }
                c = '\uffff';
                break;
            case 1733928087:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 20))) {
                    c = 4;
                    break;
                }
                c = '\uffff';
                break;
            case 1733928088:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 111))) {
                    c = 6;
                    break;
                }
                c = '\uffff';
                break;
            default:
                c = '\uffff';
                break;
        }
        // The chain is read left to right and stops at the first true test. Example: index 5 fails
        // the tests for 0 through 4, passes c == 5 and uses the StringDecoder call with argument
        // 98, the same call index 4 uses. Index 9 passes no test and reaches the final
        // StringDecoder2 call.
        return ResourceIds.getLayoutId(c == 0 ? StringDecoder.decode(new byte[]{}, 83) : c == 1 ? StringDecoder.decode(new byte[]{}, 83) : c == 2 ? StringDecoder.decode(new byte[]{}, 6) : c == 3 ? StringDecoder.decode(new byte[]{}, 6) : c == 4 ? StringDecoder.decode(new byte[]{}, 98) : c == 5 ? StringDecoder.decode(new byte[]{}, 98) : c == 6 ? StringDecoder2.decode(new byte[]{}, 224) : c == 7 ? StringDecoder2.decode(new byte[]{}, 224) : StringDecoder2.decode(new byte[]{}, 95));
    }

    /**
     * Same lookup pattern over five hash cases. Index 0 selects one name, indices 1 and 2 share a
     * second, and index 3 has a third. Index 4 gets no test of its own, so it shares the final
     * name with unmatched keys.
     */
    public static int getKeyCode(String str) {
        char c;
        // A null or empty key returns the id for a dedicated name without hashing.
        if (TextUtils.isEmpty(str)) {
            return ResourceIds.getLayoutId(StringDecoder.decode(new byte[]{}, 97));
        }
        switch (str.hashCode()) {
            case -336959851:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 116))) {
                    c = 4;
                    break;
                }
                c = '\uffff';
                break;
            case -336959850:
                if (str.equals(StringDecoder.decode(new byte[]{}, 202))) {
                    c = 0;
                    break;
                }
                c = '\uffff';
                break;
            case -336959849:
                if (str.equals(StringDecoder.decode(new byte[]{}, 174))) {
                    c = 1;
                    break;
                }
                c = '\uffff';
                break;
            case -336959848:
                if (str.equals(StringDecoder.decode(new byte[]{}, 88))) {
                    c = 3;
                    break;
                }
                c = '\uffff';
                break;
            case -336959847:
                if (str.equals(StringDecoder.decode(new byte[]{}, 191))) {
                    c = 2;
                    break;
                }
                c = '\uffff';
                break;
            default:
                c = '\uffff';
                break;
        }
        // Worked example: a key matched at case -336959849 gets index 1, so (c == 1 || c == 2) is
        // true and the StringDecoder call with argument 145 supplies the name.
        return ResourceIds.getLayoutId(c == 0 ? StringDecoder2.decode(new byte[]{}, 57) : (c == 1 || c == 2) ? StringDecoder.decode(new byte[]{}, 145) : c == 3 ? StringDecoder.decode(new byte[]{}, 144) : StringDecoder.decode(new byte[]{}, 167));
    }

    /**
     * Returns true only when the key is non-empty and matches none of its five cases. Any match,
     * including index 4, yields false.
     */
    public static boolean isUnrecognizedKey(String str) {
        char c;
        // A null or empty key counts as recognized here and returns false, unlike an unmatched
        // non-empty key.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        switch (str.hashCode()) {
            case -336959851:
                if (str.equals(StringDecoder.decode(new byte[]{}, 151))) {
                    c = 0;
                    break;
                }
                c = '\uffff';
                break;
            case -336959850:
                if (str.equals(StringDecoder.decode(new byte[]{}, 174))) {
                    c = 1;
                    break;
                }
                c = '\uffff';
                break;
            case -336959849:
                if (str.equals(StringDecoder.decode(new byte[]{}, 69))) {
                    c = 2;
                    break;
                }
                c = '\uffff';
                break;
            case -336959848:
                if (str.equals(StringDecoder.decode(new byte[]{}, 7))) {
                    c = 3;
                    break;
                }
                c = '\uffff';
                break;
            case -336959847:
                if (str.equals(StringDecoder.decode(new byte[]{}, 51))) {
                    c = 4;
                    break;
                }
                c = '\uffff';
                break;
            default:
                c = '\uffff';
                break;
        }
        return (c == 0 || c == 1 || c == 2 || c == 3) ? false : c != 4;
    }

    /**
     * Same yes/no pattern as isUnrecognizedKey, but over sixteen hash cases: true only for a
     * non-empty key that matches none of them.
     */
    public static boolean isUnknownQuality(String str) {
        char c;
        // A null or empty key returns false before hashing, so it is never reported as unknown.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        switch (str.hashCode()) {
            case -791633793:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 1))) {
                    c = 0;
                    break;
                }
                c = '\uffff';
                break;
            case -791633792:
                if (str.equals(StringDecoder.decode(new byte[]{}, 11))) {
                    c = 1;
                    break;
                }
                c = '\uffff';
                break;
            case -791633791:
                if (str.equals(StringDecoder.decode(new byte[]{}, 49))) {
                    c = 2;
                    break;
                }
                c = '\uffff';
                break;
            case -791633790:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 96))) {
                    c = 3;
                    break;
                }
                c = '\uffff';
                break;
            case -791633789:
                if (str.equals(StringDecoder.decode(new byte[]{}, 190))) {
                    c = 4;
                    break;
                }
                c = '\uffff';
                break;
            case -791633788:
                if (str.equals(StringDecoder.decode(new byte[]{}, 87))) {
                    c = 5;
                    break;
                }
                c = '\uffff';
                break;
            case -791633787:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 94))) {
                    c = 6;
                    break;
                }
                c = '\uffff';
                break;
            case -791633786:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 154))) {
                    c = 7;
                    break;
                }
                c = '\uffff';
                break;
            case 1733928081:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 148))) {
                    c = '\b';
                    break;
                }
                c = '\uffff';
                break;
            case 1733928082:
                if (str.equals(StringDecoder.decode(new byte[]{}, 36))) {
                    c = '\t';
                    break;
                }
                c = '\uffff';
                break;
            case 1733928083:
                if (str.equals(StringDecoder.decode(new byte[]{}, 207))) {
                    c = '\n';
                    break;
                }
                c = '\uffff';
                break;
            case 1733928084:
                if (str.equals(StringDecoder.decode(new byte[]{}, 41))) {
                    c = 11;
                    break;
                }
                c = '\uffff';
                break;
            case 1733928085:
                if (str.equals(StringDecoder.decode(new byte[]{}, 20))) {
                    c = '\f';
                    break;
                }
                c = '\uffff';
                break;
            case 1733928086:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 114))) {
                    c = '\r';
                    break;
                }
                c = '\uffff';
                break;
            case 1733928087:
                if (str.equals(StringDecoder.decode(new byte[]{}, 202))) {
                    c = 14;
                    break;
                }
                c = '\uffff';
                break;
            case 1733928088:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 134))) {
                    c = 15;
                    break;
                }
                c = '\uffff';
                break;
            default:
                c = '\uffff';
                break;
        }
        return (c == 0 || c == 1 || c == 2 || c == 3 || c == 4 || c == 5 || c == 6 || c == 7 || c == '\b' || c == '\t' || c == '\n' || c == 11 || c == '\f' || c == '\r' || c == 14) ? false : c != 15;
    }

    /**
     * Returns the device's shorter screen side for indices 0 to 3, which are the cases with hashes
     * 1733928085 to 1733928088. Every other outcome, including no match, gets the longer side.
     */
    public static int getWidthForKey(Context context, String str) {
        char c;
        // No isEmpty check comes before this call, so a null key throws NullPointerException here.
        // An empty key hashes to 0, matches no case and gets the longer side.
        switch (str.hashCode()) {
            case -791633789:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 86))) {
                    c = 4;
                    break;
                }
                c = '\uffff';
                break;
            case -791633788:
                if (str.equals(StringDecoder.decode(new byte[]{}, 35))) {
                    c = 5;
                    break;
                }
                c = '\uffff';
                break;
            case -791633787:
                if (str.equals(StringDecoder.decode(new byte[]{}, 250))) {
                    c = 6;
                    break;
                }
                c = '\uffff';
                break;
            case -791633786:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 247))) {
                    c = 7;
                    break;
                }
                c = '\uffff';
                break;
            case 1733928085:
                if (str.equals(StringDecoder.decode(new byte[]{}, 94))) {
                    c = 0;
                    break;
                }
                c = '\uffff';
                break;
            case 1733928086:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 24))) {
                    c = 1;
                    break;
                }
                c = '\uffff';
                break;
            case 1733928087:
                if (str.equals(StringDecoder.decode(new byte[]{}, 249))) {
                    c = 2;
                    break;
                }
                c = '\uffff';
                break;
            case 1733928088:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 155))) {
                    c = 3;
                    break;
                }
                c = '\uffff';
                break;
            default:
                c = '\uffff';
                break;
        }
        // Indices 4 to 7 are assigned but have no branch of their own, so they follow the same
        // getMaxScreenSide path as unmatched keys.
        if (c == 0 || c == 1 || c == 2 || c == 3) {
            return DeviceUtils.getMinScreenSide(context);
        }
        return DeviceUtils.getMaxScreenSide(context);
    }

    /**
     * Mirrors getWidthForKey with the sides swapped: indices 0 to 3 (hashes 1733928085 to
     * 1733928088) get the longer screen side and all other outcomes the shorter. For a key that
     * passes the equals check at the same case label in both methods, width and height therefore
     * come from opposite sides.
     */
    public static int getHeightForKey(Context context, String str) {
        char c;
        // A null key throws NullPointerException at hashCode. An empty key has hash 0, matches
        // nothing and gets getMinScreenSide.
        switch (str.hashCode()) {
            case -791633789:
                if (str.equals(StringDecoder.decode(new byte[]{}, 203))) {
                    c = 4;
                    break;
                }
                c = '\uffff';
                break;
            case -791633788:
                if (str.equals(StringDecoder.decode(new byte[]{}, 186))) {
                    c = 5;
                    break;
                }
                c = '\uffff';
                break;
            case -791633787:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 252))) {
                    c = 6;
                    break;
                }
                c = '\uffff';
                break;
            case -791633786:
                if (str.equals(StringDecoder.decode(new byte[]{}, 141))) {
                    c = 7;
                    break;
                }
                c = '\uffff';
                break;
            case 1733928085:
                if (str.equals(StringDecoder.decode(new byte[]{}, 97))) {
                    c = 0;
                    break;
                }
                c = '\uffff';
                break;
            case 1733928086:
                if (str.equals(StringDecoder.decode(new byte[]{}, 30))) {
                    c = 1;
                    break;
                }
                c = '\uffff';
                break;
            case 1733928087:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 238))) {
                    c = 2;
                    break;
                }
                c = '\uffff';
                break;
            case 1733928088:
                if (str.equals(StringDecoder.decode(new byte[]{}, 53))) {
                    c = 3;
                    break;
                }
                c = '\uffff';
                break;
            default:
                c = '\uffff';
                break;
        }
        if (c == 0 || c == 1 || c == 2 || c == 3) {
            return DeviceUtils.getMaxScreenSide(context);
        }
        return DeviceUtils.getMinScreenSide(context);
    }

    /**
     * Six hash cases in two groups of three. Indices 0 and 1 share one name and index 2 has its
     * own. Indices 3 to 5 fall to the same final name as unmatched keys.
     */
    public static int getFormatCode(String str) {
        char c;
        // A null or empty key returns the id for a fixed name without hashing.
        if (TextUtils.isEmpty(str)) {
            return ResourceIds.getLayoutId(StringDecoder.decode(new byte[]{}, 214));
        }
        switch (str.hashCode()) {
            case -158236773:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 49))) {
                    c = 0;
                    break;
                }
                c = '\uffff';
                break;
            case -158236772:
                if (str.equals(StringDecoder.decode(new byte[]{}, 116))) {
                    c = 1;
                    break;
                }
                c = '\uffff';
                break;
            case -158236771:
                if (str.equals(StringDecoder.decode(new byte[]{}, 131))) {
                    c = 2;
                    break;
                }
                c = '\uffff';
                break;
            case 543108269:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 21))) {
                    c = 3;
                    break;
                }
                c = '\uffff';
                break;
            case 543108270:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 171))) {
                    c = 4;
                    break;
                }
                c = '\uffff';
                break;
            case 543108271:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 124))) {
                    c = 5;
                    break;
                }
                c = '\uffff';
                break;
            default:
                c = '\uffff';
                break;
        }
        // Example: a key matched at case 543108269 gets index 3, fails both tests and takes the
        // StringDecoder2 call with argument 156, the same result as a key that matches nothing.
        return ResourceIds.getLayoutId((c == 0 || c == 1) ? StringDecoder.decode(new byte[]{}, 242) : c == 2 ? StringDecoder.decode(new byte[]{}, 181) : StringDecoder2.decode(new byte[]{}, 156));
    }

    /**
     * Sixteen hash cases map to four distinct names plus a fallback. Index 0 (hash 1733928082),
     * index 1 (hash -791633793) and index 2 (hash -791633792) each get their own name, and indices
     * 3 to 14 share one. Index 15 (hash 1733928081) joins unmatched keys on the final name.
     */
    public static int getProfileCode(String str) {
        char c;
        // A null or empty key skips hashing and gets the id for a fixed name.
        if (TextUtils.isEmpty(str)) {
            return ResourceIds.getLayoutId(StringDecoder.decode(new byte[]{}, 197));
        }
        switch (str.hashCode()) {
            case -791633793:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 200))) {
                    c = 1;
                    break;
                }
                c = '\uffff';
                break;
            case -791633792:
                if (str.equals(StringDecoder.decode(new byte[]{}, 66))) {
                    c = 2;
                    break;
                }
                c = '\uffff';
                break;
            case -791633791:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 4))) {
                    c = 5;
                    break;
                }
                c = '\uffff';
                break;
            case -791633790:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 45))) {
                    c = 6;
                    break;
                }
                c = '\uffff';
                break;
            case -791633789:
                if (str.equals(StringDecoder.decode(new byte[]{}, 228))) {
                    c = 11;
                    break;
                }
                c = '\uffff';
                break;
            case -791633788:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 90))) {
                    c = '\f';
                    break;
                }
                c = '\uffff';
                break;
            case -791633787:
                if (str.equals(StringDecoder.decode(new byte[]{}, 147))) {
                    c = '\r';
                    break;
                }
                c = '\uffff';
                break;
            case -791633786:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 186))) {
                    c = 14;
                    break;
                }
                c = '\uffff';
                break;
            case 1733928081:
                if (str.equals(StringDecoder.decode(new byte[]{}, 151))) {
                    c = 15;
                    break;
                }
                c = '\uffff';
                break;
            case 1733928082:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 45))) {
                    c = 0;
                    break;
                }
                c = '\uffff';
                break;
            case 1733928083:
                if (str.equals(StringDecoder.decode(new byte[]{}, 171))) {
                    c = 3;
                    break;
                }
                c = '\uffff';
                break;
            case 1733928084:
                if (str.equals(StringDecoder.decode(new byte[]{}, 244))) {
                    c = 4;
                    break;
                }
                c = '\uffff';
                break;
            case 1733928085:
                if (str.equals(StringDecoder.decode(new byte[]{}, 170))) {
                    c = 7;
                    break;
                }
                c = '\uffff';
                break;
            case 1733928086:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 77))) {
                    c = '\b';
                    break;
                }
                c = '\uffff';
                break;
            case 1733928087:
                if (str.equals(StringDecoder.decode(new byte[]{}, 195))) {
                    c = '\t';
                    break;
                }
                c = '\uffff';
                break;
            case 1733928088:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 101))) {
                    c = '\n';
                    break;
                }
                c = '\uffff';
                break;
            default:
                c = '\uffff';
                break;
        }
        return ResourceIds.getLayoutId(c == 0 ? StringDecoder2.decode(new byte[]{}, 103) : c == 1 ? StringDecoder.decode(new byte[]{}, 154) : c == 2 ? StringDecoder.decode(new byte[]{}, 64) : (c == 3 || c == 4 || c == 5 || c == 6 || c == 7 || c == '\b' || c == '\t' || c == '\n' || c == 11 || c == '\f' || c == '\r' || c == 14) ? StringDecoder2.decode(new byte[]{}, 25) : StringDecoder.decode(new byte[]{}, 239));
    }

    /**
     * Returns true only for a non-empty key that matches none of its six cases. Its case labels
     * are the same hash values getFormatCode switches on.
     */
    public static boolean isUnsupportedKey(String str) {
        char c;
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        switch (str.hashCode()) {
            case -158236773:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 148))) {
                    c = 0;
                    break;
                }
                c = '\uffff';
                break;
            case -158236772:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 201))) {
                    c = 1;
                    break;
                }
                c = '\uffff';
                break;
            case -158236771:
                if (str.equals(StringDecoder.decode(new byte[]{}, 236))) {
                    c = 2;
                    break;
                }
                c = '\uffff';
                break;
            case 543108269:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 155))) {
                    c = 3;
                    break;
                }
                c = '\uffff';
                break;
            case 543108270:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 233))) {
                    c = 4;
                    break;
                }
                c = '\uffff';
                break;
            case 543108271:
                if (str.equals(StringDecoder.decode(new byte[]{}, 58))) {
                    c = 5;
                    break;
                }
                c = '\uffff';
                break;
            default:
                c = '\uffff';
                break;
        }
        return (c == 0 || c == 1 || c == 2 || c == 3 || c == 4) ? false : c != 5;
    }

    /**
     * Four hash cases. Indices 0 and 1 (hashes -791633791 and -791633790) share one name. Indices
     * 2 and 3 (hashes 1733928083 and 1733928084) share the final name with unmatched keys.
     */
    public static int getBitrateCode(String str) {
        char c;
        // A null or empty key returns the id for a name taken from StringDecoder2 rather than
        // StringDecoder.
        if (TextUtils.isEmpty(str)) {
            return ResourceIds.getLayoutId(StringDecoder2.decode(new byte[]{}, 173));
        }
        switch (str.hashCode()) {
            case -791633791:
                if (str.equals(StringDecoder.decode(new byte[]{}, 161))) {
                    c = 0;
                    break;
                }
                c = '\uffff';
                break;
            case -791633790:
                if (str.equals(StringDecoder.decode(new byte[]{}, 66))) {
                    c = 1;
                    break;
                }
                c = '\uffff';
                break;
            case 1733928083:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 182))) {
                    c = 2;
                    break;
                }
                c = '\uffff';
                break;
            case 1733928084:
                if (str.equals(StringDecoder.decode(new byte[]{}, 43))) {
                    c = 3;
                    break;
                }
                c = '\uffff';
                break;
            default:
                c = '\uffff';
                break;
        }
        return ResourceIds.getLayoutId((c == 0 || c == 1) ? StringDecoder.decode(new byte[]{}, 248) : StringDecoder.decode(new byte[]{}, 247));
    }

    /**
     * Chooses a dp value by index and returns twice the pixel value BitmapUtils.dpToPx gives for
     * it. Pairs of indices share a value: 0 and 1 (hashes -791633789 and -791633788) give 10, 2
     * and 3 give 60, 4 and 5 (hashes 1733928085 and 1733928086) give 177, and 6 and 7 give 270.
     */
    public static int getDoubledDimension(Context context, String str) {
        char c;
        int i;
        // Unlike the resource lookups, a null or empty key yields 0 here rather than a fallback
        // id.
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        switch (str.hashCode()) {
            case -791633789:
                if (str.equals(StringDecoder.decode(new byte[]{}, 98))) {
                    c = 0;
                    break;
                }
                c = '\uffff';
                break;
            case -791633788:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 160))) {
                    c = 1;
                    break;
                }
                c = '\uffff';
                break;
            case -791633787:
                if (str.equals(StringDecoder.decode(new byte[]{}, 186))) {
                    c = 2;
                    break;
                }
                c = '\uffff';
                break;
            case -791633786:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 135))) {
                    c = 3;
                    break;
                }
                c = '\uffff';
                break;
            case 1733928085:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 195))) {
                    c = 4;
                    break;
                }
                c = '\uffff';
                break;
            case 1733928086:
                if (str.equals(StringDecoder.decode(new byte[]{}, 126))) {
                    c = 5;
                    break;
                }
                c = '\uffff';
                break;
            case 1733928087:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 252))) {
                    c = 6;
                    break;
                }
                c = '\uffff';
                break;
            case 1733928088:
                if (str.equals(StringDecoder.decode(new byte[]{}, 225))) {
                    c = 7;
                    break;
                }
                c = '\uffff';
                break;
            default:
                c = '\uffff';
                break;
        }
        if (c == 0 || c == 1) {
            i = 10;
        } else if (c == 2 || c == 3) {
            i = 60;
        } else if (c == 4 || c == 5) {
            i = 177;
        } else if (c != 6 && c != 7) {
            return 0;
        } else {
            i = 270;
        }
        // The doubling applies to the converted pixel value, not to the dp value. Example: index 2
        // picks 60, and if dpToPx returns 158 for it, the method returns 316.
        return BitmapUtils.dpToPx(context, i) * 2;
    }

    /**
     * Same structure as getDoubledDimension, with the sizes in falling order: indices 0 and 1 give
     * 295 dp, 2 and 3 give 190, 4 and 5 give 60, and 6 and 7 give 12. The result is dpToPx of that
     * value times two, and a null, empty or unmatched key gives 0.
     */
    public static int getPixelSize(Context context, String str) {
        char c;
        int i;
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        switch (str.hashCode()) {
            case -791633789:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 121))) {
                    c = 0;
                    break;
                }
                c = '\uffff';
                break;
            case -791633788:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 27))) {
                    c = 1;
                    break;
                }
                c = '\uffff';
                break;
            case -791633787:
                if (str.equals(StringDecoder.decode(new byte[]{}, 201))) {
                    c = 2;
                    break;
                }
                c = '\uffff';
                break;
            case -791633786:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 249))) {
                    c = 3;
                    break;
                }
                c = '\uffff';
                break;
            case 1733928085:
                if (str.equals(StringDecoder.decode(new byte[]{}, 229))) {
                    c = 4;
                    break;
                }
                c = '\uffff';
                break;
            case 1733928086:
                if (str.equals(StringDecoder.decode(new byte[]{}, 71))) {
                    c = 5;
                    break;
                }
                c = '\uffff';
                break;
            case 1733928087:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 150))) {
                    c = 6;
                    break;
                }
                c = '\uffff';
                break;
            case 1733928088:
                if (str.equals(StringDecoder.decode(new byte[]{}, 220))) {
                    c = 7;
                    break;
                }
                c = '\uffff';
                break;
            default:
                c = '\uffff';
                break;
        }
        // Example: a key matched at case 1733928087 gets index 6. It fails the first three tests,
        // and c != 6 && c != 7 is false for it, so it takes the last branch and uses 12.
        if (c == 0 || c == 1) {
            i = 295;
        } else if (c == 2 || c == 3) {
            i = 190;
        } else if (c == 4 || c == 5) {
            i = 60;
        } else if (c != 6 && c != 7) {
            return 0;
        } else {
            i = 12;
        }
        // Both the conversion and the doubling are int arithmetic, and the result is returned
        // unchanged to the caller.
        return BitmapUtils.dpToPx(context, i) * 2;
    }

    // Clamps the leading side to a minimum and derives the other side as 9/16 of it.
    public static int[] computeSize16x9(String str, int i, int i2) {
        // There is no isEmpty check, so a null key throws NullPointerException at hashCode, and an
        // empty key (hash 0) matches nothing and takes the final branch. The index numbering
        // differs from the width and size methods: hashes -791633789 and -791633788 get 2 and 3,
        // while -791633787 and -791633786 get 6 and 7.
        char c;
        switch (str.hashCode()) {
            case -791633789:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 21))) {
                    c = 2;
                    break;
                }
                c = '\uffff';
                break;
            case -791633788:
                if (str.equals(StringDecoder.decode(new byte[]{}, 178))) {
                    c = 3;
                    break;
                }
                c = '\uffff';
                break;
            case -791633787:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 120))) {
                    c = 6;
                    break;
                }
                c = '\uffff';
                break;
            case -791633786:
                if (str.equals(StringDecoder.decode(new byte[]{}, 101))) {
                    c = 7;
                    break;
                }
                c = '\uffff';
                break;
            case 1733928085:
                if (str.equals(StringDecoder.decode(new byte[]{}, 107))) {
                    c = 0;
                    break;
                }
                c = '\uffff';
                break;
            case 1733928086:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 56))) {
                    c = 1;
                    break;
                }
                c = '\uffff';
                break;
            case 1733928087:
                if (str.equals(StringDecoder.decode(new byte[]{}, 180))) {
                    c = 4;
                    break;
                }
                c = '\uffff';
                break;
            case 1733928088:
                if (str.equals(StringDecoder2.decode(new byte[]{}, 46))) {
                    c = 5;
                    break;
                }
                c = '\uffff';
                break;
            default:
                c = '\uffff';
                break;
        }
        // Indices 0 to 3 treat i as the leading side, and whatever i2 the caller passed is
        // discarded and replaced. Example: i = 400 is raised to 650, and i2 becomes 650 * 9 / 16 =
        // 5850 / 16 = 365, since integer division drops the .625.
        if (c == 0 || c == 1 || c == 2 || c == 3) {
            if (i < 650) {
                i = 650;
            }
            // Multiplying before dividing keeps the ratio from losing precision to an early
            // truncation. Because i * 9 is int arithmetic, it wraps for i above 238609294.
            i2 = (i * 9) / 16;
        } else if (c == 4 || c == 5) {
            // Indices 4 and 5 (hashes 1733928087 and 1733928088) lead with i2 instead, using the
            // same floor of 650, and overwrite i. Example: i2 = 800 stays as it is, and i = 7200 /
            // 16 = 450.
            if (i2 < 650) {
                i2 = 650;
            }
            i = (i2 * 9) / 16;
        } else {
            // Indices 6 and 7 and every unmatched key land here, with i2 as the leading side and a
            // higher floor of 1000. Example: i2 = 500 becomes 1000, and i = 9000 / 16 = 562, with
            // the .5 dropped.
            if (i2 < 1000) {
                i2 = 1000;
            }
            i = (i2 * 9) / 16;
        }
        // Element 0 is the adjusted i and element 1 the adjusted i2, in parameter order. A new
        // array is allocated on each call, so the caller may keep or change it freely.
        return new int[]{i, i2};
    }
}

/*
 * Collects SIM and device identifiers, build and ROM details, screen and storage sizes and the
 * advertising ID. It relies on reflective handles resolved once in the static initializer, and on
 * the telephony, settings and package services. Most identifier getters follow one pattern: return
 * a non-empty static cache, otherwise run a loader that fills it, so an empty result is tried
 * again on the next call. loadDeviceIds and loadImeiViaReflection are the two collection paths,
 * and the primary, secondary and phone-ID getters and their HashUtils digests sit on top of them.
 * GAIDClient binds a service and speaks a raw Binder protocol, while RomUtil picks a ROM version
 * source from settings, properties and files.
 */
package com.xiaomi.onetrack.util;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.xiaomi.onetrack.crypto.HashUtils;
import com.xiaomi.onetrack.util.oaid.OaidManager;

import obfuscated.strings.runtime.codec.decoder.StringDecoder;
import obfuscated.strings.runtime.codec.decoder.StringDecoder2;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// This file aggregates several device identity helpers:
// - carrier identifiers (IMEI / MEID / subscriber IDs)
// - platform identifiers (provider device id / GAID / OAID)
// - ROM / build metadata
// Some values are gathered through reflection.
// Lookups are cached locally once they succeed.
public class DeviceUtil {
    // Cached digest values derived from the primary hardware identifier.
    private static String cachedHashedPrimaryId;
    /**
     * Filled by getEncodedPrimaryId with the digestHexOfString form of the primary ID; the
     * upper-hex form lives in cachedHashedPrimaryIdB and the lower-hex form in
     * cachedHashedPrimaryId, each computed and cached on its own.
     */
    private static String cachedEncodedPrimaryId;
    private static String unusedDigestId;

    // Primary and secondary SIM/carrier identifiers from the first collection pass.
    private static volatile String primaryId;
    /**
     * Set only when loadDeviceIds finds at least two IDs; otherwise it stays null and
     * getSecondaryDeviceId answers with an empty string.
     */
    private static volatile String secondaryId;
    /**
     * Becomes true after the first pass that had the device-ID permission, even when that pass
     * found nothing; later loadDeviceIds calls then return collectedIds without querying any
     * source again.
     */
    private static volatile boolean idsCollected;
    /**
     * The same list object that loadDeviceIds sorts in place, so once set it stays in ascending
     * order; it may be null when every source failed, and that null is kept.
     */
    private static volatile List<String> collectedIds;

    // Length limits used to validate identifiers.
    public static final int IMEI_LENGTH = 15;
    /**
     * Serves as the upper bound in isValidSubscriberId, so subscriber IDs are accepted at 6 to 15
     * characters inclusive.
     */
    private static final int DEVICE_ID_LENGTH = 15;
    /**
     * Exact length isValidMeid requires, for both the service list and the single telephony value
     * in loadImeiViaReflection.
     */
    private static final int MEID_LENGTH = 14;
    /**
     * Lower bound in isValidSubscriberId: a five-character value fails the length test, a
     * six-character one passes on to the pattern check.
     */
    public static final int MIN_SUBSCRIBER_ID_LENGTH = 6;

    private static final String PLACEHOLDER_A = null;
    private static final String PLACEHOLDER_B = null;

    /**
     * Written by loadImeiViaReflection rather than by getPhoneId; holds the smallest value of the
     * sorted service list or the single telephony fallback value.
     */
    private static String cachedImei;
    /**
     * Keeps the first non-empty result of RomUtil.getRomVersion; once set, the ROM sources are not
     * read again.
     */
    private static String cachedRomName;
    /**
     * Written by getSerialNumber and also directly by readSerialNumber, so a direct
     * readSerialNumber call primes the cache too.
     */
    private static String cachedSerial;
    /**
     * Holds the first non-empty result from either lookup in getProviderDeviceId; which of the two
     * sources supplied it is not recorded.
     */
    private static String cachedProviderValue;
    /**
     * Reset only by clearGaidCache; a limited-tracking answer is never stored here, so it is
     * checked again on each uncached call.
     */
    private static String cachedGaid;

    // Additional cached digests for alternate identifiers.
    private static String cachedHashedPrimaryIdB;
    /**
     * Upper-hex digest of the secondary ID, filled by getHashedSecondaryId.
     */
    private static String cachedHashedSecondaryId;
    /**
     * digestHexOfString form of the secondary ID, filled by getEncodedSecondaryId.
     */
    private static String cachedHashedSecondaryIdB;
    /**
     * Upper-hex digest of the value getPhoneId returns, filled by getHashedPhoneId.
     */
    private static String cachedHashedPhoneId;
    /**
     * Upper-hex digest of the serial number, filled by getHashedSerial.
     */
    private static String cachedHashedSerial;
    /**
     * Filled by getDigestSecondaryId with the lower-hex digest of the secondary ID, not of the
     * primary one.
     */
    private static String cachedHashedPrimaryIdC;
    /**
     * digestHexOfString form of the phone ID, filled by getEncodedPhoneId.
     */
    private static String cachedEncodedPhoneId;
    /**
     * digestHexOfString form of the serial number, filled by getEncodedSerial.
     */
    private static String cachedEncodedSerial;

    // UI mode is computed on demand and reused.
    private static String cachedUiModeType;
    // Reflection bridge used for property reads.
    private static Method systemPropertyGetMethod;
    // Reflection bridge for the platform ID service.
    private static Object idServiceInstance;
    /**
     * Invoked on idServiceInstance with no arguments; getVerifiedImeiList accepts its list only
     * when every entry passes isValidImei.
     */
    private static Method imeiListMethod;
    /**
     * Invoked on idServiceInstance by loadImeiViaReflection; its list is used only when every
     * entry passes isValidMeid.
     */
    private static Method meidListMethod;
    /**
     * Takes a slot index; readSimImeis calls it for slots 0 and 1 when the slot-0 subscriber
     * lookup gives an invalid value.
     */
    private static Method deviceIdMethod;
    /**
     * Per-slot getter invoked on a TelephonyManager with index 0 or 1; it is resolved only on API
     * 21 and later, so getImeiList returns null below that.
     */
    private static Method simImeiMethod;
    /**
     * Boxed so that null can mean not computed yet; the first RomUtil.isSignatureValid answer,
     * true or false, is kept from then on.
     */
    private static Boolean cachedSignatureMatch;

    private static final String propertyKey;

    static {
        // Prepare direct handles for property reads and platform-provided IDs.
        try {
            // Each group of lookups has its own try block, so a missing class or method leaves
            // only its own handles null while the rest still resolve, and each caller tests its
            // handle for null before invoking. This handle is a static method taking one String,
            // later invoked with a null receiver.
            systemPropertyGetMethod = Class.forName(StringDecoder.decode(new byte[]{}, 108)).getMethod(StringDecoder.decode(new byte[]{}, 89), String.class);
        } catch (Throwable th) {
            Logger2.error(StringDecoder2.decode(new byte[]{}, 75), StringDecoder.decode(new byte[]{}, 233) + th.getMessage());
        }
        try {
            Class<?> cls = Class.forName(StringDecoder2.decode(new byte[]{}, 146));
            // The service object comes from a static no-argument getter on the reflected class;
            // the three method handles resolved next are later invoked on that object.
            idServiceInstance = cls.getMethod(StringDecoder2.decode(new byte[]{109, 102, 121, 73, 122, 75, 110, 80, 114, 116, 117, 51, 119, 119, 61, 61, 10}, 254)).invoke(null, new Object[0]);
            imeiListMethod = cls.getMethod(StringDecoder.decode(new byte[]{}, 34));
            meidListMethod = cls.getMethod(StringDecoder2.decode(new byte[]{86, 106, 78, 72, 67, 109, 56, 71, 89, 105, 53, 72, 78, 69, 65, 61, 10}, 49));
            deviceIdMethod = cls.getMethod(StringDecoder.decode(new byte[]{}, 45), Integer.TYPE);
        } catch (Throwable th2) {
            Logger2.error(StringDecoder2.decode(new byte[]{}, 57), StringDecoder.decode(new byte[]{}, 22) + th2.getMessage());
        }
        try {
            // The per-slot telephony getter is looked up only from API 21; on older releases
            // simImeiMethod stays null.
            if (Build.VERSION.SDK_INT >= 21) {
                simImeiMethod = Class.forName(StringDecoder.decode(new byte[]{}, 209)).getMethod(StringDecoder2.decode(new byte[]{}, 23), Integer.TYPE);
            }
        } catch (Throwable th3) {
            Logger2.error(StringDecoder.decode(new byte[]{}, 80), StringDecoder2.decode(new byte[]{}, 93) + th3.getMessage());
        }
        propertyKey = StringDecoder.decode(new byte[]{}, 129);
    }

    /**
     * Returns cachedImei, loading it through loadImeiViaReflection when it is empty; the list that
     * loader returns is ignored here, only the cache it writes matters. Without the device-ID
     * permission the loader returns early and the result is an empty string.
     */
    private static String getPhoneId(Context context) {
        if (!TextUtils.isEmpty(cachedImei)) {
            return cachedImei;
        }
        loadImeiViaReflection(context);
        if (!TextUtils.isEmpty(cachedImei)) {
            return cachedImei;
        }
        return "";
    }

    /**
     * Reads slot 0 through the reflected per-slot getter, and slot 1 as well on devices
     * isSpecialDevice accepts. Values failing isValidImei are dropped, so the list may be empty.
     * Null means the handle is missing or an invocation threw, and loadDeviceIds stores either
     * outcome as its result.
     */
    private static List<String> getImeiList(Context context) {
        if (simImeiMethod != null) {
            try {
                List<String> list = new ArrayList<>();
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder2.decode(new byte[]{}, 20));
                String imei = (String) simImeiMethod.invoke(telephonyManager, 0);
                if (isValidImei(imei)) {
                    list.add(imei);
                }
                if (isSpecialDevice()) {
                    // Some devices have separate IMEI for the second SIM slot.
                    String imei2 = (String) simImeiMethod.invoke(telephonyManager, 1);
                    if (isValidImei(imei2)) {
                        list.add(imei2);
                    }
                }
                return list;
            } catch (Exception e) {
                Logger2.debug(StringDecoder.decode(new byte[]{}, 12), StringDecoder2.decode(new byte[]{}, 186) + e.getMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Path taken below API 21: TelephonyManager instances come from static factory methods on a
     * reflected class, one default instance on ordinary devices or one per slot (0 and 1) on
     * special devices. Only device IDs passing isValidImei are kept. Any failure, including a
     * missing method or a null manager, is caught and yields null.
     */
    @SuppressLint({"MissingPermission"})
    private static List<String> getLegacyDeviceIds(Context context) {
        try {
            List<String> list = new ArrayList<>();
            Class<?> cls = Class.forName(StringDecoder2.decode(new byte[]{}, 6));
            if (!isSpecialDevice()) {
                // Standard devices expose a single device id.
                String deviceId = ((TelephonyManager) cls.getMethod(StringDecoder.decode(new byte[]{}, 186)).invoke(null, new Object[0])).getDeviceId();
                if (isValidImei(deviceId)) {
                    list.add(deviceId);
                }
            } else {
                // Slots 0 and 1 are fetched through two separately resolved method names, each
                // called with its slot index.
                String deviceId2 = ((TelephonyManager) cls.getMethod(StringDecoder2.decode(new byte[]{}, 23), Integer.TYPE).invoke(null, 0)).getDeviceId();
                String deviceId3 = ((TelephonyManager) cls.getMethod(StringDecoder.decode(new byte[]{}, 169), Integer.TYPE).invoke(null, 1)).getDeviceId();
                if (isValidImei(deviceId2)) {
                    list.add(deviceId2);
                }
                if (isValidImei(deviceId3)) {
                    list.add(deviceId3);
                }
            }
            return list;
        } catch (Throwable th) {
            Logger2.debug(StringDecoder2.decode(new byte[]{}, 189), StringDecoder.decode(new byte[]{}, 242) + th.getMessage());
            return null;
        }
    }

    /**
     * Needs the device-ID permission, else returns null. The service list wins when it is
     * non-empty and every entry passes isValidMeid; it is sorted in place and its smallest value
     * cached. Otherwise one telephony value is read through a getter chosen by API level and
     * accepted only if it passes isValidMeid. On success cachedImei is written; on failure it
     * keeps its old value.
     */
    @SuppressLint({"MissingPermission"})
    private static List<String> loadImeiViaReflection(Context context) {
        if (PermissionUtil.canReadDeviceIds(context)) {
            if (meidListMethod != null) {
                try {
                    List list = (List) meidListMethod.invoke(idServiceInstance, new Object[0]);
                    // One bad entry rejects the whole list; an empty list or an exception also
                    // falls through to the telephony path below.
                    if (list != null && list.size() > 0 && !hasInvalidMeid(list)) {
                        Collections.sort(list);
                        cachedImei = (String) list.get(0);
                        return list;
                    }
                } catch (Exception e) {
                    Logger2.debug(StringDecoder.decode(new byte[]{}, 199), StringDecoder2.decode(new byte[]{}, 18) + e.getMessage());
                }
            }
            try {
                // Fallback path through telephony service methods.
                Class cls = Class.forName(StringDecoder.decode(new byte[]{}, 65));
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder2.decode(new byte[]{}, 242));
                String imeiValue = null;
                if (cls != null) {
                    // From API 26 one getter name is resolved, on older releases another; either
                    // one is invoked on the TelephonyManager without arguments.
                    if (Build.VERSION.SDK_INT >= 26) {
                        Method method = cls.getMethod(StringDecoder2.decode(new byte[]{}, 86));
                        if (method != null) {
                            imeiValue = (String) method.invoke(telephonyManager, new Object[0]);
                        }
                    } else {
                        Method method2 = cls.getMethod(StringDecoder.decode(new byte[]{}, 40));
                        if (method2 != null) {
                            imeiValue = (String) method2.invoke(telephonyManager, new Object[0]);
                        }
                    }
                }
                // A null from either getter, or no getter at all, fails isValidMeid, so the method
                // returns null without touching cachedImei.
                if (isValidMeid(imeiValue)) {
                    ArrayList arrayList = new ArrayList();
                    arrayList.add(imeiValue);
                    cachedImei = imeiValue;
                    return arrayList;
                }
            } catch (Throwable e2) {
                Logger2.debug(StringDecoder.decode(new byte[]{}, 209), StringDecoder2.decode(new byte[]{}, 186) + e2.getMessage());
            }
            return null;
        }
        return null;
    }

    /**
     * Masks the screen-layout size bits (the low four bits); size classes 3 and 4 are large and
     * extra-large, so for example 0x13 & 15 = 3 counts as a tablet while 2 (normal) does not.
     */
    private static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & 15) >= 3;
    }

    /**
     * A matching signature from RomUtil short-circuits to true; otherwise the UI mode type bits
     * must equal 4, the television type, so a phone reporting type 1 returns false.
     */
    private static boolean isTvDevice(Context context) {
        if (RomUtil.isSignatureValid(context)) {
            return true;
        }

        return (context.getResources().getConfiguration().uiMode & 15) == 4;
    }

    /**
     * Public entry to readSystemProperty; returns null when the reflected getter is unavailable or
     * throws, and RomUtil.getRomVersion reads properties through it.
     */
    public static String getSystemProperty(String str) {
        return readSystemProperty(str);
    }

    /**
     * Upper-hex digest of getPrimaryDeviceId with its own cache; an empty primary ID is not hashed
     * and gives an empty string, so the lookup runs again on the next call.
     */
    public static String getHashedPrimaryId(Context context) {
        if (!TextUtils.isEmpty(cachedHashedPrimaryIdB)) {
            return cachedHashedPrimaryIdB;
        }
        String primaryId = getPrimaryDeviceId(context);
        if (!TextUtils.isEmpty(primaryId)) {
            cachedHashedPrimaryIdB = HashUtils.digestHexUpper(primaryId);
            return cachedHashedPrimaryIdB;
        }
        return "";
    }

    /**
     * Same flow as getHashedPrimaryId but with digestHexOfString and a separate cache, so the two
     * digests are computed independently of each other.
     */
    public static String getEncodedPrimaryId(Context context) {
        if (!TextUtils.isEmpty(cachedEncodedPrimaryId)) {
            return cachedEncodedPrimaryId;
        }
        String primaryId = getPrimaryDeviceId(context);
        if (!TextUtils.isEmpty(primaryId)) {
            cachedEncodedPrimaryId = HashUtils.digestHexOfString(primaryId);
            return cachedEncodedPrimaryId;
        }
        return "";
    }

    /**
     * Lower-hex digest of the primary ID, cached in cachedHashedPrimaryId; empty input yields an
     * empty string and no cache entry.
     */
    public static String getDigestPrimaryId(Context context) {
        if (!TextUtils.isEmpty(cachedHashedPrimaryId)) {
            return cachedHashedPrimaryId;
        }
        String primaryId = getPrimaryDeviceId(context);
        if (!TextUtils.isEmpty(primaryId)) {
            cachedHashedPrimaryId = HashUtils.digestHexLower(primaryId);
            return cachedHashedPrimaryId;
        }
        return "";
    }

    /**
     * Runs loadDeviceIds only while secondaryId is empty. After the first permitted pass
     * loadDeviceIds returns its stored list without reassigning, so a device that had a single ID
     * keeps getting an empty string here without any new query.
     */
    public static String getSecondaryDeviceId(Context context) {
        if (!TextUtils.isEmpty(secondaryId)) {
            return secondaryId;
        }
        loadDeviceIds(context);
        if (!TextUtils.isEmpty(secondaryId)) {
            return secondaryId;
        }
        return "";
    }

    /**
     * Upper-hex digest of the secondary ID; on single-ID devices the secondary ID is empty, so
     * this returns an empty string each time.
     */
    public static String getHashedSecondaryId(Context context) {
        if (!TextUtils.isEmpty(cachedHashedSecondaryId)) {
            return cachedHashedSecondaryId;
        }
        String secondaryId = getSecondaryDeviceId(context);
        if (!TextUtils.isEmpty(secondaryId)) {
            cachedHashedSecondaryId = HashUtils.digestHexUpper(secondaryId);
            return cachedHashedSecondaryId;
        }
        return "";
    }

    /**
     * digestHexOfString form of the secondary ID, cached apart from the upper-hex and lower-hex
     * forms.
     */
    public static String getEncodedSecondaryId(Context context) {
        if (!TextUtils.isEmpty(cachedHashedSecondaryIdB)) {
            return cachedHashedSecondaryIdB;
        }
        String secondaryId = getSecondaryDeviceId(context);
        if (!TextUtils.isEmpty(secondaryId)) {
            cachedHashedSecondaryIdB = HashUtils.digestHexOfString(secondaryId);
            return cachedHashedSecondaryIdB;
        }
        return "";
    }

    /**
     * Lower-hex digest of the secondary ID, stored in the field named cachedHashedPrimaryIdC.
     */
    public static String getDigestSecondaryId(Context context) {
        if (!TextUtils.isEmpty(cachedHashedPrimaryIdC)) {
            return cachedHashedPrimaryIdC;
        }
        String secondaryId = getSecondaryDeviceId(context);
        if (!TextUtils.isEmpty(secondaryId)) {
            cachedHashedPrimaryIdC = HashUtils.digestHexLower(secondaryId);
            return cachedHashedPrimaryIdC;
        }
        return "";
    }

    /**
     * Digests the loadImeiViaReflection result, not the primary ID from loadDeviceIds; the two
     * come from different sources and validity rules, so the digests can differ.
     */
    public static String getHashedPhoneId(Context context) {
        if (!TextUtils.isEmpty(cachedHashedPhoneId)) {
            return cachedHashedPhoneId;
        }
        String phoneId = getPhoneId(context);
        if (!TextUtils.isEmpty(phoneId)) {
            cachedHashedPhoneId = HashUtils.digestHexUpper(phoneId);
            return cachedHashedPhoneId;
        }
        return "";
    }

    /**
     * digestHexOfString form of the phone ID; empty input yields an empty string and the
     * underlying lookup is retried next time.
     */
    public static String getEncodedPhoneId(Context context) {
        if (!TextUtils.isEmpty(cachedEncodedPhoneId)) {
            return cachedEncodedPhoneId;
        }
        String phoneId = getPhoneId(context);
        if (!TextUtils.isEmpty(phoneId)) {
            cachedEncodedPhoneId = HashUtils.digestHexOfString(phoneId);
            return cachedEncodedPhoneId;
        }
        return "";
    }

    /**
     * Caches only a non-empty version; when RomUtil finds nothing, every call repeats its
     * settings, property and file reads.
     */
    public static String getRomName(Context context) {
        if (!TextUtils.isEmpty(cachedRomName)) {
            return cachedRomName;
        }
        String version = RomUtil.getRomVersion(context);
        if (!TextUtils.isEmpty(version)) {
            cachedRomName = version;
            return cachedRomName;
        }
        return "";
    }

    /**
     * Delegates to readSerialNumber and caches a non-empty result; a rejected or unavailable
     * serial comes back as an empty string.
     */
    public static String getSerialNumber(Context context) {
        if (!TextUtils.isEmpty(cachedSerial)) {
            return cachedSerial;
        }
        String readSerialNumber = readSerialNumber(context);
        if (!TextUtils.isEmpty(readSerialNumber)) {
            cachedSerial = readSerialNumber;
            return readSerialNumber;
        }
        return "";
    }

    /**
     * Upper-hex digest of the serial number with its own cache.
     */
    public static String getHashedSerial(Context context) {
        if (!TextUtils.isEmpty(cachedHashedSerial)) {
            return cachedHashedSerial;
        }
        String serialNumber = getSerialNumber(context);
        if (!TextUtils.isEmpty(serialNumber)) {
            cachedHashedSerial = HashUtils.digestHexUpper(serialNumber);
            return cachedHashedSerial;
        }
        return "";
    }

    /**
     * digestHexOfString form of the serial number with its own cache.
     */
    public static String getEncodedSerial(Context context) {
        if (!TextUtils.isEmpty(cachedEncodedSerial)) {
            return cachedEncodedSerial;
        }
        String serialNumber = getSerialNumber(context);
        if (!TextUtils.isEmpty(serialNumber)) {
            cachedEncodedSerial = HashUtils.digestHexOfString(serialNumber);
            return cachedEncodedSerial;
        }
        return "";
    }

    /**
     * Tries two sources in order: the MIME type a content provider reports for a fixed URI, then a
     * static method on a reflected class that takes the ContentResolver. The first non-empty
     * string is cached; a non-String result or any exception gives an empty string and a fresh
     * attempt on the next call.
     */
    public static String getProviderDeviceId(Context context) {
        if (!TextUtils.isEmpty(cachedProviderValue)) {
            return cachedProviderValue;
        }
        try {
            String type = context.getContentResolver().getType(Uri.parse(StringDecoder2.decode(new byte[]{}, 118)));
            if (!TextUtils.isEmpty(type)) {
                cachedProviderValue = type;
                return type;
            }
            Object invoke = Class.forName(StringDecoder2.decode(new byte[]{}, 208)).getDeclaredMethod(StringDecoder.decode(new byte[]{}, 138), ContentResolver.class).invoke(null, context.getContentResolver());
            if (invoke instanceof String) {
                String str = (String) invoke;
                if (!TextUtils.isEmpty(str)) {
                    cachedProviderValue = str;
                    return cachedProviderValue;
                }
            }
        } catch (Throwable th) {
            Logger2.debug(StringDecoder.decode(new byte[]{}, 28), StringDecoder2.decode(new byte[]{}, 136) + th.getMessage());
        }
        return "";
    }

    /**
     * An uncached call can bind the advertising service twice, once for the limit check and once
     * for the ID, and each bind may block the calling thread up to 30 seconds inside
     * AdvertisingConnection.getBinder.
     */
    public static String getGaid(Context context) {
        // GAID is cached after the first successful read.
        if (!TextUtils.isEmpty(cachedGaid)) {
            return cachedGaid;
        }
        // A limited-tracking answer returns an empty string without caching, and the ID itself is
        // never requested.
        if (GAIDClient.isAdTrackingLimited(context)) {
            return "";
        }
        String gaidValue = GAIDClient.getGaidValue(context);
        if (!TextUtils.isEmpty(gaidValue)) {
            cachedGaid = gaidValue;
            return cachedGaid;
        }
        return "";
    }

    /**
     * Builds a new list of upper-hex digests in the order loadDeviceIds sorted the IDs; a null or
     * empty source yields an empty list, never null.
     */
    public static List<String> getHashedImeiList(Context context) {
        List<String> loadDeviceIds = loadDeviceIds(context);
        ArrayList arrayList = new ArrayList();
        if (loadDeviceIds != null && !loadDeviceIds.isEmpty()) {
            for (int i = 0; i < loadDeviceIds.size(); i++) {
                if (!TextUtils.isEmpty(loadDeviceIds.get(i))) {
                    arrayList.add(i, HashUtils.digestHexUpper(loadDeviceIds.get(i)));
                }
            }
            return arrayList;
        }
        return arrayList;
    }

    /**
     * Without the device-ID permission it returns null and changes no state. With it, the first
     * call picks the verified service list or, when that is null or empty, the telephony fallback
     * (getImeiList from API 21, getLegacyDeviceIds before), stores the outcome and marks
     * collection done; later calls return the stored list at once.
     */
    @SuppressLint({"MissingPermission"})
    public static List<String> loadDeviceIds(Context context) {
        List<String> arrayList = null;
        if (PermissionUtil.canReadDeviceIds(context)) {
            if (idsCollected) {
                return collectedIds;
            }
            // Prefer the platform ID service; fall back to telephony lookups.
            List<String> verifiedImeiList = getVerifiedImeiList();
            if (verifiedImeiList != null && !verifiedImeiList.isEmpty()) {
                arrayList = verifiedImeiList;
            } else {
                arrayList = Build.VERSION.SDK_INT >= 21 ? getImeiList(context) : getLegacyDeviceIds(context);
            }
            // Stored before sorting; because it is the same object, the sort below also leaves
            // collectedIds in ascending order.
            collectedIds = arrayList;
            idsCollected = true;
        }
        if (arrayList != null && !arrayList.isEmpty()) {
            // The lowest ID becomes the primary one.
            Collections.sort(arrayList);
            primaryId = arrayList.get(0);
            if (arrayList.size() >= 2) {
                secondaryId = arrayList.get(1);
            }
        }
        return arrayList;
    }

    /**
     * Calls loadImeiViaReflection directly, so it also refreshes cachedImei. The list is reordered
     * with DeviceIdComparator, each element is replaced in place by its HashUtils.hashString form,
     * and List.toString renders it as "[h1, h2]". A null list or any exception gives an empty
     * string.
     */
    public static String getImeiListString(Context context) {
        try {
            // Each ID is hashed before the list is joined.
            List imeis = loadImeiViaReflection(context);
            if (imeis != null) {
                Collections.sort(imeis, new DeviceIdComparator());
                for (int i = 0; i < imeis.size(); i++) {
                    imeis.set(i, HashUtils.hashString((String) imeis.get(i)));
                }
                return imeis.toString();
            }
            return "";
        } catch (Throwable th) {
            Logger2.error(StringDecoder2.decode(new byte[]{}, 62), StringDecoder2.decode(new byte[]{}, 86), th);
            return "";
        }
    }

    @SuppressLint({"MissingPermission"})
    public static List<String> getSubscriberIds(Context context) {
        if (PermissionUtil.canReadPhoneState(context)) {
            ArrayList arrayList = new ArrayList();
            try {
                if (isSpecialDevice()) {
                    // Special-device handling switches between different APIs per Android release.
                    Class<?> cls = Class.forName(StringDecoder.decode(new byte[]{}, 46));
                    int i = Build.VERSION.SDK_INT;
                    String subscriberId;
                    String subscriberId2;
                    // API 22 to 28 uses readSimImeis, API 29 and later readSimImeisApi29, and
                    // older releases the reflected per-slot TelephonyManager factories.
                    if (i >= 22) {
                        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder.decode(new byte[]{}, 216));
                        SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(StringDecoder2.decode(new byte[]{}, 205));
                        Class<?> cls2 = Class.forName(StringDecoder2.decode(new byte[]{}, 140));
                        if (i < 29) {
                            // Each slot index calls the reader again, so both slots are read twice
                            // and a single value is kept from each call.
                            subscriberId = readSimImeis(cls, cls2, telephonyManager, subscriptionManager)[0];
                            subscriberId2 = readSimImeis(cls, cls2, telephonyManager, subscriptionManager)[1];
                        } else {
                            // Android 10 and above use a different lookup path.
                            subscriberId = readSimImeisApi29(cls, cls2, telephonyManager, subscriptionManager)[0];
                            subscriberId2 = readSimImeisApi29(cls, cls2, telephonyManager, subscriptionManager)[1];
                        }
                    } else {
                        // Older special devices expose per-slot subscriber getters.
                        subscriberId = ((TelephonyManager) cls.getMethod(StringDecoder2.decode(new byte[]{}, 241), Integer.TYPE).invoke(null, 0)).getSubscriberId();
                        subscriberId2 = ((TelephonyManager) cls.getMethod(StringDecoder.decode(new byte[]{}, 83), Integer.TYPE).invoke(null, 1)).getSubscriberId();
                    }
                    arrayList.add(isValidSubscriberId(subscriberId) ? subscriberId : "");
                    arrayList.add(isValidSubscriberId(subscriberId2) ? subscriberId2 : "");
                } else {
                    // Standard devices expose a single subscriber id.
                    String subscriberId3 = ((TelephonyManager) context.getSystemService(StringDecoder2.decode(new byte[]{}, 190))).getSubscriberId();
                    if (isValidSubscriberId(subscriberId3)) {
                        arrayList.add(subscriberId3);
                    }
                }
                return arrayList;
            } catch (SecurityException unused) {
                Logger2.debug(StringDecoder2.decode(new byte[]{}, 161), StringDecoder2.decode(new byte[]{}, 230));
                return null;
            } catch (Throwable th) {
                Logger2.error(StringDecoder2.decode(new byte[]{}, 79), StringDecoder.decode(new byte[]{}, 50) + th.getMessage());
                return null;
            }
        }
        return null;
    }

    @SuppressLint({"MissingPermission"})
    public static String readSerialNumber(Context context) {
        String str = null;
        if (Build.VERSION.SDK_INT >= 26) {
            if (PermissionUtil.canReadPhoneState(context)) {
                try {
                    Method method = Class.forName(StringDecoder.decode(new byte[]{}, 171)).getMethod(StringDecoder.decode(new byte[]{}, 103));
                    if (method != null) {
                        str = (String) method.invoke(null, new Object[0]);
                    }
                } catch (Throwable th) {
                    Logger2.debug(StringDecoder.decode(new byte[]{}, 67), StringDecoder2.decode(new byte[]{}, 182) + th.getMessage());
                }
            }
        } else {
            str = Build.SERIAL;
        }
        if (!TextUtils.isEmpty(str) && !StringDecoder.decode(new byte[]{}, 217).equals(str)) {
            cachedSerial = str;
            return str;
        }
        return "";
    }

    /**
     * Hashes every entry with HashUtils.hashString, including the empty placeholders kept for
     * special-device slots, then renders the list with List.toString; a null from getSubscriberIds
     * gives an empty string.
     */
    public static String getSubscriberIdString(Context context) {
        try {
            List subscriberIds = getSubscriberIds(context);
            if (subscriberIds != null) {
                for (int i = 0; i < subscriberIds.size(); i++) {
                    subscriberIds.set(i, HashUtils.hashString((String) subscriberIds.get(i)));
                }
                return subscriberIds.toString();
            }
            return "";
        } catch (Throwable th) {
            Logger2.error(Logger2.buildTag(StringDecoder2.decode(new byte[]{}, 169)), StringDecoder2.decode(new byte[]{}, 207), th);
            return "";
        }
    }

    /**
     * Three outcomes in order: the reflected system flag, then isTvDevice. Only those two are
     * cached; the fallback value is returned without caching, so on ordinary devices both checks
     * run again on every call.
     */
    public static String getUiModeType(Context context) {
        if (!TextUtils.isEmpty(cachedUiModeType)) {
            return cachedUiModeType;
        }
        if (checkSystemFlag()) {
            cachedUiModeType = StringDecoder.decode(new byte[]{}, 71);
            return cachedUiModeType;
        } else if (isTvDevice(context)) {
            cachedUiModeType = StringDecoder.decode(new byte[]{}, 92);
            return cachedUiModeType;
        } else {
            return StringDecoder.decode(new byte[]{}, 238);
        }
    }

    /**
     * Adds a second cache on top of RomUtil's own, so the package manager is consulted at most
     * once through either path.
     */
    public static boolean isSignatureMatch(Context context) {
        if (cachedSignatureMatch == null) {
            cachedSignatureMatch = RomUtil.isSignatureValid(context);
        }
        return cachedSignatureMatch;
    }

    /**
     * Delegates to the OaidManager singleton on every call; this class keeps no OAID cache of its
     * own.
     */
    public static String getOaid(Context context) {
        return OaidManager.getInstance().getOaid(context);
    }

    /**
     * From API 17 getRealSize includes system decorations such as the navigation bar; older
     * releases report the usable area. Height is passed to the format before width, so a 1080 by
     * 2400 portrait display passes 2400 then 1080.
     */
    public static String getScreenResolution(Context context) {
        Display defaultDisplay = ((WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}, 104))).getDefaultDisplay();
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= 17) {
            defaultDisplay.getRealSize(point);
        } else {
            defaultDisplay.getSize(point);
        }
        return String.format(StringDecoder2.decode(new byte[]{}, 47), Integer.valueOf(point.y), Integer.valueOf(point.x));
    }

    /**
     * Same lazy pattern as getSecondaryDeviceId: an empty primaryId triggers loadDeviceIds, whose
     * sort assigns the smallest ID here.
     */
    public static String getPrimaryDeviceId(Context context) {
        if (!TextUtils.isEmpty(primaryId)) {
            return primaryId;
        }
        loadDeviceIds(context);
        if (!TextUtils.isEmpty(primaryId)) {
            return primaryId;
        }
        return "";
    }

    /**
     * String.valueOf turns a null returned by the reflected call into the text "null" instead of
     * null; a missing handle or a thrown exception gives a real null, which callers test with
     * TextUtils.isEmpty or equals.
     */
    private static String readSystemProperty(String str) {
        try {
            if (systemPropertyGetMethod != null) {
                return String.valueOf(systemPropertyGetMethod.invoke(null, str));
            }
        } catch (Exception e) {
            Logger2.debug(StringDecoder.decode(new byte[]{}, 23), StringDecoder.decode(new byte[]{}, 76) + e.getMessage());
        }
        return null;
    }

    /**
     * Null, any length other than 15, or a match of the rejection pattern fails; for example a
     * 14-character string fails before the pattern is tried.
     */
    private static boolean isValidImei(String str) {
        return (str == null || str.length() != IMEI_LENGTH || str.matches(StringDecoder2.decode(new byte[]{}, 248))) ? false : true;
    }

    /**
     * Null, any length other than 14, or a match of the rejection pattern fails; a 15-character
     * IMEI therefore never passes here.
     */
    private static boolean isValidMeid(String str) {
        return (str == null || str.length() != MEID_LENGTH || str.matches(StringDecoder.decode(new byte[]{}, 251))) ? false : true;
    }

    /**
     * Accepts 6 to 15 characters that do not match the rejection pattern; null, a 5-character or a
     * 16-character value fails.
     */
    private static boolean isValidSubscriberId(String str) {
        return (str == null || str.length() < MIN_SUBSCRIBER_ID_LENGTH || str.length() > DEVICE_ID_LENGTH || str.matches(StringDecoder2.decode(new byte[]{}, 27))) ? false : true;
    }

    /**
     * Uses the system property when it is non-empty and falls back to Build.MODEL when
     * readSystemProperty returns null or an empty string.
     */
    public static String getDeviceModelName() {
        try {
            // Prefer the property value, then fall back to Build.MODEL.
            String readSystemProperty = readSystemProperty(StringDecoder2.decode(new byte[]{}, 150));
            if (TextUtils.isEmpty(readSystemProperty)) {
                readSystemProperty = getModel();
            }
            return readSystemProperty;
        } catch (Exception e) {
            Logger2.error(StringDecoder2.decode(new byte[]{}, 254), StringDecoder.decode(new byte[]{}, 99), e);
            return "";
        }
    }

    /**
     * PropertyUtil is asked with an empty default, so a missing property ends in Build.DEVICE; an
     * exception is logged and gives an empty string.
     */
    public static String getDeviceCodename() {
        try {
            // Falls back to Build.DEVICE when the property is empty.
            String codename = PropertyUtil.get(StringDecoder.decode(new byte[]{}, 211), "");
            if (TextUtils.isEmpty(codename)) {
                codename = Build.DEVICE;
            }
            return codename;
        } catch (Exception e) {
            Logger2.error(StringDecoder2.decode(new byte[]{}, 208), StringDecoder.decode(new byte[]{}, 180), e);
            return "";
        }
    }

    /**
     * Unlike getSystemPropertyQuiet, any exception from PropertyUtil propagates to the caller.
     */
    public static String getSystemPropertyRaw() {
        return PropertyUtil.get(StringDecoder.decode(new byte[]{}, 230), "");
    }

    /**
     * Catches exceptions from PropertyUtil, logs them and returns an empty string instead.
     */
    public static String getSystemPropertyQuiet() {
        try {
            return PropertyUtil.get(StringDecoder.decode(new byte[]{}, 53), "");
        } catch (Exception e) {
            Logger2.error(Logger2.buildTag(StringDecoder2.decode(new byte[]{}, 170)), StringDecoder.decode(new byte[]{}, 133), e);
            return "";
        }
    }

    /**
     * Integer division by 2^30 truncates: 64,000,000,000 bytes gives 59, not 64. The long getters
     * exist from API 18; older releases use the int getters, widened to long before multiplying.
     */
    public static long getExternalStorageTotalGb() {
        // Storage helpers convert raw filesystem block counts into size values.
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = Build.VERSION.SDK_INT >= 18 ? statFs.getBlockSizeLong() : statFs.getBlockSize();
        long blockCount = Build.VERSION.SDK_INT >= 18 ? statFs.getBlockCountLong() : statFs.getBlockCount();
        return (blockSize * blockCount) / 1073741824;
    }

    /**
     * Passes the raw byte total through roundUpStorageSize, which reports a rounded size in
     * decimal gigabytes, so 60,000,000,000 bytes becomes 64.
     */
    public static String getExternalStorageTotalString() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = Build.VERSION.SDK_INT >= 18 ? statFs.getBlockSizeLong() : statFs.getBlockSize();
        long blockCount = Build.VERSION.SDK_INT >= 18 ? statFs.getBlockCountLong() : statFs.getBlockCount();
        return String.format(StringDecoder.decode(new byte[]{}, 98), Long.valueOf(roundUpStorageSize(blockSize * blockCount)));
    }

    /**
     * Multiplies block size by available blocks and lets scaleStorageSize choose the scale, so the
     * unit of the result depends on how much space is free.
     */
    public static long getExternalStorageAvailable() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = Build.VERSION.SDK_INT >= 18 ? statFs.getBlockSizeLong() : statFs.getBlockSize();
        return scaleStorageSize(blockSize * (Build.VERSION.SDK_INT >= 18 ? statFs.getAvailableBlocksLong() : statFs.getAvailableBlocks()));
    }

    /**
     * Returns null when the handle is missing, on special legacy devices, when the list is null or
     * empty, when any entry fails isValidImei, or when the call throws; loadDeviceIds then falls
     * back to telephony lookups.
     */
    private static List<String> getVerifiedImeiList() {
        if (imeiListMethod == null || isSpecialLegacyDevice()) {
            return null;
        }
        try {
            List list = (List) imeiListMethod.invoke(idServiceInstance, new Object[0]);
            if (list == null || list.size() <= 0 || hasInvalidImei(list)) {
                return null;
            }
            return list;
        } catch (Exception e) {
            Logger2.debug(StringDecoder.decode(new byte[]{}, 210), StringDecoder2.decode(new byte[]{}, 45) + e.getMessage());
            return null;
        }
    }

    /**
     * True when a reflected system property equals one fixed value, or when Build.DEVICE equals
     * any of seven fixed names. The property is reread on each call, and getImeiList,
     * getLegacyDeviceIds and getSubscriberIds each ask again.
     */
    private static boolean isSpecialDevice() {
        if (StringDecoder.decode(new byte[]{}, 35).equals(readSystemProperty(StringDecoder2.decode(new byte[]{}, 61)))) {
            return true;
        }
        String str = Build.DEVICE;
        return StringDecoder2.decode(new byte[]{}, 206).equals(str) || StringDecoder2.decode(new byte[]{}, 119).equals(str) || StringDecoder2.decode(new byte[]{}, 251).equals(str) || StringDecoder.decode(new byte[]{}, 162).equals(str) || StringDecoder.decode(new byte[]{}, 191).equals(str) || StringDecoder.decode(new byte[]{}, 49).equals(str) || StringDecoder.decode(new byte[]{}, 118).equals(str);
    }

    /**
     * After this, the next getGaid call binds the advertising service again.
     */
    public static void clearGaidCache() {
        cachedGaid = null;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * May return null when the reflected property getter is unavailable.
     */
    public static String getBuildProperty() {
        return readSystemProperty(StringDecoder2.decode(new byte[]{}, 127));
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * First reads a public static boolean field of a reflected class and returns it directly, true
     * or false. Only when that class or field cannot be read does it ask a reflected static getter
     * for a boolean property with default false. If both fail, the result is false.
     */
    private static boolean checkSystemFlag() {
        try {
            Class<?> cls = Class.forName(StringDecoder.decode(new byte[]{}, 39));
            if (cls != null) {
                return ((Boolean) cls.getField(StringDecoder2.decode(new byte[]{}, 175)).get(null)).booleanValue();
            }
        } catch (Throwable th) {
            Logger2.error(StringDecoder.decode(new byte[]{}, 105), StringDecoder.decode(new byte[]{}, 226) + th.getMessage());
        }
        try {
            Class<?> cls2 = Class.forName(StringDecoder2.decode(new byte[]{}, 87));
            if (cls2 != null) {
                return ((Boolean) cls2.getMethod(StringDecoder.decode(new byte[]{}, 123), String.class, Boolean.TYPE).invoke(null, StringDecoder.decode(new byte[]{}, 133), false)).booleanValue();
            }
        } catch (Throwable th2) {
            Logger2.error(StringDecoder.decode(new byte[]{}, 69), StringDecoder.decode(new byte[]{}, 180) + th2.getMessage());
        }
        return false;
    }

    /**
     * An empty list has no invalid entry and yields false, which is why callers check the size
     * first.
     */
    private static boolean hasInvalidImei(List<String> list) {
        for (String str : list) {
            if (!isValidImei(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns on the first entry failing isValidMeid; an empty list gives false.
     */
    private static boolean hasInvalidMeid(List<String> list) {
        for (String str : list) {
            if (!isValidMeid(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads subscriber IDs for slots 0 and 1 through reflected SubscriptionManager and
     * TelephonyManager methods. API 21 works with long subscription IDs, later releases with int
     * IDs, and only the first ID of each slot's array is used. Any exception stops the reads and
     * returns whatever slots were filled, leaving the others null.
     */
    private static String[] readSimImeis(Class<?> cls, Class<?> cls2, TelephonyManager telephonyManager, SubscriptionManager subscriptionManager) {
        String[] strArr = new String[2];
        try {
            int i = Build.VERSION.SDK_INT;
            if (i == 21) {
                long[] jArr = (long[]) cls2.getMethod(StringDecoder.decode(new byte[]{}, 158), Integer.TYPE).invoke(subscriptionManager, 0);
                strArr[0] = (String) cls.getMethod(StringDecoder2.decode(new byte[]{}, 143), Long.TYPE).invoke(telephonyManager, jArr[0]);
            } else {
                int[] iArr = (int[]) cls2.getMethod(StringDecoder2.decode(new byte[]{}, 9), Integer.TYPE).invoke(subscriptionManager, 0);
                strArr[0] = (String) cls.getMethod(StringDecoder2.decode(new byte[]{}, 119), Integer.TYPE).invoke(telephonyManager, iArr[0]);
            }
            // An invalid slot-0 value switches both slots to the platform ID service and skips the
            // slot-1 telephony lookup; these strings are not validated here, getSubscriberIds
            // validates them.
            if (!isValidSubscriberId(strArr[0]) && deviceIdMethod != null && idServiceInstance != null) {
                strArr[0] = (String) deviceIdMethod.invoke(idServiceInstance, 0);
                strArr[1] = (String) deviceIdMethod.invoke(idServiceInstance, 1);
                return strArr;
            }
            if (i == 21) {
                long[] jArr = (long[]) cls2.getMethod(StringDecoder.decode(new byte[]{}, 25), Integer.TYPE).invoke(subscriptionManager, 1);
                strArr[1] = (String) cls.getMethod(StringDecoder.decode(new byte[]{}, 230), Long.TYPE).invoke(telephonyManager, jArr[0]);
            } else {
                int[] iArr = (int[]) cls2.getMethod(StringDecoder2.decode(new byte[]{}, 55), Integer.TYPE).invoke(subscriptionManager, 1);
                strArr[1] = (String) cls.getMethod(StringDecoder.decode(new byte[]{}, 49), Integer.TYPE).invoke(telephonyManager, iArr[0]);
            }
        } catch (Exception e) {
            Logger2.debug(StringDecoder2.decode(new byte[]{}, 79), StringDecoder.decode(new byte[]{}, 15) + e);
        }
        return strArr;
    }

    /**
     * Each slot is read in its own try block, so a failure on slot 0 does not stop slot 1; a null
     * ID array leaves that slot null, which getSubscriberIds then records as an empty string.
     */
    private static String[] readSimImeisApi29(Class<?> cls, Class<?> cls2, TelephonyManager telephonyManager, SubscriptionManager subscriptionManager) {
        String[] strArr = new String[2];
        try {
            int[] iArr = (int[]) cls2.getMethod(StringDecoder2.decode(new byte[]{}, 186), Integer.TYPE).invoke(subscriptionManager, 0);
            if (iArr != null) {
                strArr[0] = (String) cls.getMethod(StringDecoder2.decode(new byte[]{}, 44), Integer.TYPE).invoke(telephonyManager, iArr[0]);
            }
        } catch (Exception e) {
            Logger2.error(StringDecoder.decode(new byte[]{}, 152), StringDecoder2.decode(new byte[]{}, 243) + e);
        }
        try {
            int[] iArr2 = (int[]) cls2.getMethod(StringDecoder2.decode(new byte[]{}, 118), Integer.TYPE).invoke(subscriptionManager, 1);
            if (iArr2 != null) {
                strArr[1] = (String) cls.getMethod(StringDecoder2.decode(new byte[]{}, 231), Integer.TYPE).invoke(telephonyManager, iArr2[0]);
            }
        } catch (Exception e2) {
            Logger2.error(StringDecoder2.decode(new byte[]{}, 255), StringDecoder.decode(new byte[]{}, 167) + e2);
        }
        return strArr;
    }

    /**
     * Always false from API 21. Below it the chain mixes || and &&; because && binds tighter, the
     * third device name counts only together with the matching property, while every other term
     * qualifies on its own.
     */
    private static boolean isSpecialLegacyDevice() {
        if (Build.VERSION.SDK_INT >= 21) {
            return false;
        }
        String str = Build.DEVICE;
        String readSystemProperty = readSystemProperty(StringDecoder2.decode(new byte[]{}, 218));
        return StringDecoder2.decode(new byte[]{}, 99).equals(str) || StringDecoder.decode(new byte[]{}, 84).equals(str) || StringDecoder.decode(new byte[]{}, 193).equals(str) && StringDecoder.decode(new byte[]{}, 126).equals(readSystemProperty(StringDecoder.decode(new byte[]{}, 149))) || StringDecoder2.decode(new byte[]{}, 117).equals(readSystemProperty) || StringDecoder2.decode(new byte[]{}, 116).equals(readSystemProperty) || StringDecoder2.decode(new byte[]{}, 27).equals(readSystemProperty) || StringDecoder2.decode(new byte[]{}, 86).equals(readSystemProperty) || StringDecoder.decode(new byte[]{}, 224).equals(Build.MODEL);
    }

    /**
     * Reads the property through the reflected getter, so the result can be null or the text
     * "null", unlike the PropertyUtil-based getters above.
     */
    public static String getSystemPropertyValue() {
        return readSystemProperty(StringDecoder.decode(new byte[]{}, 53));
    }

    /**
     * At 8 GB and above the whole-gigabyte count is rounded up to a power of two, for example
     * 60,000,000,000 bytes gives 60, log2 about 5.9, ceiling 6, so 64. Below 8 GB one is added, so
     * 5,500,000,000 bytes gives 5 + 1 = 6.
     */
    private static long roundUpStorageSize(long j) {
        long ceil = j >= 8000000000L ? (long) Math.pow(2.0d, Math.ceil(Math.log(j / 1000000000) / Math.log(2.0d))) : (j / 1000000000) + 1;
        long j2 = ceil * 1000000000;
        // Truncating j / 1,000,000,000 can make the guess too small, as with 64,500,000,000 bytes
        // where 64 GB falls short; findRoundingUnit then supplies the next step, here 128.
        return j2 < j ? findRoundingUnit(j) / 1000000000 : j2 / 1000000000;
    }

    /**
     * Divides by 1000 while the value exceeds 900, at most three times: 12,345,678,900 becomes
     * about 12,345,678.9, then 12,345.7, then 12.3, returned as 12. A value of 500,000 stops after
     * one division at 500, so the unit varies.
     */
    public static long scaleStorageSize(long j) {
        float f = (float) j;
        if (f > 900.0f) {
            f /= 1000.0f;
        }
        if (f > 900.0f) {
            f /= 1000.0f;
        }
        if (f > 900.0f) {
            f /= 1000.0f;
        }
        return (long) f;
    }

    /**
     * Walks candidates 1, 2, 4 up to 512, then 1000, 2000 up to 512000, then 1,000,000 and so on,
     * that is powers of two up to 512 times a power of 1000, and returns the first one at least j.
     * For 64,500,000,000 the first such candidate is 128,000,000,000; zero or negative input
     * returns 1.
     */
    private static long findRoundingUnit(long j) {
        long j2 = 1;
        long j3 = 1;
        while (true) {
            long j4 = j2 * j3;
            if (j4 >= j) {
                return j4;
            }
            j2 <<= 1;
            if (j2 > 512) {
                j3 *= 1000;
                j2 = 1;
            }
        }
    }

    /**
     * Talks to the advertising ID service without a client library: it checks that the service
     * package is installed, binds to it, waits for the binder and issues raw transactions through
     * AdvertisingIdProxy. Each public call binds and unbinds its own connection.
     */
    public static class GAIDClient {
        private static final String PLACEHOLDER = null;

        // Connection used to query the advertising ID service.
        public static final class AdvertisingConnection implements ServiceConnection {
            /**
             * Written on the thread that delivers onServiceConnected and read by getBinder after
             * it wakes.
             */
            private IBinder binder;
            private static final int TIMEOUT_MS = 30000;
            /**
             * Set by onServiceDisconnected; once true, getBinder returns the current binder,
             * possibly null, without waiting.
             */
            private boolean connected = false;

            private AdvertisingConnection() {
            }

            public AdvertisingConnection(DeviceIdComparator deviceIdComparator) {
                this();
            }

            /**
             * Returns an already delivered binder at once; otherwise waits on this object up to 30
             * seconds for the notifyAll in onServiceConnected. A timeout, or a wake-up with no
             * binder, throws InterruptedException, which the GAIDClient callers catch and turn
             * into an empty or false result.
             */
            public IBinder getBinder() throws InterruptedException {
                if (binder != null) {
                    return binder;
                } else {
                    if (binder != null || connected) {
                        // No need to wait.
                    } else {
                        // Block with timeout to avoid hanging forever when the service is unresponsive.
                        synchronized (this) {
                            wait(30000L);
                            if (binder == null) {
                                throw new InterruptedException(StringDecoder.decode(new byte[]{}, 79));
                            }
                        }
                    }
                    return binder;
                }
            }

            @Override // android.content.ServiceConnection
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                synchronized (this) {
                    binder = iBinder;
                    notifyAll();
                }
            }

            @Override // android.content.ServiceConnection
            public void onServiceDisconnected(ComponentName componentName) {
                connected = true;
                binder = null;
            }
        }

        /**
         * Each call fills a request Parcel that starts with the service's interface token,
         * transacts with a fixed code, rethrows any remote exception through readException and
         * then reads the reply.
         */
        public static final class AdvertisingIdProxy implements IInterface {
            private IBinder remote;

            public AdvertisingIdProxy(IBinder iBinder) {
                remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Transaction code 1 carries no arguments and the reply holds the ID string; a null
             * remote returns an empty string without transacting.
             */
            public String getAdvertisingId() throws RemoteException {
                String string;
                if (remote == null) {
                    return "";
                }
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(StringDecoder2.decode(new byte[]{}, 125));
                    remote.transact(1, obtain, obtain2, 0);
                    obtain2.readException();
                    string = obtain2.readString();
                    return string;
                } finally {
                    // Both Parcels go back to the pool even when transact or readException throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            /**
             * Transaction code 2 sends the flag as an int (1 for true) and reads an int reply, any
             * non-zero value meaning tracking is limited; a null remote returns false.
             */
            public boolean isLimitAdTracking(boolean z) throws RemoteException {
                boolean z2 = false;
                if (remote == null) {
                    return false;
                }
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(StringDecoder2.decode(new byte[]{}, 249));
                    obtain.writeInt(z ? 1 : 0);
                    remote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        z2 = true;
                    }
                    return z2;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        private GAIDClient() {
        }

        /**
         * Returns an empty string when the service package is missing, when bindService fails, or
         * when any step throws. Flag 1 is BIND_AUTO_CREATE, which starts the service if needed.
         * The finally block unbinds the connection after every return or exception once the
         * connection exists.
         */
        public static String getGaidValue(Context context) {
            if (!isGaidServiceInstalled(context)) {
                Logger2.debug(StringDecoder.decode(new byte[]{}, 181), StringDecoder2.decode(new byte[]{}, 181));
                return "";
            }
            AdvertisingConnection advertisingConnection = new AdvertisingConnection(null);
            try {
                Intent intent = new Intent(StringDecoder2.decode(new byte[]{}, 99));
                intent.setPackage(StringDecoder.decode(new byte[]{}, 98));
                if (!context.bindService(intent, advertisingConnection, 1)) {
                    return "";
                }
                return new AdvertisingIdProxy(advertisingConnection.getBinder()).getAdvertisingId();
            } catch (Exception e) {
                Logger2.debug(StringDecoder.decode(new byte[]{}, 161), StringDecoder2.decode(new byte[]{}, 48), e);
                return "";
            } finally {
                context.unbindService(advertisingConnection);
            }
        }

        /**
         * Same binding sequence as getGaidValue; every failure reports false, meaning not limited,
         * so getGaid then goes on to request the ID.
         */
        public static boolean isAdTrackingLimited(Context context) {
            if (!isGaidServiceInstalled(context)) {
                Logger2.debug(StringDecoder2.decode(new byte[]{}, 47), StringDecoder.decode(new byte[]{}, 82));
                return false;
            }
            AdvertisingConnection advertisingConnection = new AdvertisingConnection(null);
            try {
                Intent intent = new Intent(StringDecoder.decode(new byte[]{}, 20));
                intent.setPackage(StringDecoder.decode(new byte[]{}, 135));
                if (!context.bindService(intent, advertisingConnection, 1)) {
                    return false;
                }
                return new AdvertisingIdProxy(advertisingConnection.getBinder()).isLimitAdTracking(true);
            } catch (Exception e) {
                Logger2.debug(StringDecoder2.decode(new byte[]{}, 192), StringDecoder.decode(new byte[]{}, 216), e);
                return false;
            } finally {
                context.unbindService(advertisingConnection);
            }
        }

        /**
         * Only the missing-package case is caught here; any other exception from the package
         * manager reaches the caller.
         */
        private static boolean isGaidServiceInstalled(Context context) {
            try {
                // Installation check avoids binding attempts when the service package is absent.
                context.getPackageManager().getPackageInfo(StringDecoder2.decode(new byte[]{}, 11), 16384);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }

    /**
     * Compares the signing certificate of one package with an expected signature, and picks a ROM
     * version string from a global setting, a system property or the first line of one of three
     * files.
     */
    public static class RomUtil {
        /**
         * One-element array filled on first use; a failed lookup stores null inside it, so later
         * calls keep answering false without asking the package manager again.
         */
        private static Signature[] cachedSignatures;
        private static final Signature expectedSignature = new Signature(StringDecoder2.decode(new byte[]{}, 72));
        private static final String romPropertyA = StringDecoder.decode(new byte[]{}, 240);
        private static final String romPropertyB = StringDecoder2.decode(new byte[]{}, 13);
        private static final String romPropertyC = StringDecoder2.decode(new byte[]{}, 198);
        private static final String romPropertyD = StringDecoder.decode(new byte[]{}, 79);
        private static final String romPropertyE = StringDecoder.decode(new byte[]{}, 15);

        private RomUtil() {
        }

        public static boolean isSignatureValid(Context context) {
            if (cachedSignatures == null) {
                cachedSignatures = new Signature[]{getAppSignature(context)};
            }
            return cachedSignatures[0] != null && cachedSignatures[0].equals(expectedSignature);
        }

        /**
         * A non-empty global setting wins from API 17, and exceptions there are swallowed so the
         * property and file checks still run. The remaining sources are chosen from Build.PRODUCT,
         * one system property and getRomType, and the chosen value is trimmed.
         */
        public static String getRomVersion(Context context) {
            // Checks a global setting first, then properties, then files.
            String str;
            String str2;
            if (Build.VERSION.SDK_INT >= 17) {
                try {
                    String string = Settings.Global.getString(context.getContentResolver(), StringDecoder2.decode(new byte[]{}, 215));
                    if (!TextUtils.isEmpty(string)) {
                        return string;
                    }
                } catch (Exception unused) {
                }
            }
            try {
                String str3 = Build.PRODUCT;
                String systemProperty = DeviceUtil.getSystemProperty(StringDecoder.decode(new byte[]{}, 70));
                String romType = getRomType();
                // z is true when the ROM type equals one value and the product is neither of two
                // names; in every other case z is true only when the product is one of two other
                // names.
                boolean z = (!TextUtils.equals(StringDecoder2.decode(new byte[]{}, 246), romType) || StringDecoder2.decode(new byte[]{}, 239).equals(str3) || StringDecoder2.decode(new byte[]{}, 46).equals(str3)) ? StringDecoder.decode(new byte[]{}, 57).equals(str3) || StringDecoder.decode(new byte[]{}, 208).equals(str3) : true;
                // Branch order matters: a product match reads a property, a product-and-property
                // pair or another product reads one file, z reads a second file, and everything
                // else reads a third.
                if (TextUtils.equals(StringDecoder.decode(new byte[]{}, 240), str3)) {
                    str2 = DeviceUtil.getSystemProperty(StringDecoder.decode(new byte[]{}, 190));
                } else if ((TextUtils.equals(StringDecoder2.decode(new byte[]{}, 156), str3) && TextUtils.equals(StringDecoder2.decode(new byte[]{}, 236), systemProperty)) || TextUtils.equals(StringDecoder.decode(new byte[]{}, 17), str3)) {
                    str2 = readFirstLine(StringDecoder2.decode(new byte[]{}, 90));
                } else if (z) {
                    str2 = readFirstLine(StringDecoder.decode(new byte[]{}, 169));
                } else {
                    str2 = readFirstLine(StringDecoder2.decode(new byte[]{}, 7));
                }
                // An empty or null source value ends as an empty string, and surrounding
                // whitespace such as a trailing newline is removed from a found one.
                if (!TextUtils.isEmpty(str2)) {
                    str = str2.trim();
                } else {
                    str = "";
                }
                return str;
            } catch (Exception e) {
                Logger2.debug(StringDecoder.decode(new byte[]{}, 7), StringDecoder.decode(new byte[]{}, 145), e);
                return "";
            }
        }

        /**
         * Flag 64 asks the package manager for signatures; a missing package or any other
         * exception gives null, which isSignatureValid treats as no match.
         */
        private static Signature getAppSignature(Context context) {
            try {
                return firstSignature(context.getPackageManager().getPackageInfo(StringDecoder2.decode(new byte[]{}, 118), 64));
            } catch (Exception unused) {
                return null;
            }
        }

        /**
         * Returns only the first signature, so a package with several signers is judged by the
         * first one alone.
         */
        private static Signature firstSignature(PackageInfo packageInfo) {
            Signature[] signatureArr;
            if (packageInfo == null || (signatureArr = packageInfo.signatures) == null || signatureArr.length <= 0) {
                return null;
            }
            return signatureArr[0];
        }

        /**
         * Gets an instance from a static getter on a reflected class, reads an int from it and
         * compares that int with four static fields of a second class, returning one of four
         * labels for the first match or an empty string for no match or any failure.
         */
        private static String getRomType() {
            String str = "";
            try {
                Class<?> cls = Class.forName(StringDecoder.decode(new byte[]{}, 57));
                Object instance = cls.getMethod(StringDecoder.decode(new byte[]{}, 113)).invoke(cls);
                int parseInt = Integer.parseInt(String.valueOf(cls.getMethod(StringDecoder2.decode(new byte[]{}, 247)).invoke(instance)));
                Class<?> cls2 = Class.forName(StringDecoder2.decode(new byte[]{}, 3));
                // If readStaticField returns null, String.valueOf gives "null", parseInt throws
                // NumberFormatException, and the Throwable handler returns the empty string.
                if (parseInt == Integer.parseInt(String.valueOf((Object) readStaticField(cls2, StringDecoder.decode(new byte[]{}, 214))))) {
                    str = StringDecoder2.decode(new byte[]{}, 20);
                } else if (parseInt == Integer.parseInt(String.valueOf((Object) readStaticField(cls2, StringDecoder.decode(new byte[]{}, 71))))) {
                    str = StringDecoder2.decode(new byte[]{}, 137);
                } else if (parseInt == Integer.parseInt(String.valueOf((Object) readStaticField(cls2, StringDecoder.decode(new byte[]{}, 76))))) {
                    str = StringDecoder2.decode(new byte[]{}, 43);
                } else if (parseInt == Integer.parseInt(String.valueOf((Object) readStaticField(cls2, StringDecoder2.decode(new byte[]{}, 253))))) {
                    str = StringDecoder2.decode(new byte[]{}, 74);
                }
            } catch (Throwable th) {
                Logger2.debug(StringDecoder2.decode(new byte[]{}, 103), StringDecoder.decode(new byte[]{}, 150) + th.getMessage());
            }
            return str;
        }

        /**
         * setAccessible lets private fields be read; get(null) only suits static fields, and any
         * failure is logged and returns null.
         */
        private static <T> T readStaticField(Class<?> cls, String str) {
            try {
                Field declaredField = cls.getDeclaredField(str);
                declaredField.setAccessible(true);
                return (T) declaredField.get(null);
            } catch (Exception e) {
                Logger2.error(StringDecoder.decode(new byte[]{}, 0), StringDecoder.decode(new byte[]{}, 182), e);
                return null;
            }
        }

        /**
         * Returns the first line without its terminator, or an empty string when the file is
         * missing, unreadable or empty; the reader is closed in finally through
         * ByteEncoder.closeQuietly, including when it was never opened.
         */
        private static String readFirstLine(String str) {
            String str2 = "";
            // Reads only the first line of the file.
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(str)), 512);
                String readLine = bufferedReader.readLine();
                if (readLine != null) {
                    str2 = str2 + readLine;
                }
            } catch (Exception e) {
                Logger2.error(StringDecoder2.decode(new byte[]{}, 211), StringDecoder.decode(new byte[]{}, 205), e);
            } finally {
                ByteEncoder.closeQuietly(bufferedReader);
            }
            return str2;
        }
    }
}

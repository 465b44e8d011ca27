/*
 * Provides a lazily created, process-wide singleton that fetches and caches an OAID. It tries the
 * system source first, then a vendor helper, then a default helper, and stops at the first
 * non-empty result. A non-empty cached value is returned at once. Otherwise each lookup attempt
 * adds one to retryCount, and once three attempts have been made the cached value, which may be
 * empty, is returned without another lookup. Restricted callers get an exception in debug builds
 * and an empty string otherwise.
 */
package com.xiaomi.onetrack.util.oaid;

import android.content.Context;

import com.xiaomi.onetrack.util.CallerCheck;
import com.xiaomi.onetrack.util.Logger2;
import com.xiaomi.onetrack.util.OaidUtil;
import com.xiaomi.onetrack.util.PhoneInfoUtil;
import com.xiaomi.onetrack.util.oaid.helpers.DefaultOaidHelper;
import com.xiaomi.onetrack.util.oaid.helpers.VendorOaidHelper;

import stringguard.runtime.text.codec.decoder.StringDecoder2;

public class OaidManager {
    private static final String TAG = "";
    private static volatile OaidManager instance;

    private volatile boolean initialized = false;
    private volatile String oaid = "";
    private final int maxRetries = 3;
    private volatile int retryCount = 0;

    /**
     * Double-checked locking: the volatile instance makes sure other threads only see a fully
     * built object.
     */
    public static OaidManager getInstance() {
        if (instance == null) {
            synchronized (OaidManager.class) {
                if (instance == null) {
                    instance = new OaidManager();
                }
            }
        }
        return instance;
    }

    private boolean isRetryExhausted() {
        return retryCount >= maxRetries;
    }

    public String getOaid(Context context) {
        synchronized (oaid) {
            if (CallerCheck.isRestricted()) {
                if (Logger2.DEBUG) {
                    throw new IllegalStateException(StringDecoder2.decode(new byte[]{}, 255));
                } else {
                    Logger2.error(TAG, StringDecoder2.decode(new byte[]{}, 75));
                    return "";
                }
            }
            if (oaid != null && !oaid.equals("")) {
                return oaid;
            }
            // Example: three calls that each found nothing leave retryCount at 3, so the fourth
            // call returns "" without querying any source.
            if (isRetryExhausted()) {
                Logger2.debug(TAG, StringDecoder2.decode(new byte[]{}, 55));
                return oaid;
            }
            // When the system path is available, its result is stored and counted as an attempt
            // even if it is empty, and neither helper is consulted.
            if (PhoneInfoUtil.hasSystemOaid()) {
                oaid = OaidUtil.getOaid(context);
                retryCount++;
                return oaid;
            }
            String oaidFromVendorInterface = new VendorOaidHelper().getOaid(context);
            if (oaidFromVendorInterface != null && !oaidFromVendorInterface.equals("")) {
                oaid = oaidFromVendorInterface;
                retryCount++;
                return oaidFromVendorInterface;
            }
            String oaidFromNonVendorInterface = new DefaultOaidHelper().getOaid(context);
            if (oaidFromNonVendorInterface != null && !oaidFromNonVendorInterface.equals("")) {
                oaid = oaidFromNonVendorInterface;
                retryCount++;
                return oaidFromNonVendorInterface;
            }
            // A call in which every source came back empty still uses up one of the three
            // attempts.
            retryCount++;
            return oaid;
        }
    }
}

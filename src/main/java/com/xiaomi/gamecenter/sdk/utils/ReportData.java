/*
 * Collects analytics events (page views, clicks, back actions and anti data) and reports them
 * through DataSDK. init builds an HBean of device, locale and version details and passes it to
 * DataSDK.initDataSDK. startEvent refreshes the trace id, resets the page queue plb and caches
 * DataSDK's header in the header field. Every create* overload fills missing arguments with null
 * and ends in one method that posts a task object to a single background Handler, so callers never
 * build events on their own thread. initHeader writes into the cached header, so startEvent must
 * have run before it.
 */
package com.xiaomi.gamecenter.sdk.utils;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.xiaomi.gamecenter.gamesdk.datasdk.bean.EventBean;
import com.xiaomi.gamecenter.gamesdk.datasdk.bean.HBean;
import com.xiaomi.gamecenter.gamesdk.datasdk.bean.ItemBean;
import com.xiaomi.gamecenter.gamesdk.datasdk.bean.PageBean;
import com.xiaomi.gamecenter.gamesdk.datasdk.datasdk.DataSDK;
import com.xiaomi.gamecenter.sdk.DeviceInfo;
import com.xiaomi.gamecenter.sdk.log.DebugUtils;
import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import protect.runtime.core.text.codec.StringDecoder2;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ReportData {
    /**
     * Each method first passes its arguments, a per-method number and its parameter types to
     * PatchProxy.proxy with this field; when the result reports isSupported, the method returns at
     * once and its own body does not run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Used both as the log tag and as the name of the background reporting thread.
     */
    static final String TAG = Logger.DEF_TAG + StringDecoder2.decode(new byte[]{}, 128);
    /**
     * Defaults to 2 until startEvent(int) replaces it; init copies the value current at that
     * moment, while initHeader reads it again on each call.
     */
    private static int sdkType = 2;
    private static String sdkJarVersion;
    /**
     * Stays null until setFuid is called, so initHeader can write a null fuid into the header.
     */
    private static String fuid;
    /**
     * Null until startEvent stores DataSDK's header here; initHeader dereferences it without a
     * check.
     */
    static HBean header;
    static EventBean eb;

    private static String appId, gameVersion;

    static PageBean pb, lastPb;
    /**
     * Replaced by a new empty queue on every startEvent, which drops any pages queued before.
     */
    static ConcurrentLinkedQueue<PageBean> plb;

    private static HandlerThread sThread;
    private static Handler mHandler;

    // All report tasks run on one background thread
    static {
        sThread = new HandlerThread(TAG);
        sThread.start();
        // getLooper only returns a looper once the thread has started, so start must come first;
        // tasks posted to this Handler then run one at a time, in the order they were posted.
        mHandler = new Handler(sThread.getLooper());
    }

    /**
     * Refreshes the per-event fields of the cached header: current wall-clock time, the network
     * value DeviceInfo holds now, the current fuid and sdkType.
     */
    static void initHeader() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1722, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        header.setLocalTime(System.currentTimeMillis());
        header.setNetwork(DeviceInfo.network);
        header.setFuid(fuid);
        header.setSdkType(sdkType);
    }


    public static void createAntiData(final String view_x, final String view_y, long expoTime) {
        // Holds the class lock while posting; Handler.post just queues the task, so the lock only
        // orders this call against the other synchronized create methods.
        synchronized (ReportData.class) {
            if (PatchProxy.proxy(new Object[]{view_x, view_y, new Long(expoTime)}, null, changeQuickRedirect, true, 1739, new Class[]{String.class, String.class, Long.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            // The task constructor takes expoTime first, unlike this method's parameter order.
            mHandler.post(new AntiDataTask(expoTime, view_x, view_y));
        }
    }

    public static void createBackData(String currPage) {
        if (PatchProxy.proxy(new Object[]{currPage}, null, changeQuickRedirect, true, 1738, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Shorter overloads pass null for every field they do not take and end in the
        // eight-argument form.
        createBackData(currPage, null, null, null, null, null, null);
    }

    public static void createBackData(String currPage, String extInfo) {
        if (PatchProxy.proxy(new Object[]{currPage, extInfo}, null, changeQuickRedirect, true, 1736, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        createBackData(currPage, null, extInfo, null, null, null, null);
    }

    public static void createBackData(String currPage, String suffix, String extInfo, String view_x, String bizId, String misc, String url) {
        if (PatchProxy.proxy(new Object[]{currPage, suffix, extInfo, view_x, bizId, misc, url}, null, changeQuickRedirect, true, 1723, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        createBackData(currPage, suffix, extInfo, view_x, bizId, misc, url, null);
    }

    public static void createBackData(String currPage, String suffix, String extInfo, String view_x, String bizId, String misc, String url, List<ItemBean> itemList) {
        if (PatchProxy.proxy(new Object[]{currPage, suffix, extInfo, view_x, bizId, misc, url, itemList}, null, changeQuickRedirect, true, 1724, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        // The event is only queued here; the BackDataTask runs it later on the reporting thread,
        // so the caller gets no result or error from it.
        mHandler.post(new BackDataTask(currPage, suffix, extInfo, view_x, bizId, misc, url, itemList));
    }

    public static void createClickData(String currPage, String viewId) {
        if (PatchProxy.proxy(new Object[]{currPage, viewId}, null, changeQuickRedirect, true, 1726, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        createClickData(currPage, null, viewId, null, null, null, null);
    }

    public static void createClickData(String currPage, String suffix, String viewId) {
        if (PatchProxy.proxy(new Object[]{currPage, suffix, viewId}, null, changeQuickRedirect, true, 1727, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        createClickData(currPage, suffix, viewId, null, null, null, null);
    }

    public static void createClickData(String currPage, String suffix, String viewId, String bizId) {
        if (PatchProxy.proxy(new Object[]{currPage, suffix, viewId, bizId}, null, changeQuickRedirect, true, 1728, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        createClickData(currPage, suffix, viewId, bizId, null, null, null);
    }

    public static void createClickData(String currPage, String suffix, String viewId, String bizId, String misc, String url, String extInfo) {
        if (PatchProxy.proxy(new Object[]{currPage, suffix, viewId, bizId, misc, url, extInfo}, null, changeQuickRedirect, true, 1718, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        createClickData(currPage, suffix, viewId, bizId, misc, url, extInfo, null);
    }

    public static void createClickData(String currPage, String suffix, String viewId, String bizId, String misc, String url, String extInfo, List<ItemBean> itemList) {
        if (PatchProxy.proxy(new Object[]{currPage, suffix, viewId, bizId, misc, url, extInfo, itemList}, null, changeQuickRedirect, true, 1719, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        // As with back data, only a ClickDataTask is queued; this is the single place every click
        // overload reaches.
        mHandler.post(new ClickDataTask(currPage, suffix, viewId, bizId, misc, url, extInfo, itemList));
    }

    public static void createClickData(String currPage, String viewId, List<ItemBean> itemList) {
        if (PatchProxy.proxy(new Object[]{currPage, viewId, itemList}, null, changeQuickRedirect, true, 1725, new Class[]{String.class, String.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        // Supplies itemList while leaving suffix, bizId, misc, url and extInfo null.
        createClickData(currPage, null, viewId, null, null, null, null, itemList);
    }

    public static void createNoticeBackData(String suffix, String bizId, String misc) {
        if (PatchProxy.proxy(new Object[]{suffix, bizId, misc}, null, changeQuickRedirect, true, 1737, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Passes its three values as the first three positional arguments, so suffix fills
        // currPage, bizId fills suffix and misc fills extInfo.
        createBackData(suffix, bizId, misc, null, null, null, null);
    }

    public static void createNoticeClickData(String suffix, String bizId, String viewId) {
        if (PatchProxy.proxy(new Object[]{suffix, bizId, viewId}, null, changeQuickRedirect, true, 1729, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // By position, suffix becomes currPage, bizId becomes suffix and viewId stays viewId.
        createClickData(suffix, bizId, viewId, null, null, null, null);
    }

    public static void createNoticeViewData(String suffix, String bizId, String viewId, String view_x) {
        if (PatchProxy.proxy(new Object[]{suffix, bizId, viewId, view_x}, null, changeQuickRedirect, true, 1732, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // By position, suffix becomes currPage, bizId becomes suffix, view_x fills the viewId slot
        // and viewId fills the extInfo slot.
        createViewData(suffix, bizId, view_x, null, null, null, viewId);
    }

    public static void createViewData(String currPage) {
        if (PatchProxy.proxy(new Object[]{currPage}, null, changeQuickRedirect, true, 1734, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        createViewData(currPage, null, null, null, null, null, null);
    }

    public static void createViewData(String currPage, String viewId) {
        if (PatchProxy.proxy(new Object[]{currPage, viewId}, null, changeQuickRedirect, true, 1735, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        createViewData(currPage, null, viewId, null, null, null, null);
    }

    public static void createViewData(String currPage, String suffix, String viewId) {
        if (PatchProxy.proxy(new Object[]{currPage, suffix, viewId}, null, changeQuickRedirect, true, 1730, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        createViewData(currPage, suffix, viewId, null, null, null, null);
    }

    public static void createViewData(String currPage, String suffix, String viewId, String bizId) {
        if (PatchProxy.proxy(new Object[]{currPage, suffix, viewId, bizId}, null, changeQuickRedirect, true, 1731, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        createViewData(currPage, suffix, viewId, bizId, null, null, null);
    }

    public static void createViewData(String currPage, String suffix, String viewId, String bizId, String misc, String url, String extInfo) {
        synchronized (ReportData.class) {
            if (PatchProxy.proxy(new Object[]{currPage, suffix, viewId, bizId, misc, url, extInfo}, null, changeQuickRedirect, true, 1720, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
                return;
            }
            // The eight-argument overload takes the same class lock again; Java monitors are
            // reentrant, so this nesting does not block.
            createViewData(currPage, suffix, viewId, bizId, misc, url, extInfo, null);
        }
    }

    public static void createViewData(String currPage, String suffix, String viewId, String bizId, String misc, String url, String extInfo, List<ItemBean> itemList) {
        synchronized (ReportData.class) {
            if (PatchProxy.proxy(new Object[]{currPage, suffix, viewId, bizId, misc, url, extInfo, itemList}, null, changeQuickRedirect, true, 1721, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class, List.class}, Void.TYPE).isSupported) {
                return;
            }
            // Every view overload ends here, where a ViewDataTask is queued under the class lock.
            mHandler.post(new ViewDataTask(currPage, suffix, viewId, bizId, misc, url, extInfo, itemList));
        }
    }

    public static void createViewData(String currPage, List<ItemBean> itemList) {
        if (PatchProxy.proxy(new Object[]{currPage, itemList}, null, changeQuickRedirect, true, 1733, new Class[]{String.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        createViewData(currPage, null, null, null, null, null, null, itemList);
    }

    public static void setFuid(long uid) {
        if (PatchProxy.proxy(new Object[]{new Long(uid)}, null, changeQuickRedirect, true, 1714, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Stored as decimal text, for example uid 12345 becomes "12345", and picked up by the next
        // initHeader call.
        fuid = String.valueOf(uid);
    }

    public static void init(Application app, String appId, String sdkJarVersion, String sdkVersion, String clientVersion) {
        if (PatchProxy.proxy(new Object[]{app, appId, sdkJarVersion, sdkVersion, clientVersion}, null, changeQuickRedirect, true, 1715, new Class[]{Application.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Created before the try block so that the finally clause can still hand it, filled only
        // up to the failing step, to DataSDK.
        HBean bean = new HBean();
        try {
            DataSDK.setLogEnabled(DebugUtils.isDebugEnabled());
            DataSDK.initHeader(new HeaderProvider());
            // Uses sdkType as it stands now; a later startEvent(int) does not change this bean.
            bean.setSdkType(sdkType);
            bean.setAndroid(Build.VERSION.RELEASE);
            OSUtils.ROM rom = OSUtils.getRom();
            StringBuilder sb = new StringBuilder();
            sb.append(rom.name());
            // The base version is appended with a separator only when it is zero or more, so a ROM
            // reporting -1 contributes just its name.
            sb.append(rom.getBaseVersion() < 0 ? "" : (StringDecoder2.decode(new byte[]{}, 58) + rom.getBaseVersion()));
            // The version part is added only when getVersion is non-null, otherwise nothing is
            // appended.
            sb.append(rom.getVersion() != null ? (StringDecoder2.decode(new byte[]{}, 90) + rom.getVersion()) : "");
            bean.setOs(sb.toString());
            // Language and region come from the app's current configuration locale, for example
            // "en" and "US" for an English-US device.
            Locale locale = app.getResources().getConfiguration().locale;
            bean.setLang(locale.getLanguage());
            bean.setRegion(locale.getCountry());
            // The daylight flag is false, so the zone's standard-time short name is recorded even
            // during summer time.
            bean.setTimeZone(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
            bean.setImeiMd5(DeviceInfo.imeiMd5);
            bean.setImeiSha1(DeviceInfo.imeiSha1);
            bean.setImeiSha2(DeviceInfo.imeiSha2);
            bean.setUa(DeviceInfo.ua);
            bean.setOaid(DeviceInfo.oaid);
            bean.setDevAppId(appId);
            bean.setSdkJarVersion(sdkJarVersion);
            bean.setSdkServiceVersion(sdkVersion);
            bean.setClientVersion(clientVersion);
            // Logged at error level, so this line appears whatever log level filtering keeps only
            // errors.
            Logger.e(TAG, StringDecoder2.decode(new byte[]{}, 204) + app);
        } catch (Throwable e) {
            // Any Throwable, including errors, is caught here, so a failure while reading device
            // or locale data never escapes init.
            e.printStackTrace();
        } finally {
            // The data SDK is initialised even when building the header failed
            try {
                DataSDK.initDataSDK(app, bean);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public static void startEvent() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1716, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Each call starts a new trace id, so events reported after it are grouped separately from
        // earlier ones.
        DataSDK.updataTraceId();
        plb = new ConcurrentLinkedQueue<>();
        // Caches DataSDK's header for initHeader; until this line runs, header is null.
        header = DataSDK.getHeader();
    }

    public static void startEvent(int sdkType) {
        if (PatchProxy.proxy(new Object[]{new Integer(sdkType)}, null, changeQuickRedirect, true, 1717, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        DataSDK.updataTraceId();
        plb = new ConcurrentLinkedQueue<>();
        header = DataSDK.getHeader();
        // Stored after the header is fetched, and used by later initHeader calls.
        ReportData.sdkType = sdkType;
    }
}

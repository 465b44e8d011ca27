/*
 * Builds the JSON body of an analytics event and holds an event record around it.
 * buildEventWithPluginId (reached through buildEvent) and buildApiEvent each create a fresh
 * JSONObject per call, fill it from AppContext, device and phone helpers, the Configuration and
 * the SessionProvider, and return it; addPluginId and addAppInfo fill shared parts of the first.
 * EventPayload itself carries that JSON with an id, name, content, priority, timestamp and
 * sequence, set field by field or through Builder, and isValid checks the minimum a record needs.
 */
package com.xiaomi.onetrack.core;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;
import com.xiaomi.onetrack.api.EventRecord;
import com.xiaomi.onetrack.network.NetworkUtils;
import com.xiaomi.onetrack.util.AppInfo;
import com.xiaomi.onetrack.util.DeviceUtil;
import com.xiaomi.onetrack.util.HashUtil;
import com.xiaomi.onetrack.util.IdProvider;
import com.xiaomi.onetrack.util.Logger2;
import com.xiaomi.onetrack.util.PhoneInfoUtil;
import com.xiaomi.onetrack.util.SessionProvider;
import com.xiaomi.onetrack.util.oaid.OaidManager;

import guard.strings.runtime.codec.decoder.StringDecoder;
import guard.strings.runtime.codec.decoder.StringDecoder2;

import org.json.JSONException;
import org.json.JSONObject;

public class EventPayload {

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_DEBUG = 1;
    public static final int TYPE_CRASH = 2;

    private static final String EMPTY_KEY = null;


    /**
     * Key names for the event JSON, each obtained from a decoder call when the nested class is
     * first loaded; both builders read these fields on every call, so all events share one set of
     * keys.
     */
    public static class PayloadKeys {
        public static String EVENT_NAME = StringDecoder.decode(new byte[]{}, 163);

        public static String IMEI = StringDecoder.decode(new byte[]{}, 121);

        public static String OAID = StringDecoder2.decode(new byte[]{}, 122);

        public static String ANDROID_ID = StringDecoder2.decode(new byte[]{}, 154);

        public static String RECOMMEND_ID = StringDecoder2.decode(new byte[]{}, 203);

        public static String EVENT_ID = StringDecoder.decode(new byte[]{}, 68);

        public static String UUID = StringDecoder2.decode(new byte[]{}, 0);

        public static String DEVICE_MODEL = StringDecoder.decode(new byte[]{}, 175);

        public static String DEVICE_BRAND = StringDecoder.decode(new byte[]{}, 0);

        public static String SDK_TYPE = StringDecoder.decode(new byte[]{}, 131);

        public static String REGION = StringDecoder.decode(new byte[]{}, 76);

        public static String LANGUAGE = StringDecoder.decode(new byte[]{}, 104);

        public static String TIMEZONE = StringDecoder.decode(new byte[]{}, 169);

        public static String APP_ID = StringDecoder2.decode(new byte[]{}, 152);

        public static String PACKAGE_NAME = StringDecoder.decode(new byte[]{}, 26);

        public static String SDK_VERSION = StringDecoder2.decode(new byte[]{}, 127);

        public static String CHANNEL = StringDecoder.decode(new byte[]{}, 73);

        public static String EVENT_TIME = StringDecoder2.decode(new byte[]{}, 101);

        public static String NETWORK = StringDecoder.decode(new byte[]{}, 92);
        public static String CLIENT_INFO = StringDecoder2.decode(new byte[]{}, 244);
        public static String ROM_VERSION = StringDecoder2.decode(new byte[]{}, 245);
        public static String PLUGIN_ID = StringDecoder.decode(new byte[]{}, 36);
        public static String ACTION_TYPE = StringDecoder.decode(new byte[]{}, 185);
        public static String APP_VERSION = StringDecoder2.decode(new byte[]{}, 171);
        public static String APP_SIGNATURE = StringDecoder2.decode(new byte[]{}, 168);
        public static String IS_FOREGROUND = StringDecoder.decode(new byte[]{}, 126);
        public static String MODE = StringDecoder2.decode(new byte[]{}, 86);
        public static String APP_KEY = StringDecoder2.decode(new byte[]{}, 24);
        public static String DEBUG = StringDecoder2.decode(new byte[]{}, 84);
        public static String SESSION_ID = StringDecoder.decode(new byte[]{}, 80);
        public static String SERIAL = StringDecoder2.decode(new byte[]{}, 163);
        public static String IS_AD = StringDecoder.decode(new byte[]{}, 211);
        public static String IS_MANUAL = StringDecoder.decode(new byte[]{}, 86);
        public static String EXTRA = StringDecoder.decode(new byte[]{}, 182);
        public static String SOURCE = StringDecoder.decode(new byte[]{}, 36);
    }

    private long timestamp;
    private String eventId;
    private String eventName;
    private String eventContent;
    private int priority;
    /**
     * The event JSON; isValid requires it to hold two specific keys.
     */
    private JSONObject payload;
    private long sequence;

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getEventId() {
        return this.eventId;
    }

    public String getEventName() {
        return this.eventName;
    }

    public String getEventContent() {
        return this.eventContent;
    }

    public int getPriority() {
        return this.priority;
    }

    public JSONObject getPayload() {
        return this.payload;
    }

    public long getSequence() {
        return this.sequence;
    }

    public void setTimestamp(long timestamp2) {
        this.timestamp = timestamp2;
    }

    public void setEventId(String eventId2) {
        this.eventId = eventId2;
    }

    public void setEventName(String eventName2) {
        this.eventName = eventName2;
    }

    public void setEventContent(String eventContent2) {
        this.eventContent = eventContent2;
    }

    public void setPriority(int priority2) {
        this.priority = priority2;
    }

    public void setPayload(JSONObject payload2) {
        this.payload = payload2;
    }

    public void setSequence(long sequence2) {
        this.sequence = sequence2;
    }

    /**
     * Returns true only when payload is non-null, contains both required keys, and eventId and
     * eventName are neither null nor empty (TextUtils.isEmpty covers both); a freshly constructed
     * EventPayload therefore fails until those three are set.
     */
    public boolean isValid() {
        try {
            if (this.payload == null || !this.payload.has(StringDecoder2.decode(new byte[]{}, 61)) || !this.payload.has(StringDecoder.decode(new byte[]{}, 88)) || TextUtils.isEmpty(this.eventId) || TextUtils.isEmpty(this.eventName)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            Logger2.logError(StringDecoder.decode(new byte[]{}, 206), StringDecoder.decode(new byte[]{}, 81), e);
            return false;
        }
    }

    /**
     * Collects the same seven values as EventPayload; build copies them into a new instance, so
     * setting the builder again afterwards does not change a payload already built, though the
     * JSONObject is shared by reference, not copied.
     */
    public static class Builder {
        private long timestamp;
        private String eventId;
        private String eventName;
        private String eventContent;
        private int priority;
        private JSONObject payload;
        private long sequence;

        public Builder setTimestamp(long timestamp2) {
            this.timestamp = timestamp2;
            return this;
        }

        public Builder setEventName(String eventName2) {
            this.eventName = eventName2;
            return this;
        }

        public Builder setEventContent(String eventContent2) {
            this.eventContent = eventContent2;
            return this;
        }

        public Builder setEventId(String eventId2) {
            this.eventId = eventId2;
            return this;
        }

        public Builder setSequence(long sequence2) {
            this.sequence = sequence2;
            return this;
        }

        public Builder setPriority(int priority2) {
            this.priority = priority2;
            return this;
        }

        public Builder setPayload(JSONObject payload2) {
            this.payload = payload2;
            return this;
        }

        public EventPayload build() {
            return new EventPayload(this);
        }
    }

    private EventPayload(Builder builder) {
        this.timestamp = builder.timestamp;
        this.eventId = builder.eventId;
        this.eventName = builder.eventName;
        this.eventContent = builder.eventContent;
        this.priority = builder.priority;
        this.payload = builder.payload;
        this.sequence = builder.sequence;
    }

    /**
     * Leaves every field at its default: zero for numbers, null for strings and payload.
     */
    public EventPayload() {
    }

    /**
     * Delegates with an empty plugin id, so addPluginId falls back to the configuration's plugin
     * id.
     */
    public static JSONObject buildEvent(String eventName2, Configuration configuration, OneTrack.IEventHook eventHook, SessionProvider sessionProvider, boolean isManual, boolean isAd) throws JSONException {
        return buildEventWithPluginId(eventName2, configuration, eventHook, "", sessionProvider, isManual, isAd);
    }

    /**
     * Starts from an empty JSONObject on every call, so nothing carries over between events; a
     * later put on the same key replaces the earlier value.
     */
    public static JSONObject buildEventWithPluginId(String eventName2, Configuration configuration, OneTrack.IEventHook eventHook, String pluginId, SessionProvider sessionProvider, boolean isManual, boolean isAd) throws JSONException {
        JSONObject result = new JSONObject();
        Context ctx = AppContext.getContext();
        result.put(PayloadKeys.EVENT_NAME, eventName2);
        // With isManual true, the identifier block (recommend id or IMEI and OAID), UUID, plugin
        // id, app version and signature and the foreground flag are all skipped; the common fields
        // below are still written.
        if (!isManual) {
            // A region override, when one exists, decides between the international and domestic
            // branch and the configuration is not consulted; for example an override marked
            // international takes the recommend-id branch even if the configuration says domestic.
            if (PhoneInfoUtil.hasRegionOverride() ? PhoneInfoUtil.isInternationalOverride() : configuration.isInternational()) {
                // In the international branch IMEI and OAID are never added; a recommend id is
                // added only when a hook exists, it flags this event name, and the id it returns
                // is non-empty.
                if (eventHook != null && eventHook.isRecommendEvent(eventName2)) {
                    String recommendId = DeviceUtil.getRecommendId(ctx);
                    if (!TextUtils.isEmpty(recommendId)) {
                        result.put(PayloadKeys.RECOMMEND_ID, recommendId);
                    }
                }
            } else {
                // The domestic branch always puts IMEI and OAID; because JSONObject.put with a
                // null value removes the key, a null identifier leaves that key absent rather than
                // null.
                String imei = DeviceUtil.getImei(ctx);
                result.put(PayloadKeys.IMEI, imei);
                result.put(PayloadKeys.OAID, OaidManager.getInstance().getOaid(ctx));
            }
            result.put(PayloadKeys.UUID, IdProvider.getInstance().getUuid());
            addPluginId(result, configuration, pluginId);
            addAppInfo(result, ctx);
            result.put(PayloadKeys.IS_FOREGROUND, PhoneInfoUtil.isForeground());
        }
        result.put(PayloadKeys.DEVICE_MODEL, DeviceUtil.getDeviceModel());
        result.put(PayloadKeys.DEVICE_BRAND, DeviceUtil.getDeviceBrand());
        result.put(PayloadKeys.SDK_TYPE, StringDecoder.decode(new byte[]{}, 17));
        result.put(PayloadKeys.REGION, PhoneInfoUtil.getRegion());
        result.put(PayloadKeys.LANGUAGE, PhoneInfoUtil.getLanguage());
        result.put(PayloadKeys.TIMEZONE, PhoneInfoUtil.getTimezone());
        result.put(PayloadKeys.PACKAGE_NAME, AppContext.getPackageName());
        // The event time is the moment this method runs, whereas buildApiEvent uses the record's
        // own timestamp.
        result.put(PayloadKeys.EVENT_TIME, System.currentTimeMillis());
        result.put(PayloadKeys.NETWORK, PhoneInfoUtil.getNetwork());
        result.put(PayloadKeys.CLIENT_INFO, NetworkUtils.getNetType(ctx).toString());
        result.put(PayloadKeys.ROM_VERSION, PhoneInfoUtil.getRomVersion());
        result.put(PayloadKeys.ACTION_TYPE, StringDecoder2.decode(new byte[]{}, 64));
        // The ad flag picks which configured app id is sent and is itself recorded; for example
        // isAd true sends getAdEventAppId and IS_AD true.
        if (isAd) {
            result.put(PayloadKeys.APP_ID, configuration.getAdEventAppId());
        } else {
            result.put(PayloadKeys.APP_ID, configuration.getAppId());
        }
        result.put(PayloadKeys.IS_AD, isAd);
        result.put(PayloadKeys.SDK_VERSION, AppContext.getSdkVersion());
        // Starts from a built-in default channel and replaces it only when the configuration
        // channel is neither null nor empty.
        String channel = StringDecoder2.decode(new byte[]{}, 111);
        if (!TextUtils.isEmpty(configuration.getChannel())) {
            channel = configuration.getChannel();
        }
        result.put(PayloadKeys.CHANNEL, channel);
        // Falls back to APP mode when the configuration sets none, so a mode type is always
        // written.
        OneTrack.Mode mode = OneTrack.Mode.APP;
        if (configuration.getMode() != null) {
            mode = configuration.getMode();
        }
        String modeType = mode.getType();
        result.put(PayloadKeys.MODE, modeType);
        // The app key is passed through HashUtil.encode before being stored, not written as
        // AppInfo returns it.
        result.put(PayloadKeys.APP_KEY, HashUtil.encode(AppInfo.getAppKey()));
        // The debug key is present only while debug logging is on; it is never written as false.
        if (Logger2.debugEnabled) {
            result.put(PayloadKeys.DEBUG, true);
        }
        // sessionProvider is dereferenced unconditionally, so callers must pass a non-null one.
        result.put(PayloadKeys.SESSION_ID, sessionProvider.getSessionId());
        result.put(PayloadKeys.SERIAL, DeviceUtil.getSerial());
        result.put(PayloadKeys.IS_MANUAL, isManual);
        return result;
    }

    /**
     * Builds the same shape of JSON from an EventRecord: its name, timestamp, app id, channel and,
     * when both are set, app version and signature replace the values the other builder takes from
     * AppInfo, the clock and the configuration. Here isAd only sets IS_AD and never picks the app
     * id, and a SOURCE key is added at the end.
     */
    public static JSONObject buildApiEvent(EventRecord eventEntity, Configuration configuration, OneTrack.IEventHook eventHook, SessionProvider sessionProvider, boolean isManual, boolean isAd) throws JSONException {
        JSONObject result = new JSONObject();
        Context ctx = AppContext.getContext();
        result.put(PayloadKeys.EVENT_NAME, eventEntity.getEventName());
        if (!isManual) {
            if (PhoneInfoUtil.hasRegionOverride() ? PhoneInfoUtil.isInternationalOverride() : configuration.isInternational()) {
                if (eventHook != null && eventHook.isRecommendEvent(eventEntity.getEventName())) {
                    String recommendId = DeviceUtil.getRecommendId(ctx);
                    if (!TextUtils.isEmpty(recommendId)) {
                        result.put(PayloadKeys.RECOMMEND_ID, recommendId);
                    }
                }
            } else {
                String imei = DeviceUtil.getImei(ctx);
                result.put(PayloadKeys.IMEI, imei);
                result.put(PayloadKeys.OAID, OaidManager.getInstance().getOaid(ctx));
            }
            result.put(PayloadKeys.UUID, IdProvider.getInstance().getUuid());
            // Plugin id always comes from the configuration; there is no per-call override as in
            // addPluginId.
            result.put(PayloadKeys.PLUGIN_ID, configuration.getPluginId());
            // Version and signature are written as a pair, only when the record has both
            // non-empty; if either is missing, neither is sent.
            if (!TextUtils.isEmpty(eventEntity.getAppVersion()) && !TextUtils.isEmpty(eventEntity.getAppSignature())) {
                result.put(PayloadKeys.APP_VERSION, eventEntity.getAppVersion());
                result.put(PayloadKeys.APP_SIGNATURE, eventEntity.getAppSignature());
            }
            result.put(PayloadKeys.IS_FOREGROUND, PhoneInfoUtil.isForeground());
        }
        result.put(PayloadKeys.IS_AD, isAd);
        result.put(PayloadKeys.DEVICE_MODEL, DeviceUtil.getDeviceModel());
        result.put(PayloadKeys.DEVICE_BRAND, DeviceUtil.getDeviceBrand());
        result.put(PayloadKeys.SDK_TYPE, StringDecoder.decode(new byte[]{}, 136));
        result.put(PayloadKeys.REGION, PhoneInfoUtil.getRegion());
        result.put(PayloadKeys.LANGUAGE, PhoneInfoUtil.getLanguage());
        result.put(PayloadKeys.TIMEZONE, PhoneInfoUtil.getTimezone());
        result.put(PayloadKeys.PACKAGE_NAME, AppContext.getPackageName());
        result.put(PayloadKeys.EVENT_TIME, eventEntity.getTimestamp());
        result.put(PayloadKeys.NETWORK, PhoneInfoUtil.getNetwork());
        result.put(PayloadKeys.CLIENT_INFO, NetworkUtils.getNetType(ctx).toString());
        result.put(PayloadKeys.ROM_VERSION, PhoneInfoUtil.getRomVersion());
        result.put(PayloadKeys.ACTION_TYPE, StringDecoder.decode(new byte[]{}, 19));
        result.put(PayloadKeys.APP_ID, eventEntity.getAppId());
        result.put(PayloadKeys.SDK_VERSION, AppContext.getSdkVersion());
        // The channel default is replaced only by a non-empty channel on the record, not by the
        // configuration's channel.
        String channel = StringDecoder2.decode(new byte[]{}, 245);
        if (!TextUtils.isEmpty(eventEntity.getChannel())) {
            channel = eventEntity.getChannel();
        }
        result.put(PayloadKeys.CHANNEL, channel);
        OneTrack.Mode mode = OneTrack.Mode.APP;
        if (configuration.getMode() != null) {
            mode = configuration.getMode();
        }
        String modeType = mode.getType();
        result.put(PayloadKeys.MODE, modeType);
        result.put(PayloadKeys.APP_KEY, HashUtil.encode(AppInfo.getAppKey()));
        if (Logger2.debugEnabled) {
            result.put(PayloadKeys.DEBUG, true);
        }
        result.put(PayloadKeys.SESSION_ID, sessionProvider.getSessionId());
        result.put(PayloadKeys.SERIAL, DeviceUtil.getSerial());
        result.put(PayloadKeys.IS_MANUAL, isManual);
        // SOURCE is the one key written only by this builder.
        result.put(PayloadKeys.SOURCE, StringDecoder2.decode(new byte[]{}, 102));
        return result;
    }

    /**
     * Adds version and signature from AppInfo as a pair: when either is null or empty, neither key
     * is written.
     */
    private static void addAppInfo(JSONObject json, Context ctx) throws JSONException {
        String appVersion = AppInfo.getAppVersion();
        String appSignature = AppInfo.getAppSignature();
        if (!TextUtils.isEmpty(appVersion) && !TextUtils.isEmpty(appSignature)) {
            json.put(PayloadKeys.APP_VERSION, appVersion);
            json.put(PayloadKeys.APP_SIGNATURE, appSignature);
        }
    }

    /**
     * An explicit non-empty plugin id wins; null or empty falls back to
     * configuration.getPluginId(), which is the case for every buildEvent call since it passes an
     * empty string.
     */
    private static void addPluginId(JSONObject json, Configuration configuration, String pluginId) throws JSONException {
        if (!TextUtils.isEmpty(pluginId)) {
            json.put(PayloadKeys.PLUGIN_ID, pluginId);
        } else {
            json.put(PayloadKeys.PLUGIN_ID, configuration.getPluginId());
        }
    }
}

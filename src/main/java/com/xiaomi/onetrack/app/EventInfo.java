/*
 * Holds one tracked event and builds the JSON header that is sent with events. An EventInfo is
 * filled either through its setters, as PendingEvent does, or through the nested Builder, whose
 * static accessors the private constructor reads field by field. isValid then checks that the
 * params object and the name and id are present. The two static build methods write a header keyed
 * by the constants in Keys. For non-test events they first add identity and account fields, and
 * for every event they then add device, locale, network, app and SDK fields.
 */
package com.xiaomi.onetrack.app;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;
import com.xiaomi.onetrack.api.EventRequest;
import com.xiaomi.onetrack.network.NetworkUtils;
import com.xiaomi.onetrack.util.AppPrefs;
import com.xiaomi.onetrack.util.CompatUtils;
import com.xiaomi.onetrack.util.DeviceUtil;
import com.xiaomi.onetrack.util.Logger2;
import com.xiaomi.onetrack.util.TimestampSource;
import com.xiaomi.onetrack.util.ValueUtils;
import com.xiaomi.onetrack.util.VersionProvider;
import com.xiaomi.onetrack.util.oaid.OaidManager;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class EventInfo {
	/**
	 * These are the values stored in eventType. Nothing in this class checks that a set type is
	 * one of them.
	 */
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_TEST = 1;
	public static final int TYPE_REALTIME = 2;
	private static final String TAG = null;

	/**
	 * This is the event timestamp in milliseconds, set by setEventTime or the Builder. Neither
	 * static build method reads it.
	 */
	private long eventTime;// 事件时间
	private String eventName;// 事件名
	private String eventId;// 事件Id
	private String eventSource;// 事件来源
	private int eventType;// 事件类型
	private JSONObject params; // 自定义参数
	/**
	 * 创建事件的时间
	 */
	private long createdAt;

	/**
	 * 用于检查事件是否正常。
	 *
	 * @return 判断是否正常
	 */
	public boolean isValid() {
		try {
			// The event fails when params is null or lacks either of two decoded keys. has() only
			// tests whether a key is present, so a key mapped to JSONObject.NULL still passes.
			if (this.params == null || !this.params.has(XorDecoder.xorDecode(new byte[]{}, 124)) || !this.params.has(XorDecoder.xorDecode(new byte[]{}, 21))) {
				return false;
			}

			// A null or empty name or id also fails. Source, type and the two timestamps are not
			// checked at all.
			if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(eventId)) {
				return false;
			}

			return true;
		} catch (Exception e) {
			// Any exception raised during the checks is logged and turned into false instead of
			// being thrown to the caller.
			Logger2.e(StringDecryptor.decrypt2(new byte[]{}, 175), StringDecryptor.decrypt2(new byte[]{}, 62), e);
			return false;
		}
	}

	/**
	 * Copies each builder field through Builder's static getters. Setter calls made on the builder
	 * afterwards do not reassign this event's fields.
	 */
	private EventInfo(Builder builder) {
		this.eventTime = Builder.getTime(builder);
		this.eventName = Builder.getName(builder);
		this.eventId = Builder.getId(builder);
		this.eventSource = Builder.getSource(builder);
		this.eventType = Builder.getType2(builder);
		this.params = Builder.getParams(builder);
		this.createdAt = Builder.getCreatedAt(builder);
	}

	/**
	 * Leaves every field at zero or null. Subclasses such as PendingEvent fill them afterwards
	 * through the setters.
	 */
	public EventInfo() {
	}

	public void setEventTime(long time) {
		this.eventTime = time;
	}

	public long getEventTime() {
		return eventTime;
	}

	public String getEventName() {
		return eventName;
	}

	public String getEventId() {
		return eventId;
	}

	public String getEventSource() {
		return eventSource;
	}

	public int getEventType() {
		return eventType;
	}

	public JSONObject getParams() {
		return params;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public void setEventSource(String eventSource) {
		this.eventSource = eventSource;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public void setParams(JSONObject params) {
		this.params = params;
	}

	/**
	 * Delegates with an empty plugin id, so addPluginId falls back to the configuration's plugin
	 * id.
	 */
	public static JSONObject buildJson(String eventName, Configuration configuration, OneTrack.IEventHook eventHook, VersionProvider versionProvider, boolean isTest, boolean isAd) throws JSONException {
		return buildJsonWithPlugin(eventName, configuration, eventHook, "", versionProvider, isTest, isAd);
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}


	/**
	 * Builds the header for a locally created event. The event time field is the wall-clock time
	 * of this call, not the eventTime stored on any instance.
	 */
	public static JSONObject buildJsonWithPlugin(String eventName, Configuration configuration, OneTrack.IEventHook eventHook, String pluginId, VersionProvider versionProvider, boolean isTest, boolean isAd) throws JSONException {

		Context context = AppContext.getContext();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(Keys.keyEventName, eventName);
		// Test events skip every identity field: recommend id, device id, OAID, timestamp source,
		// plugin id, account pair and event id.
		if (!isTest) {
			// The international flag comes from CompatUtils when it reports having its own
			// setting, and from the configuration otherwise. International events never carry a
			// device id or OAID. They carry a recommend id only when the hook flags the event name
			// and the id is non-empty.
			if (CompatUtils.hasInternationalSetting() ? CompatUtils.isInternational() : configuration.isInternational()) {
				if (eventHook != null && eventHook.isRecommendEvent(eventName)) {
					String recommendId = DeviceUtil.getRecommendId(context);
					if (!TextUtils.isEmpty(recommendId)) {
						jsonObject.put(Keys.keyRecommendId, recommendId);
					}
				}
			} else {
				// The device id and OAID are put without a check. JSONObject.put with a null value
				// removes the key, so a null id leaves the field absent instead of writing null.
				String deviceId = DeviceUtil.getDeviceId(context);
				jsonObject.put(Keys.keyDeviceId, deviceId);
				jsonObject.put(Keys.keyOaid, OaidManager.getInstance().getOaid(context));
			}
			jsonObject.put(Keys.keyTimestampSource, TimestampSource.getInstance().getSource());

			addPluginId(jsonObject, configuration, pluginId);
			addAccountInfo(jsonObject, context);
			jsonObject.put(Keys.keyEventId, CompatUtils.getEventId());
		}
		// Every field from here on is written for test and normal events alike.
		jsonObject.put(Keys.keyModel, DeviceUtil.getModel());
		jsonObject.put(Keys.keyVersion, DeviceUtil.getVersion());
		jsonObject.put(Keys.keyPlatform, StringDecryptor.decrypt2(new byte[]{}, 37));
		jsonObject.put(Keys.keyRegion, CompatUtils.getRegion());
		jsonObject.put(Keys.keyLanguage, CompatUtils.getLanguage());
		jsonObject.put(Keys.keyTimezone, CompatUtils.getTimezone());
		jsonObject.put(Keys.keySdkVersion, AppContext.getSdkVersion());
		// This is stamped at call time, so building twice for the same event gives two different
		// event times.
		jsonObject.put(Keys.keyEventTime, System.currentTimeMillis());
		jsonObject.put(Keys.keyUploadTime, CompatUtils.getUploadTime());
		jsonObject.put(Keys.keySessionInfo, NetworkUtils.getNetType(context).toString());
		jsonObject.put(Keys.keyNetworkType, CompatUtils.getNetworkType());
		jsonObject.put(Keys.keyProcess, XorDecoder.xorDecode(new byte[]{}, 46));
		// Ad events take the configuration's ad app id and other events take the normal app id.
		// The isAd flag itself is stored next to it.
		if (isAd) {
			jsonObject.put(Keys.keyAppId, configuration.getAdEventAppId());
		} else {
			jsonObject.put(Keys.keyAppId, configuration.getAppId());
		}
		jsonObject.put(Keys.keyIsAd, isAd);
		jsonObject.put(Keys.keyPackageName, AppContext.getPackageName());
		// A null or empty configured channel is replaced by a decoded default string.
		String channel = !TextUtils.isEmpty(configuration.getChannel()) ? configuration.getChannel() : XorDecoder.xorDecode(new byte[]{}, 138);
		jsonObject.put(Keys.keyChannel, channel);
		// A null mode falls back to APP before its type string is written.
		OneTrack.Mode mode = configuration.getMode() != null ? configuration.getMode() : OneTrack.Mode.APP;
		String type = mode.getType();
		jsonObject.put(Keys.keyMode, type);
		jsonObject.put(Keys.keyAppVersionCode, ValueUtils.toVersionCode(AppPrefs.getAppVersion()));
		// The debug key is added only while debug logging is on. Otherwise it is absent rather
		// than false.
		if (Logger2.debugEnabled) jsonObject.put(Keys.keyDebug, true);
		jsonObject.put(Keys.keyOsVersion, versionProvider.getOsVersion());
		jsonObject.put(Keys.keyUid, DeviceUtil.getUid());
		jsonObject.put(Keys.keyIsTest, isTest);
		return jsonObject;
	}

	/**
	 * Builds the same kind of header from an EventRequest. The name, event time, app id, channel
	 * and account pair come from the request instead of the clock, the configuration and the
	 * stored preferences, and an SDK type field is added at the end.
	 */
	public static JSONObject buildJsonFromRequest(EventRequest request, Configuration configuration, OneTrack.IEventHook hook, VersionProvider versionProvider, boolean isTest,boolean isAd) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		Context context = AppContext.getContext();
		jsonObject.put(Keys.keyEventName, request.getEventName());
		if (!isTest) {
			if (CompatUtils.hasInternationalSetting() ? CompatUtils.isInternational() : configuration.isInternational()) {
				if (hook != null && hook.isRecommendEvent(request.getEventName())) {
					String recommendId = DeviceUtil.getRecommendId(context);
					if (!TextUtils.isEmpty(recommendId))
						jsonObject.put(Keys.keyRecommendId, recommendId);
				}
			} else {
				String deviceId = DeviceUtil.getDeviceId(context);
				jsonObject.put(Keys.keyDeviceId, deviceId);
				jsonObject.put(Keys.keyOaid, OaidManager.getInstance().getOaid(context));
			}
			jsonObject.put(Keys.keyTimestampSource, TimestampSource.getInstance().getSource());
			// Here the plugin id always comes from the configuration, because there is no per-call
			// plugin id argument.
			jsonObject.put(Keys.keyPluginId, configuration.getPluginId());
			// Account fields are added only when the request's name and id are both non-empty.
			// Stored preferences are not consulted in this path.
			if (!TextUtils.isEmpty(request.getAccountName()) && !TextUtils.isEmpty(request.getAccountId())) {
				jsonObject.put(Keys.keyAccountName, request.getAccountName());
				jsonObject.put(Keys.keyAccountId, request.getAccountId());
			}
			jsonObject.put(Keys.keyEventId, CompatUtils.getEventId());
		}
		// isAd is recorded, but unlike buildJsonWithPlugin it does not choose the app id. The app
		// id always comes from the request.
		jsonObject.put(Keys.keyIsAd, isAd);
		jsonObject.put(Keys.keyModel, DeviceUtil.getModel());
		jsonObject.put(Keys.keyVersion, DeviceUtil.getVersion());
		jsonObject.put(Keys.keyPlatform, XorDecoder.xorDecode(new byte[]{}, 18));
		jsonObject.put(Keys.keyRegion, CompatUtils.getRegion());
		jsonObject.put(Keys.keyLanguage, CompatUtils.getLanguage());
		jsonObject.put(Keys.keyTimezone, CompatUtils.getTimezone());
		jsonObject.put(Keys.keySdkVersion, AppContext.getSdkVersion());
		// Uses the request's time, so the header keeps when the event happened rather than when it
		// was built.
		jsonObject.put(Keys.keyEventTime, request.getEventTime());
		jsonObject.put(Keys.keyUploadTime, CompatUtils.getUploadTime());
		jsonObject.put(Keys.keySessionInfo, NetworkUtils.getNetType(context).toString());
		jsonObject.put(Keys.keyNetworkType, CompatUtils.getNetworkType());
		jsonObject.put(Keys.keyProcess, XorDecoder.xorDecode(new byte[]{}, 106));
		jsonObject.put(Keys.keyAppId, request.getAppId());
		jsonObject.put(Keys.keyPackageName, AppContext.getPackageName());
		// A null or empty request channel falls back to a decoded default string.
		String channel = !TextUtils.isEmpty(request.getChannel()) ? request.getChannel() : XorDecoder.xorDecode(new byte[]{}, 158);
		jsonObject.put(Keys.keyChannel, channel);
		OneTrack.Mode mode = configuration.getMode() != null ? configuration.getMode() : OneTrack.Mode.APP;
		String type = mode.getType();
		jsonObject.put(Keys.keyMode, type);
		jsonObject.put(Keys.keyAppVersionCode, ValueUtils.toVersionCode(AppPrefs.getAppVersion()));
		if (Logger2.debugEnabled) jsonObject.put(Keys.keyDebug, true);
		jsonObject.put(Keys.keyOsVersion, versionProvider.getOsVersion());
		jsonObject.put(Keys.keyUid, DeviceUtil.getUid());
		jsonObject.put(Keys.keyIsTest, isTest);
		// The SDK type field is written only by this builder, not by buildJsonWithPlugin.
		jsonObject.put(Keys.keySdkType, XorDecoder.xorDecode(new byte[]{}, 231));
		return jsonObject;
	}


	/**
	 * Adds the stored account name and id as a pair. They are added only when both are non-empty,
	 * so a header never carries one without the other.
	 */
	private static void addAccountInfo(JSONObject jsonObject, Context context) throws JSONException {
		String accountName = AppPrefs.getAccountName();
		String accountId = AppPrefs.getAccountId();
		if (!TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(accountId)) {
			jsonObject.put(Keys.keyAccountName, accountName);
			jsonObject.put(Keys.keyAccountId, accountId);
		}
	}

	/**
	 * For example, the empty string passed by buildJson selects configuration.getPluginId(), and a
	 * non-empty argument wins over the configuration. If the chosen value is null, put removes the
	 * key.
	 */
	private static void addPluginId(JSONObject jsonObject, Configuration configuration, String pluginId) throws JSONException {
		if (!TextUtils.isEmpty(pluginId)) {
			jsonObject.put(Keys.keyPluginId, pluginId);
		} else {
			jsonObject.put(Keys.keyPluginId, configuration.getPluginId());
		}
	}


	/**
	 * A mutable holder whose setters return this for chaining. build() performs no validation and
	 * fields left unset stay zero or null, so the result should be checked with isValid. The
	 * static getters exist so the outer constructor can read the private fields through an
	 * explicit builder argument.
	 */
	public static class Builder {
		private long time;
		private String name;
		private String id;
		private String source;
		private int type;
		private JSONObject params;
		private long createdAt;

		public static long getTime(Builder builder) {
			return builder.time;
		}

		public static String getName(Builder builder) {
			return builder.name;
		}

		public static String getSource(Builder builder) {
			return builder.source;
		}

		public static String getId(Builder builder) {
			return builder.id;
		}

		public static int getType2(Builder builder) {
			return builder.type;
		}

		public static JSONObject getParams(Builder builder) {
			return builder.params;
		}

		public static long getCreatedAt(Builder builder) {
			return builder.createdAt;
		}

		public Builder setTime(long time) {
			this.time = time;
			return this;
		}

		public Builder setSource(String source) {
			this.source = source;
			return this;
		}

		public Builder setId(String id) {
			this.id = id;
			return this;
		}

		public Builder setName(String name) {
			this.name = name;
			return this;
		}

		public Builder setCreatedAt(long createdAt) {
			this.createdAt = createdAt;
			return this;
		}

		public Builder setType(int type) {
			this.type = type;
			return this;
		}

		public Builder setParams(JSONObject params) {
			this.params = params;
			return this;
		}

		/**
		 * Each call creates a new EventInfo from the builder's current values, so one builder can
		 * produce several events.
		 */
		public EventInfo build() {
			return new EventInfo(this);
		}
	}

	/**
	 * JSON field names used by the build methods, each decoded once when this class is
	 * initialized. The fields are public and not final, so assigning one elsewhere changes the
	 * name that every later header uses.
	 */
	public static class Keys {
		/**
		 * 事件时间戳，毫秒值
		 */
		public static String keyEventTime = XorDecoder.xorDecode(new byte[]{}, 22);
		/**
		 * 事件名称
		 */
		public static String keyEventName = StringDecryptor.decrypt2(new byte[]{}, 180);
		/**
		 * 日志上报时间
		 */
		public static String keyUploadTime = XorDecoder.xorDecode(new byte[]{}, 222);
		/**
		 * 应用id
		 */
		public static String keyAppId = StringDecryptor.decrypt2(new byte[]{}, 156);
		/**
		 * 设备ID
		 */
		public static String keyDeviceId = StringDecryptor.decrypt2(new byte[]{}, 5);
		//当前所用的SDK版本号
		public static String keySdkVersion = StringDecryptor.decrypt2(new byte[]{}, 191);
		//渠道
		public static String keyChannel = StringDecryptor.decrypt2(new byte[]{}, 118);
		/**
		 * This holds DeviceUtil.getVersion(). It is separate from keyOsVersion, which comes from
		 * the VersionProvider, and from keyAppVersionCode, which is derived from the stored app
		 * version.
		 */
		public static String keyVersion = XorDecoder.xorDecode(new byte[]{}, 101);
		//系统版本信息
		public static String keyOsVersion = StringDecryptor.decrypt2(new byte[]{}, 242);

		/**
		 * Present in a header only while debug logging is enabled.
		 */
		public static String keyDebug = StringDecryptor.decrypt2(new byte[]{}, 0);
		//设备型号
		public static String keyModel = XorDecoder.xorDecode(new byte[]{}, 37);
		/**
		 * 时间戳来源
		 */
		public static String keyTimestampSource = XorDecoder.xorDecode(new byte[]{}, 130);
		/**
		 * 上报方式
		 */
		public static String keyMode = StringDecryptor.decrypt2(new byte[]{}, 69);
		/**
		 * 设备唯一标识
		 */
		public static String keyImei = XorDecoder.xorDecode(new byte[]{}, 155);
		/**
		 * Written only for non-test events outside international mode, together with the device
		 * id.
		 */
		public static String keyOaid = XorDecoder.xorDecode(new byte[]{}, 175);
		public static String keyAndroidId =
			XorDecoder.xorDecode(new byte[]{}, 95);
		/**
		 * Written only for non-test international events that the hook flags and that have a
		 * non-empty recommend id.
		 */
		public static String keyRecommendId = XorDecoder.xorDecode(new byte[]{}, 27);
		public static String keyRegion = XorDecoder.xorDecode(new byte[]{}, 119);
		public static String keyLanguage = StringDecryptor.decrypt2(new byte[]{}, 12);
		public static String keyTimezone = StringDecryptor.decrypt2(new byte[]{}, 122);

		/**
		 * Holds the string form of NetworkUtils.getNetType, while keyNetworkType holds
		 * CompatUtils.getNetworkType. Both are written into every header.
		 */
		public static String keySessionInfo = StringDecryptor.decrypt2(new byte[]{}, 107);
		public static String keyNetworkType = XorDecoder.xorDecode(new byte[]{}, 121);
		public static String keyPluginId = XorDecoder.xorDecode(new byte[]{}, 83);
		public static String keyProcess = XorDecoder.xorDecode(new byte[]{}, 59);
		/**
		 * This key and keyAccountId are always written together or not at all.
		 */
		public static String keyAccountName = XorDecoder.xorDecode(new byte[]{}, 31);
		public static String keyAccountId = XorDecoder.xorDecode(new byte[]{}, 41);
		public static String keyEventId = XorDecoder.xorDecode(new byte[]{}, 88);
		public static String keyPlatform = StringDecryptor.decrypt2(new byte[]{}, 198);
		public static String keyPackageName = XorDecoder.xorDecode(new byte[]{}, 109);
		public static String keyAppVersionCode = XorDecoder.xorDecode(new byte[]{}, 57);
		public static String keyUid = XorDecoder.xorDecode(new byte[]{}, 187);
		public static String keyIsAd = StringDecryptor.decrypt2(new byte[]{}, 136);
		public static String keyIsTest = StringDecryptor.decrypt2(new byte[]{}, 210);
		public static String keyExtra = StringDecryptor.decrypt2(new byte[]{}, 243);

		/**
		 * Only buildJsonFromRequest writes this key.
		 */
		public static String keySdkType = XorDecoder.xorDecode(new byte[]{}, 134);
	}
}

/*
 * Builds an event from plain strings and a JSON params string, and sets its creation time to the
 * current time. The eventInfo argument becomes the event name and eventName becomes the id. The
 * type comes from a ConfigManager2 lookup that passes 1 as its last argument.
 */
package com.xiaomi.onetrack.packet;

import com.xiaomi.onetrack.app.EventInfo;
import com.xiaomi.onetrack.config.ConfigManager2;
import com.xiaomi.onetrack.util.Logger2;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorDecoder;

import org.json.JSONObject;

public class PendingEvent extends EventInfo {
	private static final String TAG = null;

	public PendingEvent(String eventInfo, String eventName, String eventSource, String params) {
		try {
			this.setEventName(eventInfo);
			this.setEventSource(eventSource);
			this.setEventId(eventName);
			this.setCreatedAt(System.currentTimeMillis());
			// Invalid JSON throws here and the catch only logs it. Name, source, id and creation
			// time are already set, but params stays null and the type stays 0, so isValid returns
			// false.
			JSONObject jsonObject = new JSONObject(params);
			this.setParams(jsonObject);
			int type = ConfigManager2.getInstance().getInt(eventInfo, eventSource, StringDecryptor.decrypt2(new byte[]{}, 233), 1);
			this.setEventType(type);
		} catch (Exception e) {
			Logger2.e(StringDecryptor.decrypt2(new byte[]{}, 163), XorDecoder.xorDecode(new byte[]{}, 175) + e.toString());
		}
	}
}

/*
 * Sends app events to the MobclickAgent analytics agent and payment records to UMGameAgent, as an
 * SdkAdapter implementation. The three-argument event builds the attribute map: it copies the
 * caller's values, turns some of them into integers, adds device identifiers and then the
 * tracker's common parameters. Event names that map to an ad type are reported under a name built
 * from caller values and that type, and any other name is reported unchanged. init starts the
 * tracker, and the lifecycle callbacks and shorter event overloads do nothing.
 */
package com.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.device.DeviceInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import app.codec.StringDecoder;
import app.codec.StringDecoder2;
import app.analytics3.SdkAdapter;
import app.cache.util.LogUtils;
import sdk.analytics.AnalyticsTracker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class UmengEventAdapter extends SdkAdapter {

	private static final String TAG = null;

	/**
	 * The ad type comes from the first matching name in the chain below; with no match it stays
	 * empty and selects the plain reporting path at the end.
	 */
	@Override
	public void event(Context com, String eventName, HashMap<String, String> valMap) {
		LogUtils.logTrace(StringDecoder2.decode(new byte[]{}
		, 60), StringDecoder2.decode(new byte[]{}, 33) + eventName);
		String adType = "";
		HashMap<String, Object> tm = new HashMap<String, Object>();
		if (eventName.equals(StringDecoder2.decode(new byte[]{}, 115))) {
			adType = StringDecoder2.decode(new byte[]{}, 117);
		} else if (eventName.equals(StringDecoder.decode(new byte[]{}, 94))) {
			adType = StringDecoder2.decode(new byte[]{}, 33);
		} else if (eventName.equals(StringDecoder.decode(new byte[]{}, 89))) {
			adType = StringDecoder2.decode(new byte[]{}, 188);
		} else if (eventName.equals(StringDecoder.decode(new byte[]{}, 63))) {
			adType = StringDecoder.decode(new byte[]{}, 206);
		} else if (eventName.equals(StringDecoder2.decode(new byte[]{}, 39))) {
			adType = StringDecoder.decode(new byte[]{}, 222);
		} else if (eventName.equals(StringDecoder.decode(new byte[]{}, 135))) {
			adType = StringDecoder2.decode(new byte[]{}, 31);
		}

		// Every key except one is copied. Keys containing a marker substring get an Integer value
		// when the text parses, e.g. "12" becomes 12, while "1.5" stays a string because
		// Integer.valueOf throws and the catch keeps the original.
		Set<String> keys = valMap.keySet();
		for (Iterator<String> it = keys.iterator(); it.hasNext();) {
			String key = it.next();

			// This key is not reported.
			if (StringDecoder2.decode(new byte[]{}, 224)
					.equals(key)) {
				continue;
			}
			String val = valMap.get(key);
			// Values of matching keys are reported as integers when they parse as one.
			if (key.contains(StringDecoder.decode(new byte[]{}, 234))
					&& !TextUtils.isEmpty(val)) {

				try {
					tm.put(key, Integer.valueOf(val));
				} catch (Exception e) {
					tm.put(key, val);
				}
			} else {
				tm.put(key, val);
			}

		}
		// Device fields are added after the copy, so they replace any caller value under the same
		// keys; the last two are added only when non-empty.
		tm.put(StringDecoder2.decode(new byte[]{}, 233), DeviceInfo.getAppLabel());
		tm.put(StringDecoder2.decode(new byte[]{}, 121), DeviceInfo.getAppKey());
		tm.put(StringDecoder2.decode(new byte[]{}, 231), DeviceInfo.getLegacyDeviceId());

		if(!TextUtils.isEmpty(DeviceInfo.getStoredSpecialId())){
			tm.put(StringDecoder2.decode(new byte[]{}, 183), DeviceInfo.getStoredSpecialId());
		}
		if(!TextUtils.isEmpty(DeviceInfo.getStoredValueC())){
			tm.put(StringDecoder2.decode(new byte[]{}, 195),
					DeviceInfo.getStoredValueC());
		}
		LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 62), StringDecoder2.decode(new byte[]{}, 124) + eventName +  StringDecoder.decode(new byte[]{}, 69) + adType + StringDecoder2.decode(new byte[]{}, 214) + tm.toString());
		// The tracker's return value replaces the map and is cast back to HashMap, so any other
		// Map type would throw a ClassCastException here.
		tm = (HashMap<String, Object>) AnalyticsTracker.buildCommonParams(tm);
		if(adType.length() > 0){
			// For three of the event names an extra event is sent first, so those names produce
			// two reports.
			if(eventName.equals(StringDecoder.decode(new byte[]{}, 165)) ||
					eventName.equals(StringDecoder2.decode(new byte[]{}, 54)) ||
					eventName.equals(StringDecoder2.decode(new byte[]{}, 16))){
				MobclickAgent.onEventObject(com, StringDecoder.decode(new byte[]{}, 17) + valMap.get(StringDecoder2.decode(new byte[]{}, 90)) + StringDecoder2.decode(new byte[]{}, 19) + adType, tm);
			}
			// The channel part of the event name is taken from the caller's values unless the ad
			// type contains a marker substring, in which case a fixed value is used.
			String chn = valMap.get(StringDecoder.decode(new byte[]{}, 136));
			if(adType.contains(StringDecoder.decode(new byte[]{}, 147))){
				chn = StringDecoder2.decode(new byte[]{}, 19);
			}
			MobclickAgent.onEventObject(com, StringDecoder.decode(new byte[]{}, 208) + valMap.get(StringDecoder2.decode(new byte[]{}, 67)) + StringDecoder2.decode(new byte[]{}, 40) + chn + StringDecoder.decode(new byte[]{}, 68) + adType, tm);
		}else{
			MobclickAgent.onEventObject(com, eventName, tm);
		}
		
	}

	/**
	 * The event overloads without a value map send nothing.
	 */
	@Override
	public void event(Context com, String eventName) {
		
	}

	@Override
	public void event(Context com, String eventName, String uid) {
		
	}

	@Override
	public boolean init(Context com) {
		LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 99),
				StringDecoder.decode(new byte[]{}, 59));
		AnalyticsTracker.initAnalytics(com);
		return true;
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
	}

	@Override
	public void onCreate(Activity activity) {
		
	}

	@Override
	public void onDestroy(Activity activity) {
		
	}

	@Override
	public void onPause(Activity activity) {
		
	}

	@Override
	public void onResume(Activity activity) {
		
	}

	/**
	 * Both pay overloads pass their arguments unchanged to UMGameAgent.
	 */
	@Override
	public void pay(double use, double price, int num) {
		UMGameAgent.pay(use, price, num);		
	}

	@Override
	public void pay(double use, String id, int num, double price, int num2) {
		UMGameAgent.pay(use, id, num, price, num2);
		
	}
}

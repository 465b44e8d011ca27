/*
 * Single shared dispatcher that logs every incoming event, keeps per-event counters in KvStore and
 * passes selected events to one listener. Only events whose key equals one decoded constant and
 * that carry a non-null map are processed: both counter updates run first, then the listener is
 * called if the key is in the tracked list. The listener and the list each keep their last
 * non-null value.
 */
package app.analytics3;

import android.text.TextUtils;

import app.codec.text.core.decoder.StringDecoder;
import app.codec.text.core.decoder.StringDecoder2;
import app.cache.util.LogUtils;
import app.util.KvStore;

import java.util.ArrayList;
import java.util.HashMap;

public class EventDispatcher {
    public Analytics2.EventListener listener;
    public static EventDispatcher instance;
    public ArrayList<String> trackedEvents;

    public static EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    public void dispatch(String key, HashMap<String, String> map){
        LogUtils.logTrace(StringDecoder2.decode(new byte[]{}, 85),
                StringDecoder2.decode(new byte[]{}, 129)+key+StringDecoder.decode(new byte[]{}, 22)+map);
        if(StringDecoder.decode(new byte[]{}, 168).equals(key) && map!=null){
            incrementCount(map);
            countFiltered(map);
            if (null != trackedEvents) {
                // Because the key already matched the constant, the listener fires only if that
                // constant was included in setTrackedEvents.
                if (trackedEvents.contains(key) && null != listener) {
                    listener.onEvent(key, map);
                }
            }
        }
    }

    public void setListener(Analytics2.EventListener l){
        LogUtils.logTrace(StringDecoder2.decode(new byte[]{}, 110),
                StringDecoder.decode(new byte[]{}, 63)+l);
        // A null listener is ignored, so once set the listener cannot be cleared through this
        // method.
        if(null != l){
            listener = l;
        }
    }

    public final void incrementCount(HashMap<String, String> map){
        LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 10),
                StringDecoder.decode(new byte[]{}, 82)+map);
        String action = map.get(StringDecoder2.decode(new byte[]{}, 84));

        // Reads under one decoded prefix joined with the action value, default 0, adds one, and
        // writes under a second decoded prefix; a missing action is appended as the text null.
        String key = StringDecoder2.decode(new byte[]{}, 127) + action;
        int count = KvStore.getInt(key, 0);
        count++;
        key = StringDecoder.decode(new byte[]{}, 9) + action;
        KvStore.putInt(key, count);
    }
    public final void countFiltered(HashMap<String, String> map){
        LogUtils.logTrace(StringDecoder2.decode(new byte[]{}, 107),
                StringDecoder2.decode(new byte[]{}, 34)+map);
        String type = map.get(StringDecoder.decode(new byte[]{}, 93));
        String accountId = map.get(StringDecoder.decode(new byte[]{}, 77));
        // Entries with no account id, or with the one decoded value compared here, are not
        // counted.
        if ( TextUtils.isEmpty(accountId) ||
                    StringDecoder2.decode(new byte[]{}, 116).equals(accountId)) {
            return;
        }

        String key = StringDecoder2.decode(new byte[]{}, 181) + type;
        int count = KvStore.getInt(key, 0);
        count++;
        key = StringDecoder2.decode(new byte[]{}, 240) + type;
        KvStore.putInt(key, count);

    }
    public void setTrackedEvents(ArrayList<String> list){
        LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 139),
                StringDecoder.decode(new byte[]{}, 190)+list);
        // Null or empty lists are ignored; otherwise the list is kept by reference, so later
        // changes the caller makes to it change which events reach the listener.
        if(null != list && list.size()>0){
            trackedEvents = list;
        }
    }

}

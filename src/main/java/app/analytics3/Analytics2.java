/*
 * Facade over the EventDispatcher singleton plus typed reads from KvStore. Dispatch, listener and
 * tracked-event calls are forwarded unchanged, so Analytics2 and EventDispatcher share one
 * listener and one tracked list.
 */
package app.analytics3;

import app.codec.text.core.decoder.StringDecoder;
import app.codec.text.core.decoder.StringDecoder2;
import app.util.KvStore;

import java.util.ArrayList;
import java.util.HashMap;

public class Analytics2 {

    public static Analytics2 instance;
    public static Analytics2 getInstance(){
        if(null == instance){
            instance = new Analytics2();
        }
        return instance;
    }
    public interface EventListener{
        void onEvent(String key, HashMap<String, String> params);
    }
    public void dispatch(String key, HashMap<String, String> map){
        EventDispatcher.getInstance().dispatch(key, map);
    }
    public void setListener(EventListener l){
        EventDispatcher.getInstance().setListener(l);
    }
    public void setTrackedEvents(ArrayList<String> list){
        EventDispatcher.getInstance().setTrackedEvents(list);
    }

    public int readCount(String key){
        // The key is a decoded prefix followed by the caller's key, so each read method has its
        // own namespace; a missing entry yields 0.
        return KvStore.getInt(StringDecoder.decode(new byte[]{}, 194)+key, 0);
    }
    public int readInt(String key){
        return KvStore.getInt(StringDecoder2.decode(new byte[]{}, 54)+key, 0);
    }
    public long readLong(String key){
        // Returns -1 rather than 0 when the entry is absent, so a stored 0 can be told apart from
        // no value.
        return KvStore.getLong(StringDecoder.decode(new byte[]{}, 109)+key, -1);
    }
    public boolean readBoolean(String key){
        return KvStore.getBoolean(StringDecoder.decode(new byte[]{}, 90)+key, false);
    }
}

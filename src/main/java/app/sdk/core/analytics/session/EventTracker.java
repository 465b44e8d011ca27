/*
 * Keeps a handful of identity strings and a JSON array of per-id records in static fields,
 * persists them through KvStore, and attaches them to a tracking call. Incoming events go through
 * onEvent or saveRecord, which update the statics and write each non-empty value under its own
 * key. loadSaved reads those keys back, so it should run before report if values from earlier runs
 * are wanted. report copies the non-empty values into a parameter map, prunes outdated records
 * once per process, merges remote config parameters, and passes the map to SessionTracker.
 */
package app.sdk.core.analytics.session;

import android.os.Build;
import android.text.TextUtils;

import app.cache.util.LogUtils;
import app.util.KvStore;
import app.cache.util.ServerTime;
import analytics.session.SessionTracker;
import app.netconfig.store.RemoteConfigStore;
import app.text.codec.strings.decode.StringCodec;
import app.text.codec.strings.decode.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventTracker {

    /**
     * Created lazily by getInstance; every other piece of state is static, so all instances share
     * it.
     */
    public static EventTracker eventTrackerApp;
    /**
     * The four id strings start empty; report sends each one only while it is non-empty.
     */
    public static String userId = "";
    public static String accountId = "";
    public static String secondaryId = "";
    public static String extraId = "";

    /**
     * Null until saveRecord inserts a record or loadSaved parses the stored array; each element is
     * a JSONObject holding an id, currency, session id and pricing mode.
     */
    public static JSONArray pendingRecords;

    /**
     * Any exception, such as a ClassCastException on a value that is not a String, is caught and
     * printed, so a bad event leaves the fields already updated in place.
     */
    public static void saveRecord(Map<String, Object> event) {
        try {
            if (event.containsKey(StringDecoder.decodeChunked(new byte[]{}, 221))) {
                userId = (String) event.get(StringDecoder.decodeChunked(new byte[]{}, 115));
                saveString(StringCodec.decodeChunked(new byte[]{}, 227), userId);
            }
            if (event.containsKey(StringCodec.decodeChunked(new byte[]{}, 189))) {
                String key = (String) event.get(StringCodec.decodeChunked(new byte[]{}, 17));
                String value = (String) event.get(StringDecoder.decodeChunked(new byte[]{}, 132));
                // The key selects which one of the three ids gets the value; an unmatched key
                // changes nothing.
                if (TextUtils.equals(StringCodec.decodeChunked(new byte[]{}, 204), key)) {
                    accountId = value;
                    saveString(StringCodec.decodeChunked(new byte[]{}, 144), accountId);
                } else if (TextUtils.equals(StringCodec.decodeChunked(new byte[]{}, 211), key)) {
                    secondaryId = value;
                    saveString(StringCodec.decodeChunked(new byte[]{}, 159), secondaryId);
                } else if (TextUtils.equals(StringDecoder.decodeChunked(new byte[]{}, 141), key)) {
                    extraId = value;
                    saveString(StringDecoder.decodeChunked(new byte[]{}, 230), extraId);
                }
            }
            // Optional fields that are absent stay as empty strings in the stored record rather
            // than being left out.
            if (event.containsKey(StringCodec.decodeChunked(new byte[]{}, 154))) {
                String id = (String) event.get(StringDecoder.decodeChunked(new byte[]{}, 92));
                String currency = "";
                String pricingMode = "";
                String sessionId = "";
                if (event.containsKey(StringCodec.decodeChunked(new byte[]{}, 78))) {
                    currency = (String) event.get(StringDecoder.decodeChunked(new byte[]{}, 150));
                }
                if (event.containsKey(StringDecoder.decodeChunked(new byte[]{}, 133))) {
                    sessionId = (String) event.get(StringCodec.decodeChunked(new byte[]{}, 253));
                }
                if (event.containsKey(StringDecoder.decodeChunked(new byte[]{}, 97))) {
                    pricingMode = (String) event.get(StringCodec.decodeChunked(new byte[]{}, 11));
                }
                // Update an existing record with the same id, otherwise append a new one
                boolean needInsert = true;
                // Creates the array on first use so that the insert below always has a target.
                if (pendingRecords == null || pendingRecords.length() <= 0) {
                    if (pendingRecords == null) {
                        pendingRecords = new JSONArray();
                    }
                } else {
                    // Scans for a record whose id equals the incoming one. For example, a second
                    // event with the same id but currency changed from A to B overwrites the
                    // fields of the existing element, and the array length stays the same.
                    for (int i = 0; i < pendingRecords.length(); i++) {
                        JSONObject record = (JSONObject) pendingRecords.get(i);
                        if (record.has(StringDecoder.decodeChunked(new byte[]{}, 25))
                                && TextUtils.equals(record.getString(StringCodec.decodeChunked(new byte[]{}, 46)), id)) {
                            needInsert = false;
                            record.put(StringDecoder.decodeChunked(new byte[]{}, 229), id);
                            record.put(StringDecoder.decodeChunked(new byte[]{}, 95), currency);
                            record.put(StringCodec.decodeChunked(new byte[]{}, 24), sessionId);
                            record.put(StringCodec.decodeChunked(new byte[]{}, 234), pricingMode);
                            break;
                        }
                    }
                }

                // Reached when the array was empty or no element matched, so each id appears at
                // most once.
                if (needInsert) {
                    JSONObject record = new JSONObject();
                    record.put(StringCodec.decodeChunked(new byte[]{}, 41), id);
                    record.put(StringDecoder.decodeChunked(new byte[]{}, 106), currency);
                    record.put(StringDecoder.decodeChunked(new byte[]{}, 75), sessionId);
                    record.put(StringDecoder.decodeChunked(new byte[]{}, 96), pricingMode);

                    pendingRecords.put(record);
                }

                // The whole array is written again after every change, so the stored copy mirrors
                // the in-memory one.
                saveString(StringCodec.decodeChunked(new byte[]{}, 213), pendingRecords.toString());
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Empty or null values are not written, so the stored value survives, even though callers may
     * already have cleared the static field.
     */
    public static void saveString(String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        KvStore.putString(key, value);
    }

    /**
     * Set once a prune pass has started, so a prune runs at most once per process.
     */
    public static boolean expiryChecked = false;

    // Once the server time is known, drops records whose stored date lies before the current server date
    public static void removeExpired() {
        // A server time of zero means it is not yet known; returning before the flag is set lets a
        // later call retry.
        if (ServerTime.getInstance().getServerDate().getTime() == 0) {
            return;
        }
        if (expiryChecked) {
            return;
        }
        expiryChecked = true;
        if (pendingRecords == null || pendingRecords.length() <= 0) {
            return;
        }

        for (int i = 0; i < pendingRecords.length(); i++) {
            try {
                JSONObject obj = (JSONObject) pendingRecords.get(i);
                if (obj.has(StringCodec.decodeChunked(new byte[]{}, 199))) {
                    String auction = obj.getString(StringCodec.decodeChunked(new byte[]{}, 37));
                    // Splits the record's stored value and the formatted server date into fields
                    // that are compared numerically, first field first.
                    String[] aarray = auction.split(StringCodec.decodeChunked(new byte[]{}, 180));
                    Date dd = new Date(ServerTime.getInstance().getServerDate().getTime());
                    String dstr = new SimpleDateFormat(StringDecoder.decodeChunked(new byte[]{}, 139)).format(dd);
                    String[] bArr = dstr.split(StringCodec.decodeChunked(new byte[]{}, 217));
                    // Drops the record when the server's fields are later. For example, server
                    // 3,7,12 against record 3,7,11 ties on the first two fields and wins on the
                    // third, so the record is removed; 3,7,12 against 3,8,1 keeps it. A field that
                    // does not parse is caught below and the record is kept.
                    if (Integer.parseInt(bArr[0]) > Integer.parseInt(aarray[0])
                            || (Integer.parseInt(bArr[0]) == Integer.parseInt(aarray[0]) && Integer.parseInt(bArr[1]) > Integer.parseInt(aarray[1]))
                            || (Integer.parseInt(bArr[0]) == Integer.parseInt(aarray[0]) && Integer.parseInt(bArr[1]) == Integer.parseInt(aarray[1]) && Integer.parseInt(bArr[2]) > Integer.parseInt(aarray[2]))) {
                        // JSONArray.remove exists only from API 19, so on older devices outdated
                        // records stay in the array.
                        if (Build.VERSION.SDK_INT >= 19) {
                            pendingRecords.remove(i);
                            // Stepping back after a removal makes the next iteration visit the
                            // element that shifted into this index.
                            i--;
                        }
                    }
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    public static EventTracker getInstance() {
        if (eventTrackerApp == null) {
            eventTrackerApp = new EventTracker();
        }
        return eventTrackerApp;
    }

    /**
     * The first event name only updates the user id; two other names send the parameters through
     * saveRecord.
     */
    public void onEvent(String event, Map<String, Object> extraparams) {
        if (TextUtils.equals(StringDecoder.decodeChunked(new byte[]{}, 190), event)) {
            if (extraparams.containsKey(StringDecoder.decodeChunked(new byte[]{}, 7))) {
                userId = (String) extraparams.get(StringDecoder.decodeChunked(new byte[]{}, 118));
                saveString(StringCodec.decodeChunked(new byte[]{}, 12), userId);
            }
        }
        if (TextUtils.equals(StringDecoder.decodeChunked(new byte[]{}, 245), event)
                || TextUtils.equals(StringCodec.decodeChunked(new byte[]{}, 52), event)) {
            saveRecord(extraparams);
        }
    }

    /**
     * Builds a fresh three-entry map and shares no state with the tracker.
     */
    public HashMap<String, Object> buildParams(int type, String name, String value) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(StringCodec.decodeChunked(new byte[]{}, 200), type);
        params.put(StringDecoder.decodeChunked(new byte[]{}, 193), name);
        params.put(StringDecoder.decodeChunked(new byte[]{}, 161), value);
        return params;
    }

    /**
     * The event type is sent as a string, and the four ids are added only when non-empty.
     */
    public void report(int eventType) {
        LogUtils.logTrace(StringDecoder.decodeChunked(new byte[]{}, 65), StringDecoder.decodeChunked(new byte[]{}, 79));
        HashMap<String, Object> params = new HashMap<>();
        params.put(StringDecoder.decodeChunked(new byte[]{}, 135), "" + eventType);

        if (!TextUtils.isEmpty(userId)) {
            params.put(StringCodec.decodeChunked(new byte[]{}, 168), userId);
        }
        if (!TextUtils.isEmpty(accountId)) {
            params.put(StringDecoder.decodeChunked(new byte[]{}, 214), accountId);
        }
        if (!TextUtils.isEmpty(secondaryId)) {
            params.put(StringDecoder.decodeChunked(new byte[]{}, 255), secondaryId);
        }
        if (!TextUtils.isEmpty(extraId)) {
            params.put(StringCodec.decodeChunked(new byte[]{}, 80), extraId);
        }
        // The prune runs before the length is read again, because it may have emptied the array,
        // and an empty array is left out of the map.
        if (pendingRecords != null && pendingRecords.length() > 0) {
            removeExpired();
            if (pendingRecords.length() > 0) {
                params.put(StringCodec.decodeChunked(new byte[]{}, 150), pendingRecords.toString());
            }
        }

        // Remote parameters are added last, so a remote key that matches a local one replaces the
        // local value.
        HashMap remoteConfigParams = RemoteConfigStore.getInstance().remoteParams;
        if (remoteConfigParams != null && remoteConfigParams.size() > 0) {
            params.putAll(remoteConfigParams);
            LogUtils.logTrace(StringCodec.decodeChunked(new byte[]{}, 68), StringCodec.decodeChunked(new byte[]{}, 188) + remoteConfigParams.size());
        }

        SessionTracker.getInstance().trackEvent(StringDecoder.decodeChunked(new byte[]{}, 172), params);
    }

    /**
     * Overwrites all four ids with the stored values, using empty for missing keys; this replaces
     * any values set earlier in this process.
     */
    public void loadSaved() {
        userId = KvStore.getString(StringCodec.decodeChunked(new byte[]{}, 177), "");
        accountId = KvStore.getString(StringCodec.decodeChunked(new byte[]{}, 35), "");
        secondaryId = KvStore.getString(StringDecoder.decodeChunked(new byte[]{}, 149), "");
        extraId = KvStore.getString(StringDecoder.decodeChunked(new byte[]{}, 90), "");
        String vsAuction = KvStore.getString(StringDecoder.decodeChunked(new byte[]{}, 11), "");
        if (vsAuction.length() > 0) {
            try {
                // When parsing fails, the exception is printed and pendingRecords keeps whatever
                // it held before the call.
                pendingRecords = new JSONArray(vsAuction);
            } catch (JSONException ee) {
                ee.printStackTrace();
            }
        }
    }

}

/*
 * Persists a list of AdRecord objects as one Gson JSON string in a PrefsStore, together with a
 * record count and a saved time. getStore creates the PrefsStore lazily and keeps it in a static
 * field, and every other method goes through it. saveRecords merges new records into the stored
 * list, sorts them by timestamp, and writes both the JSON and the count. loadRecords parses the
 * JSON back, and removeRecord deletes a record by id. isEmpty answers from the stored count, not
 * from the list.
 */
package ad.cache;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;

import app.ad.util.AppLog;
import app.ad.util.PrefsStore;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdRecordStore {
    /**
     * Created on the first getStore call and reused after that.
     */
    public static PrefsStore store;

    public static void clear() {
        getStore().clearAll();
    }

    /**
     * Returns null both when nothing is stored and when parsing fails. The parsed list is a new
     * list that saveRecords and removeRecord change before writing it back.
     */
    public static List<AdRecord> loadRecords() {
        String recordsJson = getStore().
                getString(StringDecryptor.decrypt(new byte[]{}, 160), null);
        if (TextUtils.isEmpty(recordsJson)) {
            return null;
        }
        List<AdRecord> list = null;
        try {
            list = GsonHolder.b().fromJson(recordsJson, new TypeToken<List<AdRecord>>() {
            }.getType());


        } catch (Exception e) {
            AppLog.error(XorCipher.xorDecode(new byte[]{}, 173), e.getMessage());
        }
        return list;
    }

    public static PrefsStore getStore() {
        if (store == null) {
            store = new PrefsStore(XorCipher.xorDecode(new byte[]{}, 173));
        }
        return store;
    }

    /**
     * Returns the first non-null entry, or null if there is none. Because saveRecords sorts
     * ascending by timestamp, this is the record with the earliest timestamp.
     */
    public static AdRecord getFirstRecord() {
        List<AdRecord> list = loadRecords();
        if (list == null || list.isEmpty()) {
            return null;
        }
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return null;
        }
        return list.get(index);
    }

    public static void saveTimestamp(long timestamp) {
        getStore().putLong(XorCipher.xorDecode(new byte[]{}, 98), timestamp);
    }

    public static int getCount() {
        return getStore().getInt(XorCipher.xorDecode(new byte[]{}, 193), 0);
    }

    /**
     * Matches by id alone, skipping null entries, and returns the first matching position or -1.
     * record itself must not be null.
     */
    public static int indexOfRecord(List<AdRecord> list, AdRecord record) {
        for (int i = 0; i < list.size(); i++) {
            AdRecord ad = list.get(i);
            if (ad == null) {
                continue;
            }
            if (ad.getId() != record.getId()) {
                continue;
            }
            return i;
        }
        return -1;
    }

    /**
     * Does nothing on null or empty input. With checkDuplicate, each stored record that shares an
     * id with an incoming one is removed before the new ones are appended: stored ids [1,2] plus
     * new [2,3] give [1, new 2, 3]. Without it, both copies of id 2 are kept. When nothing was
     * stored, the caller's own list is sorted in place and saved.
     */
    public static void saveRecords(List<AdRecord> records, boolean checkDuplicate) {
        if (records == null || records.isEmpty()) {
            return;
        }
        List<AdRecord> recordList = loadRecords();
        if (recordList != null) {
            if (checkDuplicate) {
                // Drop stored records that have the same id as a new one
                List<AdRecord> oldRecordList = new ArrayList<>();
                for (AdRecord record : records) {
                    int index = indexOfRecord(recordList, record);
                    if (index == -1) {
                        continue;
                    }
                    oldRecordList.add(recordList.get(index));
                }
                recordList.removeAll(oldRecordList);
            }
            recordList.addAll(records);
        } else {
            recordList = records;
        }
        // Sorts ascending by timestamp. Collections.sort is stable, so equal timestamps keep their
        // merged order. A null entry would throw here.
        Collections.sort(recordList, new Comparator<AdRecord>() {
            @Override
            public int compare(AdRecord o1, AdRecord o2) {
                if (o1.getTimestamp() == o2.getTimestamp()) {
                    return 0;
                } else if (o1.getTimestamp() < o2.getTimestamp()) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });

        String json = GsonHolder.b().toJson(recordList);
        getStore().putString(XorCipher.xorDecode(new byte[]{}, 224), json);
        // The count is written alongside the JSON so that isEmpty and getCount can answer without
        // parsing.
        getStore().putInt(StringDecryptor.decrypt(new byte[]{}, 48), recordList.size());
    }

    public static long getSavedTime() {
        return getStore().getLong(StringDecryptor.decrypt(new byte[]{}, 222), 0);
    }

    public static boolean isEmpty() {
        return getCount() == 0;
    }

    /**
     * Returns at once when the stored count is zero. If the count is nonzero but the list is
     * missing or unreadable, it resets the count to 0. Only the first record with a matching id is
     * removed.
     */
    public static void removeRecord(AdRecord record) {
        if (isEmpty()) {
            return;
        }
        List<AdRecord> list = loadRecords();
        if (list == null || list.isEmpty()) {
            getStore().putInt(StringDecryptor.decrypt(new byte[]{}, 232), 0);
            return;
        }
        int index = indexOfRecord(list, record);
        if (index == -1) {
            return;
        }
        list.remove(index);
        String json = GsonHolder.b().toJson(list);
        getStore().putString(StringDecryptor.decrypt(new byte[]{}, 33), json);
        getStore().putInt(XorCipher.xorDecode(new byte[]{}, 173), list.size());
    }
}

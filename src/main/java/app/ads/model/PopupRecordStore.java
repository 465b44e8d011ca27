/*
 * Keeps popup ad records in a preference store as one JSON list, plus a separately stored count
 * and a last-popup timestamp. saveItems merges new records into the stored list, can drop older
 * ones with the same ad id, sorts by fetch time and writes list and count together. removeItem
 * deletes one record by ad id and rewrites both, and firstItem reads back the earliest-fetched
 * record. isEmpty and getCount read the stored count, not the parsed list, so list and count must
 * be written together.
 */
package app.ads.model;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;

import app.util.AppLog;
import app.util.PrefsStore;
import strings.codec.runtime.core.decode.StringDecoder;
import strings.codec.runtime.core.decode.StringDecoder2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PopupRecordStore {
    public static PrefsStore store;


    /**
     * saveItems sorts by ascending fetch time, so this returns the earliest-fetched non-null
     * record. It returns null when nothing is stored, the JSON fails to parse, or every entry is
     * null.
     */
    public static AdInfoRecord firstItem() {
        List<AdInfoRecord> items = loadItems();
        if (items == null || items.isEmpty()) return null;

        // Find first non-null
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            AdInfoRecord item = items.get(i);
            if (item != null) {
                index = i;
                break;
            }
        }
        if (index == -1) return null;

        return items.get(index);
    }

    public static void clear() {
        getStore().clear();
    }

    public static boolean isEmpty() {
        return getCount() == 0;
    }


    public static long getLastTime() {
        return getStore().getLong(StringDecoder.decode(new byte[]{}, 235), 0L);
    }

    public static void removeItem(AdInfoRecord item) {
        if (isEmpty()) return;

        List<AdInfoRecord> items = loadItems();
        // A positive count with no readable list means the two are out of step; resetting the
        // count to 0 lets isEmpty short-circuit later calls.
        if (items == null || items.isEmpty()) {
            getStore().putInt(StringDecoder2.decode(new byte[]{}, 161), 0);
            return;
        }

        int index = indexOf(items, item);
        if (index == -1) return;
        items.remove(index);

        getStore().putString(StringDecoder2.decode(new byte[]{}, 202), GsonHolder.b().toJson(items));
        getStore().putInt(StringDecoder2.decode(new byte[]{}, 122), items.size());
    }


    /**
     * Created on first use; if the public field was assigned directly, that instance is used
     * instead.
     */
    public static PrefsStore getStore() {
        if (store == null) {
            store = new PrefsStore(StringDecoder2.decode(new byte[]{}, 190));
        }
        return store;
    }


    /**
     * Loads popup items.
     *
     * @return Items.
     */
    public static List<AdInfoRecord> loadItems() {
        // Returns null, not an empty list, when nothing is stored or parsing throws; the error
        // message is only logged.
        List<AdInfoRecord> items = null;
        String text = getStore().getString(StringDecoder2.decode(new byte[]{}, 60), null);
        if (TextUtils.isEmpty(text)) return items;
        try {
            items = GsonHolder.b().fromJson(text, new TypeToken<List<AdInfoRecord>>() {
            }.getType());
        } catch (Exception e) {
            AppLog.errorChunked(StringDecoder.decode(new byte[]{}, 200), e.getMessage());
        }
        return items;
    }

    /**
     * Gets popup items size.
     *
     * @return Size.
     */
    public static int getCount() {
        return getStore().getInt(StringDecoder2.decode(new byte[]{}, 128), 0);
    }

    /**
     * Saves last popup time.
     *
     * @param time
     */
    public static void setLastTime(long time) {
        getStore().putLong(StringDecoder2.decode(new byte[]{}, 192), time);
    }


    /**
     * Matches on ad id only and returns the first matching index or -1. Null entries are skipped,
     * but item itself must be non-null once a non-null entry is reached.
     */
    public static int indexOf(List<AdInfoRecord> list, AdInfoRecord item) {
        int i = -1;
        for (int j = 0; j < list.size(); j++) {
            AdInfoRecord o = list.get(j);
            if (o != null && o.getAdId() == item.getAdId()) {
                i = j;
                break;
            }
        }
        return i;
    }

    /**
     * Saves popup items.
     *
     * @param items
     */
    public static void saveItems(List<AdInfoRecord> items, boolean isClearSameId) {

        if (items == null || items.isEmpty()) return;

        List<AdInfoRecord> oldItems = loadItems();

        // With nothing stored, items is sorted and saved as given, so the caller's list is
        // reordered in place and must be mutable.
        if (oldItems != null) {

            // Only records already stored are checked, so duplicates within items themselves are
            // all kept.
            if (isClearSameId) {
                // 清除相同adID广告
                List<AdInfoRecord> removeRecords = new ArrayList<>();
                for (AdInfoRecord item : items) {
                    int index = indexOf(oldItems, item);
                    if (index != -1) {
                        removeRecords.add(oldItems.get(index));
                    }
                }
                oldItems.removeAll(removeRecords);
            }

            oldItems.addAll(items);
            items = oldItems;
        }

        // 按照先拉后插入排序
        Collections.sort(items, new Comparator<AdInfoRecord>() {
            @Override
            public int compare(AdInfoRecord o1, AdInfoRecord o2) {
                return o1.getFetchTime() == o2.getFetchTime() ? 0 :
                        (o1.getFetchTime() < o2.getFetchTime() ? -1 : 1);
            }
        });

        getStore().putString(StringDecoder.decode(new byte[]{}, 151), GsonHolder.b().toJson(items));
        getStore().putInt(StringDecoder.decode(new byte[]{}, 101), items.size());
    }
}

/*
 * Drains the local event cache to the network in batches. uploadPending first runs canUpload,
 * which requires a flag to be off, a network connection and a non-empty cache. It then repeatedly
 * purges expired rows, loads a batch, sends each record, deletes the ids that succeeded and passes
 * the rest to markSent. All errors are caught and logged, so nothing is thrown to the caller.
 */
package com.xiaomi.onetrack.report;

import com.xiaomi.onetrack.cleanup.CacheDatabase;
import com.xiaomi.onetrack.cleanup.event.EventRecord;
import com.xiaomi.onetrack.network.HttpClient;
import com.xiaomi.onetrack.network.NetworkUtils;
import com.xiaomi.onetrack.util.Logger2;
import com.xiaomi.onetrack.util.PhoneInfoUtil;

import stringguard.runtime.core.text.decoder.StringDecoder;
import stringguard.runtime.core.text.decoder.StringDecoder2;

import java.util.ArrayList;

/**
 * 上传逻辑控制
 * 1. 首先检查是否允许上报、网络是否可用、db 中缓存的事件总数是否为 0，不满足则直接退出
 * 2. 然后循环读取一批事件，逐条发送
 * 3. 把请求成功的事件删除，不成功的事件另行标记
 * 4. 循环 2-3，直到没有事件、批次为最后一批或达到循环上限
 */
public class ReportUploader {

    private static final String TAG = null;

    public static void uploadPending() {
        try {
            if (!canUpload()) {
                return;
            }
            Logger2.log(
                    StringDecoder2.decode(new byte[] {}, 173),
                    StringDecoder2.decode(new byte[] {}, 90));
            // Counts processed non-empty batches; the condition count <= 20 allows counts 0 to 20,
            // which is 21 batches. Example: with 30 batches cached, 21 are handled here and the
            // rest wait for a later call.
            int count = 0;
            // 最多循环处理 21 批事件
            while (count <= 20) {
                // 每次执行之前，先清理过期事件
                com.xiaomi.onetrack.cleanup.CacheDatabase.getInstance().deleteExpired();
                //循环读取cacheDb中的事件
                EventBatch batch = com.xiaomi.onetrack.cleanup.CacheDatabase.getInstance().loadEvents();
                // A null batch, a null event list or an empty list ends the loop without
                // incrementing count.
                if (batch != null && batch.events != null && batch.events.size() > 0) {
                    ArrayList<Integer> successList = new ArrayList<Integer>();
                    ArrayList<Integer> failedList = new ArrayList<Integer>();
                    for (EventRecord record : batch.events) {
                        //发送请求，返回值代表请求是否成功
                        boolean success = HttpClient.isUrlReachable(record.getName());
                        //事件id
                        int type = record.getType();
                        if (success) {
                            //成功add到successList中
                            successList.add(type);
                        } else {
                            //失败add到failedList中
                            failedList.add(type);
                        }
                    }
                    // Each list is written only when non-empty, so a batch that fully succeeded or
                    // fully failed makes a single database call.
                    if (successList.size() > 0) {
                        CacheDatabase.getInstance().deleteByIds(successList);
                    }
                    if (failedList.size() > 0) {
                        CacheDatabase.getInstance().markSent(failedList);
                    }
                    // Incremented after both updates, so a batch counts toward the limit even when
                    // every record failed.
                    count++;
                    // 最后一批时直接退出
                    if (batch.isLast) {
                        Logger2.log(
                                StringDecoder.decode(new byte[] {}, 46),
                                StringDecoder.decode(new byte[] {}, 245));
                        break;
                    }
                } else {
                    Logger2.log(
                            StringDecoder2.decode(new byte[] {}, 15),
                            StringDecoder.decode(new byte[] {}, 41));
                    break;
                }
            }
        } catch (Throwable e) {
            Logger2.log(
                    StringDecoder.decode(new byte[] {}, 245),
                    StringDecoder.decode(new byte[] {}, 234) + e.getMessage());
        }
    }

    private static boolean canUpload() {
        // Checks run in the order flag, network, count; the first to fail logs and returns false,
        // so the database is queried only when the first two pass.
        if (PhoneInfoUtil.isFlagEnabled(StringDecoder.decode(new byte[] {}, 157))) {
            Logger2.log(StringDecoder.decode(new byte[] {}, 121), StringDecoder2.decode(new byte[] {}, 225));
            return false;
        }

        if (!NetworkUtils.isNetworkAvailable()) {
            Logger2.log(
                    StringDecoder2.decode(new byte[] {}, 125),
                    StringDecoder2.decode(new byte[] {}, 134));
            return false;
        }

        // With zero cached events there is nothing to send, so the batch loop is never entered.
        if (CacheDatabase.getInstance().getCount() == 0L) {
            Logger2.log(StringDecoder.decode(new byte[] {}, 127), StringDecoder.decode(new byte[] {}, 149));
            return false;
        }
        return true;
    }
}

/*
 * Limits how many ad loads run at once and turns server responses into ad objects. submit either
 * starts a payload through runLoad on the shared thread pool or queues it in waitingTasks. Every
 * load ends in finishTask, which frees its slot and starts the oldest waiting payload. runLoad
 * fetches through the request built by AnimatorFactory.create. It parses a good response with
 * parseAdList, which copies the response extras onto each ad via applyConfig, and reports either
 * the list or an ErrorInfo to the payload's adRequest.
 */
package app.ad.request;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;

import app.net.http.client.ApiResult;
import ad.response.AdRequestPayload;
import ad.response.AdResponse;
import app.util.AppContext;
import app.util.AppLog;
import app.util.ThreadUtils;
import ads.core.error.ErrorInfo;
import lib.strings.StringDecoder;
import lib.strings.StringDecoder2;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdLoadQueue {
    /**
     * Within this class, only submit and finishTask change these deques, and both are synchronized
     * on this object.
     */
    public final Deque<AdRequestPayload> waitingTasks = new ArrayDeque<>();
    public final Deque<AdRequestPayload> runningTasks = new ArrayDeque<>();

    /**
     * Returns an empty list for a null or invalid response; an entry whose JSON access fails is
     * logged and skipped, so the result can be shorter than the array.
     */
    public final List<BaseAdInfo> parseAdList(AdResponse response) {
        List<BaseAdInfo> ads = new ArrayList<>();
        if (response != null && response.isValid()) {
            JSONArray ad = response.getAdList();
            JSONObject ext = response.getExtras();
            for (int i = 0; i < ad.length(); i++) {
                try {
                    JSONObject jsonAdInfo = ad.getJSONObject(i);
                    // Each entry is turned back into a string and mapped onto BaseAdInfo with the
                    // shared Gson instance, then given the response-wide extras.
                    BaseAdInfo adInfo = GsonHolder.b().fromJson(jsonAdInfo.toString(), BaseAdInfo.class);
                    applyConfig(ext, adInfo);
                    ads.add(adInfo);
                } catch (JSONException e) {
                    AppLog.error(StringDecoder.decode(new byte[]{}, 29), StringDecoder2.decode(new byte[]{}, 219), e);
                }
            }
        }
        return ads;
    }

    public final void runLoad(AdRequestPayload payload) {
        ThreadUtils.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiResult<AdResponse> result = AnimatorFactory.create().load(AppContext.getContext(), payload);
                    // Success needs a non-null result, a success flag and valid data; any other
                    // outcome goes to the error branch.
                    if (result != null && result.isSuccess() && result.getData().isValid()) {
                        List<BaseAdInfo> adList = parseAdList(result.getData());
                        payload.adRequest.onAdLoaded(adList);
                    } else {
                        ErrorInfo errorInfo = new ErrorInfo();
                        if (result != null) {
                            // A nonzero type in the response body wins as the error code, together
                            // with its message; otherwise the code comes from the result's error.
                            // A null result leaves the ErrorInfo at its defaults.
                            if (result.getData() != null && result.getData().getType() != 0) {
                                errorInfo.setErrorCode(result.getData().getType());
                                errorInfo.setErrorMessage(result.getData().getMessage());
                            } else {
                                errorInfo.setErrorCode(result.getError().value());
                            }
                        }

                        AppLog.errorChunked(StringDecoder.decode(new byte[]{}, 149), StringDecoder.decode(new byte[]{}, 164) + errorInfo.getErrorCode());
                        payload.adRequest.onAdError(errorInfo);
                    }
                } catch (Exception e) {
                    ErrorInfo errorInfo = new ErrorInfo();
                    errorInfo.setErrorMessage(StringDecoder2.decode(new byte[]{}, 99));
                    payload.adRequest.onAdError(errorInfo);
                    AppLog.error(StringDecoder.decode(new byte[]{}, 23), StringDecoder2.decode(new byte[]{}, 219), e);
                } finally {
                    // Runs on every path so the slot is freed and a waiting payload can start;
                    // without it the queue would stall once ten loads were in flight.
                    finishTask(payload);
                }
            }
        });
    }

    // At most 10 loads run at once; the rest wait until a running one finishes
    public synchronized void submit(AdRequestPayload payload) {
        if (runningTasks.size() < 10) {
            runningTasks.add(payload);
            runLoad(payload);
        } else {
            waitingTasks.add(payload);
        }
    }

    /**
     * Removes the finished payload and promotes at most one waiting payload, so the running count
     * stays at ten while work waits. For example, with ten running and three waiting, one finish
     * leaves ten running and two waiting. runLoad only hands work to the pool, so the lock is not
     * held during the load itself.
     */
    public final synchronized void finishTask(AdRequestPayload payload) {
        runningTasks.remove(payload);
        if (waitingTasks.size() > 0) {
            AdRequestPayload task = waitingTasks.poll();
            runningTasks.add(task);
            runLoad(task);
        }
    }

    /**
     * Null inputs are ignored. optLong and optInt return 0 for absent keys, so missing settings
     * become zero on the ad.
     */
    public final void applyConfig(JSONObject ext, BaseAdInfo base) {
        if (ext == null || base == null) {
            return;
        }
        try {
            long refreshInterval = ext.optLong(StringDecoder.decode(new byte[]{}, 85));
            int maxCirculationCount = ext.optInt(StringDecoder.decode(new byte[]{}, 188));

            base.setRefreshInterval(refreshInterval);
            base.setCirculationMaxTime(maxCirculationCount);
        } catch (Exception e) {
            AppLog.error(StringDecoder2.decode(new byte[]{}, 37), StringDecoder.decode(new byte[]{}, 22), e);
        }
    }
}

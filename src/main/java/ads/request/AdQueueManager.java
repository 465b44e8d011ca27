/*
 * Loads ads on a shared executor while capping concurrent loads at ten. submit either starts a
 * load or parks the request in pendingQueue. Each load's finally block calls onLoadFinished, which
 * frees the slot and starts the oldest waiting request, so both deques change only under the
 * object's lock. A successful, valid response is turned into BaseAdInfo objects by parseAds and
 * applyAdConfig and handed to the request's config callback; any other outcome becomes an
 * ErrorInfo passed to onAdError.
 */
package ads.request;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;

import app.ad.util.AppLog;
import app.ad.util.SdkContext;
import app.ad.util.ThreadUtils;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.error.ErrorInfo;
import app.net.http.Result;
import app.ads.response.AdData;
import app.ads.response.AdResponse;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdQueueManager {

    /**
     * Requests waiting for a free slot, served first-in first-out through poll.
     */
    public final Deque<AdData> pendingQueue = new ArrayDeque<>();
    /**
     * Requests whose load is in flight; its size is what submit compares with the cap.
     */
    public final Deque<AdData> activeQueue = new ArrayDeque<>();

    public AdQueueManager() {
    }

    // At most 10 loads run at once; further requests wait in pendingQueue.
    public synchronized void submit(final AdData data) {
        if (activeQueue.size() < 10) {
            activeQueue.add(data);
            startLoad(data);
        } else pendingQueue.add(data);
    }

    /**
     * Runs on the executor thread after every load, whether it succeeded or failed. Removing the
     * finished entry before polling keeps the active count at or under ten; with an empty
     * pendingQueue it only frees the slot.
     */
    public final synchronized void onLoadFinished(final AdData finished) {
        activeQueue.remove(finished);
        if (pendingQueue.size() > 0) {
            final AdData next = pendingQueue.poll();
            activeQueue.add(next);
            startLoad(next);
        }
    }

    /**
     * Not synchronized itself because it only posts work; submit and onLoadFinished call it while
     * holding their lock, and the network request then runs off the caller's thread.
     */
    public final void startLoad(final AdData data) {
        ThreadUtils.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {

                    Result<AdResponse> result = AdRequestFactory.create().requestAds(SdkContext.getContext(), data);

                    // Success needs a non-null result, a success flag and valid data; failing any
                    // of these checks falls through to the error branch.
                    if (result != null && result.isSuccess() && result.getData().checkValid()) {
                        List<BaseAdInfo> list = parseAds(result.getData());
                        data.config.onAdsLoaded(list);

                    } else {
                        ErrorInfo errorInfo = new ErrorInfo();
                        if (result != null) {

                            // A missing body or a total of zero takes the error code from the
                            // result's error value rather than from the response.
                            if (result.getData() == null || result.getData().getTotal() == 0) {
                                errorInfo.setErrorCode(result.getError().value());
                                AppLog.error(XorCipher.xorDecode(new byte[]{}, 54), StringDecryptor.decrypt2(new byte[]{}, 215) + errorInfo.getErrorCode());
                            } else {
                                int total = result.getData().getTotal();
                                String s = result.getData().getMessage();
                                // A total of 300255 is reported as error code 2002, with a message
                                // built by buildTrackingUrl from the request's payload and slot
                                // code. Any other nonzero total, for example 500, becomes the
                                // error code itself, with the response message.
                                if (total == 300255) {
                                    errorInfo.setErrorCode(2002);
                                    s = buildTrackingUrl(data.payload, data.slotCode);
                                } else {
                                    errorInfo.setErrorCode(total);
                                }
                                errorInfo.setErrorMsg(s);
                                AppLog.error(StringDecryptor.decrypt2(new byte[]{}, 88), StringDecryptor.decrypt2(new byte[]{}, 122) + total);
                            }

                        } else {
                            // A null result leaves errorInfo at its defaults, so the logged code
                            // is whatever a new ErrorInfo holds.
                            AppLog.error(XorCipher.xorDecode(new byte[]{}, 144), StringDecryptor.decrypt2(new byte[]{}, 187) + errorInfo.getErrorCode());
                        }
                        data.config.onAdError(errorInfo);
                    }
                } catch (Exception e) {

                    // Any exception, including one thrown by the callbacks above, reports a fixed
                    // message, and the finally block still releases the slot.
                    ErrorInfo errorInfo = new ErrorInfo();
                    errorInfo.setErrorMsg(XorCipher.xorDecode(new byte[]{}, 87));
                    data.config.onAdError(errorInfo);
                    AppLog.errorWithThrowable(XorCipher.xorDecode(new byte[]{}, 222), StringDecryptor.decrypt2(new byte[]{}, 69), e);

                } finally {
                    onLoadFinished(data);
                }
            }
        });
    }

    /**
     * Returns an empty list when the response is null or invalid. An entry that cannot be read as
     * a JSON object is logged and skipped, so the list can be shorter than the array, and every
     * parsed ad gets the same extras.
     */
    public final List<BaseAdInfo> parseAds(AdResponse adResponse) {
        List<BaseAdInfo> list = new ArrayList<>();
        if (adResponse != null && adResponse.checkValid()) {
            JSONArray jsonArray = adResponse.getList();
            JSONObject extras = adResponse.getExtras();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject object = jsonArray.getJSONObject(i);
                    BaseAdInfo info = GsonHolder.b().fromJson(object.toString(), BaseAdInfo.class);
                    applyAdConfig(extras, info);
                    list.add(info);
                } catch (JSONException e) {
                    AppLog.errorWithThrowable(XorCipher.xorDecode(new byte[]{}, 106), XorCipher.xorDecode(new byte[]{}, 213), e);
                }
            }
        }
        return list;
    }

    /**
     * optLong and optInt yield 0 when a key is missing. Null extras or a null ad leave the ad
     * unchanged.
     */
    public final void applyAdConfig(JSONObject jsonObject, BaseAdInfo adInfo) {
        if (jsonObject != null && adInfo != null) {
            try {
                long refreshInterval = jsonObject.optLong(StringDecryptor.decrypt2(new byte[]{}, 27));
                int circulationMaxTime = jsonObject.optInt(XorCipher.xorDecode(new byte[]{}, 49));
                adInfo.setRefreshInterval(refreshInterval);
                adInfo.setCirculationMaxTime(circulationMaxTime);
            } catch (Exception e) {
                AppLog.errorWithThrowable(StringDecryptor.decrypt2(new byte[]{}, 219), XorCipher.xorDecode(new byte[]{}, 209), e);
            }
        }
    }

    /**
     * Slot codes "0" and "1" each wrap payload in their own prefix and suffix; any other value,
     * including null, returns a fixed string without the payload.
     */
    public final String buildTrackingUrl(String payload, String slotCode) {

        if (TextUtils.equals(slotCode, String.valueOf(0))) {
            return XorCipher.xorDecode(new byte[]{}, 205) + payload + StringDecryptor.decrypt2(new byte[]{}, 5);
        } else if (TextUtils.equals(slotCode, String.valueOf(1))) {
            return XorCipher.xorDecode(new byte[]{}, 179) + payload + StringDecryptor.decrypt2(new byte[]{}, 168);
        } else
            return StringDecryptor.decrypt2(new byte[]{}, 14);
    }
}

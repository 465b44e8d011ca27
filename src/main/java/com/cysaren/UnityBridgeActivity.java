/*
 * Hosts the Unity player and passes calls both ways between the game and the SdkBridge singleton.
 * Unity-side code calls the public methods here. Most of them forward their arguments unchanged,
 * and some first post the call to the main thread through ThreadUtils. SDK results come back as
 * EventBus events (SdkEvent, ConfigEntry and plain String) that are handled on the main thread.
 * Each result is formatted as a string and passed to UnityPlayer.UnitySendMessage. onCreate
 * registers with EventBus and calls init, which gives this activity to ActivityBridge and
 * SdkBridge. The lifecycle callbacks are also relayed to a LifecycleDelegate, and successful
 * payments are kept in three in-memory lists that Unity can read and clear.
 */
package com.cysaren;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.landeno.privacyview.PrivicyHelper;
import com.qq.e.base.IStart;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.updater.UpdateWindow;
import com.ss.jlycj.mi.R;

import app.base.lang.text.cipher.StringDecryptor;
import app.base.lang.text.cipher.TextDecryptor;
import app.sdk.bridge.ConfigEntry;
import app.sdk.bridge.LifecycleDelegate;
import app.sdk.bridge.SdkBridge;
import app.sdk.bridge.SdkEvent;
import app.activity.ActivityBridge;
import app.sdk.core.config.remote.RemoteConfig;
import app.config.SecureConfig;
import app.cache.util.LogUtils;
import app.cache.util.StringCodec;
import app.cache.util.ThreadUtils;
import app.sdk.core.util.display.DimensionUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Unity player activity that forwards game calls to the SDK and SDK results back to Unity. */
public class UnityBridgeActivity extends UnityPlayerActivity  implements LifecycleOwner, IStart {
    /**
     * Time in milliseconds of the first tap in the current tap sequence counted by test(). A value
     * of 0 means no sequence has started, so the first tap always falls outside the two-second
     * window and starts a new one.
     */
    private long clickStartTime;
    /**
     * Number of taps counted in the current two-second sequence. It is reset to 0 after the fifth
     * tap fires the reflective call, and reset to 1 when a tap starts a new sequence.
     */
    private int clickTime;
    /**
     * Built during field initialisation with this activity, so it exists before onCreate runs. It
     * backs getLifecycle(), which means the observer that init adds to the lifecycle is registered
     * through this delegate.
     */
    public LifecycleDelegate gameLifecycle = new LifecycleDelegate(this);
    /**
     * Log tag used by the Log and LogUtils calls in this class; its text comes from
     * StringDecryptor.
     */
    private String TAG = StringDecryptor.decrypt(new byte[]{}, 140);
    /**
     * Assigned only in init() from SdkBridge.getInstance(). onKeyDown, onKeyUp, onPause, onResume
     * and isExistModule read this field directly, so they depend on onCreate having already called
     * init.
     */
    public SdkBridge gameManager;
    /**
     * Pay points of payments that PayResultCallUnity accepted as paid, in arrival order.
     * Duplicates are kept, and ClearPayList removes one entry per call.
     */
    public ArrayList<Integer> payList = new ArrayList<>();
    /**
     * Each entry is trade_no followed by a separator and the pay point. ClearTradeIdList matches
     * entries by substring, so the trade number does not need to be the whole entry.
     */
    public ArrayList<String> tradeList = new ArrayList<>();
    /**
     * Each entry is trade_no, a separator, the pay point, a second separator and the tips text. It
     * is appended in step with tradeList and cleared separately by ClearTradeInfoList.
     */
    public ArrayList<String> tradeInfoList = new ArrayList<>();

    /**
     * Called from adevent when an ad event has priority 0. The position id is sent to Unity as it
     * is, with no extra formatting.
     */
    public void AdClickedCall(String posId) {
        UnityPlayer.UnitySendMessage(StringDecryptor.decrypt(new byte[]{}, 196), TextDecryptor.decrypt(new byte[]{}, 172), posId);
    }

    /**
     * Formats eight ConfigEntry fields, with the result flag in second place, using a format
     * string from TextDecryptor. It then sends two messages in a fixed order: first the formatted
     * text, then msg.toString() to a second Unity target.
     */
    public void AdResultCall(boolean result, ConfigEntry msg) {
        String JsonMsg = String.format(TextDecryptor.decrypt(new byte[]{}, 60),
                msg.getName(), result, msg.getType(), msg.getText(), msg.getTitle(),
                msg.getPrefix(), msg.getTag(), msg.getVisible());

        UnityPlayer.UnitySendMessage(TextDecryptor.decrypt(new byte[]{}, 91), StringDecryptor.decrypt(new byte[]{}, 223), JsonMsg);
        UnityPlayer.UnitySendMessage(TextDecryptor.decrypt(new byte[]{}, 204), TextDecryptor.decrypt(new byte[]{}, 168), msg.toString());
    }

    public boolean CDKeyIsSupport() {
        return SdkBridge.getInstance().CDKeyIsSupport();
    }

    /**
     * Removes only the first entry equal to payPoint. The Integer from the list is unboxed, so
     * values are compared, not references. Breaking right after remove also avoids the index shift
     * that would skip the next element. Example: [3, 5, 3] with payPoint 3 becomes [5, 3].
     */
    public void ClearPayList(int payPoint) {
        for (int i = 0; i < payList.size(); i++) {
            if (payList.get(i) == payPoint) {
                payList.remove(i);
                break;
            }
        }
    }

    /**
     * Matches with contains, not equals, so the first entry holding trade_no anywhere inside it is
     * removed. Example: entries ["A12-1", "B7-2"] and trade_no "12" remove "A12-1". An empty
     * trade_no matches the first entry, because every string contains "".
     */
    public void ClearTradeIdList(String trade_no) {
        for (int i = 0; i < tradeList.size(); i++) {
            if (tradeList.get(i).contains(trade_no)) {
                tradeList.remove(i);
                break;
            }
        }
    }

    /**
     * Same first-substring-match rule as ClearTradeIdList, but on tradeInfoList. Because the two
     * lists are cleared separately, Unity must call both to drop one payment from each.
     */
    public void ClearTradeInfoList(String trade_no) {
        for (int i = 0; i < tradeInfoList.size(); i++) {
            if (tradeInfoList.get(i).contains(trade_no)) {
                tradeInfoList.remove(i);
                break;
            }
        }
    }

    /**
     * Copies tradeList into a new array in insertion order and logs each entry at error level as
     * it goes. An empty list gives a zero-length array, not null. The array is a snapshot: later
     * changes to the list do not affect it.
     */
    public String[] GetLostTradeIdList() {
        String[] list = new String[tradeList.size()];
        for (int i = 0; i < tradeList.size(); i++) {
            Log.e(TAG, StringDecryptor.decrypt(new byte[]{}, 255) + tradeList.get(i));
            list[i] = tradeList.get(i);
        }
        return list;
    }

    /**
     * Snapshot of tradeInfoList in insertion order; an empty list yields a zero-length array.
     */
    public String[] GetLostTradeInfoList() {
        String[] list = new String[tradeInfoList.size()];
        for (int i = 0; i < tradeInfoList.size(); i++) {
            list[i] = tradeInfoList.get(i);
        }
        return list;
    }

    /**
     * Snapshot of payList as primitive ints, with each Integer unboxed during the copy; an empty
     * list yields a zero-length array.
     */
    public int[] GetPayList() {
        int[] list = new int[payList.size()];
        for (int i = 0; i < payList.size(); i++) {
            list[i] = payList.get(i);
        }
        return list;
    }

    public void OpenWebGLGame(String url) {
        SdkBridge.getInstance().OpenWebGLGame(url);
    }

    /**
     * Builds the payment result string for Unity. It compares result with three codes from the
     * decryptors. Only the first branch also needs SdkBridge.isPaid(trade_no), and only that
     * branch records the payment in payList, tradeList and tradeInfoList. If result matches none,
     * or matches the first code but isPaid is false, msg keeps the default text set here. A null
     * result throws NullPointerException at the first equals call.
     */
    public void PayResultCallUnity(String result, int payPoint, String tips, String trade_no) {
        String msg = StringDecryptor.decrypt(new byte[]{}, 250);
        // Because of &&, isPaid is queried only when result already matches the success code. A
        // success code for an order the SDK does not report as paid therefore falls through to the
        // other comparisons.
        if (result.equals(TextDecryptor.decrypt(new byte[]{}, 125)) && SdkBridge.getInstance().isPaid(trade_no)) {
            // The three lists are appended together here. Any later code that reads them in
            // parallel relies on them having been filled in the same order.
            payList.add(payPoint);
            tradeList.add(trade_no + TextDecryptor.decrypt(new byte[]{}, 183) + payPoint);
            tradeInfoList.add(trade_no + StringDecryptor.decrypt(new byte[]{}, 71) + payPoint + TextDecryptor.decrypt(new byte[]{}, 231) + tips);
            Log.e(TAG, TextDecryptor.decrypt(new byte[]{}, 32) + trade_no +
                    StringDecryptor.decrypt(new byte[]{}, 116) + payPoint + TextDecryptor.decrypt(new byte[]{}, 176) + tips);
            // Message layout in the first three branches is payPoint, a separator, then tips. Each
            // branch uses its own separator string, so Unity can tell the outcomes apart.
            msg = payPoint + TextDecryptor.decrypt(new byte[]{}, 53) + tips;
        } else if (result.equals(StringDecryptor.decrypt(new byte[]{}, 217))) {
            msg = payPoint + StringDecryptor.decrypt(new byte[]{}, 214) + tips;
        } else if (result.equals(StringDecryptor.decrypt(new byte[]{}, 158))) {
            msg = payPoint + TextDecryptor.decrypt(new byte[]{}, 159) + tips;
        }
        // The trade number is appended in every case, including the fallback default message, so
        // Unity always gets trade_no at the end.
        msg += StringDecryptor.decrypt(new byte[]{}, 91) + trade_no;

        Log.e(TAG, TextDecryptor.decrypt(new byte[]{}, 241) + msg);
        UnityPlayer.UnitySendMessage(StringDecryptor.decrypt(new byte[]{}, 174), TextDecryptor.decrypt(new byte[]{}, 230), msg);
    }

    public void TJBonus(double coinAmount, int source) {
        SdkBridge.getInstance().bonus(coinAmount, source);
    }

    public void TJBuy(String iD, int id, double price) {
        SdkBridge.getInstance().buy(iD, id, price);
    }

    public void TJChargeResult(String s) {
        SdkBridge.getInstance().TJChargeResult(s);
    }

    public void TJCustomEvent(String eventId) {
        SdkBridge.getInstance().TJCustomEvent(eventId);
    }

    public void TJEventValue(String eventID, HashMap<String, String> eventMap, int value) {
        SdkBridge.getInstance().TJEventValue(eventID, eventMap, value);
    }

    public void TJPay(double coin, double currency, int virtualCurrencyAmount) {
        SdkBridge.getInstance().TJPay(coin, currency, virtualCurrencyAmount);
    }

    public void TJPayAndBuy(double cashAmount, String itemName, int itemNumber, double priceInVirtualCurrency, int source) {
        SdkBridge.getInstance().TJPayAndBuy(cashAmount, itemName, itemNumber, priceInVirtualCurrency, source);
    }

    /**
     * Reports a payment result using the SDK's default pay type. The two integer arguments are
     * passed through in the same order.
     */
    public void TJPayCharge(String s, int i, int i1) {
        SdkBridge.getInstance().reportPayResult(s, SdkBridge.getInstance().getDefaultPayType(), i, i1);
    }

    public void TJProfileSignIn(String s, String s1) {
        SdkBridge.getInstance().profileSignIn(s, s1);
    }

    public void TJProfileSignOff() {
        SdkBridge.getInstance().profileSignOff();
    }

    public void TJUse(String iD, int num, double price) {
        SdkBridge.getInstance().use(iD, num, price);
    }

    /**
     * Builds the JSON reply for a permission request. Each permission is joined with its result
     * code and fixed fragments into text, which is then parsed as a JSON object. If that text is
     * not valid JSON, or results is shorter than permissions, the exception is caught and printed
     * and nothing reaches Unity. The result argument is the summary code (0 to 3) chosen in
     * onRequestPermissionsResult.
     */
    private void requestPermissionsCallUnity(int permissionCode, String[] permissions, int[] results, int result) {
        try {
            JSONObject jsonlist = new JSONObject();
            JSONArray jsondata = new JSONArray();
            for (int i = 0; i < permissions.length; i++) {
                String downinfos = StringDecryptor.decrypt(new byte[]{}, 120) + permissions[i] + TextDecryptor.decrypt(new byte[]{}, 214) + results[i] + TextDecryptor.decrypt(new byte[]{}, 112);
                JSONObject json = new JSONObject(downinfos);
                jsondata.put(json);
            }
            // The top-level object holds the request code, the summary result and the array of
            // per-permission objects, under three keys from the decryptors.
            jsonlist.put(TextDecryptor.decrypt(new byte[]{}, 171), permissionCode);
            jsonlist.put(StringDecryptor.decrypt(new byte[]{}, 183), result);
            jsonlist.put(TextDecryptor.decrypt(new byte[]{}, 107), jsondata);
            LogUtils.logDebug(TAG, TextDecryptor.decrypt(new byte[]{}, 220) + jsonlist.toString());
            UnityPlayer.UnitySendMessage(TextDecryptor.decrypt(new byte[]{}, 75), StringDecryptor.decrypt(new byte[]{}, 117), jsonlist.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * EventBus delivers this on the main thread. Priority 0 reports an ad click. Priority 3
     * reports an ad result unless getKind() equals a reserved value, and getMode() 0 means
     * success. Events with any other priority are ignored. In the priority-3 branch a null kind
     * throws NullPointerException at data.equals.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adevent(ConfigEntry event) {
        if (event != null) {
            String position_id = event.getName();
            String data = event.getKind();
            int status = event.getMode();
            LogUtils.logDebug(StringDecryptor.decrypt(new byte[]{}, 65),
                    StringDecryptor.decrypt(new byte[]{}, 201) + event.getPriority() + TextDecryptor.decrypt(new byte[]{}, 219) + position_id);
            if (event.getPriority() == 0) {
                AdClickedCall(position_id);
            } else if (event.getPriority() == 3) {
                if (!data.equals(TextDecryptor.decrypt(new byte[]{}, 244))) {
                    LogUtils.logDebug(StringDecryptor.decrypt(new byte[]{}, 204), TextDecryptor.decrypt(new byte[]{}, 16) + status);
                    if (status == 0) {
                        AdResultCall(true, event);
                    } else {
                        AdResultCall(false, event);
                    }
                }
            }
        }
    }

    /**
     * The exit call is posted to the main thread and runs later, so this method returns before the
     * SDK acts. The same holds for every method here that wraps its SDK call in
     * ThreadUtils.runOnMainThread.
     */
    public void applicationExit() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().applicationExit();
            }
        });
    }

    // Sends "state<sep>message<sep>stateBack" to Unity exactly once; stateBack stays 0 unless parsed.
    public void authCertifyCallUnity(String msgBack) {
        // state starts at 1 and stays 1 if the top-level JSON has no state key. Only when state is
        // 0 is the nested data string decoded with StringCodec and parsed again to read stateBack.
        // Example: msgBack "abc" is not JSON, so the catch below sends "1<sep>abc<sep>0". If the
        // outer parse succeeds with state 0 but the nested parse fails, the sent state is 0 and
        // stateBack is still "0".
        LogUtils.logTrace(TAG, msgBack);
        if (!TextUtils.isEmpty(msgBack)) {
            int state = 1;
            int stateBack = 0;
            try {
                JSONObject json = new JSONObject(msgBack);
                boolean bHasState = json.has(TextDecryptor.decrypt(new byte[]{}, 191));
                if (bHasState) {
                    state = json.getInt(StringDecryptor.decrypt(new byte[]{}, 237));
                }
                if (state == 0) {
                    if (json.has(TextDecryptor.decrypt(new byte[]{}, 9))) {
                        // The nested payload is decoded by StringCodec before parsing. If decoding
                        // yields text that is not a JSON object, the JSONException path below
                        // runs.
                        String data = StringCodec.decode(json.getString(StringDecryptor.decrypt(new byte[]{}, 117)));
                        json = new JSONObject(data);
                        if (json.has(TextDecryptor.decrypt(new byte[]{}, 110))) {
                            stateBack = json.getInt(StringDecryptor.decrypt(new byte[]{}, 203));
                        }
                    }
                }
            } catch (JSONException e) {
                // The inner try keeps the reply going: if the trace logging itself throws, the
                // same fallback message is still sent before that throwable is rethrown.
                try {
                    LogUtils.logTrace(TAG, StringDecryptor.decrypt(new byte[]{}, 68));
                } catch (Throwable t) {
                    UnityPlayer.UnitySendMessage(StringDecryptor.decrypt(new byte[]{}, 231),
                            StringDecryptor.decrypt(new byte[]{}, 55), state +
                                    TextDecryptor.decrypt(new byte[]{}, 95) + msgBack + StringDecryptor.decrypt(new byte[]{}, 99) + "0");
                    throw t;
                }
                // Fallback for a JSONException. It sends whatever state was read so far with a
                // literal "0" for stateBack, then returns so the success message below is not sent
                // as well.
                UnityPlayer.UnitySendMessage(StringDecryptor.decrypt(new byte[]{}, 82),
                        StringDecryptor.decrypt(new byte[]{}, 81), state +
                                StringDecryptor.decrypt(new byte[]{}, 204) + msgBack + TextDecryptor.decrypt(new byte[]{}, 227) + "0");
                return;
            } catch (Throwable t) {
                // Any other throwable still produces a reply to Unity with stateBack "0" before it
                // is rethrown to the caller.
                UnityPlayer.UnitySendMessage(StringDecryptor.decrypt(new byte[]{}, 231),
                        StringDecryptor.decrypt(new byte[]{}, 55), state +
                                TextDecryptor.decrypt(new byte[]{}, 95) + msgBack + StringDecryptor.decrypt(new byte[]{}, 99) + "0");
                throw t;
            }
            // Success path. stateBack is the value parsed from the nested payload, or 0 when state
            // was not 0 or the nested key was missing.
            UnityPlayer.UnitySendMessage(StringDecryptor.decrypt(new byte[]{}, 62),
                    TextDecryptor.decrypt(new byte[]{}, 153), state +
                            StringDecryptor.decrypt(new byte[]{}, 132) + msgBack + StringDecryptor.decrypt(new byte[]{}, 239) + stateBack);
        } else {
            // Empty or null input takes this branch. The message here has no leading state number
            // and no trailing stateBack, just msgBack wrapped in two fixed strings.
            UnityPlayer.UnitySendMessage(StringDecryptor.decrypt(new byte[]{}, 119), StringDecryptor.decrypt(new byte[]{}, 207),
                    StringDecryptor.decrypt(new byte[]{}, 174) + msgBack + StringDecryptor.decrypt(new byte[]{}, 224));
        }
    }

    /**
     * Like the other getters that return an SdkBridge value directly, this runs on the calling
     * thread and is not posted to the main thread.
     */
    public int authState() {
        return SdkBridge.getInstance().authState();
    }

    public void cashMoney(int source, String orderid, String goodsname, float goodsprice, int sign) {
        SdkBridge.getInstance().cashMoney(source, orderid, goodsname, goodsprice, sign);
    }

    public void certification(String realName, String cardNo) {
        SdkBridge.getInstance().certification(realName, cardNo);
    }

    public void checkOrderId(String list) {
        SdkBridge.getInstance().checkOrderId(list);
    }

    public void closeAccount() {
        // The SDK call is posted to the main thread; the account is closed later, not before this
        // method returns.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().closeAccount();
            }
        });
    }

    public void closeAd(String adName) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().closeAd(adName);
            }
        });
    }

    public void closeAutoPos(String msg) {
        SdkBridge.getInstance().closeAutoPos(msg);
    }

    public void closeMSGAD(String type) {
        SdkBridge.getInstance().closeMSGAD(type);
    }

    /**
     * Returns whatever SdkBridge.consumePayOrder produces for s, synchronously on the calling
     * thread.
     */
    public String consumePayOrder(String s) {
        return SdkBridge.getInstance().consumePayOrder(s);
    }

    /**
     * Reported through the SdkEvent code 25 case. The message is posID, a separator, then
     * isBackGround as given, and the same pair is traced to the log first.
     */
    public void coolSplashCallUnity(String posID, String isBackGround) {
        LogUtils.logTrace(TAG, StringDecryptor.decrypt(new byte[]{}, 159) + posID + StringDecryptor.decrypt(new byte[]{}, 60) + isBackGround);
        UnityPlayer.UnitySendMessage(StringDecryptor.decrypt(new byte[]{}, 130),
                TextDecryptor.decrypt(new byte[]{}, 96), posID + StringDecryptor.decrypt(new byte[]{}, 190) + isBackGround);
    }

    public void downloadApp(String url) {
        SdkBridge.getInstance().downloadApp(url);
    }

    /**
     * Dispatches SdkEvent codes on the main thread. Each case casts getArgs() entries to fixed
     * types, so an event posted with other types throws ClassCastException. A missing entry throws
     * ArrayIndexOutOfBoundsException, and a null Boolean throws NullPointerException when it is
     * unboxed. Codes with no case, such as 10 and 19, are ignored without error.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(SdkEvent event) {
        if (event != null) {
            Object[] param = event.getArgs();
            switch (event.getCode()) {
                // Code 0 is posted by login() with only the boolean result.
                case 0: {
                    boolean bResult = (boolean) param[0];
                    loginResultCallUnity(bResult);
                    break;
                }
                // Codes 1 and 2 are posted by getUserInfo and loginAndGetUserInfo. Both carry a
                // boolean and an info string and end in the same Unity call.
                case 1:
                case 2: {
                    boolean bResult = (boolean) param[0];
                    String strInfo = (String) param[1];
                    getUserInfoResultCallUnity(bResult, strInfo);
                    break;
                }
                case 3: {
                    boolean bResult = (boolean) param[0];
                    requestPushInfoCallUnity(bResult);
                    break;
                }
                case 4: {
                    String key = (String) param[0];
                    // The Integer is unboxed when passed to requestGameParamCallUnity(int), so a
                    // null value throws NullPointerException here.
                    Integer value = (Integer) param[1];
                    requestGameParamCallUnity(key, value);
                    break;
                }
                case 5: {
                    // Both Integers are unboxed into requestCashInfoCallUnity's int parameters, so
                    // neither may be null.
                    Integer type = (Integer) param[0];
                    Integer count = (Integer) param[1];
                    String msg = (String) param[2];
                    requestCashInfoCallUnity(type, count, msg);
                    break;
                }
                case 6: {
                    String msg = (String) param[0];
                    String ext = (String) param[1];
                    requestIntegralDataCallUnity(msg, ext);
                    break;
                }
                case 7: {
                    Integer type = (Integer) param[0];
                    String msg = (String) param[1];
                    String ext = (String) param[2];
                    requestNetCashInfoCallUnity(type, msg, ext);
                    break;
                }
                case 8: {
                    Integer type = (Integer) param[0];
                    String msg = (String) param[1];
                    String ext = (String) param[2];
                    requestInviteInfoCallUnity(type, msg, ext);
                    break;
                }
                case 12: {
                    Integer state = (Integer) param[0];
                    String groupName = (String) param[1];
                    String ext = (String) param[2];
                    requestHbGroupInfoCallUnity(state, groupName, ext);
                    break;
                }
                case 13: {
                    String msg = (String) param[0];
                    String ext = (String) param[1];
                    requestQuestionCallUnity(msg, ext);
                    break;
                }
                case 14: {
                    String code = (String) param[0];
                    String title = (String) param[1];
                    String msg = (String) param[2];
                    requestCDKeyCallUnity(code, title, msg);
                    break;
                }
                case 15: {
                    Integer state = (Integer) param[0];
                    String status = (String) param[1];
                    String ext = (String) param[2];
                    requestPvpInfoCallUnity(state, status, ext);
                    break;
                }
                case 16: {
                    String msg = (String) param[0];
                    String ext = (String) param[1];
                    requestSurveyCallUnity(msg, ext);
                    break;
                }
                case 17: {
                    String info = (String) param[0];
                    requestApkUpdateCallUnity(info);
                    break;
                }
                case 18: {
                    requestGetNodeInfoCallUnity();
                    break;
                }
                // Code 9 takes no arguments; getArgs() is never read on this path.
                case 9: {
                    requestGetSceneNameCallUnity();
                    break;
                }
                // Code 11 carries four values in the order result, pay point, tips and trade
                // number. They feed PayResultCallUnity, which may record the payment in the three
                // lists.
                case 11: {
                    String result = (String) param[0];
                    Integer payPoint = (Integer) param[1];
                    String tips = (String) param[2];
                    String tradeNo = (String) param[3];

                    PayResultCallUnity(result, payPoint, tips, tradeNo);
                    break;
                }
                case 23: {
                    String strKey = (String) param[0];
                    Integer code = (Integer) param[1];
                    String msg = (String) param[2];
                    reportUserDataCallUnity(strKey, code, msg);
                    break;
                }
                // Code 22 is posted by openWxCustomer's callback with two strings taken from the
                // SDK's JSON reply.
                case 22: {
                    String msg = (String) param[0];
                    String list = (String) param[1];
                    openWxCustomerResultCallUnity(msg, list);
                    break;
                }
                case 20: {
                    boolean bStart = (boolean) param[0];
                    String posId = (String) param[1];
                    onAdStart(bStart, posId);
                    break;
                }
                case 21: {
                    String msgPosId = (String) param[0];
                    msgAdResultCall(msgPosId);
                    break;
                }
                // Code 24 passes the raw reply text to authCertifyCallUnity, which parses it and
                // always sends one message back.
                case 24: {
                    String msg = (String) param[0];
                    authCertifyCallUnity(msg);
                    break;
                }
                case 25: {
                    String msg = (String) param[0];
                    String list = (String) param[1];
                    coolSplashCallUnity(msg, list);
                    break;
                }
                case 26: {
                    String msg = (String) param[0];
                    String list = (String) param[1];
                    unshippedCallUnity(msg, list);
                    break;
                }
                case 27: {
                    boolean bFlag = (boolean) param[0];
                    questionnaireUnity(bFlag);
                    break;
                }
            }
        }
    }

    public void exposure(String position_id, String local_flag) {
        SdkBridge.getInstance().exposure(position_id, local_flag);
    }

    public void failLevel(String level, String level_name) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().failLevel(level, level_name);
            }
        });
    }

    public void finishLevel(String level, String level_name) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().finishLevel(level, level_name);
            }
        });
    }

    public void gameHolidays() {
        SdkBridge.getInstance().gameHolidays();
    }

    public void gameSystemBind(String token, String phone, String verifyCode, String userIcon, String nickName, int gender) {
        SdkBridge.getInstance().gameSystemBind(token, phone, verifyCode, userIcon, nickName, gender);
    }

    public void gameSystemLogin(String qid, String gameid, String userid, String nickname,
                                int level, int ifree, int gold, int cash, HashMap<String, String> extMap, String lat, String lnt, String ext) {
        // Login uses request type 1001 with qid, gameid and userid in separate slots.
        SdkBridge.getInstance().gameSystemLogin(1001, qid, gameid, userid, nickname, level, ifree, gold, cash, extMap, lat, lnt, ext);
    }

    public void gameSystemQuery(String qid, String gameid, String userid, String nickname,
                                int level, int ifree, int gold, int cash, HashMap<String, String> extMap, String lat, String lnt, String ext) {
        // Same call and argument layout as gameSystemLogin, but with request type 1002.
        SdkBridge.getInstance().gameSystemLogin(1002, qid, gameid, userid, nickname, level, ifree, gold, cash, extMap, lat, lnt, ext);
    }

    public void gameSystemRegister(String qid, String userid, String nickname,
                                   int level, int ifree, int gold, int cash, HashMap<String, String> extMap, String lat, String lnt, String ext) {
        // Request type 1001, like gameSystemLogin. Here the first text slot is empty and qid goes
        // in the second slot, where gameSystemLogin passes gameid.
        SdkBridge.getInstance().gameSystemLogin(1001, "", qid, userid, nickname, level, ifree, gold, cash, extMap, lat, lnt, ext);
    }

    public void gameSystemReport(String qid, int errcoe, int levelid, int dtime, HashMap<String, String> exts, String lat, String lnt) {
        // Report uses request type 2001 and forwards the extras map and coordinates unchanged.
        SdkBridge.getInstance().gameSystemReport(2001, qid, errcoe, levelid, dtime, exts, lat, lnt);
    }

    public String getAdPositionParam(String positionName, String key) {
        return SdkBridge.getInstance().getAdPositionParam(positionName, key);
    }

    public String getAndroidId() {
        return SdkBridge.getInstance().getAndroidId();
    }

    public String getAppKey() {
        return SdkBridge.getInstance().getAppKey();
    }

    public String getAppName() {
        return SdkBridge.getInstance().getAppName();
    }

    public String getAppid() {
        return SdkBridge.getInstance().getAppid();
    }

    public String getAssetsFileData(String filename) {
        return SdkBridge.getInstance().getAssetsFileData(filename);
    }

    public boolean getAuditSwitch() {
        return SdkBridge.getInstance().getAuditSwitch();
    }

    public String getAutoNodeInfo() {
        return SdkBridge.getInstance().getAutoNodeInfo();
    }

    public int getBannerHeight(String posId) {
        return SdkBridge.getInstance().getBannerHeight(posId);
    }

    public void getBlackConfig(String s) {
        SdkBridge.getInstance().getBlackConfig(s);
    }

    public int getButtonType(int index_staut) {
        return SdkBridge.getInstance().getButtonType(index_staut);
    }

    public String getBuyChannel() {
        return SdkBridge.getInstance().getBuyChannel();
    }

    public String getBuyUserId() {
        return SdkBridge.getInstance().getBuyUserId();
    }

    public void getCashConfig() {
        SdkBridge.getInstance().getCashConfig();
    }

    public String getChannel() {
        return SdkBridge.getInstance().getChannel();
    }

    public int getChargeStatus() {
        return SdkBridge.getInstance().getChargeStatus();
    }

    public void getChatList() {
        SdkBridge.getInstance().getChatList();
    }

    public String getConfigValue(String key) {
        return SdkBridge.getInstance().getConfigValue(key);
    }

    public String getConfigVigameValue(String key) {
        return SdkBridge.getInstance().getConfigVigameValue(key);
    }

    public boolean getConsumeOrderSwitch() {
        return SdkBridge.getInstance().getConsumeOrderSwitch();
    }

    public int getCurBatteryLev() {
        return SdkBridge.getInstance().getCurBatteryLev();
    }

    public String getCustomSwitch(String key) {
        return SdkBridge.getInstance().getCustomSwitch(key);
    }

    public String getDefaultFeeInfo() {
        return SdkBridge.getInstance().getDefaultFeeInfo();
    }

    public String getDefaultFeeItem(int type) {
        return SdkBridge.getInstance().getDefaultFeeItem(type);
    }

    public int getDefaultPayType() {
        return SdkBridge.getInstance().getDefaultPayType();
    }

    public void getDhmInfo(String sceneId) {
        SdkBridge.getInstance().getDhmInfo(sceneId);
    }

    public String getDnid() {
        return SdkBridge.getInstance().getDnid();
    }

    public long getElapsedRealtime() {
        return SdkBridge.getInstance().getElapsedRealtime();
    }

    public String getFeeInfoByType(int type) {
        return SdkBridge.getInstance().getFeeInfoByType(type);
    }

    public String getFeeItemByTypeAndId(int type, int id) {
        return SdkBridge.getInstance().getFeeItemByTypeAndId(type, id);
    }

    public int getGiftCtrlFlagUse(int type) {
        return SdkBridge.getInstance().getGiftCtrlFlagUse(type);
    }

    public void getHbGroupMsg(int ver, String startGroupName) {
        SdkBridge.getInstance().getHbGroupMsg(ver, startGroupName);
    }

    public int getHideAdFlag() {
        return SdkBridge.getInstance().getHideAdFlag();
    }

    public String getImei() {
        return SdkBridge.getInstance().getImei();
    }

    public String getImsi() {
        return SdkBridge.getInstance().getImsi();
    }

    public void getIntegralData() {
        SdkBridge.getInstance().getIntegralData();
    }

    public void getInviteDevoteList(int stage, int page)
    {
        SdkBridge.getInstance().getInviteDevoteList(stage, page);
    }

    public void getInviteDrawList(int stage, int page)
    {
        SdkBridge.getInstance().getInviteDrawList(stage, page);
    }

    public void getInviteInfo()
    {
        SdkBridge.getInstance().getInviteInfo();
    }

    public int getIsHarmonyOs() {
        return SdkBridge.getInstance().getIsHarmonyOs();
    }

    public boolean getKeyEnable() {
        return SdkBridge.getInstance().getKeyEnable();
    }

    public String getLaunchOption() {
        return SdkBridge.getInstance().getLaunchOption();
    }

    @Override
    public Lifecycle getLifecycle() {
        return gameLifecycle.getLifecycle();
    }

    public void getLostOrderData() {
        SdkBridge.getInstance().getLostOrderData();
    }

    public void getLostOrderDataV3() {
        SdkBridge.getInstance().getLostOrderDataV3();
    }

    public String getLsn() {
        return SdkBridge.getInstance().getLsn();
    }

    public void getMailConfig(String side) {
        SdkBridge.getInstance().getMailConfig(side);
    }

    public int getMarketType() {
        return SdkBridge.getInstance().getMarketType();
    }

    public int getMusicVolume() {
        return SdkBridge.getInstance().getMusicVolume();
    }

    public String getNativeData(String key) {
        return SdkBridge.getInstance().getNativeData(key);
    }

    public int getNetState() {
        return SdkBridge.getInstance().getNetState();
    }

    public String getOaid() {
        return SdkBridge.getInstance().getOaid();
    }

    public String getOpenGLVersion() {
        return SdkBridge.getInstance().getOpenGLVersion();
    }

    public void getOrderData(String OutTradeId) {
        SdkBridge.getInstance().getOrderData(OutTradeId);
    }

    public void getOrderDataV3(String list) {
        SdkBridge.getInstance().getOrderDataV3(list);
    }

    public String getPkgName() {
        return SdkBridge.getInstance().getPkgName();
    }

    public String getPrjid() {
        return SdkBridge.getInstance().getPrjid();
    }

    public void getProdouctData() {
        SdkBridge.getInstance().getProdouctData();
    }

    public void getProdouctDataV3() {
        SdkBridge.getInstance().getProdouctDataV3();
    }

    public int getQuestionResState() {
        return SdkBridge.getInstance().getQuestionResState();
    }

    public void getQuestionWinConfig()
    {
        SdkBridge.getInstance().getQuestionWinConfig();
    }

    public String getRedPacketSwitch() {
        return SdkBridge.getInstance().getRedPacketSwitch();
    }

    public void getReportUserData() {
        SdkBridge.getInstance().getReportUserData();
    }

    public String getSignature() {
        return SdkBridge.getInstance().getSignature();
    }

    public int getSurveyResState() {
        return SdkBridge.getInstance().getSurveyResState();
    }

    public void getSurveyVerForNet()
    {
        SdkBridge.getInstance().getSurveyVerForNet();
    }

    public void getSurveyWinConfig()
    {
        SdkBridge.getInstance().getSurveyWinConfig();
    }

    public String getTasksActvitys() {
        return SdkBridge.getInstance().getTasksActvitys();
    }

    public String getUnshippedOrderList() {
        return SdkBridge.getInstance().getUnshippedOrderList();
    }

    public void getUnshippedOrderListInThread() {
        SdkBridge.getInstance().getUnshippedOrderListInThread();
    }

    public String getUpdateInfo() {
        return SdkBridge.getInstance().getUpdateInfo();
    }

    /**
     * The SDK result is reposted as SdkEvent code 1. The event subscriber then handles it on the
     * main thread, whatever thread the SDK callback ran on.
     */
    public void getUserInfo(int cmd) {
        SdkBridge.getInstance().getUserInfo(cmd, new SdkBridge.ResultCallback() {
            @Override
            public void onResult(boolean bResult, String strInfo) {
                EventBus.getDefault().post(new SdkEvent(1, bResult, strInfo));
            }
        });
    }

    /**
     * Appends one of two suffixes from StringDecryptor, chosen by bResult, before sending. A null
     * strInfo becomes the text "null" followed by the suffix, because Java string concatenation
     * turns null into "null".
     */
    public void getUserInfoResultCallUnity(boolean bResult, String strInfo) {
        if (bResult) {
            strInfo += StringDecryptor.decrypt(new byte[]{}, 47);
        } else {
            strInfo += StringDecryptor.decrypt(new byte[]{}, 113);
        }

        LogUtils.logTrace(StringDecryptor.decrypt(new byte[]{}, 128), StringDecryptor.decrypt(new byte[]{}, 215) + strInfo);
        UnityPlayer.UnitySendMessage(TextDecryptor.decrypt(new byte[]{}, 45), TextDecryptor.decrypt(new byte[]{}, 25), strInfo);
    }

    public void getUserSysInfo(String unionId) {
        SdkBridge.getInstance().getUserSysInfo(unionId);
    }

    public String getUuid() {
        return SdkBridge.getInstance().getUuid();
    }

    public void getVerForNet()
    {
        SdkBridge.getInstance().getVerForNet();
    }

    public String getVerName() {
        return SdkBridge.getInstance().getVerName();
    }

    public int getVideoLimitOpenNum() {
        return SdkBridge.getInstance().getVideoLimitOpenNum();
    }

    public void getWeChatInfo(int state) {
        SdkBridge.getInstance().getWeChatInfo(state);
    }

    public String getWifiSSID() {
        return SdkBridge.getInstance().getWifiSSID();
    }

    public String getXyxConfigString() {
        return SdkBridge.getInstance().getXyxConfigString();
    }

    public boolean grantedPermission(String permission) {
        return SdkBridge.getInstance().grantedPermission(permission);
    }

    public void hideUpdateWin() {
        SdkBridge.getInstance().hideUpdateWin();
    }

    public boolean identityCardVerification(String idCard) {
        return SdkBridge.getInstance().identityCardVerification(idCard);
    }

    /**
     * Order matters. ActivityBridge gets this activity first, then SdkBridge gets it as its
     * context, and only then is SdkBridge added as a lifecycle observer. gameManager is set here,
     * so methods that read the field fail with NullPointerException if they run before onCreate.
     */
    public void init() {
        ActivityBridge.getInstance().setActivity(this);
        gameManager = SdkBridge.getInstance();
        gameManager.initContext(this);
        this.getLifecycle().addObserver(gameManager);
    }

    public void initGameConfig(int configID) {
        SdkBridge.getInstance().initGameConfig(configID);
    }

    public void inviteADReport(int action) {
        SdkBridge.getInstance().inviteADReport(action);
    }

    public void inviteBindWX(String accessToken, String openId, String nickname, String voucherInfo) {
        SdkBridge.getInstance().inviteBindWX(accessToken, openId, nickname, voucherInfo);
    }

    public void inviteGetRankInfo()
    {
        SdkBridge.getInstance().inviteGetRankInfo();
    }

    public void inviteLogin()
    {
        SdkBridge.getInstance().inviteLogin();
    }

    public void invitePassReport(int userLevel)
    {
        SdkBridge.getInstance().invitePassReport(userLevel);
    }

    public void inviteShare()
    {
        SdkBridge.getInstance().inviteShare();
    }

    public void inviteVisit()
    {
        SdkBridge.getInstance().inviteVisit();
    }

    public void inviteWithDraw(int count, float amount)
    {
        SdkBridge.getInstance().inviteWithDraw(count, amount);
    }

    public boolean isAdBeOpenInLevel(String adName, int iLevel) {
        return SdkBridge.getInstance().isAdBeOpenInLevel(adName, iLevel);
    }

    public boolean isAdReady(String msg) {
        return SdkBridge.getInstance().isAdReady(msg);
    }

    public boolean isAdTypeExist(String adName) {
        return SdkBridge.getInstance().isAdTypeExist(adName);
    }

    public boolean isBillingPointExist(String PayPointName) {
        return SdkBridge.getInstance().isBillingPointExist(PayPointName);
    }

    /**
     * Uses the gameManager field instead of getInstance(). After init both refer to the same
     * SdkBridge instance, but before init this throws NullPointerException.
     */
    public boolean isExistModule(String name) {
        return gameManager.isExistModule(name);
    }

    public boolean isMoreGameBtn() {
        return SdkBridge.getInstance().isMoreGameBtn();
    }

    public boolean isPayReady() {
        return SdkBridge.getInstance().isPayReady();
    }

    public boolean isSupportExit() {
        return SdkBridge.getInstance().isSupportExit();
    }

    public boolean isSupportSocialAgent(int channel_id) {
        return SdkBridge.getInstance().isSupportSocialAgent(channel_id);
    }

    public void kafkaReport(int type, String data) {
        SdkBridge.getInstance().kafkaReport(type, data);
    }

    public void login(int type)
    {
        // The callback drops strInfo and posts only the boolean as SdkEvent code 0, so Unity
        // receives just the success or failure text.
        SdkBridge.getInstance().login(type, new SdkBridge.ResultCallback() {
            @Override
            public void onResult(boolean bResult, String strInfo) {
                EventBus.getDefault().post(new SdkEvent(0, bResult));
            }
        });
    }

    public void loginAndGetUserInfo(int type)
    {

        // The callback keeps both values and posts SdkEvent code 2, which the event method sends
        // on to getUserInfoResultCallUnity.
        SdkBridge.getInstance().loginAndGetUserInfo(type, new SdkBridge.ResultCallback() {
            @Override
            public void onResult(boolean bResult, String strInfo) {
                EventBus.getDefault().post(new SdkEvent(2, bResult, strInfo));
            }
        });
    }

    /**
     * Chooses one of two fixed texts for success or failure; no other data from the login result
     * goes into the message.
     */
    public void loginResultCallUnity(boolean bResult) {
        String msg;
        if (bResult) {
            msg = StringDecryptor.decrypt(new byte[]{}, 11);
        } else {
            msg = TextDecryptor.decrypt(new byte[]{}, 141);
        }
        UnityPlayer.UnitySendMessage(StringDecryptor.decrypt(new byte[]{}, 153), StringDecryptor.decrypt(new byte[]{}, 245), msg);
    }

    /**
     * Reached through SdkEvent code 21. The position id is logged at error level and then sent
     * unchanged.
     */
    public void msgAdResultCall(String positionId) {
        Log.e(StringDecryptor.decrypt(new byte[]{}, 49), StringDecryptor.decrypt(new byte[]{}, 88) + positionId);
        UnityPlayer.UnitySendMessage(TextDecryptor.decrypt(new byte[]{}, 126), StringDecryptor.decrypt(new byte[]{}, 24), positionId);
    }

    public String nativeGetConfigString() {
        return SdkBridge.getInstance().nativeGetConfigString();
    }

    public void netCashAwardCoins(int count)
    {
        SdkBridge.getInstance().netCashAwardCoins(count);
    }

    public void netCashBindAL(String phoneNum)
    {
        SdkBridge.getInstance().netCashBindAL(phoneNum);
    }

    public void netCashBindWX(String accessToken, String openId, String nickname, String voucherInfo)
    {
        SdkBridge.getInstance().netCashBindWX(accessToken, openId, nickname, voucherInfo);
    }

    public void netCashCustomWithDraw(String aliPhoneNum, float coin)
    {
        SdkBridge.getInstance().netCashCustomWithDraw(aliPhoneNum, coin);
    }

    public void netCashEnterWallet()
    {
        SdkBridge.getInstance().netCashEnterWallet();
    }

    public void netCashGetCoins()
    {
        SdkBridge.getInstance().netCashGetCoins();
    }

    public void netCashGetNewWithDraw(String aliPhoneNum, String bindGoodsId, float coin)
    {
        SdkBridge.getInstance().netCashGetNewWithDraw(aliPhoneNum, bindGoodsId, coin);
    }

    public void netCashGetPiggly()
    {
        SdkBridge.getInstance().netCashGetPiggly();
    }

    public void netCashGetPigglyInfo()
    {
        SdkBridge.getInstance().netCashGetPigglyInfo();
    }

    public void netCashGetRecordRequire(String listType)
    {
        SdkBridge.getInstance().netCashGetRecordRequire(listType);
    }

    public void netCashGetRequireWithDraw(String cashName, String goodsName, int cashType)
    {
        SdkBridge.getInstance().netCashGetRequireWithDraw(cashName, goodsName, cashType);
    }

    public void netCashGetUserInfo(String unionId, String phoneNum)
    {
        SdkBridge.getInstance().netCashGetUserInfo(unionId, phoneNum);
    }

    public void netCashGetWithDrawConfig()
    {
        SdkBridge.getInstance().netCashGetWithDrawConfig();
    }

    /**
     * This overload supplies the first SDK argument itself. The three-argument
     * netCashLimitWithdraw further down lets the caller choose that value.
     */
    public void netCashLimitWithdraw(int type, float count)
    {
        SdkBridge.getInstance().netCashLimitWithdraw(StringDecryptor.decrypt(new byte[]{}, 91), type, count);
    }

    public void netCashLogin()
    {
        SdkBridge.getInstance().netCashLogin();
    }

    public void netCashQuickAward(int num, String vertion, int data)
    {
        SdkBridge.getInstance().netCashQuickAward(num, vertion, data);
    }

    public void netCashWXLogin(String accessToken, String openId, String nickname, String voucherInfo)
    {
        SdkBridge.getInstance().netCashWXLogin(accessToken, openId, nickname, voucherInfo);
    }

    public void netCashWithDrawCoins(String rid, int cmd, float ext)
    {
        SdkBridge.getInstance().netCashWithDrawCoins(rid, cmd, ext);
    }

    /**
     * As with netCashLimitWithdraw, the list type is a fixed string here. The three-argument
     * overload further down takes it from the caller.
     */
    public void netCashWithdraw(int cash, float amount)
    {
        SdkBridge.getInstance().netCashWithdraw(StringDecryptor.decrypt(new byte[]{}, 198), cash, amount);
    }

    public void notifyNotification(int pollingHours, String title, long timestamp, int type, HashMap<String, String> tag) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().notifyNotification(pollingHours, title, timestamp, type, tag);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Unity activity handles the result first, and then the lifecycle delegate gets the
        // same request and result codes.
        super.onActivityResult(requestCode, resultCode, data);
        gameLifecycle.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * The message is the boolean's text ("true" or "false"), a separator, then msg. Despite its
     * name, the local posId holds that whole combined message.
     */
    public void onAdStart(boolean bStart, String msg) {
        String posId = Boolean.toString(bStart) + TextDecryptor.decrypt(new byte[]{}, 193) + msg;
        Log.e(StringDecryptor.decrypt(new byte[]{}, 97), TextDecryptor.decrypt(new byte[]{}, 42) + posId);
        UnityPlayer.UnitySendMessage(StringDecryptor.decrypt(new byte[]{}, 101), StringDecryptor.decrypt(new byte[]{}, 106), posId);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity's default back handling is skipped
        // and only the lifecycle delegate handles the key.
        gameLifecycle.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Orientation comes from remote config and is set before super.onCreate. If reading it
        // throws, the error is ignored and the orientation the activity already has stays in
        // effect.
        try {
            setRequestedOrientation(RemoteConfig.getInstance().getOrientation());
        } catch (Exception e) {
        }

        clickStartTime = 0;
        clickTime = 0;
        super.onCreate(savedInstanceState);

        // Registration comes before init, so SdkEvent, ConfigEntry and String events posted on the
        // main thread during SDK setup are delivered to this activity. They would be missed if
        // registration came later.
        EventBus.getDefault().register(this);

        init();
        // The privacy check runs after init, so SdkBridge already holds this activity as its
        // context when the check starts.
        PrivicyHelper.checkBeforeGame(this);

        gameLifecycle.onCreate(savedInstanceState, this);

        // The update steps share one try block. If showing the update window throws, the hide and
        // force-update steps are skipped too, and the error is dropped without stopping onCreate.
        try {
            String updateInfo = getUpdateInfo();
            if (!TextUtils.isEmpty(updateInfo)) {
                // The window is shown only when the update info text is not empty. It uses the app
                // name and the platform's standard OK label.
                UpdateWindow.show(this, getString(R.string.app_name), updateInfo, getString(android.R.string.ok));
            }
            boolean bHideUpdate = RemoteConfig.getInstance().shouldHideUpdate();
            if (bHideUpdate) {
                hideUpdateWin();
            }

            boolean bForceUpdate = RemoteConfig.getInstance().isForceUpdate();
            if (bForceUpdate) {
                SdkBridge.getInstance().setForceUpdate(bForceUpdate);
            }
        } catch (Exception e) {
        }

        // Registered last, after the lifecycle delegate and the update checks. On exit the SDK
        // callback destroys the Unity player that this activity owns.
        SdkBridge.getInstance().setExitCallBack(new SdkBridge.ExitCallback() {
            @Override
            public void onExit() {
                LogUtils.logDebug(TAG, TextDecryptor.decrypt(new byte[]{}, 3));
                UnityBridgeActivity.this.mUnityPlayer.destroy();
            }
        });
    }

    @Override
    public void onDestroy() {
        // The superclass is destroyed first, then EventBus registration is removed, then the
        // delegate is told. Removing registration stops SDK events from reaching this activity
        // after it is gone.
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        gameLifecycle.onDestroy();

    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // While keys are disabled, the event is reported as not handled and the Unity player's key
        // handling is skipped entirely.
        if (gameManager.getKeyEnable() == false) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(final int keyCode, KeyEvent event) {
        // Uses the same key gate as onKeyDown, so key-down and key-up events are either both
        // forwarded or both dropped.
        if (gameManager.getKeyEnable() == false) {
            return false;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The superclass gets the new intent first, then the lifecycle delegate gets the same
        // intent.
        super.onNewIntent(intent);
        gameLifecycle.onNewIntent(this, intent);
    }

    /**
     * Page tracking is posted to the main thread, so the end marker may be recorded after this
     * method returns.
     */
    public void onPageEnd(String pageName) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().onPageEnd(pageName);
            }
        });
    }

    public void onPageStart(String pageName) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().onPageStart(pageName);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        // Keys are disabled with a second argument of 0 on pause. onResume turns them back on from
        // isKey() with 600 as the second argument.
        gameManager.setKeyEnable(false, 0);
        gameLifecycle.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int permissionCode, String[] permissions, int[] results) {
        // Any request code other than 1 is reported to Unity with summary 3 and returns at once,
        // without calling the superclass.
        if (permissionCode != 1) {
            requestPermissionsCallUnity(permissionCode, permissions, results, 3);
            return;
        }
        // For request code 1 the summary is: 0 if nothing was denied; 1 if something was denied
        // and no rationale would be shown for the first permission; 2 if a rationale would be
        // shown. Example: permissions [A, B] with results [granted, denied] check the rationale
        // for A, not B. Below API 23, nothing is sent to Unity for code 1. An empty permissions
        // array gives summary 0.
        if (permissionCode == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean bAccessDenied = false;
            for (int i = 0; i < permissions.length; i++) {
                if (results[i] == PackageManager.PERMISSION_DENIED) {
                    bAccessDenied = true;
                }
            }

            if (bAccessDenied == false) {
                requestPermissionsCallUnity(permissionCode, permissions, results, 0);
            } else {
                if (!shouldShowRequestPermissionRationale(permissions[0])) {
                    requestPermissionsCallUnity(permissionCode, permissions, results, 1);
                } else {
                    requestPermissionsCallUnity(permissionCode, permissions, results, 2);
                }
            }
        }
        // Only the code-1 path reaches the superclass call; the early return above skips it for
        // every other code.
        super.onRequestPermissionsResult(permissionCode, permissions, results);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Keys are enabled again only as far as gameManager.isKey() allows, so resuming does not
        // enable keys by itself.
        gameManager.setKeyEnable(gameManager.isKey(), 600);
        gameLifecycle.onResume(this);

        // test() is called on every resume and creates and adds a new overlay view each time. Each
        // resume therefore adds one more tap target at the top right.
        test();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The delegate is told after the Unity superclass has started; onStop below keeps the same
        // superclass-first order.
        gameLifecycle.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        gameLifecycle.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The focus change goes to the Unity player through super, then to the delegate.
        super.onWindowFocusChanged(hasFocus);
        gameLifecycle.onWindowFocusChanged(hasFocus);
    }

    public void openActivityNotice() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().openActivityNotice();
            }
        });
    }

    public void openActivityPage() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().openActivityPage();
            }
        });
    }

    public void openActivityWeb(String method, String url) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().openActivityWeb(method, url);
            }
        });
    }

    public void openAd(String adName) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().openAd(adName);
            }
        });
    }

    public void openAppraise() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().openAppraise();
            }
        });
    }

    public void openAuth() {
        SdkBridge.getInstance().openAuth();
    }

    public void openAutoPos(String msg) {
        SdkBridge.getInstance().openAutoPos(msg);
    }

    public void openClientCenter(String arg, String h5Url, boolean bPause) {
        SdkBridge.getInstance().openClientCenter(arg, h5Url, bPause);
    }

    public void openDB() {
        SdkBridge.getInstance().openDB();
    }

    /**
     * Returns the SDK's int result for the deep link synchronously, without posting to the main
     * thread.
     */
    public int openDeepLink(String url) {
        return SdkBridge.getInstance().openDeepLink(url);
    }

    public void openDialogWeb(String method, String url) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().openDialogWeb(method, url);
            }
        });
    }

    public void openExitGame() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().openExitGame();
            }
        });
    }

    public void openFeedback() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().openFeedback();
            }
        });
    }

    public void openInnerUrl(String content) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().openInnerUrl(content);
            }
        });
    }

    public void openIntegralActivity() {
        SdkBridge.getInstance().openIntegralActivity();
    }

    public void openMarket(String p) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().openMarket(p);
            }
        });
    }

    public void openMarketPlus(String p, String id) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().openMarketPlus(p, id);
            }
        });
    }

    public void openMiniProgram(String appId, String original) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().openMiniProgram(appId, original);
            }
        });
    }

    public void openMoreGame() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().openMoreGame();
            }
        });
    }

    public void openNewIntegralActivity(String oaid) {
        SdkBridge.getInstance().openNewIntegralActivity(oaid);
    }

    public void openNewIntegralActivityV3(String oaid) {
        SdkBridge.getInstance().openNewIntegralActivityV3(oaid);
    }

    public boolean openNotificationSettings() {
        return SdkBridge.getInstance().openNotificationSettings();
    }

    public void openPrivacyPolicy() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().openPrivacyPolicy();
            }
        });
    }

    public void openQuestionH5(String templateId) {
        SdkBridge.getInstance().openQuestionH5(templateId);
    }

    public void openRank() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().openRank();
            }
        });
    }

    public void openSurveyH5(String data) {
        SdkBridge.getInstance().openSurveyH5(data);
    }

    public void openUrl(String url) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().openUrl(url);
            }
        });
    }

    public void openUserAgreement() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().openUserAgreement();
            }
        });
    }

    public void openUserAgreementByWeb() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().openUserAgreementByWeb();
            }
        });
    }

    public void openUserAgreementNoCompany() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().openUserAgreementNoCompany();
            }
        });
    }

    public void openWxCustomer(String appid, String url) {
        SdkBridge.getInstance().openWxCustomer(appid, url, new SdkBridge.ResultCallback() {
            @Override
            public void onResult(boolean bResult, String strInfo) {
                // Both fields start empty, so a field that fails to parse stays empty. Event code
                // 22 is posted in every case, even when strInfo is not valid JSON. The local url
                // here hides the method parameter of the same name.
                String info = "";
                String url = "";
                try {
                    JSONObject jsonObject = new JSONObject(strInfo);
                    info = jsonObject.getString(StringDecryptor.decrypt(new byte[]{}, 118));
                    url = jsonObject.getString(TextDecryptor.decrypt(new byte[]{}, 94));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(new SdkEvent(22, info, url));
            }
        });
    }

    /**
     * The message is msg, a separator, then list. It is logged in full and then sent in full.
     */
    public void openWxCustomerResultCallUnity(String msg, String list) {
        StringBuilder message = new StringBuilder();
        message.append(msg);
        message.append(StringDecryptor.decrypt(new byte[]{}, 212));
        message.append(list);

        LogUtils.logDebugMessage(StringDecryptor.decrypt(new byte[]{}, 206), StringDecryptor.decrypt(new byte[]{}, 101) + message.toString());
        UnityPlayer.UnitySendMessage(StringDecryptor.decrypt(new byte[]{}, 104), StringDecryptor.decrypt(new byte[]{}, 237), message.toString());

    }

    public void openYsAd(final String posName, final int posVerticalPosition, final int posHorizontalPosition,
                         final int posWidth, final int posHeight) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().openYsAd(posName, posVerticalPosition, posWidth, posHeight);
            }
        });
    }

    /**
     * Reads an asset file whose name comes from StringDecryptor and uses its whole contents as the
     * deep link. The return value is whatever SdkBridge.openDeepLink reports.
     */
    public int openZfbDp() {
        String data = getAssetsFileData(StringDecryptor.decrypt(new byte[]{}, 207));
        return SdkBridge.getInstance().openDeepLink(data);
    }

    /**
     * Every orderPay overload posts its call to the main thread. Payment results come back later
     * as SdkEvent code 11, not through a return value.
     */
    public void orderPay(int payPoint) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().orderPay(payPoint);
            }
        });
    }

    public void orderPayWithType(int payPoint, int payType, int payMoney, String goodsName) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().orderPayWithType(payPoint, payType, payMoney, goodsName);
            }
        });
    }

    public void pullLaunchAppList(String oaid) {
        SdkBridge.getInstance().pullLaunchAppList(oaid);
    }

    public void pvpAdReport(int type)
    {
        SdkBridge.getInstance().pvpAdReport(type);
    }

    public void pvpBindWX(String qid, String gameid, String userid)
    {
        SdkBridge.getInstance().pvpBindWX(qid, gameid, userid);
    }

    public void pvpGameStart(String vdes)
    {
        SdkBridge.getInstance().pvpGameStart(vdes);
    }

    public void pvpLogin(String token, String nickname, String headurl)
    {
        SdkBridge.getInstance().pvpLogin(token, nickname, headurl);
    }

    public void pvpReceiveAward(String data)
    {
        SdkBridge.getInstance().pvpReceiveAward(data);
    }

    public void pvpTicketReport(int task, int locasinkTest)
    {
        SdkBridge.getInstance().pvpTicketReport(task, locasinkTest);
    }

    public void pvpWithDraw(String qid)
    {
        SdkBridge.getInstance().pvpWithDraw(qid);
    }

    public void pvpWithDrawList(int stage, int page)
    {
        SdkBridge.getInstance().pvpWithDrawList(stage, page);
    }

    /**
     * bFlag + "" sends the text "true" or "false".
     */
    public void questionnaireUnity(boolean bFlag) {
        LogUtils.logTrace(TAG, TextDecryptor.decrypt(new byte[]{}, 19) + bFlag);
        UnityPlayer.UnitySendMessage(TextDecryptor.decrypt(new byte[]{}, 250), StringDecryptor.decrypt(new byte[]{}, 240), bFlag + "");
    }

    public boolean redeemEnable() {
        return SdkBridge.getInstance().redeemEnable();
    }

    public void replenishmentPayOrder() {
        SdkBridge.getInstance().replenishmentPayOrder();
    }

    public void reportAbTestAction(String data) {
        SdkBridge.getInstance().reportAbTestAction(data);
    }

    public void reportBalance(int a, int b) {
        SdkBridge.getInstance().reportBalance(a, b);
    }

    public void reportIntegral(String para) {
        SdkBridge.getInstance().reportIntegral(para);
    }

    public void reportUserData(String eventType)
    {
        SdkBridge.getInstance().reportUserData(eventType);
    }

    /**
     * Sends strKey, state and msg joined by "#". state is one fixed string when code is 0 and
     * another for any other code. The raw msg is traced first.
     */
    public void reportUserDataCallUnity(String strKey, int code, String msg)
    {
        LogUtils.logTrace(TAG, msg);
        String state = code == 0 ? StringDecryptor.decrypt(new byte[]{}, 3) : TextDecryptor.decrypt(new byte[]{}, 93);

        UnityPlayer.UnitySendMessage(TextDecryptor.decrypt(new byte[]{}, 220), TextDecryptor.decrypt(new byte[]{}, 199),
                strKey + "#" + state + "#" + msg);
    }

    public void reportUserGameInfo(String eventType, String msg, int point, String ext, String accessToken, String nickname, int level, int pointAll, String battleArrayInfo) {
        SdkBridge.getInstance().reportUserGameInfo(eventType, msg, point, ext, accessToken, nickname, level, pointAll, battleArrayInfo);
    }

    public void requestApkUpdateCallUnity(String info)
    {
        UnityPlayer.UnitySendMessage(StringDecryptor.decrypt(new byte[]{}, 131), TextDecryptor.decrypt(new byte[]{}, 2), info);
    }

    public void requestCDKeyCallUnity(String code, String title, String msg)
    {
        UnityPlayer.UnitySendMessage(TextDecryptor.decrypt(new byte[]{}, 74), StringDecryptor.decrypt(new byte[]{}, 62),
                code + StringDecryptor.decrypt(new byte[]{}, 97) + title + StringDecryptor.decrypt(new byte[]{}, 180) + msg);
    }

    public void requestCashInfoCallUnity(int type, int count, String msg) {
        UnityPlayer.UnitySendMessage(StringDecryptor.decrypt(new byte[]{}, 128), TextDecryptor.decrypt(new byte[]{}, 117),
                msg + TextDecryptor.decrypt(new byte[]{}, 169) + type + TextDecryptor.decrypt(new byte[]{}, 222) + count);
    }

    /**
     * Only value reaches Unity, as decimal text; for example value 7 is sent as "7".
     */
    public void requestGameParamCallUnity(String key, int value)
    {
        UnityPlayer.UnitySendMessage(TextDecryptor.decrypt(new byte[]{}, 75), StringDecryptor.decrypt(new byte[]{}, 96), value + "");
    }

    /**
     * Sends an empty message; only the target object and method tell Unity what to do.
     */
    public void requestGetNodeInfoCallUnity() {
        LogUtils.logDebug(TextDecryptor.decrypt(new byte[]{}, 161), TextDecryptor.decrypt(new byte[]{}, 219));
        UnityPlayer.UnitySendMessage(StringDecryptor.decrypt(new byte[]{}, 83), StringDecryptor.decrypt(new byte[]{}, 130), "");
    }

    /**
     * Also an empty message, reached through SdkEvent code 9.
     */
    public void requestGetSceneNameCallUnity() {
        UnityPlayer.UnitySendMessage(TextDecryptor.decrypt(new byte[]{}, 217), StringDecryptor.decrypt(new byte[]{}, 48), "");
    }

    /**
     * The message is result, msg and tips joined by two separator strings; result becomes decimal
     * text.
     */
    public void requestHbGroupInfoCallUnity(int result, String msg, String tips)
    {
        UnityPlayer.UnitySendMessage(TextDecryptor.decrypt(new byte[]{}, 107), TextDecryptor.decrypt(new byte[]{}, 2),
                result + TextDecryptor.decrypt(new byte[]{}, 31) + msg + TextDecryptor.decrypt(new byte[]{}, 123) + tips);
    }

    public void requestIntegralDataCallUnity(String msg, String tips)
    {
        UnityPlayer.UnitySendMessage(TextDecryptor.decrypt(new byte[]{}, 68), StringDecryptor.decrypt(new byte[]{}, 77), msg + StringDecryptor.decrypt(new byte[]{}, 193) + tips);
    }

    public void requestInviteInfoCallUnity(int result, String gate, String url)
    {
        UnityPlayer.UnitySendMessage(TextDecryptor.decrypt(new byte[]{}, 171), StringDecryptor.decrypt(new byte[]{}, 215),
                result + TextDecryptor.decrypt(new byte[]{}, 245) + gate + StringDecryptor.decrypt(new byte[]{}, 211) + url);
    }

    /**
     * The message is the id as decimal text, then msg, then time, joined by two separators.
     */
    public void requestNetCashInfoCallUnity(int id, String msg, String time) {
        UnityPlayer.UnitySendMessage(TextDecryptor.decrypt(new byte[]{}, 38), StringDecryptor.decrypt(new byte[]{}, 186),
                id + TextDecryptor.decrypt(new byte[]{}, 191) + msg + StringDecryptor.decrypt(new byte[]{}, 110) + time);
    }

    public void requestPermissions(String Permission)
    {
        SdkBridge.getInstance().requestPermissions(Permission);
    }

    /**
     * Chooses one of two fixed strings, so only the boolean reaches Unity, not any SDK detail.
     */
    public void requestPushInfoCallUnity(boolean bEnable)
    {
        String msg;
        if (bEnable) {
            msg = TextDecryptor.decrypt(new byte[]{}, 45);
        } else {
            msg = TextDecryptor.decrypt(new byte[]{}, 35);
        }
        UnityPlayer.UnitySendMessage(TextDecryptor.decrypt(new byte[]{}, 66), TextDecryptor.decrypt(new byte[]{}, 7), msg);
    }

    public void requestPvpInfoCallUnity(int type, String alipayID, String realName)
    {
        UnityPlayer.UnitySendMessage(TextDecryptor.decrypt(new byte[]{}, 127), StringDecryptor.decrypt(new byte[]{}, 249),
                type + StringDecryptor.decrypt(new byte[]{}, 28) + alipayID + TextDecryptor.decrypt(new byte[]{}, 110) + realName);
    }

    public void requestQuestionCallUnity(String msg, String tips)
    {
        UnityPlayer.UnitySendMessage(StringDecryptor.decrypt(new byte[]{}, 161), TextDecryptor.decrypt(new byte[]{}, 56), msg + StringDecryptor.decrypt(new byte[]{}, 74) + tips);
    }

    public void requestSurveyCallUnity(String msg, String deepLink) {
        UnityPlayer.UnitySendMessage(TextDecryptor.decrypt(new byte[]{}, 83), TextDecryptor.decrypt(new byte[]{}, 148), msg + TextDecryptor.decrypt(new byte[]{}, 167) + deepLink);
    }

    public void requestXyxConfig(String s)
    {
        SdkBridge.getInstance().requestXyxConfig(s);
    }

    public void setAccountId(String id) {
        SdkBridge.getInstance().setAccountId(id);
    }

    public void setAuthForceClose(boolean enable) {
        SdkBridge.getInstance().setAuthForceClose(enable);
    }

    public void setConsumeOrderSwitch(boolean status) {
        SdkBridge.getInstance().setConsumeOrderSwitch(status);
    }

    public void setDomainType(int type) {
        SdkBridge.getInstance().setDomainType(type);
    }

    public void setGameName(String gameName) {
        SdkBridge.getInstance().setGameName(gameName);
    }

    public void setGameSystemUrl(String parent) {
        SdkBridge.getInstance().setGameSystemUrl(parent);
    }

    public void setHideAdFlag(int type) {
        SdkBridge.getInstance().setHideAdFlag(type);
    }

    /**
     * Always passes 0 as the second argument, the same value onPause uses when it disables keys.
     */
    public void setKeyEnable(boolean key) {
        SdkBridge.getInstance().setKeyEnable(key, 0);
    }

    public void setLogFlag(boolean bValue) {
        SdkBridge.getInstance().setLogFlag(bValue);
    }

    public void setNodeInfo(String param) {
        SdkBridge.getInstance().setNodeInfo(param);
    }

    public void setPayWxFirst() {
        SdkBridge.getInstance().setPayWxFirst();
    }

    public void setPayZfbFirst() {
        SdkBridge.getInstance().setPayZfbFirst();
    }

    public void setSceneName(String name) {
        SdkBridge.getInstance().setSceneName(name);
    }

    public void setTjParameter(String level) {
        SdkBridge.getInstance().setTjParameter(level);
    }

    public void setTrackArtifact(String data) {
        SdkBridge.getInstance().setTrackArtifact(data);
    }

    /**
     * The map is handed to a main-thread task. The caller should not change it afterwards, because
     * the task reads it only when it runs.
     */
    public void share(final HashMap<String, String> map) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().share(map);
            }
        });
    }

    public void shockPhone() {
        SdkBridge.getInstance().shockPhone();
    }

    public void shockPhoneTime(long milliseconds) {
        SdkBridge.getInstance().shockPhoneTime(milliseconds);
    }

    public void showMsgAD(String posId, String style) {
        SdkBridge.getInstance().showMsgAD(posId, style);
    }

    public void showPayFailDialog() {
        SdkBridge.getInstance().showPayFailDialog();
    }

    public void showToast(final String message) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().showToast(message);
            }
        });
    }


    public void showYXDebugDialog()
    {
        ActivityBridge.getInstance().startTarget();
    }

    public void startLevel(String level) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().startLevel(level);
            }
        });
    }

    public void sumbitRankData(String rankName, int nMonth, int nType, int nCurrentPage, int nShowRankNumber) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().sumbitRankData(rankName, nMonth, nType, nCurrentPage, nShowRankNumber);
            }
        });
    }

    /**
     * Adds a transparent view in the top right corner; five taps within two seconds
     * reflectively invoke the class and method named in the secure config with this activity.
     */
    public void test() {
        FrameLayout fl = new FrameLayout(this);
        fl.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tap counting: a tap within 2000 ms of the sequence start increments the count,
                // and any later tap starts a new sequence with count 1. Example: taps at 0, 400,
                // 800, 1200 and 1600 ms reach 5 on the last tap and fire the call. A tap at 2100
                // ms would instead restart the count at 1.
                long time = System.currentTimeMillis();
                if (time - clickStartTime < 2000) {
                    clickTime++;
                    if (clickTime >= 5) {
                        // Both counters are reset before the reflective call, so a failing call
                        // still needs five fresh taps before it is tried again.
                        clickTime = 0;
                        clickStartTime = 0;
                        LogUtils.logDebug(TAG, TextDecryptor.decrypt(new byte[]{}, 178));
                        String classStr = SecureConfig.getSharedInstance().getValue(TextDecryptor.decrypt(new byte[]{}, 198));
                        LogUtils.logDebug(TAG, TextDecryptor.decrypt(new byte[]{}, 71) + classStr);
                        try {
                            // The class must load by name and have a public no-argument
                            // constructor. A null or unknown name, a missing constructor or
                            // method, or an exception inside the invoked method is caught and only
                            // logged.
                            Class<?> superClass = Class.forName(classStr);
                            Object objA = superClass.newInstance();
                            Class<?>[] p0 = new Class[1];
                            p0[0] = Activity.class;
                            Object[] p = new Object[1];
                            p[0] = UnityBridgeActivity.this;
                            // The method name comes from config, with a default supplied by
                            // getValueOr. If that still gives an empty string, another fixed name
                            // is used. The method must be public and take exactly one Activity
                            // parameter.
                            final String methodSc = SecureConfig.getSharedInstance().getValueOr(TextDecryptor.decrypt(new byte[]{}, 36), StringDecryptor.decrypt(new byte[]{}, 202));
                            Method method = superClass.getMethod(TextUtils.isEmpty(methodSc) ? StringDecryptor.decrypt(new byte[]{}, 237) : methodSc, p0);
                            method.invoke(objA, p);
                        } catch (Exception e) {
                            LogUtils.logDebug(TAG, StringDecryptor.decrypt(new byte[]{}, 153) + e.toString());
                        }
                    }
                } else {
                    clickTime = 1;
                    clickStartTime = time;
                }
                LogUtils.logDebug(TAG, TextDecryptor.decrypt(new byte[]{}, 162) + clickTime);
            }
        });
        // The view is 10 dp wide and 60 dp tall, anchored to the top-right corner. addContentView
        // places it over the Unity content, so it can take taps in that strip.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DimensionUtils.dpToPx(this, 10.0F), DimensionUtils.dpToPx(this, 60.0F));
        lp.gravity = Gravity.TOP | Gravity.RIGHT;
        addContentView(fl, lp);
    }

    /**
     * The message is a fixed prefix, mkey, a separator, then orderId. The same fields are traced
     * to the log first.
     */
    public void unshippedCallUnity(String mkey, String orderId)
    {
        LogUtils.logTrace(TAG, TextDecryptor.decrypt(new byte[]{}, 90) + mkey + StringDecryptor.decrypt(new byte[]{}, 188) + orderId);
        UnityPlayer.UnitySendMessage(StringDecryptor.decrypt(new byte[]{}, 28), TextDecryptor.decrypt(new byte[]{}, 85),
                StringDecryptor.decrypt(new byte[]{}, 202) + mkey + TextDecryptor.decrypt(new byte[]{}, 61) + orderId);
    }

    public void updateADCfg() {
        SdkBridge.getInstance().updateADCfg();
    }

    public void updateOrderState(String state)
    {
        SdkBridge.getInstance().updateOrderState(state);
    }

    public void updateOrderStateV3(String list)
    {
        SdkBridge.getInstance().updateOrderStateV3(list);
    }

    public void useCDKey(String cdk)
    {
        SdkBridge.getInstance().useCDKey(cdk);
    }

    public String wordFilter(String input) {
        return SdkBridge.getInstance().wordFilter(input);
    }

    public void wordFilterUpdate() {
        SdkBridge.getInstance().wordFilterUpdate();
    }

    public void xyxAdClickExposure(boolean exposure, String adName) {
        SdkBridge.getInstance().xyxAdClickExposure(exposure, adName);
    }

    /**
     * This overload passes coinAmount to SdkBridge.bonus as a string, together with the currency
     * and virtual amount; the two-argument TJBonus sends a double.
     */
    public void TJBonus(String coinAmount, int source, double currency, int virtualCurrencyAmount) {
        SdkBridge.getInstance().bonus(coinAmount, source, currency, virtualCurrencyAmount);
    }

    public void TJCustomEvent(String eventID, String eventLabel) {
        SdkBridge.getInstance().TJCustomEvent(eventID, eventLabel);
    }

    /**
     * Turns a JSON object into a string map, skipping empty keys. getString turns non-string
     * values into text. An event value of -1 sends a custom event without a value, and any other
     * value sends an event with that value. Empty jsonParams sends nothing, and a parse failure is
     * printed and nothing is sent. Example: {"a":1,"":"x"} becomes {a="1"}.
     */
    public void TJEventValue(String eventID, String jsonParams, int event) {
        try {
            if (!TextUtils.isEmpty(jsonParams)) {
                HashMap<String, String> map = new HashMap<>();
                JSONObject jsonObject = new JSONObject(jsonParams);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String jsonKey = iterator.next().toString();
                    String jsonValue = jsonObject.getString(jsonKey);
                    if (!TextUtils.isEmpty(jsonKey)) {
                        map.put(jsonKey, jsonValue);
                    }
                }
                if (event == -1) {
                    SdkBridge.getInstance().TJCustomEvent(eventID, map);
                } else {
                    SdkBridge.getInstance().TJEventValue(eventID, map, event);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void TJPay(String coin, String currency, int virtualCurrencyAmount) {
        // Both strings are parsed with Double.parseDouble outside any try. Text that is not a
        // number throws NumberFormatException and null throws NullPointerException, and either
        // goes to the caller.
        SdkBridge.getInstance().TJPay(Double.parseDouble(coin), Double.parseDouble(currency), virtualCurrencyAmount);
    }

    public void TJPayAndBuy(String cashAmount, String itemName, int itemNumber, String priceInVirtualCurrency, int source) {
        // The same unguarded parsing applies to cashAmount and priceInVirtualCurrency; the other
        // arguments are passed unchanged.
        SdkBridge.getInstance().TJPayAndBuy(Double.parseDouble(cashAmount), itemName, itemNumber, Double.parseDouble(priceInVirtualCurrency), source);
    }

    public void gameSystemLogin(String gameid, String userid, String nickname, int level, int ifree, int gold, int cash, HashMap<String, String> extMap, String lat, String lnt, String ext) {
        // Request type 1001 with the first text slot empty and gameid in the second, the same
        // layout as gameSystemRegister.
        SdkBridge.getInstance().gameSystemLogin(1001, "", gameid, userid, nickname, level, ifree, gold, cash, extMap, lat, lnt, ext);
    }

    public void gameSystemQuery(String qid)
    {
        // Query with type 1002 where only qid is given; every other text slot is empty and every
        // number is 0. The empty string in the extras slot selects the SdkBridge overload that
        // takes the extras as a string.
        SdkBridge.getInstance().gameSystemLogin(1002, qid, "", "", "", 0, 0, 0, 0, "", "", "", "");
    }

    public void gameSystemReport(String qid, int errcoe, int levelid, int dtime, String lat, String lnt, String ext)
    {
        // Report type 2001 using the overload that takes a trailing ext string instead of an
        // extras map.
        SdkBridge.getInstance().gameSystemReport(2001, qid, errcoe, levelid, dtime, lat, lnt, ext);
    }

    /**
     * Forwards to the three-argument SdkBridge.netCashGetRequireWithDraw that takes a float as its
     * third argument, not the int of the other overload.
     */
    public void netCashGetRequireWithDraw(String huaFeiNumber, String bindGoodsId, float coin)
    {
        SdkBridge.getInstance().netCashGetRequireWithDraw(huaFeiNumber, bindGoodsId, coin);
    }

    public void netCashLimitWithdraw(String list, int day, float amount)
    {
        SdkBridge.getInstance().netCashLimitWithdraw(list, day, amount);
    }

    public void netCashWithdraw(String cashListType, int data, float num)
    {
        SdkBridge.getInstance().netCashWithdraw(cashListType, data, num);
    }

    public void openAd(String adName, int cmd, int dest, int arrY, int safe) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().openAd(adName, cmd, dest, arrY, safe);
            }
        });
    }

    public void openFeedback(String isLogin) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().openFeedback(isLogin);
            }
        });
    }

    public void openYsAd(String posName, int posVerticalPosition, int posHorizontalPosition, int posWidth, int posHeight, int maxMinSize) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().openYsAdLimitSize(posName, posVerticalPosition, posHorizontalPosition, posWidth, posHeight, maxMinSize);
            }
        });
    }

    public void orderPay(int payPoint, int payType) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().orderPay(payPoint, payType);
            }
        });
    }

    /**
     * The whole JSON object is parsed on the calling thread before anything is scheduled, so bad
     * JSON is printed and nothing is shared. Values are turned into text by getString. Only the
     * finished map goes to the main-thread task.
     */
    public void share(String arg) {
        try {
            JSONObject jsonObject = new JSONObject(arg);
            Iterator<String> iterator = jsonObject.keys();
            final HashMap<String, String> map = new HashMap<>();
            while (iterator.hasNext()) {
                String jsonKey = iterator.next();
                String jsonValue = jsonObject.getString(jsonKey);
                map.put(jsonKey, jsonValue);
            }
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    SdkBridge.getInstance().share(map);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void TJCustomEvent(String eventID, HashMap<String, String> eventMap) {
        SdkBridge.getInstance().TJCustomEvent(eventID, eventMap);
    }

    public void gameSystemLogin(String qid, String userid, String nickname, int level, int ifree, int gold, int cash, String extra, String lat, String lnt, String ext) {
        // Unlike the map-based logins, this overload passes the extras as one string. It uses the
        // layout with the first text slot empty and qid second.
        SdkBridge.getInstance().gameSystemLogin(1001, "", qid, userid, nickname, level, ifree, gold, cash, extra, lat, lnt, ext);
    }

    public void orderPay(int payPoint, String goodsName) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().orderPay(payPoint, goodsName);
            }
        });
    }

    public void orderPay(int payPoint, int payType, int payMoney, String goodsName) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().orderPay(payPoint, payType, payMoney, goodsName);
            }
        });
    }

    public void orderPay(int payPoint, int payType, String goodsName) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().orderPay(payPoint, payType, goodsName);
            }
        });
    }

    /**
     * All eight arguments are captured and forwarded in the same order on the main thread.
     */
    public void orderPay(int payPoint, int payType, String param_1, String param_2, int p2, String param_3, String param_4, String param_5) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().orderPay(payPoint, payType, param_1, param_2, p2, param_3, param_4, param_5);
            }
        });
    }

    /**
     * The map is read when the main-thread task runs, so changes the caller makes before then are
     * included.
     */
    public void orderPay(HashMap<String, String> payMap) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().orderPay(payMap);
            }
        });
    }

    public void orderPay(int payPoint, HashMap<String, String> tencentMap) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().orderPay(payPoint, tencentMap);
            }
        });
    }

    /**
     * The whole order is passed as a single string; this bridge does not parse or check it.
     */
    public void orderPay(String arg) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().orderPay(arg);
            }
        });
    }

    public void orderPay(int payPoint, int payType, String param_1, String param_2, int p2, String param_3, String param_4, String param_5, String param_6) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkBridge.getInstance().orderPay(payPoint, payType, param_1, param_2, p2, param_3, param_4, param_5, param_6);
            }
        });
    }

    /**
     * Checks three marker strings in order, and only the first one found is handled. The text is
     * split with String.split, so each separator is treated as a regular expression, and only the
     * piece at index 1 is used. For a<sep>b<sep>c only b is sent. If the separator is missing,
     * index 1 does not exist and ArrayIndexOutOfBoundsException is thrown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(String eventMessage) {
        if (!TextUtils.isEmpty(eventMessage) && eventMessage.contains(TextDecryptor.decrypt(new byte[]{}, 157))) {
            String _targetNode = eventMessage.split(StringDecryptor.decrypt(new byte[]{}, 56))[1];
            UnityPlayer.UnitySendMessage(TextDecryptor.decrypt(new byte[]{}, 163), TextDecryptor.decrypt(new byte[]{}, 46), _targetNode);
        } else if (!TextUtils.isEmpty(eventMessage) && eventMessage.contains(TextDecryptor.decrypt(new byte[]{}, 6))) {
            String _dataStr = eventMessage.split(StringDecryptor.decrypt(new byte[]{}, 88))[1];
            // The second and third cases put a fixed prefix before the extracted piece, while the
            // first case sends the piece alone.
            UnityPlayer.UnitySendMessage(TextDecryptor.decrypt(new byte[]{}, 132), StringDecryptor.decrypt(new byte[]{}, 108), TextDecryptor.decrypt(new byte[]{}, 207) + _dataStr);
        } else if (!TextUtils.isEmpty(eventMessage) && eventMessage.contains(StringDecryptor.decrypt(new byte[]{}, 46))) {
            String _dataStr = eventMessage.split(StringDecryptor.decrypt(new byte[]{}, 255))[1];
            UnityPlayer.UnitySendMessage(TextDecryptor.decrypt(new byte[]{}, 76), StringDecryptor.decrypt(new byte[]{}, 200), TextDecryptor.decrypt(new byte[]{}, 125) + _dataStr);
        }
    }

}

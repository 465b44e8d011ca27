/*
 * Hosts the Unity player and acts as the two-way bridge between Unity scripts and the GameManager
 * singleton. Unity calls the public methods by name. Most of them hand their arguments to
 * GameManager.getInstance(), either directly or through ThreadUtil.runOnMain. Results come back as
 * EventBus events (GameEvent codes, plain strings and AdEvent objects), delivered on the main
 * thread, and are turned into UnityPlayer.UnitySendMessage calls. Lifecycle callbacks, permission
 * results and back-key gating go to GameLifecycle and GameManager. Successful payments are kept in
 * three lists that Unity reads and clears later. onCreate must run first: it registers with
 * EventBus and fills the gameManager field, which later callbacks dereference; onDestroy
 * unregisters.
 */
package com.garmenex;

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

import com.qq.e.base.IStart;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import sdk.game.base.config.app.AppConfig;
import sdk.game.base.config.params.ParamStore;
import sdk.game.base.util.display.DisplayUtil;
import sdk.game.base.util.tools.DataCodec;
import sdk.game.base.util.tools.LogUtil;
import sdk.game.base.util.tools.ThreadUtil;
import sdk.game.core.AdEvent;
import sdk.game.core.GameEvent;
import sdk.game.core.GameLifecycle;
import sdk.game.core.GameManager;
import sdk.game.core.debug.DebugPanel;
import sdk.lib.common.text.decode.StringDecoder;
import sdk.lib.common.text.decode.TextDecoder;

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

/**
 * The activity is its own LifecycleOwner, but the Lifecycle it exposes belongs to gameLifecycle
 * rather than to the base activity.
 */
public class GameActivity extends UnityPlayerActivity implements LifecycleOwner, IStart {

    /**
     * Built during field initialisation, before onCreate runs. It supplies the Lifecycle returned
     * by getLifecycle and receives every lifecycle, intent, result and focus callback this
     * activity forwards.
     */
    public GameLifecycle gameLifecycle = new GameLifecycle(this);
    /**
     * Cached singleton, assigned in init(). It stays null until onCreate has called init, so
     * onPause, onResume, onKeyDown, onKeyUp and isExistModule depend on onCreate having run. The
     * other bridge methods call GameManager.getInstance() instead.
     */
    public GameManager gameManager;
    private String TAG = StringDecoder.decode(new byte[]{}, 246);
    /**
     * Money amounts of payments that PayResultCallUnity saw as successful. Duplicates are allowed.
     * Unity reads the list through GetPayList and removes one matching amount per ClearPayList
     * call.
     */
    public ArrayList<Integer> payList = new ArrayList<>();

    /**
     * One entry per successful payment, built from the trade id followed by a separator and the
     * amount. ClearTradeIdList matches entries by substring.
     */
    public ArrayList<String> tradeList = new ArrayList<>();
    /**
     * Like tradeList, but each entry also carries the product name after a second separator. It is
     * cleared separately, through ClearTradeInfoList.
     */
    public ArrayList<String> tradeInfoList = new ArrayList<>();

    /**
     * Observers, including GameManager added in init, attach to the GameLifecycle lifecycle
     * returned here.
     */
    @Override
    public Lifecycle getLifecycle() {
        return gameLifecycle.getLifecycle();
    }

    /**
     * Start time in milliseconds of the current tap window on the entry view added by test(). A
     * value of 0 means no window is open, so the next tap always opens a new one.
     */
    private long clickStartTime;// 记录首次点击的时间
    /**
     * Number of taps counted since clickStartTime. It is reset to 0 after a fifth tap and to 1
     * when a new window opens.
     */
    private int clickTime; // 记录一段时间内点击的次数

    /**
     * The order of steps matters: orientation is set before the base class builds the Unity
     * player, EventBus registration comes before any subscriber can be needed, and init() prepares
     * GameManager before gameLifecycle.onCreate runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 设置方向
        try {
            // Any exception while reading the configured orientation is swallowed, and the
            // activity keeps its default orientation.
            int orient = AppConfig.getInstance().getOrientation();
            setRequestedOrientation(orient);
        } catch (Exception e) {
        }
        clickStartTime = 0;
        clickTime = 0;
        // The base UnityPlayerActivity creates mUnityPlayer here. The exit callback registered
        // below destroys that player.
        super.onCreate(savedInstanceState);
        // Registers the @Subscribe methods (event(GameEvent), event(String), adevent). The
        // matching unregister happens in onDestroy.
        EventBus.getDefault().register(this);
        // GameManager gets its context and becomes a lifecycle observer before
        // gameLifecycle.onCreate receives the saved state.
        init();
        gameLifecycle.onCreate(savedInstanceState, this);
        // Both flags are read inside one try block, so an exception from isHideUpdateWin also
        // skips the force-update check. Either failure is ignored.
        try {
            //是否隐藏更新窗口
            if (AppConfig.getInstance().isHideUpdateWin()) {
                hideUpdateWin();
            }
            //是否强制更新
            boolean forceUpdate = AppConfig.getInstance().isForceUpdate();
            // Only a true setting is forwarded. When the config says false, GameManager keeps
            // whatever force-update state it already had.
            if (forceUpdate) {
                GameManager.getInstance().setForceUpdate(forceUpdate);
            }
        } catch (Exception ignored) {

        }
        // The callback is set on the singleton, so each onCreate replaces it. As an anonymous
        // inner class it keeps a reference to this activity and destroys this activity's Unity
        // player when GameManager reports an exit.
        GameManager.getInstance().setExitCallBack(new GameManager.ExitCallback() {
            @Override
            public void onExit() {
                LogUtil.d(TAG, TextDecoder.decode(new byte[]{}, 6));
                mUnityPlayer.destroy();
            }
        });
    }

    /**
     * Runs once from onCreate. DebugPanel is bound to this activity here, which showYXDebugDialog
     * relies on. GameManager is cached, given the activity as context, and added as an observer of
     * the gameLifecycle lifecycle.
     */
    public void init() {
        DebugPanel.getInstance().init(this);
        gameManager = GameManager.getInstance();
        gameManager.initContext(this);
        getLifecycle().addObserver(gameManager);
    }

    //region Unity相关接口调用
    @Override
    public void onStart() {
        // This and the following lifecycle overrides call the Unity base activity first and then
        // forward to gameLifecycle.
        super.onStart();
        gameLifecycle.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        gameLifecycle.onStop();
    }

    @Override
    public void onDestroy() {
        // After this unregister, events posted through EventBus no longer reach this activity's
        // subscriber methods.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        gameLifecycle.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Key handling is switched off while the activity is paused, with 0 as the second
        // argument. onKeyDown and onKeyUp then ignore every key.
        gameManager.setKeyEnable(false, 0);
        gameLifecycle.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Key handling is restored to GameManager's stored isKey() value, with 600 as the second
        // argument instead of the 0 used in onPause.
        gameManager.setKeyEnable(gameManager.isKey(), 600);
        gameLifecycle.onResume(this);
        // A focus gain is reported by hand on every resume, so gameLifecycle and the log get one
        // even if the system's own focus callback comes later or not at all.
        onWindowFocusChanged(true);
        // Adds the transparent top-right tap area that opens a page through reflection after five
        // quick taps.
        test();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        gameLifecycle.onNewIntent(this, intent);
    }

    /**
     * While GameManager reports keys as disabled, every key-down, not only back, is reported as
     * unhandled and never reaches the Unity base activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //处理返回键
        if (!gameManager.getKeyEnable()) {
            //禁用返回键
            return false;
        }
        //没禁用返回键
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Same gate as onKeyDown, applied to key-up events, so both halves of a key press are blocked
     * together.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        //处理返回键
        if (!gameManager.getKeyEnable()) {
            //禁用返回键
            return false;
        }
        //没禁用返回键
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        gameLifecycle.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Called by the system and also directly from onResume with true. Each call is forwarded to
     * gameLifecycle and logged.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        gameLifecycle.onWindowFocusChanged(hasFocus);
        LogUtil.d(TAG, StringDecoder.decode(new byte[]{}, 24));
    }

    /**
     * super.onBackPressed is not called, so the activity does not finish on back by default. All
     * back handling is left to gameLifecycle.
     */
    @Override
    public void onBackPressed() {
        gameLifecycle.onBackPressed();
    }

    /**
     * Reports a state code to Unity. A request code other than 1 gives 3 and returns early without
     * calling super. For request code 1 on Android M (API 23) or later: 0 when nothing was denied,
     * otherwise 1 when the system will not show a rationale for permissions[0] and 2 when it will.
     * For example, grants [GRANTED, DENIED] make isCheck true, and the rationale check then
     * decides between 1 and 2.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 1) {
            requestPermissionsCallUnity(requestCode, permissions, grantResults, 3);
            return;
        }

        // Below API 23 nothing is sent to Unity for request code 1. Only the super call runs.
        if (requestCode == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            boolean isCheck = false;
            // Any single PERMISSION_DENIED entry marks the whole request as denied. The loop
            // indexes grantResults with the permissions index, so both arrays are expected to have
            // the same length. An empty request counts as granted.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    isCheck = true;
                }
            }

            if (!isCheck) {
                //同意或者已经同意过
                requestPermissionsCallUnity(requestCode, permissions, grantResults, 0);
            } else {
                // Only the first permission is checked for a rationale, whichever entry was
                // actually denied.
                if (!shouldShowRequestPermissionRationale(permissions[0])) {
                    //权限被屏蔽
                    requestPermissionsCallUnity(requestCode, permissions, grantResults, 1);
                } else {
                    //没有屏蔽,提示用户开启
                    requestPermissionsCallUnity(requestCode, permissions, grantResults, 2);
                }
            }

        }

        // Reached only for request code 1. Other codes returned earlier without calling the base
        // implementation.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 把权限请求结果发给Unity
     */
    private void requestPermissionsCallUnity(int requestCode, String[] permissions, int[] grantResults, int state) {
        // Builds {requestCode, state, array} as JSON and sends its text to Unity. Any exception,
        // including a permission entry that does not parse as JSON, is printed, and Unity then
        // gets no message for this request.
        try {
            JSONObject json = new JSONObject();
            JSONArray arr = new JSONArray();
            for (int i = 0; i < permissions.length; i++) {
                // Each array entry is made by joining fixed text pieces around the permission name
                // and its grant code and parsing the result as a JSON object. A name containing
                // characters that break that text fails here with JSONException.
                String perString = TextDecoder.decode(new byte[]{}, 177) + permissions[i] + StringDecoder.decode(new byte[]{}, 208) + grantResults[i] + TextDecoder.decode(new byte[]{}, 212);
                arr.put(new JSONObject(perString));
            }
            json.put(TextDecoder.decode(new byte[]{}, 138), requestCode);
            json.put(StringDecoder.decode(new byte[]{}, 91), state);
            json.put(TextDecoder.decode(new byte[]{}, 17), arr);
            LogUtil.d(TAG, TextDecoder.decode(new byte[]{}, 247) + json.toString());
            // The game object and method names are fixed text from the decoders. The message body
            // is the compact JSON text built above.
            UnityPlayer.UnitySendMessage(TextDecoder.decode(new byte[]{}, 183), StringDecoder.decode(new byte[]{}, 245), json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a transparent 10 x 60 dp view at the top-right corner. Five taps counted within 2000 ms
     * of the first tap load a class named in ParamStore, create it with its no-argument
     * constructor and call one of its public methods with this activity. Example: taps at 0, 500,
     * 900, 1400 and 1900 ms trigger the call. If the fifth tap comes at 2100 ms, the window has
     * expired, so the count restarts at 1 and the window restarts at 2100.
     */
    public void test() {
        FrameLayout mEntryView = new FrameLayout(this);
        mEntryView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mEntryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTimeMillis = System.currentTimeMillis();
                // The window is measured from the first tap, not from the previous one, so steady
                // tapping slower than five per two seconds never triggers.
                if (currentTimeMillis - clickStartTime < 2000) {
                    // 增加点击次数
                    clickTime++;
                    if (clickTime >= 5) {
                        // 清空数据，避免多次回调页面
                        clickTime = 0;
                        clickStartTime = 0;
                        // 连续点击5次，通过反射打开页面
                        LogUtil.d(TAG, TextDecoder.decode(new byte[]{}, 193));
                        // The class name comes from ParamStore at tap time. A missing name makes
                        // Class.forName throw, and the catch below logs it.
                        String activityName = ParamStore.getShared().lookup(TextDecoder.decode(new byte[]{}, 22));
                        LogUtil.d(TAG, TextDecoder.decode(new byte[]{}, 45) + activityName);
                        try {
                            // The target class needs a public no-argument constructor and a public
                            // method taking one Activity. Any reflective failure is only logged,
                            // and the tap count is already reset.
                            Class clazz = Class.forName(activityName);
                            Object instance = clazz.newInstance();
                            Class[] parameterTypes = new Class[]{Activity.class};
                            Object[] parametersValues = new Object[]{GameActivity.this};
                            String methodName = ParamStore.getShared().lookupPair(StringDecoder.decode(new byte[]{}, 8), StringDecoder.decode(new byte[]{}, 107));
                            // A null or empty name from lookupPair falls back to a fixed method
                            // name from StringDecoder.
                            Method method = clazz.getMethod(TextUtils.isEmpty(methodName) ? StringDecoder.decode(new byte[]{}, 99) : methodName, parameterTypes);
                            method.invoke(instance, parametersValues);
                        } catch (Exception e) {
                            LogUtil.d(TAG, TextDecoder.decode(new byte[]{}, 207) + e.toString());

                        }
                    }
                } else {
                    // 将首次点击时间和点击次数刷新
                    clickTime = 1;
                    clickStartTime = currentTimeMillis;
                }
                // Logs the count after every tap, including 0 right after a trigger and 1 when a
                // new window opens.
                LogUtil.d(TAG, StringDecoder.decode(new byte[]{}, 216) + clickTime);
            }
        });
        // The sizes are given in dp and converted to pixels, so the tap area has the same physical
        // size across screen densities.
        int width = DisplayUtil.dp2px(this, 10);
        int height = DisplayUtil.dp2px(this, 60);
        FrameLayout.LayoutParams entryLayoutParams = new FrameLayout.LayoutParams(width, height);
        entryLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        // addContentView layers the view over the existing Unity content without replacing it, so
        // it takes touches in its corner.
        addContentView(mEntryView, entryLayoutParams);
    }
    //endregion

    //region GameManager接口转到UnitySendMessage回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(GameEvent obj) {
        // Maps each GameEvent code to a method that sends to Unity. Codes 1 and 2 share one
        // handler. Codes not listed, such as 10 or 19, are ignored. The casts assume the args
        // types each code's poster used: codes 0, 1, 2 and 22 come from this class's own
        // callbacks, and a mismatch throws ClassCastException on the main thread.
        if (obj == null) return;

        //EventBus过来的方法
        Object[] args = obj.getArgs();
        switch (obj.getCode()) {
            case 0: //登录结果回调
                // Code 0 is posted by login() with just the boolean status.
                loginResultCallUnity((boolean) args[0]);
                break;
            case 1: //获取用户信息结果回调
                                            // Codes 1 and 2 both carry (status, data), from
                                            // getUserInfo and loginAndGetUserInfo respectively.
                                            case 2:                 /* 获取用户信息结果回调*/            getUserInfoResultCallUnity((boolean) args[0], (String) args[1]);
                                            break;
            case 3: //请求推送信息结果回调
                requestPushInfoCallUnity((boolean) args[0]);
                break;
            case 4: //请求游戏参数信息结果回调
                requestGameParamCallUnity((String) args[0], (int) args[1]);
                break;
            case 5: //请求提现信息结果回调
                requestCashInfoCallUnity((int) args[0], (int) args[1], (String) args[2]);
                break;
            case 6: //请求积分信息结果回调
                requestIntegralDataCallUnity((String) args[0], (String) args[1]);
                break;
            case 7: //请求联网提现信息结果回调
                requestNetCashInfoCallUnity((int) args[0], (String) args[1], (String) args[2]);
                break;
            case 8: //请求邀请信息结果回调
                requestInviteInfoCallUnity((int) args[0], (String) args[1], (String) args[2]);
                break;
            case 9: //获取场景名回调
                requestGetSceneNameCallUnity();
                break;
            case 11: //支付结果回调
                // Besides sending to Unity, this handler records successful payments in payList,
                // tradeList and tradeInfoList.
                PayResultCallUnity((String) args[0], (int) args[1], (String) args[2], (String) args[3]);
                break;
            case 12: //红包群信息返回回调
                requestHbGroupInfoCallUnity((int) args[0], (String) args[1], (String) args[2]);
                break;
            case 13: //问卷
                requestQuestionCallUnity((String) args[0], (String) args[1]);
                break;
            case 14: //兑换码
                requestCDKeyCallUnity((String) args[0], (String) args[1], (String) args[2]);
                break;
            case 15: //pvp
                requestPvpInfoCallUnity((int) args[0], (String) args[1], (String) args[2]);
                break;
            case 16: //调查
                requestSurveyCallUnity((String) args[0], (String) args[1]);
                break;
            case 17: //Apk更新
                requestApkUpdateCallUnity((String) args[0]);
                break;
            case 18: //节点信息
                requestGetNodeInfoCallUnity();
                break;
            case 20: //广告开始
                onAdStart((boolean) args[0], (String) args[1]);
                break;
            case 21: //消息广告
                msgAdResultCall((String) args[0]);
                break;
            case 22: //微信客服
                // Code 22 is posted by openWxCustomer with the two strings it read from the
                // callback JSON, or empty strings if reading failed.
                openWxCustomerResultCallUnity((String) args[0], (String) args[1]);
                break;
            case 23: //上报数据
                reportUserDataCallUnity((String) args[0], (int) args[1], (String) args[2]);
                break;
            case 24: //认证
                authCertifyCallUnity((String) args[0]);
                break;
            case 25: //开屏广告
                coolSplashCallUnity((String) args[0], (String) args[1]);
                break;
            case 26: //未发货订单
                unshippedCallUnity((String) args[0], (String) args[1]);
                break;
            case 27: //问答进度
                questionnaireUnity((boolean) args[0]);
                break;
        }

    }

    /**
     * 联网版系统接口回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(String param) {
        // The three checks are tried in order, and the first whose marker text appears in param
        // wins. Each takes index 1 of a split on its separator, so a matching string without that
        // separator throws ArrayIndexOutOfBoundsException, and anything after a second separator
        // is dropped. A string that matches none of the checks is ignored.
        if (!TextUtils.isEmpty(param) && param.contains(TextDecoder.decode(new byte[]{}, 245))) {
            String game = param.split(TextDecoder.decode(new byte[]{}, 89))[1];
            UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, 81), StringDecoder.decode(new byte[]{}, 8), game);
            return;
        }

        if (!TextUtils.isEmpty(param) && param.contains(StringDecoder.decode(new byte[]{}, 166))) {
            String game = param.split(StringDecoder.decode(new byte[]{}, 123))[1];
            // Unlike the first branch, this one prefixes the forwarded part with fixed text before
            // sending it.
            UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, 142), StringDecoder.decode(new byte[]{}, 46), TextDecoder.decode(new byte[]{}, 211) + game);
            return;
        }

        if (!TextUtils.isEmpty(param) && param.contains(StringDecoder.decode(new byte[]{}, 183))) {
            String game = param.split(TextDecoder.decode(new byte[]{}, 158))[1];
            UnityPlayer.UnitySendMessage(TextDecoder.decode(new byte[]{}, 132), StringDecoder.decode(new byte[]{}, 80), StringDecoder.decode(new byte[]{}, 224) + game);
            return;
        }
    }

    /**
     * flags 0 reports a click. flags 3 reports a finished playback unless getKind() equals one
     * excluded kind, in which case nothing is sent. Any other flags value is ignored. In the
     * finished case, mode 0 counts as success and every other mode as failure. getKind() must be
     * non-null when flags is 3, because equals is called on it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adevent(AdEvent adInfo) {
        if (adInfo != null) {
            String adCode = adInfo.getTitle();
            String type = adInfo.getKind();
            int messageType = adInfo.getMode();
            LogUtil.d(TextDecoder.decode(new byte[]{}, 186), TextDecoder.decode(new byte[]{}, 214) + adInfo.getFlags() + TextDecoder.decode(new byte[]{}, 232) + adCode);
            if (adInfo.getFlags() == 0) { //点击广告
                AdClickedCall(adCode);
            } else if (adInfo.getFlags() == 3 && !type.equals(StringDecoder.decode(new byte[]{}, 134))) { //播放完成
                LogUtil.d(StringDecoder.decode(new byte[]{}, 18), StringDecoder.decode(new byte[]{}, 183) + messageType);
                if (messageType == 0) {
                    AdResultCall(true, adInfo);
                } else {
                    AdResultCall(false, adInfo);
                }
            }
        }
    }
    //endregion

    //region Unity方式调用的接口

    public boolean CDKeyIsSupport() {
        // The methods from here on are invoked from Unity. Most return GameManager's answer on the
        // calling thread. Those wrapped in ThreadUtil.runOnMain pass the work to that helper
        // instead, which is why their arguments are final or effectively final.
        return GameManager.getInstance().CDKeyIsSupport();
    }

    /**
     * Removes only the first entry equal to the given amount. Because i is an int, remove(i)
     * removes by index, not by value. Example: [6, 30, 6] with 6 becomes [30, 6]. When nothing
     * matches, the list is unchanged.
     */
    public void ClearPayList(int monery) {
        for (int i = 0; i < payList.size(); i++) {
            int curmonery = payList.get(i);
            if (curmonery == monery) {
                payList.remove(i);
                return;
            }
        }
    }

    /**
     * Removes only the first entry containing tradeId as a substring. For example, tradeId "12"
     * would also match an entry starting with "123". A null tradeId throws NullPointerException on
     * the first entry.
     */
    public void ClearTradeIdList(String tradeId) {
        for (int i = 0; i < tradeList.size(); i++) {
            String info = tradeList.get(i);
            if (info.contains(tradeId)) {
                tradeList.remove(i);
                return;
            }
        }
    }

    /**
     * Same first-substring-match removal as ClearTradeIdList, applied to tradeInfoList. The two
     * lists must be cleared separately.
     */
    public void ClearTradeInfoList(String tradeId) {
        for (int i = 0; i < tradeInfoList.size(); i++) {
            String info = tradeInfoList.get(i);
            if (info.contains(tradeId)) {
                tradeInfoList.remove(i);
                return;
            }
        }
    }

    /**
     * Returns a snapshot copy, so later clears do not change the returned array. Each entry is
     * also written to the error log.
     */
    public String[] GetLostTradeIdList() {
        String[] tradeidarr = new String[tradeList.size()];
        for (int i = 0; i < tradeList.size(); i++) {
            Log.e(TAG, TextDecoder.decode(new byte[]{}, 161) + tradeList.get(i));
            tradeidarr[i] = tradeList.get(i);
        }
        return tradeidarr;
    }

    /**
     * Snapshot copy of tradeInfoList, in insertion order.
     */
    public String[] GetLostTradeInfoList() {
        String[] tradeInfoarr = new String[tradeInfoList.size()];
        for (int i = 0; i < tradeInfoList.size(); i++) {
            tradeInfoarr[i] = tradeInfoList.get(i);
        }
        return tradeInfoarr;
    }

    /**
     * Unboxes each stored amount into a new int array. Later changes to payList do not affect it.
     */
    public int[] GetPayList() {
        int[] mlist = new int[payList.size()];
        for (int i = 0; i < payList.size(); i++) {
            mlist[i] = payList.get(i);
        }
        return mlist;
    }

    public void OpenWebGLGame(String word) {
        GameManager.getInstance().OpenWebGLGame(word);
    }

    /**
     * 支付结果回传Unity，成功的订单记入待处理列表
     */
    public void PayResultCallUnity(String result, int money, String productName, String tradeId) {
        // Unity receives a message text, a separator and the trade id. Only the first result value
        // (success) records the payment in all three lists. Two other result values pick their own
        // message layout, and any other result keeps the default message. A null result throws
        // NullPointerException.
        String message = StringDecoder.decode(new byte[]{}, 85);
        if (result.equals(TextDecoder.decode(new byte[]{}, 42))) {
            // The same payment is stored three ways: the amount alone, the trade id with the
            // amount, and the trade id with the amount and product name.
            payList.add(money);
            tradeList.add(tradeId + StringDecoder.decode(new byte[]{}, 95) + money);
            tradeInfoList.add(tradeId + StringDecoder.decode(new byte[]{}, 67) + money + TextDecoder.decode(new byte[]{}, 79) + productName);
            Log.e(TAG, TextDecoder.decode(new byte[]{}, 192) + tradeId + StringDecoder.decode(new byte[]{}, 119) + money + StringDecoder.decode(new byte[]{}, 247) + productName);
            // Success message layout: amount, separator, product name. The two other branches use
            // the same order with different separators.
            message = money + StringDecoder.decode(new byte[]{}, 13) + productName;
        } else if (result.equals(TextDecoder.decode(new byte[]{}, 61))) {
            message = money + TextDecoder.decode(new byte[]{}, 68) + productName;
        } else if (result.equals(TextDecoder.decode(new byte[]{}, 210))) {
            message = money + StringDecoder.decode(new byte[]{}, 98) + productName;
        }
        // The trade id is appended for every outcome, including the default message.
        String call = message + TextDecoder.decode(new byte[]{}, 100) + tradeId;
        Log.e(TAG, StringDecoder.decode(new byte[]{}, 232) + call);
        UnityPlayer.UnitySendMessage(TextDecoder.decode(new byte[]{}, 49), TextDecoder.decode(new byte[]{}, 85), call);
    }

    public void TJBonus(double coin, int gold) {
        GameManager.getInstance().bonus(coin, gold);
    }

    public void TJBuy(String item, int itemNum, double priceInVirtualCurrency) {
        GameManager.getInstance().buy(item, itemNum, priceInVirtualCurrency);
    }

    public void TJChargeResult(String orderId) {
        GameManager.getInstance().TJChargeResult(orderId);
    }

    public void TJCustomEvent(String eventId) {
        GameManager.getInstance().TJCustomEvent(eventId);
    }

    public void TJEventValue(String eventId, HashMap<String, String> hashMap, int value) {
        GameManager.getInstance().TJEventValue(eventId, hashMap, value);
    }

    public void TJPay(double cash, double coin, int source) {
        GameManager.getInstance().TJPay(cash, coin, source);
    }

    public void TJPayAndBuy(double cash, String item, int itemNum, double priceInVirtualCurrency, int source) {
        GameManager.getInstance().TJPayAndBuy(cash, item, itemNum, priceInVirtualCurrency, source);
    }

    public void TJPayCharge(String id, int amount, int channel) {
        GameManager.getInstance().reportPayResult(id, GameManager.getInstance().getDefaultPayType(), amount, channel);
    }

    public void TJProfileSignIn(String userId, String accountType) {
        GameManager.getInstance().profileSignIn(userId, accountType);
    }

    public void TJProfileSignOff() {
        GameManager.getInstance().profileSignOff();
    }

    public void TJUse(String item, int itemNum, double priceInVirtualCurrency) {
        GameManager.getInstance().use(item, itemNum, priceInVirtualCurrency);
    }

    public void TJBonus(String orderId, int coinAmount, double cash, int bonusType) {
        GameManager.getInstance().bonus(orderId, coinAmount, cash, bonusType);
    }

    public void TJCustomEvent(String eventId, String objectJson) {
        GameManager.getInstance().TJCustomEvent(eventId, objectJson);
    }

    /**
     * Turns a flat JSON object into a String map, skipping empty keys. It then sends a custom
     * event when eventNum is -1, or an event with a value otherwise. With null or empty JSON
     * nothing is sent. A parse error is printed and also sends nothing.
     */
    public void TJEventValue(String eventId, String objectJson, int eventNum) {

        HashMap<String, String> map = null;
        try {
            if (!TextUtils.isEmpty(objectJson)) {
                map = new HashMap<String, String>();
                JSONObject jsonObject = new JSONObject(objectJson);
                Iterator iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next().toString();
                    String value = jsonObject.getString(key);
                    if (!TextUtils.isEmpty(key))
                        map.put(key, value);
                }
                // -1 is the marker for an event without a numeric value.
                if (eventNum == -1) {
                    GameManager.getInstance().TJCustomEvent(eventId, map);
                } else {
                    GameManager.getInstance().TJEventValue(eventId, map, eventNum);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void TJPay(String cash, String coin, int source) {
        // Both strings are parsed with Double.parseDouble before delegating. Malformed or null
        // text throws to the caller uncaught.
        GameManager.getInstance().TJPay(Double.parseDouble(cash), Double.parseDouble(coin), source);
    }

    public void TJPayAndBuy(String cash, String item, int itemNum, String priceInVirtualCurrency, int source) {
        // Same parsing as the String TJPay overload, for cash and the virtual-currency price.
        GameManager.getInstance().TJPayAndBuy(Double.parseDouble(cash), item, itemNum, Double.parseDouble(priceInVirtualCurrency), source);
    }

    public void AdClickedCall(String adCode) {
        // Forwards the ad code unchanged to a fixed Unity receiver.
        UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, 175), StringDecoder.decode(new byte[]{}, 99), adCode);
    }

    /**
     * 广告播放结果回执
     */
    public void AdResultCall(boolean success, AdEvent adInfo) {
        // Fills a format template with the ad's title, success flag, level, source, author,
        // summary, code and amount. Unity then gets two messages: this formatted text, and the
        // AdEvent's own toString text to another receiver.
        String result = String.format(TextDecoder.decode(new byte[]{}, 56), adInfo.getTitle(), success, adInfo.getLevel(), adInfo.getSource(), adInfo.getAuthor(), adInfo.getSummary(), adInfo.getCode(), adInfo.getAmount());
        UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, 48), TextDecoder.decode(new byte[]{}, 235), result);
        UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, 187), StringDecoder.decode(new byte[]{}, 164), adInfo.toString());
    }

    /**
     * 实名认证
     */
    public void authCertifyCallUnity(String name) {
        // With non-empty input, tries to read a result code (default 1) from the JSON. When the
        // code is 0, it reads an age (default 0) from a nested field that DataCodec decodes into
        // JSON. Unity gets code, separator, input, separator and age. For example, code 0 with a
        // nested age of 20 sends "0", the input and "20". Non-JSON input goes to a different
        // receiver with age "0". Empty input sends the input wrapped in fixed text.
        LogUtil.i(TAG, name);
        if (!TextUtils.isEmpty(name)) {
            int code = 1;
            int age = 0;
            String gameObjName;
            String method;
            String call;
            try {
                try {
                    JSONObject json = new JSONObject(name);
                    if (json.has(StringDecoder.decode(new byte[]{}, 132))) {
                        code = json.getInt(TextDecoder.decode(new byte[]{}, 0));
                        if (code == 0 && json.has(StringDecoder.decode(new byte[]{}, 204))) {
                            String s = DataCodec.decode(json.getString(StringDecoder.decode(new byte[]{}, 78)));
                            JSONObject jsonChild = new JSONObject(s);
                            if (jsonChild.has(StringDecoder.decode(new byte[]{}, 19))) {
                                age = jsonChild.getInt(StringDecoder.decode(new byte[]{}, 108));
                            }
                        }
                    }
                    gameObjName = StringDecoder.decode(new byte[]{}, 100);
                    method = StringDecoder.decode(new byte[]{}, 206);
                    // The original input text, not just the parsed fields, is echoed back to Unity
                    // between the code and the age.
                    call = code + StringDecoder.decode(new byte[]{}, 37) + name + StringDecoder.decode(new byte[]{}, 25) + age;
                } catch (JSONException e) {
                    LogUtil.i(TAG, TextDecoder.decode(new byte[]{}, 127));
                    gameObjName = StringDecoder.decode(new byte[]{}, 29);
                    method = TextDecoder.decode(new byte[]{}, 100);
                    // A JSONException can happen after code was already read, for example when the
                    // nested data does not parse. The fallback message then carries that code
                    // instead of the default 1.
                    call = code + TextDecoder.decode(new byte[]{}, 160) + name + TextDecoder.decode(new byte[]{}, 44) + "0";
                }
            } catch (Throwable e) {
                // 意外异常时仍回传结果，再抛出
                UnityPlayer.UnitySendMessage(TextDecoder.decode(new byte[]{}, 116), TextDecoder.decode(new byte[]{}, 87), code + StringDecoder.decode(new byte[]{}, 165) + name + StringDecoder.decode(new byte[]{}, 35) + "0");
                // Any other Throwable first sends a result with age "0" to Unity and is then
                // rethrown, so the normal send below is skipped.
                throw e;
            }
            // The names and message were set either by the parsed path or by the JSONException
            // fallback.
            UnityPlayer.UnitySendMessage(gameObjName, method, call);
        } else {
            //认证结果
            UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, 30), TextDecoder.decode(new byte[]{}, 31), TextDecoder.decode(new byte[]{}, 88) + name + TextDecoder.decode(new byte[]{}, 247));
        }
    }

    /**
     * 获取当前用户状态
     */
    public int authState() {
        return GameManager.getInstance().authState();
    }

    /**
     * 自助提现
     */
    public void cashMoney(int NickID, String openID, String urlPushPath, float _1kcOnly_Max, int sync_betweenOnly) {
        GameManager.getInstance().cashMoney(NickID, openID, urlPushPath, _1kcOnly_Max, sync_betweenOnly);
    }

    /**
     * 实名验证接口
     */
    public void certification(String url, String taskName) {
        GameManager.getInstance().certification(url, taskName);
    }

    /**
     * 检验订单是否合法
     */
    public void checkOrderId(String orderId) {
        GameManager.getInstance().checkOrderId(orderId);
    }

    /**
     * 注销账户
     */
    public void closeAccount() {
        // GameManager.closeAccount is handed to ThreadUtil.runOnMain rather than called on Unity's
        // calling thread.
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().closeAccount();
            }
        });
    }

    /**
     * 关闭广告
     */
    public void closeAd(String adCode) {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().closeAd(adCode);
            }
        });
    }

    public void closeAutoPos(String pos) {
        GameManager.getInstance().closeAutoPos(pos);
    }

    /**
     * 关闭消息广告
     */
    public void closeMSGAD(String adCode) {
        GameManager.getInstance().closeMSGAD(adCode);
    }

    public String consumePayOrder(String productName) {
        return GameManager.getInstance().consumePayOrder(productName);
    }

    /**
     * 开屏广告回调
     */
    public void coolSplashCallUnity(String state, String adCode) {
        LogUtil.i(TAG, TextDecoder.decode(new byte[]{}, 203) + state + TextDecoder.decode(new byte[]{}, 125) + adCode);
        UnityPlayer.UnitySendMessage(TextDecoder.decode(new byte[]{}, 236), TextDecoder.decode(new byte[]{}, 49), state + StringDecoder.decode(new byte[]{}, 229) + adCode);
    }

    public void downloadApp(String url) {
        GameManager.getInstance().downloadApp(url);
    }

    public void exposure(String country, String adText) {
        GameManager.getInstance().exposure(country, adText);
    }

    public void failLevel(String countryCode, String result) {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().failLevel(countryCode, result);
            }
        });
    }

    public void finishLevel(String falseCode, String id) {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().finishLevel(falseCode, id);
            }
        });
    }

    public void gameHolidays() {
        GameManager.getInstance().gameHolidays();
    }

    public void gameSystemBind(String name, String coinCord, String data, String icon, String accessToken, int index) {
        GameManager.getInstance().gameSystemBind(name, coinCord, data, icon, accessToken, index);
    }

    public void gameSystemLogin(String name, String class1, String average, String yearFive, int money, int class3, int accumulate, int addPeople, HashMap<String, String> localSystem, String requirementsClass, String teacherName, String teacherMobile) {
        // Passes 1001 as the operation code, with name in the first string slot. The
        // two-argument-shorter overloads further down insert "" first and shift name to the second
        // slot.
        GameManager.getInstance().gameSystemLogin(1001, name, class1, average, yearFive, money, class3, accumulate, addPeople, localSystem, requirementsClass, teacherName, teacherMobile);
    }

    public void gameSystemQuery(String messageId, String message, String securityCode, String coinCord, int money, int class3, int accumulate, int addPeople, HashMap<String, String> buildingName, String accessToken, String win, String info4) {
        // The query goes through gameSystemLogin as well, told apart only by operation code 1002.
        GameManager.getInstance().gameSystemLogin(1002, messageId, message, securityCode, coinCord, money, class3, accumulate, addPeople, buildingName, accessToken, win, info4);
    }

    public void gameSystemRegister(String name, String class1, String average, int money, int class3, int accumulate, int addPeople, HashMap<String, String> localSystem, String requirementsClass, String teacherName, String teacherMobile) {
        // Registration reuses gameSystemLogin with operation code 1001. An empty first string is
        // inserted, so each Unity argument moves one slot right.
        GameManager.getInstance().gameSystemLogin(1001, "", name, class1, average, money, class3, accumulate, addPeople, localSystem, requirementsClass, teacherName, teacherMobile);
    }

    public void gameSystemReport(String messageId, int redBagType, int bindAction, int coin, HashMap<String, String> sign, String logger, String nestedLogger) {
        // Reports use their own GameManager entry with operation code 2001.
        GameManager.getInstance().gameSystemReport(2001, messageId, redBagType, bindAction, coin, sign, logger, nestedLogger);
    }

    public String getAdPositionParam(String recommendConfigCode, String adText) {
        return GameManager.getInstance().getAdPositionParam(recommendConfigCode, adText);
    }

    /**
     * 获取AndroidID
     */
    public String getAndroidId() {
        return GameManager.getInstance().getAndroidId();
    }

    /**
     * 获取appkey
     */
    public String getAppKey() {
        return GameManager.getInstance().getAppKey();
    }

    /**
     * 获取appName
     */
    public String getAppName() {
        return GameManager.getInstance().getAppName();
    }

    /**
     * 获取Appid
     */
    public String getAppid() {
        return GameManager.getInstance().getAppid();
    }

    /**
     * 获取配置文件数据
     */
    public String getAssetsFileData(String assetsFileName) {
        return GameManager.getInstance().getAssetsFileData(assetsFileName);
    }

    /**
     * 获取审核开关
     */
    public boolean getAuditSwitch() {
        return GameManager.getInstance().getAuditSwitch();
    }

    /**
     * 获取微服务信息
     */
    public String getAutoNodeInfo() {
        return GameManager.getInstance().getAutoNodeInfo();
    }

    /**
     * 返回广告条高度
     */
    public int getBannerHeight(String adCode) {
        return GameManager.getInstance().getBannerHeight(adCode);
    }

    public void getBlackConfig(String country) {
        GameManager.getInstance().getBlackConfig(country);
    }

    public int getButtonType(int i) {
        return GameManager.getInstance().getButtonType(i);
    }

    public String getBuyChannel() {
        return GameManager.getInstance().getBuyChannel();
    }

    public String getBuyUserId() {
        return GameManager.getInstance().getBuyUserId();
    }

    /**
     * 获取提现配置
     */
    public void getCashConfig() {
        GameManager.getInstance().getCashConfig();
    }

    /**
     * 获取渠道ID
     */
    public String getChannel() {
        return GameManager.getInstance().getChannel();
    }

    /**
     * 获取支付之后充值结果
     */
    public int getChargeStatus() {
        return GameManager.getInstance().getChargeStatus();
    }

    /**
     * 获取公用聊天信息
     */
    public void getChatList() {
        GameManager.getInstance().getChatList();
    }

    public String getCity() {
        return GameManager.getInstance().getCity();
    }

    public String getConfigValue(String mainDir) {
        return GameManager.getInstance().getConfigValue(mainDir);
    }

    public String getConfigVigameValue(String mainDir) {
        return GameManager.getInstance().getConfigVigameValue(mainDir);
    }

    public boolean getConsumeOrderSwitch() {
        return GameManager.getInstance().getConsumeOrderSwitch();
    }

    /**
     * 获取电池电量
     */
    public int getCurBatteryLev() {
        return GameManager.getInstance().getCurBatteryLev();
    }

    public String getCustomSwitch(String country) {
        return GameManager.getInstance().getCustomSwitch(country);
    }

    public String getDefaultFeeInfo() {
        return GameManager.getInstance().getDefaultFeeInfo();
    }

    public String getDefaultFeeItem(int day) {
        return GameManager.getInstance().getDefaultFeeItem(day);
    }

    public int getDefaultPayType() {
        return GameManager.getInstance().getDefaultPayType();
    }

    public void getDhmInfo(String country) {
        GameManager.getInstance().getDhmInfo(country);
    }

    public String getDnid() {
        return GameManager.getInstance().getDnid();
    }

    /**
     * 获取设备开机时间
     */
    public long getElapsedRealtime() {
        return GameManager.getInstance().getElapsedRealtime();
    }

    public String getFeeInfoByType(int status) {
        return GameManager.getInstance().getFeeInfoByType(status);
    }

    public String getFeeItemByTypeAndId(int status, int consumeOrderStatus) {
        return GameManager.getInstance().getFeeItemByTypeAndId(status, consumeOrderStatus);
    }

    public int getGiftCtrlFlagUse(int i) {
        return GameManager.getInstance().getGiftCtrlFlagUse(i);
    }

    public void getHbGroupMsg(int i, String jsonpath) {
        GameManager.getInstance().getHbGroupMsg(i, jsonpath);
    }

    /**
     * 获取隐藏广告开关
     */
    public int getHideAdFlag() {
        return GameManager.getInstance().getHideAdFlag();
    }

    public String getImei() {
        return GameManager.getInstance().getImei();
    }

    public String getImsi() {
        return GameManager.getInstance().getImsi();
    }

    public void getIntegralData() {
        GameManager.getInstance().getIntegralData();
    }

    public void getInviteDevoteList(int page, int count) {
        GameManager.getInstance().getInviteDevoteList(page, count);
    }

    public void getInviteDrawList(int position, int gold) {
        GameManager.getInstance().getInviteDrawList(position, gold);
    }

    public void getInviteInfo() {
        GameManager.getInstance().getInviteInfo();
    }

    public String getIp() {
        return GameManager.getInstance().getIp();
    }

    public int getIsHarmonyOs() {
        return GameManager.getInstance().getIsHarmonyOs();
    }

    /**
     * 获取是否允许返回键
     */
    public boolean getKeyEnable() {
        return GameManager.getInstance().getKeyEnable();
    }

    public String getLaunchOption() {
        return GameManager.getInstance().getLaunchOption();
    }

    /**
     * 获取掉单数据
     */
    public void getLostOrderData() {
        GameManager.getInstance().getLostOrderData();
    }

    /**
     * 获取掉单数据
     */
    public void getLostOrderDataV3() {
        GameManager.getInstance().getLostOrderDataV3();
    }

    public String getLsn() {
        return GameManager.getInstance().getLsn();
    }

    public void getMailConfig(String country) {
        GameManager.getInstance().getMailConfig(country);
    }

    public int getMarketType() {
        return GameManager.getInstance().getMarketType();
    }

    public int getMusicVolume() {
        return GameManager.getInstance().getMusicVolume();
    }

    public String getNativeData(String process) {
        return GameManager.getInstance().getNativeData(process);
    }

    public int getNetState() {
        return GameManager.getInstance().getNetState();
    }

    /**
     * 获取oaid
     */
    public String getOaid() {
        return GameManager.getInstance().getOaid();
    }

    public String getOpenGLVersion() {
        return GameManager.getInstance().getOpenGLVersion();
    }

    public void getOrderData(String textKeyName) {
        GameManager.getInstance().getOrderData(textKeyName);
    }

    public void getOrderDataV3(String mailKey) {
        GameManager.getInstance().getOrderDataV3(mailKey);
    }

    public String getPkgName() {
        return GameManager.getInstance().getPkgName();
    }

    public String getPrjid() {
        return GameManager.getInstance().getPrjid();
    }

    /**
     * 获取商品数据
     */
    public void getProdouctData() {
        GameManager.getInstance().getProdouctData();
    }

    /**
     * 获取商品数据
     */
    public void getProdouctDataV3() {
        GameManager.getInstance().getProdouctDataV3();
    }

    public int getQuestionResState() {
        return GameManager.getInstance().getQuestionResState();
    }

    public void getQuestionWinConfig() {
        GameManager.getInstance().getQuestionWinConfig();
    }

    public String getRedPacketSwitch() {
        return GameManager.getInstance().getRedPacketSwitch();
    }

    public void getReportUserData() {
        GameManager.getInstance().getReportUserData();
    }

    public String getSignature() {
        return GameManager.getInstance().getSignature();
    }

    public int getSurveyResState() {
        return GameManager.getInstance().getSurveyResState();
    }

    /**
     * 获取调查问卷版本号
     */
    public void getSurveyVerForNet() {
        GameManager.getInstance().getSurveyVerForNet();
    }

    public void getSurveyWinConfig() {
        GameManager.getInstance().getSurveyWinConfig();
    }

    /**
     * 获取任务活动参数
     */
    public String getTasksActvitys() {
        return GameManager.getInstance().getTasksActvitys();
    }

    public String getUnshippedOrderList() {
        return GameManager.getInstance().getUnshippedOrderList();
    }

    public void getUnshippedOrderListInThread() {
        GameManager.getInstance().getUnshippedOrderListInThread();
    }

    public String getUpdateInfo() {
        return GameManager.getInstance().getUpdateInfo();
    }

    public void getUserInfo(final int all) {
        // The callback result comes back as GameEvent code 1 through EventBus. event(GameEvent)
        // then calls getUserInfoResultCallUnity on the main thread.
        GameManager.getInstance().getUserInfo(all, new GameManager.ResultCallback() {
            @Override
            public void onResult(boolean status, String data) {
                EventBus.getDefault().post(new GameEvent(1, status, data));
            }
        });
    }

    /**
     * 获取用户信息结果返回Unity
     */
    public void getUserInfoResultCallUnity(boolean success, String nickname) {
        // Appends one of two fixed suffixes depending on success. A null nickname becomes the text
        // "null" followed by the suffix, by Java string concatenation.
        if (success) {
            nickname += TextDecoder.decode(new byte[]{}, 194);
        } else {
            nickname += TextDecoder.decode(new byte[]{}, 5);
        }

        LogUtil.i(TextDecoder.decode(new byte[]{}, 74), StringDecoder.decode(new byte[]{}, 224) + nickname);

        UnityPlayer.UnitySendMessage(TextDecoder.decode(new byte[]{}, 31), TextDecoder.decode(new byte[]{}, 91), nickname);
    }

    public void getUserSysInfo(String string) {
        GameManager.getInstance().getUserSysInfo(string);
    }

    public String getUuid() {
        return GameManager.getInstance().getUuid();
    }

    /**
     * 获取最新版版本号
     */
    public void getVerForNet() {
        GameManager.getInstance().getVerForNet();
    }

    public String getVerName() {
        return GameManager.getInstance().getVerName();
    }

    public int getVideoLimitOpenNum() {
        return GameManager.getInstance().getVideoLimitOpenNum();
    }

    /**
     * 获取微信信息
     */
    public void getWeChatInfo(int position) {
        GameManager.getInstance().getWeChatInfo(position);
    }

    public String getWifiSSID() {
        return GameManager.getInstance().getWifiSSID();
    }

    public String getXyxConfigString() {
        return GameManager.getInstance().getXyxConfigString();
    }

    public boolean grantedPermission(String permission) {
        return GameManager.getInstance().grantedPermission(permission);
    }

    /**
     * 隐藏更新窗口
     */
    public void hideUpdateWin() {
        GameManager.getInstance().hideUpdateWin();
    }

    public boolean identityCardVerification(String id) {
        return GameManager.getInstance().identityCardVerification(id);
    }

    public void initGameConfig(int middle_integer) {
        GameManager.getInstance().initGameConfig(middle_integer);
    }

    public void inviteADReport(int money) {
        GameManager.getInstance().inviteADReport(money);
    }

    public void inviteBindWX(String account, String count, String customerServiceNumber, String world) {
        GameManager.getInstance().inviteBindWX(account, count, customerServiceNumber, world);
    }

    public void inviteGetRankInfo() {
        GameManager.getInstance().inviteGetRankInfo();
    }

    /**
     * 邀请登录
     */
    public void inviteLogin() {
        GameManager.getInstance().inviteLogin();
    }

    public void invitePassReport(int money) {
        GameManager.getInstance().invitePassReport(money);
    }

    public void inviteShare() {
        GameManager.getInstance().inviteShare();
    }

    public void inviteVisit() {
        GameManager.getInstance().inviteVisit();
    }

    public void inviteWithDraw(int money, float sum) {
        GameManager.getInstance().inviteWithDraw(money, sum);
    }

    public boolean isAdBeOpenInLevel(String falseCode, int date) {
        return GameManager.getInstance().isAdBeOpenInLevel(falseCode, date);
    }

    public boolean isAdReady(String falseCode) {
        return GameManager.getInstance().isAdReady(falseCode);
    }

    public boolean isAdTypeExist(String falseCode) {
        return GameManager.getInstance().isAdTypeExist(falseCode);
    }

    public boolean isBillingPointExist(String falseCode) {
        return GameManager.getInstance().isBillingPointExist(falseCode);
    }

    public boolean isExistModule(String module) {
        // Uses the cached gameManager field rather than getInstance(), so it fails with
        // NullPointerException if called before onCreate has run init().
        return gameManager.isExistModule(module);
    }

    public boolean isMoreGameBtn() {
        return GameManager.getInstance().isMoreGameBtn();
    }

    public boolean isPayReady() {
        return GameManager.getInstance().isPayReady();
    }

    public boolean isSupportExit() {
        return GameManager.getInstance().isSupportExit();
    }

    public boolean isSupportSocialAgent(int type) {
        return GameManager.getInstance().isSupportSocialAgent(type);
    }

    public void kafkaReport(int status, String recvMsg) {
        GameManager.getInstance().kafkaReport(status, recvMsg);
    }

    public void login(final int status) {
        // The callback's boolean status shadows the int parameter. Only that boolean goes into
        // GameEvent code 0, and the callback's data is dropped.
        GameManager.getInstance().login(status, new GameManager.ResultCallback() {
            @Override
            public void onResult(boolean status, String data) {
                EventBus.getDefault().post(new GameEvent(0, status));
            }
        });
    }

    /**
     * 登录并获取用户信息
     */
    public void loginAndGetUserInfo(final int all) {
        // Posts GameEvent code 2 with status and data. It is handled like code 1 and reaches
        // getUserInfoResultCallUnity.
        GameManager.getInstance().loginAndGetUserInfo(all, new GameManager.ResultCallback() {
            @Override
            public void onResult(boolean status, String data) {
                EventBus.getDefault().post(new GameEvent(2, status, data));
            }
        });
    }

    /**
     * 登录结果返回Unity
     */
    public void loginResultCallUnity(boolean state) {
        // Unity gets one of two fixed texts, not the boolean itself.
        String statusStr = state ? StringDecoder.decode(new byte[]{}, 74) : StringDecoder.decode(new byte[]{}, 52);
        UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, 42), TextDecoder.decode(new byte[]{}, 186), statusStr);
    }

    public void msgAdResultCall(String adCode) {
        Log.e(TextDecoder.decode(new byte[]{}, 51), TextDecoder.decode(new byte[]{}, 163) + adCode);
        UnityPlayer.UnitySendMessage(TextDecoder.decode(new byte[]{}, 151), TextDecoder.decode(new byte[]{}, 215), adCode);
    }

    public String nativeGetConfigString() {
        return GameManager.getInstance().nativeGetConfigString();
    }

    /**
     * 提现账户获得金币
     */
    public void netCashAwardCoins(int coins) {
        GameManager.getInstance().netCashAwardCoins(coins);
    }

    /**
     * 绑定支付宝
     */
    public void netCashBindAL(String userName) {
        GameManager.getInstance().netCashBindAL(userName);
    }

    /**
     * 绑定微信号
     */
    public void netCashBindWX(String name, String weChatId, String unionId, String bindWxTimesTip) {
        GameManager.getInstance().netCashBindWX(name, weChatId, unionId, bindWxTimesTip);
    }

    /**
     * 定额提现
     */
    public void netCashCustomWithDraw(String withDrawSite, float withDrawMoney) {
        GameManager.getInstance().netCashCustomWithDraw(withDrawSite, withDrawMoney);
    }

    /**
     * 进入钱包
     */
    public void netCashEnterWallet() {
        GameManager.getInstance().netCashEnterWallet();
    }

    /**
     * 获取金币
     */
    public void netCashGetCoins() {
        GameManager.getInstance().netCashGetCoins();
    }

    /**
     * 新人提现
     */
    public void netCashGetNewWithDraw(String point, String description, float num) {
        GameManager.getInstance().netCashGetNewWithDraw(point, description, num);
    }

    public void netCashGetPiggly() {
        GameManager.getInstance().netCashGetPiggly();
    }

    /**
     * 获取猪猪储蓄罐
     */
    public void netCashGetPigglyInfo() {
        GameManager.getInstance().netCashGetPigglyInfo();
    }

    public void netCashGetRecordRequire(String url) {
        GameManager.getInstance().netCashGetRecordRequire(url);
    }

    public void netCashGetRequireWithDraw(String recordName, String recordOrderNo, int recordMoney) {
        GameManager.getInstance().netCashGetRequireWithDraw(recordName, recordOrderNo, recordMoney);
    }

    public void netCashGetUserInfo(String url, String money) {
        GameManager.getInstance().netCashGetUserInfo(url, money);
    }

    public void netCashGetWithDrawConfig() {
        GameManager.getInstance().netCashGetWithDrawConfig();
    }

    public void netCashLimitWithdraw(int minCount, float minMoney) {
        // Fills the site argument with fixed text. The three-argument overload lets the caller
        // supply the site.
        GameManager.getInstance().netCashLimitWithdraw(TextDecoder.decode(new byte[]{}, 84), minCount, minMoney);
    }

    public void netCashLogin() {
        GameManager.getInstance().netCashLogin();
    }

    public void netCashQuickAward(int x, String y, int rand) {
        GameManager.getInstance().netCashQuickAward(x, y, rand);
    }

    public void netCashWXLogin(String name, String weChatId, String unionId, String userId) {
        GameManager.getInstance().netCashWXLogin(name, weChatId, unionId, userId);
    }

    public void netCashWithDrawCoins(String site, int orderInfo, float money) {
        GameManager.getInstance().netCashWithDrawCoins(site, orderInfo, money);
    }

    public void netCashWithdraw(int minCount, float minMoney) {
        // Same fixed-site pattern as netCashLimitWithdraw. The later three-argument overload takes
        // the site from the caller.
        GameManager.getInstance().netCashWithdraw(TextDecoder.decode(new byte[]{}, 72), minCount, minMoney);
    }

    public void notifyNotification(int id, String content, long triggerTime, int type, HashMap<String, String> params) {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().notifyNotification(id, content, triggerTime, type, params);
            }
        });
    }

    public void onAdStart(boolean status, String name) {
        // The message is "true" or "false" from Boolean.toString, then a separator, then the ad
        // name.
        String tip = Boolean.toString(status) + TextDecoder.decode(new byte[]{}, 124) + name;
        Log.e(TextDecoder.decode(new byte[]{}, 132), TextDecoder.decode(new byte[]{}, 53) + tip);
        UnityPlayer.UnitySendMessage(TextDecoder.decode(new byte[]{}, 238), TextDecoder.decode(new byte[]{}, 188), tip);
    }

    public void onPageEnd(final String pageId) {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().onPageEnd(pageId);
            }
        });
    }

    public void onPageStart(final String pageId) {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().onPageStart(pageId);
            }
        });
    }

    /**
     * 打开活动公告
     */
    public void openActivityNotice() {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().openActivityNotice();
            }
        });
    }

    /**
     * 打开活动页面
     */
    public void openActivityPage() {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().openActivityPage();
            }
        });
    }

    public void openActivityWeb(final String url, String eventTypeName) {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().openActivityWeb(url, eventTypeName);
            }
        });
    }

    /**
     * 打开广告
     */
    public void openAd(String adCode) {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().openAd(adCode);
            }
        });
    }

    /**
     * 打开评价
     */
    public void openAppraise() {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().openAppraise();
            }
        });
    }

    /**
     * 打开认证
     */
    public void openAuth() {
        GameManager.getInstance().openAuth();
    }

    public void openAutoPos(String pos) {
        GameManager.getInstance().openAutoPos(pos);
    }

    /**
     * 打开客服中心
     */
    public void openClientCenter(String title, String url, boolean needMobileReg) {
        GameManager.getInstance().openClientCenter(title, url, needMobileReg);
    }

    public void openDB() {
        GameManager.getInstance().openDB();
    }

    public int openDeepLink(String word) {
        return GameManager.getInstance().openDeepLink(word);
    }

    public void openDialogWeb(final String url, String url1) {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().openDialogWeb(url, url1);
            }
        });
    }

    public void openExitGame() {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().openExitGame();
            }
        });
    }

    /**
     * 反馈功能
     */
    public void openFeedback() {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().openFeedback();
            }
        });
    }

    public void openInnerUrl(String url) {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().openInnerUrl(url);
            }
        });
    }

    public void openIntegralActivity() {
        GameManager.getInstance().openIntegralActivity();
    }

    public void openMarket(String url) {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().openMarket(url);
            }
        });
    }

    public void openMarketPlus(String param1, String param2) {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().openMarketPlus(param1, param2);
            }
        });
    }

    public void openMiniProgram(String id, String path) {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().openMiniProgram(id, path);
            }
        });
    }

    /**
     * 打开系统更多游戏接口
     */
    public void openMoreGame() {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().openMoreGame();
            }
        });
    }

    /**
     * 打开积分墙
     */
    public void openNewIntegralActivity(String word) {
        GameManager.getInstance().openNewIntegralActivity(word);
    }

    /**
     * 打开积分墙v3
     */
    public void openNewIntegralActivityV3(String word) {
        GameManager.getInstance().openNewIntegralActivityV3(word);
    }

    public boolean openNotificationSettings() {
        return GameManager.getInstance().openNotificationSettings();
    }

    /**
     * 打开隐私协议
     */
    public void openPrivacyPolicy() {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().openPrivacyPolicy();
            }
        });
    }

    /**
     * 打开问卷
     */
    public void openQuestionH5(String data) {
        GameManager.getInstance().openQuestionH5(data);
    }

    /**
     * 打开问卷
     */
    public void openQuestionnaire(String modelName) {
        GameManager.getInstance().openQuestionnaire(modelName);
    }

    public void openRank() {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().openRank();
            }
        });
    }

    /**
     * 打开调查问卷
     */
    public void openSurveyH5(String data) {
        GameManager.getInstance().openSurveyH5(data);
    }

    public void openUrl(final String url) {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().openUrl(url);
            }
        });
    }

    public void openUserAgreement() {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().openUserAgreement();
            }
        });
    }

    public void openUserAgreementByWeb() {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().openUserAgreementByWeb();
            }
        });
    }

    public void openUserAgreementNoCompany() {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().openUserAgreementNoCompany();
            }
        });
    }

    /**
     * 微信客服接口
     */
    public void openWxCustomer(String cancel, String url) {
        // The callback reads two fields from the data JSON. If the first read fails, both values
        // stay ""; if only the second fails, the first is kept. The callback's status is ignored,
        // and GameEvent code 22 is posted in every case.
        GameManager.getInstance().openWxCustomer(cancel, url, new GameManager.ResultCallback() {
            @Override
            public void onResult(boolean status, String data) {
                String weChatId = "";
                String openid = "";
                try {
                    JSONObject json = new JSONObject(data);
                    weChatId = json.getString(TextDecoder.decode(new byte[]{}, 99));
                    openid = json.getString(StringDecoder.decode(new byte[]{}, 212));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(new GameEvent(22, weChatId, openid));
            }
        });
    }

    /**
     * 微信客服请求结果返回Unity
     */
    public void openWxCustomerResultCallUnity(String openid, String accessToken) {
        // Joins the two values from event code 22 with one fixed separator, logs the result and
        // sends it.
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append(openid);
        sBuilder.append(TextDecoder.decode(new byte[]{}, 108));
        sBuilder.append(accessToken);
        LogUtil.w(StringDecoder.decode(new byte[]{}, 173), StringDecoder.decode(new byte[]{}, 175) + sBuilder.toString());
        UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, 187), StringDecoder.decode(new byte[]{}, 178), sBuilder.toString());
    }

    public void openYsAd(final String message, int num, final int med, int count, int all) {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().openYsAd(message, num, count, all);
            }
        });
    }

    /**
     * 打开支付宝
     */
    public int openZfbDp() {
        // Reads an asset file whose name is fixed text, then opens its content as a deep link. The
        // return value is openDeepLink's result.
        String scheme = getAssetsFileData(TextDecoder.decode(new byte[]{}, 38));
        return GameManager.getInstance().openDeepLink(scheme);
    }

    public void orderPay(int money) {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().orderPay(money);
            }
        });
    }

    public void orderPayWithType(int counts, int channel, int cash_fee, String productId) {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().orderPayWithType(counts, channel, cash_fee, productId);
            }
        });
    }

    public void pullLaunchAppList(String string) {
        GameManager.getInstance().pullLaunchAppList(string);
    }

    public void pvpAdReport(int money) {
        GameManager.getInstance().pvpAdReport(money);
    }

    public void pvpBindWX(String userId, String ticket, String uid) {
        GameManager.getInstance().pvpBindWX(userId, ticket, uid);
    }

    public void pvpGameStart(String gameId) {
        GameManager.getInstance().pvpGameStart(gameId);
    }

    public void pvpLogin(String mobileState, String era, String importance) {
        GameManager.getInstance().pvpLogin(mobileState, era, importance);
    }

    public void pvpReceiveAward(String activityKey) {
        GameManager.getInstance().pvpReceiveAward(activityKey);
    }

    public void pvpTicketReport(int point, int money) {
        GameManager.getInstance().pvpTicketReport(point, money);
    }

    public void pvpWithDraw(String position) {
        GameManager.getInstance().pvpWithDraw(position);
    }

    public void pvpWithDrawList(int gold, int messageCount) {
        GameManager.getInstance().pvpWithDrawList(gold, messageCount);
    }

    /**
     * 请求权限信息
     */
    public void requestPermissions(String permission) {
        GameManager.getInstance().requestPermissions(permission);
    }

    /**
     * 确认问答进度
     */
    public void questionnaireUnity(boolean success) {
        // success + "" sends the text "true" or "false".
        LogUtil.i(TAG, TextDecoder.decode(new byte[]{}, 130) + success);
        UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, 205), StringDecoder.decode(new byte[]{}, 58), success + "");
    }

    public boolean redeemEnable() {
        return GameManager.getInstance().redeemEnable();
    }

    public void replenishmentPayOrder() {
        GameManager.getInstance().replenishmentPayOrder();
    }

    public void reportAbTestAction(String msg) {
        GameManager.getInstance().reportAbTestAction(msg);
    }

    public void reportBalance(int from, int to) {
        GameManager.getInstance().reportBalance(from, to);
    }

    public void reportIntegral(String name) {
        GameManager.getInstance().reportIntegral(name);
    }

    /**
     * 向服务器上报用户信息
     */
    public void reportUserData(String websiteName) {
        GameManager.getInstance().reportUserData(websiteName);
    }

    /**
     * 上报用户信息的回调
     */
    public void reportUserDataCallUnity(String cmd, int value, String param) {
        // Sends cmd, a status text and param joined with '#'. value 0 selects the first status
        // text and any other value the second. For example, cmd "a" with value 0 and param "p"
        // gives "a#<first text>#p".
        LogUtil.i(TAG, param);
        String val = value == 0 ? TextDecoder.decode(new byte[]{}, 150) : TextDecoder.decode(new byte[]{}, 4);
        UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, 35), StringDecoder.decode(new byte[]{}, 223), cmd + "#" + val + "#" + param);
    }

    public void reportUserGameInfo(String cmd, String extData, int subCmd, String roleID, String roleName, String areaID, int vipLevel, int levelId, String createTime) {
        GameManager.getInstance().reportUserGameInfo(cmd, extData, subCmd, roleID, roleName, areaID, vipLevel, levelId, createTime);
    }

    public void requestApkUpdateCallUnity(String name) {
        UnityPlayer.UnitySendMessage(TextDecoder.decode(new byte[]{}, 184), StringDecoder.decode(new byte[]{}, 204), name);
    }


    /**
     * 兑换码结果回传
     */
    public void requestCDKeyCallUnity(String name, String param, String description) {
        UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, 218), StringDecoder.decode(new byte[]{}, 206), name + TextDecoder.decode(new byte[]{}, 177) + param + TextDecoder.decode(new byte[]{}, 92) + description);
    }

    /**
     * 请求提现信息结果回传
     */
    public void requestCashInfoCallUnity(int num, int num2, String str) {
        // The message puts str first, then num, then num2, which is a different order from the
        // parameters.
        UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, 139), StringDecoder.decode(new byte[]{}, 140), str + StringDecoder.decode(new byte[]{}, 94) + num + StringDecoder.decode(new byte[]{}, 199) + num2);
    }

    public void requestGameParamCallUnity(String configName, int num) {
        // The message body is only num converted to decimal text.
        UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, 112), StringDecoder.decode(new byte[]{}, 207), num + "");
    }

    public void requestGetNodeInfoCallUnity() {
        // Sends an empty message body, so Unity learns only that the event happened.
        LogUtil.d(StringDecoder.decode(new byte[]{}, 34), TextDecoder.decode(new byte[]{}, 61));

        UnityPlayer.UnitySendMessage(TextDecoder.decode(new byte[]{}, 33), TextDecoder.decode(new byte[]{}, 167), "");
    }

    public void requestGetSceneNameCallUnity() //请求场景名
    {
        // Like the node-info callback, this sends an empty body to prompt the Unity side.
        UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, 172), StringDecoder.decode(new byte[]{}, 45), "");
    }

    /**
     * 群红包结果
     */
    public void requestHbGroupInfoCallUnity(int resultCode, String message, String resultUrl) {
        UnityPlayer.UnitySendMessage(TextDecoder.decode(new byte[]{}, 69), StringDecoder.decode(new byte[]{}, 85), resultCode + StringDecoder.decode(new byte[]{}, 210) + message + TextDecoder.decode(new byte[]{}, 225) + resultUrl);
    }

    /**
     * 请求积分信息结果回传
     */
    public void requestIntegralDataCallUnity(String str, String str2) {
        UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, 56), StringDecoder.decode(new byte[]{}, 246), str + StringDecoder.decode(new byte[]{}, 212) + str2);
    }

    public void requestInviteInfoCallUnity(int num, String str, String str2) {
        UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, 71), StringDecoder.decode(new byte[]{}, 18), num + TextDecoder.decode(new byte[]{}, 141) + str + TextDecoder.decode(new byte[]{}, 2) + str2);
    }

    /**
     * 请求提现信息结果回传
     */
    public void requestNetCashInfoCallUnity(int num, String str, String str2) {
        UnityPlayer.UnitySendMessage(TextDecoder.decode(new byte[]{}, 163), TextDecoder.decode(new byte[]{}, 158), num + StringDecoder.decode(new byte[]{}, 119) + str + StringDecoder.decode(new byte[]{}, 10) + str2);
    }

    public void requestPushInfoCallUnity(boolean status) {
        // The push result goes to Unity as one of two fixed texts, not as a boolean.
        String tmp = status ? StringDecoder.decode(new byte[]{}, 170) : TextDecoder.decode(new byte[]{}, 239);
        UnityPlayer.UnitySendMessage(TextDecoder.decode(new byte[]{}, 148), TextDecoder.decode(new byte[]{}, 9), tmp);
    }

    public void requestPvpInfoCallUnity(int num, String str, String str2) {
        UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, 55), TextDecoder.decode(new byte[]{}, 72), num + TextDecoder.decode(new byte[]{}, 84) + str + StringDecoder.decode(new byte[]{}, 217) + str2);
    }

    /**
     * 问卷
     */
    public void requestQuestionCallUnity(String str, String str2) {
        UnityPlayer.UnitySendMessage(TextDecoder.decode(new byte[]{}, 243), StringDecoder.decode(new byte[]{}, 168), str + TextDecoder.decode(new byte[]{}, 128) + str2);
    }

    public void requestSurveyCallUnity(String str, String str2) {
        UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, 11), TextDecoder.decode(new byte[]{}, 172), str + TextDecoder.decode(new byte[]{}, 245) + str2);
    }

    public void requestXyxConfig(String date) {
        GameManager.getInstance().requestXyxConfig(date);
    }

    /**
     * 传入账户id
     */
    public void setAccountId(String accountId) {
        GameManager.getInstance().setAccountId(accountId);
    }

    public void setAuthForceClose(boolean config) {
        GameManager.getInstance().setAuthForceClose(config);
    }

    public void setConsumeOrderSwitch(boolean consumeOrderSwitch) {
        GameManager.getInstance().setConsumeOrderSwitch(consumeOrderSwitch);
    }

    /**
     * 设置域名模板
     */
    public void setDomainType(int tmp) {
        GameManager.getInstance().setDomainType(tmp);
    }

    public void setGameName(String word) {
        GameManager.getInstance().setGameName(word);
    }

    public void setGameSystemUrl(String URL) {
        GameManager.getInstance().setGameSystemUrl(URL);
    }

    /**
     * 修改隐藏广告开关
     */
    public void setHideAdFlag(int hide) {
        GameManager.getInstance().setHideAdFlag(hide);
    }

    /**
     * 改变键盘是否可用
     */
    public void setKeyEnable(boolean keyEnable) {
        // Applies with 0 as the second argument. onPause and onResume also set this flag, so a
        // value set here can be replaced at the next pause or resume.
        GameManager.getInstance().setKeyEnable(keyEnable, 0);
    }

    public void setLogFlag(boolean isFlag) {
        GameManager.getInstance().setLogFlag(isFlag);
    }

    public void setNodeInfo(String string) {
        GameManager.getInstance().setNodeInfo(string);
    }

    public void setPayWxFirst() {
        GameManager.getInstance().setPayWxFirst();
    }

    public void setPayZfbFirst() {
        GameManager.getInstance().setPayZfbFirst();
    }

    public void setSceneName(String word) {
        GameManager.getInstance().setSceneName(word);
    }

    public void setTjParameter(String word) {
        GameManager.getInstance().setTjParameter(word);
    }

    public void setTrackArtifact(String world) {
        GameManager.getInstance().setTrackArtifact(world);
    }

    public void share(HashMap<String, String> str) {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().share(str);
            }
        });
    }

    /**
     * 震动
     */
    public void shockPhone() {
        GameManager.getInstance().shockPhone();
    }

    /**
     * 震动
     */
    public void shockPhoneTime(long time) {
        GameManager.getInstance().shockPhoneTime(time);
    }

    /**
     * 显示消息广告
     */
    public void showMsgAD(String getIpAddr, String adCode) {
        GameManager.getInstance().showMsgAD(getIpAddr, adCode);
    }

    public void showPayFailDialog() {
        GameManager.getInstance().showPayFailDialog();
    }

    public void showToast(String error) {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().showToast(error);
            }
        });
    }

    public void showYXDebugDialog() {
        // Depends on DebugPanel having been bound to this activity in init().
        DebugPanel.getInstance().show();
    }

    public void startLevel(final String url) {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().startLevel(url);
            }
        });
    }

    /**
     * 提交排行数据
     */
    public void sumbitRankData(final String rankInfo, int grade, int marketGrade, int money, int graduationDate) {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().sumbitRankData(rankInfo, grade, marketGrade, money, graduationDate);
            }
        });
    }

    public void unshippedCallUnity(String money, String updatable) {
        LogUtil.i(TAG, StringDecoder.decode(new byte[]{}, 238) + money + TextDecoder.decode(new byte[]{}, 56) + updatable);
        UnityPlayer.UnitySendMessage(TextDecoder.decode(new byte[]{}, 111), TextDecoder.decode(new byte[]{}, 212), StringDecoder.decode(new byte[]{}, 71) + money + TextDecoder.decode(new byte[]{}, 68) + updatable);
    }

    public void updateADCfg() {
        GameManager.getInstance().updateADCfg();
    }

    public void updateOrderState(String str) {
        GameManager.getInstance().updateOrderState(str);
    }

    public void updateOrderStateV3(String str) {
        GameManager.getInstance().updateOrderStateV3(str);
    }

    public void useCDKey(String code) {
        GameManager.getInstance().useCDKey(code);
    }

    public String wordFilter(String word) {
        return GameManager.getInstance().wordFilter(word);
    }

    public void wordFilterUpdate() {
        GameManager.getInstance().wordFilterUpdate();
    }

    public void xyxAdClickExposure(boolean isClick, String adCode) {
        GameManager.getInstance().xyxAdClickExposure(isClick, adCode);
    }

    public void gameSystemLogin(String name, String class1, String average, int money, int class3, int accumulate, int addPeople, HashMap<String, String> localSystem, String requirementsClass, String teacherName, String teacherMobile) {
        // Same slot layout as gameSystemRegister: operation 1001, an empty first string, then name
        // onward.
        GameManager.getInstance().gameSystemLogin(1001, "", name, class1, average, money, class3, accumulate, addPeople, localSystem, requirementsClass, teacherName, teacherMobile);
    }

    public void orderPay(int wordPos, HashMap<String, String> hashMap) {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().orderPay(wordPos, hashMap);
            }
        });
    }

    public void openAd(String adCode, int x, int y, int width, int height) {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().openAd(adCode, x, y, width, height);
            }
        });
    }

    public void openFeedback(final String str) {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().openFeedback(str);
            }
        });
    }

    public void netCashWithdraw(String site, int minCount, float minMoney) {
        GameManager.getInstance().netCashWithdraw(site, minCount, minMoney);
    }

    public void netCashGetRequireWithDraw(String openid, String orderMoney, float recvFee) {
        GameManager.getInstance().netCashGetRequireWithDraw(openid, orderMoney, recvFee);
    }

    public void TJCustomEvent(String pageName, HashMap<String, String> hashMap) {
        GameManager.getInstance().TJCustomEvent(pageName, hashMap);
    }

    public void netCashLimitWithdraw(String site, int minCount, float minMoney) {
        GameManager.getInstance().netCashLimitWithdraw(site, minCount, minMoney);
    }

    public void gameSystemQuery(String messageId) {
        // Query with only a message id. Every other slot is filled with "" or 0 under operation
        // code 1002.
        GameManager.getInstance().gameSystemLogin(1002, messageId, "", "", "", 0, 0, 0, 0, "", "", "", "");
    }

    public void gameSystemReport(String messageId, int redBagType, int bindAction, int money, String logger, String nestedLogger, String LoggerC) {
        // Same operation code 2001 as the map-based report, but the extra data comes as three
        // strings instead of a map.
        GameManager.getInstance().gameSystemReport(2001, messageId, redBagType, bindAction, money, logger, nestedLogger, LoggerC);
    }

    public void orderPay(int wordPos, String openid) {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().orderPay(wordPos, openid);
            }
        });
    }

    public void orderPay(int wordPos, int itemId) {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().orderPay(wordPos, itemId);
            }
        });
    }

    public void orderPay(int wordPos, int itemId, String productName) {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().orderPay(wordPos, itemId, productName);
            }
        });
    }

    public void openYsAd(String keyboard_hide, int activity_goneView, int clientX, int clientY, int clientRawX, int clientRawY) {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().openYsAdLimitSize(keyboard_hide, activity_goneView, clientX, clientY, clientRawX, clientRawY);
            }
        });
    }

    public void share(String extraInfo) {
        // The JSON is parsed into a map on the calling thread, and only the finished map is handed
        // to the main thread. A parse error is printed and nothing is shared.
        try {
            JSONObject jsonObject = new JSONObject(extraInfo);
            Iterator iterator = jsonObject.keys();
            HashMap<String, String> map = new HashMap<String, String>();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                String value = jsonObject.getString(key);
                map.put(key, value);
            }
            ThreadUtil.runOnMain(new Runnable() {
                @Override
                public void run() {
                    GameManager.getInstance().share(map);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void gameSystemLogin(String name, String class1, String average, int money, int class3, int accumulate, int addPeople, String CtfId, String old, String province, String phone) {
        // Another 1001 login layout: "" first, then name onward, with four trailing strings
        // instead of a map and three strings.
        GameManager.getInstance().gameSystemLogin(1001, "", name, class1, average, money, class3, accumulate, addPeople, CtfId, old, province, phone);
    }

    public void orderPay(final int wordPos, final int itemId, final int arrLen, String productName) {
        // Each orderPay overload only passes its arguments to the matching GameManager.orderPay on
        // the main thread.
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().orderPay(wordPos, itemId, arrLen, productName);
            }
        });
    }

    public void orderPay(final int wordPos, final int itemId, final String productName, final String accountId, final int questionNum, final String questCont,
                         final String option, final String payAccount) {
        // The eight-argument form. The next overload adds a product id at the end.
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().orderPay(wordPos, itemId, productName, accountId, questionNum, questCont, option, payAccount);
            }
        });
    }

    public void orderPay(final int wordPos, final int itemId, final String productName, final String accountId, final int questionNum, final String questCont, final String option, final String payAccount, String productID) {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().orderPay(wordPos, itemId, productName, accountId, questionNum, questCont, option, payAccount, productID);
            }
        });
    }

    public void orderPay(HashMap<String, String> openid) {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().orderPay(openid);
            }
        });
    }

    public void orderPay(final String openid) {
        // Single-string form, handed to the main thread like the other orderPay overloads.
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().orderPay(openid);
            }
        });
    }
    //endregion

}

/*
 * Static bridge between native code and SdkManager for payment and store features. initSdk
 * registers a channel listener that hands channel messages and order snapshots first to native
 * methods and then to the optional resultListener, plus an exit callback into native code. Maps,
 * JSON or field lists become a PlayerConfig that failCallback sees before SdkManager.doPay; a
 * delimited order string is split and sent to notifyChannelsInfo instead. Calling
 * setResultListener after initSdk replaces the native-forwarding listener on SdkManager.
 */
package com.telvirix;

import android.widget.Toast;

import com.adprovider.BaseAdProvider;

import app.net.request.PlayerConfig;
import app.bridge2.SdkManager;
import app.net.request.SimUtils;
import ad.bridge.AdBridge;
import app.crypto.strings.XorCipher;
import app.util.MainThreadRunner;
import app.cache.util.PrefsStore2;

import java.util.HashMap;

public class SdkBridge {


    // =========================== Native 方法 ===========================

    public static native void YNiHZeouLYLwsH(String key);
    /**
     * The exit callback set in initSdk calls this one, the channel listener calls the next with a
     * code and message, and the one after with each order snapshot.
     */
    public static native void zgAIjILbgmYmBnPsBe();
    public static native void xPDtvYuuYgaEVGR(int channel, String name);
    public static native void EHwrJaFiZHrx(HashMap<String, String> data);

    public static native void dmNSra(int code, int idx, int type, String name, String orderNum);

    public static native void lzQrcRbvuossLw(HashMap<String, String> data);

    // =========================== 静态成员 ===========================

    public static SdkManager.PayCallback failCallback;
    /**
     * Read by the wrapper listener from initSdk and by notifyPayFailure; either may be null, and
     * each read checks for that.
     */
    public static SdkManager.ChannelListener resultListener;

    // =========================== SDK 初始化与配置 ===========================

    /** 初始化 SDK，注册 native 回调 */
    public static void initSdk() {
        // Without an application on AdBridge nothing is registered, so native code gets no
        // channel, order or exit events.
        if (AdBridge.sharedInstance().getApplication() == null) return;

        SdkManager.getInstance().setChannelListener(new SdkManager.ChannelListener() {
            @Override
            public void onChannelsLoaded(BaseAdProvider payError) {
                String content = payError.getMessage();
                // A null message skips the native call, but resultListener is still told.
                if (content != null) {
                    xPDtvYuuYgaEVGR(payError.getCode(), content);
                }
                if (resultListener != null) {
                    resultListener.onChannelsLoaded(payError);
                }
            }

            @Override
            public void onOrderReady(PlayerConfig reader) {
                // PlayerConfig.snapshot flattens the order to a map for native code, which gets it
                // before the Java listener.
                EHwrJaFiZHrx(PlayerConfig.snapshot(reader));
                if (resultListener != null) {
                    resultListener.onOrderReady(reader);
                }
            }
        });

        SdkManager.getInstance().setExitCallback(new Runnable() {
            @Override
            public void run() {
                zgAIjILbgmYmBnPsBe();
            }
        });
    }

    /** 设置支付方式 */
    public static void setDisplayMode(int flag) {
        SdkManager.getInstance().setPayType(flag);
    }

    /** 设置 SDK 配置项 */
    public static void setSdkOption(int option) {
        SdkManager.getInstance().applyOption(option);
    }

    /** 为 true 时设置登录状态为 1 */
    public static void updateVisibility(boolean visible) {
        // false does nothing; the login state is never reset here.
        if (visible) {
            SdkManager.getInstance().setLoginState(1);
        }
    }

    /** 设置支付失败回调 */
    public static void setFailCallback(SdkManager.PayCallback callback) {
        failCallback = callback;
    }

    /** 设置结果回调监听器 */
    public static void setResultListener(SdkManager.ChannelListener listener) {
        resultListener = listener;
        // The new listener also replaces the one initSdk gave SdkManager, so native forwarding
        // stops.
        SdkManager.getInstance().setChannelListener(listener);
    }

    // =========================== 支付逻辑 ===========================

    /** 提交订单信息 */
    public static void submitOrder(String platformOrderId, String productId, int totalPrice, String serverId,
                                   String roleId, String roleName, int payType, int coinPrice, String cpData) {
        SdkManager.getInstance().notifyChannelsInfo(platformOrderId, productId, totalPrice,
                serverId, roleId, roleName, payType, coinPrice, cpData);
    }

    /** 拆分订单字符串（至少 9 段）后提交 */
    public static void parseAndSubmitOrder(String orderStr) {
        // Null strings and strings of nine characters or fewer are dropped without any callback.
        if (orderStr == null || orderStr.length() <= 9) return;

        String decoded = XorCipher.xorDecode(new byte[]{(byte) 0xA3}, 0xDD);
        // The -1 limit keeps trailing empty fields, so a string ending in separators still yields
        // all nine parts; parts beyond the ninth are ignored.
        String[] parts = orderStr.split(decoded, -1);

        if (parts.length < 9) return;

        // The third, seventh and eighth fields (total price, pay type, coin price) must be
        // integers; any parse error drops the whole order silently.
        try {
            submitOrder(parts[0], parts[1],
                    Integer.parseInt(parts[2]), parts[3], parts[4], parts[5],
                    Integer.parseInt(parts[6]), Integer.parseInt(parts[7]), parts[8]);
        } catch (Exception ignored) {
        }
    }

    /** 通知支付失败 */
    public static void notifyPayFailure() {
        // The failure reaches resultListener as an order whose mode is -1, not through native
        // code.
        if (failCallback != null) {
            failCallback.onFail();
        }
        if (resultListener != null) {
            PlayerConfig reader = new PlayerConfig();
            reader.setMode(-1);
            resultListener.onOrderReady(reader);
        }
    }

    /** 发起支付（HashMap 版本） */
    public static void dispatchPayOrder(HashMap<String, String> params) {
        PlayerConfig reader = new PlayerConfig(params);
        // failCallback sees the order before SdkManager starts paying.
        if (failCallback != null) {
            failCallback.onPay(reader);
        }
        SdkManager.getInstance().doPay(reader);
    }

    /** 发起支付（计费点、金额、支付方式、附加信息） */
    public static void payOrder(int payId, int amount, int payType, String extra, String extra2) {
        // PlayerConfig.order packs the five arguments into the map dispatchPayOrder expects.
        dispatchPayOrder(PlayerConfig.order(payId, amount, payType, extra, extra2));
    }

    /** 发起支付（JSON 版本） */
    public static void payWithJson(String json) {
        // PrefsStore2.parseMap turns the JSON into that same map form.
        dispatchPayOrder(PrefsStore2.parseMap(json));
    }

    // =========================== UI 类功能 ===========================

    /** 打开更多游戏页面 */
    public static void showMoreGame() {
        SdkManager.getInstance().openMoreGame();
    }

    /** 检查是否支持更多游戏 */
    public static boolean isMoreGameAvailable() {
        return SdkManager.getInstance().isMoreGame();
    }

    /** 打开退出游戏对话框 */
    public static void showExitDialog() {
        SdkManager.getInstance().openExitGame();
    }

    /** 检查是否支持退出游戏 */
    public static boolean isExitGameEnabled() {
        return SdkManager.getInstance().isExitGame();
    }

    /** 打开评论页面 */
    public static boolean openAppraisePage() {
        return SdkManager.getInstance().openAppraise();
    }

    /** 跳转到应用商店页面 */
    public static boolean openMarketPage(String marketUrl) {
        return SdkManager.getInstance().openMarket(marketUrl);
    }

    /** 获取市场类型 */
    public static int getMarketType2() {
        return SdkManager.getInstance().getMarketType();
    }

    // =========================== 其他工具方法 ===========================

    /** 获取默认支付方式 */
    public static int getDefaultPayType2() {
        return SdkManager.getInstance().getDefaultPayType();
    }

    /** 显示 Toast 提示 */
    public static void showToast(final String message) {
        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A Toast has to be shown from the main thread, so it is posted there; the context
                // is read from AdBridge at display time.
                Toast.makeText(AdBridge.sharedInstance().getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 关闭进度提示 */
    public static void refreshSdkState() {
        SdkManager.getInstance().dismissProgress();
    }

    /** 在主线程执行 payType 回调 */
    public static void notifyOnUiThread(final int payType) {
        // resolvePayType also runs on the main thread, with the caller's pay type captured.
        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkManager.getInstance().resolvePayType(payType);
            }
        });
    }

    /** 显示进度提示 */
    public static void openDashboard() {
        SdkManager.getInstance().showProgress();
    }

    /** 获取 SIM 类型 */
    public static int getAppId() {
        // Returns the SIM type SimUtils reports for the AdBridge application.
        return SimUtils.getSimType(AdBridge.sharedInstance().getApplication());
    }

}

package app.bridge2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.adprovider.BaseAdProvider;
import com.cash.GameServer;

import ad.bridge.AdBridge;
import app.net.request.DailyQuota;
import app.net.request.PlayerConfig;
import app.util.MainThreadRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay core: creates the pay channels, finds one by pay type, checks the minors' spending caps
 * before each order, starts the order on the channel and hands its result to the listeners.
 */
public class SdkManager {
    /** Channels the app ships, created by class name. */
    static final String[] CHANNEL_CLASSES = {"com.bradedor.NorlaTixChannel"};
    private static final SdkManager instance = new SdkManager();

    private final List<BaseAdProvider> channels = new ArrayList<>();
    private boolean created;
    private int payType = -1;
    private int loginState, option;
    public final DailyQuota quota = new DailyQuota();
    private ChannelListener channelListener;
    private OrderCallback orderCallback;
    private CertificationListener certificationListener;
    private Runnable exitCallback, openExitGameCallback;
    private String[] payInfo;

    public static SdkManager getInstance() {
        return instance;
    }

    public static SdkManager shared() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (created || context == null) return;
        created = true;
        try {
            quota.init("pay_quota");
        } catch (RuntimeException e) {
            e.printStackTrace(); // a stored count of another type under the same key: the start goes on
        }
        for (String name : CHANNEL_CLASSES) {
            try {
                BaseAdProvider channel = (BaseAdProvider) Class.forName(name).newInstance();
                channels.add(channel);
                channel.isAvailable(context);
            } catch (Exception | LinkageError e) {
                e.printStackTrace();
            }
        }
    }

    private void ensureInit() {
        init(AdBridge.sharedInstance().getContext());
    }

    public BaseAdProvider findChannel(int type) {
        ensureInit();
        for (BaseAdProvider channel : channels) {
            if (channel.getAdFormat() == type) return channel;
        }
        return null;
    }

    public int getDefaultPayType() {
        ensureInit();
        if (payType >= 0) return payType;
        for (BaseAdProvider channel : channels) {
            if (channel.isReady()) return channel.getAdFormat();
        }
        return channels.isEmpty() ? 0 : channels.get(0).getAdFormat();
    }

    /** Starts an order: refused over the minors' caps or without a ready channel, else sent to the channel. */
    public void doPay(final PlayerConfig order) {
        final BaseAdProvider channel = findChannel(order.getOffset());
        boolean refused = channel == null || !channel.isReady();
        try {
            refused = refused || quota.checkLimit(order.getRetryCount());
        } catch (RuntimeException | LinkageError e) {
            refused = true; // an unreadable age level or switch refuses the order
        }
        if (refused) {
            order.setErrorCode(1);
            onPayResult(channel, order);
            return;
        }
        if (order.getBaseUrl() == null) order.setBaseUrl(String.valueOf(order.getPageIndex()));
        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                channel.loadAd(AdBridge.sharedInstance().getActivity(), order);
            }
        });
    }

    /** A channel's answer to an order: counted against the caps when paid, then handed to the pay listener. */
    public void onPayResult(BaseAdProvider channel, final PlayerConfig order) {
        quota.recordUsage(order);
        ReportManager.getInstance().record(order);
        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (channelListener != null) channelListener.onOrderReady(order);
            }
        });
    }

    /** Result of an order found again by its id (order check): handed to the order callback. */
    public void showPayResult(PlayerConfig order) {
        if (orderCallback != null) orderCallback.onOrderResult(order);
    }

    public void handleOrderFailure(PlayerConfig order) {
        onPayResult(null, order);
    }

    public void setChannelListener(ChannelListener listener) {
        channelListener = listener;
    }

    public void setCertificationHandler(OrderCallback callback) {
        orderCallback = callback;
    }

    public void setPayType(int type) {
        payType = type;
    }

    public void resolvePayType(int type) {
        setPayType(type);
    }

    public void applyOption(int option) {
        this.option = option;
    }

    public void setLoginState(int state) {
        loginState = state;
    }

    public void notifyChannelsInfo(String orderId, String productId, int totalPrice, String serverId, String roleId,
                                   String roleName, int payType, int coinPrice, String cpData) {
        payInfo = new String[]{orderId, productId, "" + totalPrice, serverId, roleId, roleName, "" + payType, "" + coinPrice, cpData};
    }

    /** reportUserGameInfo: the player's game info goes to the game server; the answer goes to the "send" listener under the first value. */
    public void notifyPayInfo(String idType, String id, int level, String entityType, String city, String intro,
                              int rewardNum, int spent, String vipLevel) {
        AdBridge.sharedInstance().askServer("/game/userGameInfo", GameServer.params("deviceIdType", idType, "deviceId", id,
                "userLevel", level, "entityType", entityType, "userCity", city, "intro", intro, "userRewardNum", rewardNum,
                "spentAmount", spent, "vipLevel", vipLevel), idType);
    }

    /** A channel setting from the manifest's meta-data (ids are stored there with a text prefix). */
    public String stripChannelPrefix(String key) {
        try {
            Context context = AdBridge.sharedInstance().getContext();
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object value = meta == null ? null : meta.get(key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    // Real-name certification is the channel's; none here certifies.
    public boolean isCertificationed() {
        return false;
    }

    public void openCertification(CertificationListener listener) {
        if (listener != null) listener.onCertification(false);
    }

    public void setCCertificationListener(CertificationListener listener) {
        certificationListener = listener;
    }

    public void setExitCallback(Runnable callback) {
        exitCallback = callback;
    }

    public void setExitRunnable(Runnable callback) {
        setExitCallback(callback);
    }

    public void setOpenExitGameCallback(Runnable callback) {
        openExitGameCallback = callback;
    }

    public boolean isExitGame() {
        return openExitGameCallback != null;
    }

    public void openExitGame() {
        if (openExitGameCallback != null) openExitGameCallback.run();
        else exitApp();
    }

    public void exitApp() {
        if (exitCallback != null) exitCallback.run();
    }

    /** More games are shown in the app market: there are some when a market app can open its page. */
    public boolean isMoreGame() {
        Context context = AdBridge.sharedInstance().getContext();
        return context != null && new Intent(Intent.ACTION_VIEW, marketUri(context.getPackageName()))
                .resolveActivity(context.getPackageManager()) != null;
    }

    /** Opens the app's page in the market, where its maker's other games are. */
    public void openMoreGame() {
        openAppraise();
    }

    /** Opens the app's page in the market to rate it; false when it can't open. */
    public boolean openAppraise() {
        Context context = AdBridge.sharedInstance().getContext();
        return context != null && openMarket(context.getPackageName());
    }

    public boolean openMarket(String link) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, marketUri(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AdBridge.sharedInstance().getContext().startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** A link, or the app market's page of a bare package name. */
    public static Uri marketUri(String link) {
        return Uri.parse(link.contains(":") ? link : "market://details?id=" + link);
    }

    /** The market the app ships in is its pay channel's store: its type is that channel's pay type (0 with no channel). */
    public int getMarketType() {
        ensureInit();
        return channels.isEmpty() ? 0 : channels.get(0).getAdFormat();
    }

    public void setvivoPrivilegeGame(Runnable callback) {
    }

    public void showProgress() {
    }

    public void dismissProgress() {
    }

    public void activityOnCreate(Activity activity) {
        ensureInit();
        for (BaseAdProvider channel : channels) channel.onActivityCreate(activity);
    }

    public void activityOnResume(Activity activity) {
        for (BaseAdProvider channel : channels) channel.onActivityResume(activity);
    }

    public void activityOnPause(Activity activity) {
        for (BaseAdProvider channel : channels) channel.onActivityPause(activity);
    }

    public void activityOnDestroy(Activity activity) {
        for (BaseAdProvider channel : channels) channel.onActivityDestroy(activity);
    }

    public void activityOnStart(Activity activity) {
    }

    public void activityOnNewIntent(Intent intent) {
    }

    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void applicationAttachBaseContext(Application application, Context context) {
    }

    public void applicationOnCreate(Application application) {
    }

    /** Order id assigned (onSuccess) or order not started (onFail); onPay sees each order before it starts. */
    public interface PayCallback {
        void onSuccess(PlayerConfig order);

        void onFail();

        default void onPay(PlayerConfig order) {
            onSuccess(order);
        }
    }

    public interface ChannelListener {
        void onChannelsLoaded(BaseAdProvider channel);

        void onOrderReady(PlayerConfig order);
    }

    /** The main line's pay listener: the result of each order, or a channel that failed. */
    public abstract static class PayHandler implements ChannelListener {
        public abstract void onPayResult(PlayerConfig order);

        public abstract void onPayError(BaseAdProvider channel);

        public void onChannelsLoaded(BaseAdProvider channel) {
            onPayError(channel);
        }

        public void onOrderReady(PlayerConfig order) {
            onPayResult(order);
        }
    }

    public interface OrderCallback {
        void onOrderResult(PlayerConfig order);
    }

    public interface CertificationListener {
        void onCertification(boolean certified);
    }
}

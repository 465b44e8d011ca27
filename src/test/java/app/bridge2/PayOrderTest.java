/*
 * Robolectric tests of the pay calls the game activity exposes. They are checked through the
 * events the pay core posts on the default EventBus and the order records ReportManager keeps. The
 * nested Unity subscriber files events by code: 11 as pay results, 26 as unshipped-order answers.
 * Each test builds the activity, sets the age level to 18 and registers the subscriber. The After
 * step drains the looper, unregisters, and resets the channel's result, the level and
 * SplashAdManager's cache switch, since these are shared singletons. Orders are read back through
 * the key in the first pay result.
 */
package app.bridge2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.cysaren.UnityBridgeActivity;
import com.ss.jlycj.mi.R;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.cache.core.common.report.ModuleRegistry;

import app.config.remote.SplashAdManager;
import app.net.request.PlayerConfig;
import app.sdk.bridge.SdkEvent;

/** Unity's pay calls on the game activity, through the pay facade, the pay core and the game-center channel. */
@RunWith(RobolectricTestRunner.class)
public class PayOrderTest {
    public static class Unity {
        public final List<SdkEvent> payResults = new ArrayList<>();
        /**
         * Polled with a five-second timeout, so an answer posted some time after the call still
         * arrives.
         */
        public final LinkedBlockingQueue<SdkEvent> unshipped = new LinkedBlockingQueue<>();

        @Subscribe
        public void on(SdkEvent event) {
            // Codes other than 11 and 26 are ignored. Both lists belong to one test, since each
            // test instance makes its own Unity.
            if (event.getCode() == 11) payResults.add(event);
            if (event.getCode() == 26) unshipped.add(event);
        }
    }

    private final Unity unity = new Unity();
    private UnityBridgeActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(UnityBridgeActivity.class).setup().get();
        SdkManager.getInstance().quota.level = 18; // the real-name check found an adult
        EventBus.getDefault().register(unity);
    }

    @After
    public void stop() {
        shadowOf(Looper.getMainLooper()).idle(); // EventBus's main-thread queue left waiting would hold up later tests' events
        EventBus.getDefault().unregister(unity);
        MiCommplatform.payResultCode = MiCommplatform.MI_XIAOMI_PAYMENT_ERROR_PAY_CANCEL;
        SdkManager.getInstance().quota.level = -1;
        SplashAdManager.getInstance().setCacheEnabled(false);
    }

    private PlayerConfig lastOrder() {
        // Idles five times, so work posted by work that ran in an earlier pass also finishes
        // before the result is read.
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, unity.payResults.size());
        Object[] args = unity.payResults.get(0).getArgs();
        // The pay result's fourth argument is the key the order is stored under in ReportManager.
        return ReportManager.getInstance().getLegacyTask((String) args[3]);
    }

    @Test
    public void feeInfoAnswersFromTheShippedPayPoints() {
        String xml = activity.getDefaultFeeInfo();
        assertTrue(xml.contains("<feeitem>"));
        assertEquals(xml, activity.getFeeInfoByType(3));
        // Type 3 answers the same XML as the default, while type 10 answers an empty string.
        assertEquals("", activity.getFeeInfoByType(10));
    }

    @Test
    public void unknownPayPointEndsInTheFailureAnswer() {
        assertFalse(activity.isBillingPointExist("x"));
        // Both a non-numeric id and an unknown number are rejected. Ordering 99 posts no pay
        // result at all.
        assertFalse(activity.isBillingPointExist("99"));
        activity.orderPay(99);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(unity.payResults.isEmpty());
    }

    @Test
    public void orderGoesToTheChannelAndUnityHearsTheUnpaidResult() {
        int used = SdkManager.getInstance().quota.getUsedToday();
        activity.orderPay(1, 600);
        PlayerConfig order = lastOrder();
        // With the channel left at its cancel code, the result's second argument is 1 and the
        // order's error code is 2. The pay point id, 1, is stored as the order's base URL.
        assertEquals(1, unity.payResults.get(0).getArgs()[1]);
        assertEquals(2, order.getErrorCode());
        assertEquals("1", order.getBaseUrl());
        // An unpaid order adds nothing to today's spending.
        assertEquals(used, SdkManager.getInstance().quota.getUsedToday());
        assertEquals(0, activity.GetPayList().length); // unpaid: not listed, nor reported paid
        assertEquals(0, activity.GetLostTradeIdList().length);
        assertEquals(0, activity.GetLostTradeInfoList().length);
    }

    @Test
    public void paidOrderIsReportedDeliveredAndListed() {
        // A result code of 0 makes the channel report the order as paid.
        MiCommplatform.payResultCode = 0;
        activity.orderPay(2, 3000);
        PlayerConfig order = lastOrder();
        assertEquals(0, order.getErrorCode());
        assertTrue(MiCommplatform.getInstance().lastReport.delivery);
        assertEquals(3000, SdkManager.getInstance().quota.getUsedToday()); // as the spending record counts it
        assertArrayEquals(new int[]{2}, activity.GetPayList());
    }

    @Test
    public void storedPaySwitchAndPayMapShareTheirHiddenKeyWithoutFailing() {
        activity.setPayWxFirst();
        activity.orderPay(1, 600);
        assertEquals(2, lastOrder().getErrorCode());
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", "ORD-2");
        // The map form of orderPay must run without throwing and leave the hide-ad flag at 0.
        activity.orderPay(map);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.getHideAdFlag());
    }

    @Test
    public void minorsMonthCapCountsEarlierSpending() {
        MiCommplatform.payResultCode = 0;
        SplashAdManager.getInstance().setCacheEnabled(true);
        SdkManager.getInstance().quota.level = 10; // 8 to 15 years: at most 200 yuan a month
        ModuleRegistry.info.recordUsage(16000); // paid earlier this month
        activity.orderPay(2, 3000);
        assertEquals(0, lastOrder().getErrorCode());
        unity.payResults.clear();
        activity.orderPay(2, 3000); // 220 yuan with the first: over the cap
        assertEquals(1, lastOrder().getErrorCode());
        // 19000 is the earlier 16000 plus the first 3000 only. The refused second order is not
        // recorded.
        assertEquals(19000, ModuleRegistry.info.getUsage());
    }

    @Test
    public void minorOverTheCapIsRefused() {
        SplashAdManager.getInstance().setCacheEnabled(true);
        SdkManager.getInstance().quota.level = 10; // 8 to 15 years: at most 50 yuan an order
        activity.orderPay(1, 6000);
        PlayerConfig order = lastOrder();
        // 6000 is 60 yuan, over the 50-yuan single-order cap. The order fails with code 1, and a
        // dialog with a message is shown.
        assertEquals(1, order.getErrorCode());
        assertNotNull(ShadowDialog.getLatestDialog());
        assertNotNull(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText());
    }

    @Test
    public void olderMinorMayPayMoreAndTheChannelAnswers() {
        SplashAdManager.getInstance().setCacheEnabled(true);
        SdkManager.getInstance().quota.level = 16; // 16 and 17 years: at most 100 yuan an order
        activity.orderPay(1, 6000);
        assertEquals(2, lastOrder().getErrorCode()); // the stand-in's cancel, not a refusal
    }

    @Test
    public void orderWithAPayTypeNoChannelServesIsRefused() {
        // Pay type 99 gets error 1, and nothing is added to the pay list.
        activity.orderPayWithType(1, 600, 99, "gem");
        assertEquals(1, lastOrder().getErrorCode());
        assertEquals(0, activity.GetPayList().length);
    }

    private int unshippedCount() throws Exception {
        return new JSONObject(activity.getUnshippedOrderList()).getJSONArray("").length();
    }

    @Test
    public void onlyPaidOrdersAreUnshippedReplenishedAndConsumed() throws Exception {
        int before = unshippedCount(); // orders of this run, the other tests' included
        activity.orderPay(1, 600);
        assertEquals(2, lastOrder().getErrorCode());
        // The unpaid order adds no unshipped entry.
        assertEquals(before, unshippedCount());
        unity.payResults.clear();
        MiCommplatform.payResultCode = 0;
        activity.orderPayWithType(2, 3000, 3, "gem");
        String trade = lastOrder().getToken();
        // The paid order adds exactly one.
        assertEquals(before + 1, unshippedCount());
        activity.replenishmentPayOrder();
        SdkEvent event = unity.unshipped.poll(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle(); // the activity's answer to Unity (EventBus's main-thread queue)
        // The replenishment answer has code 26, first argument "1", and second argument the same
        // JSON that getUnshippedOrderList returns.
        assertEquals("1", event.getArgs()[0]);
        assertEquals(activity.getUnshippedOrderList(), event.getArgs()[1]);
        // A known trade answers a non-empty result and an unknown one an empty string. The
        // consumed order then leaves the unshipped list.
        assertNotEquals("", activity.consumePayOrder(trade));
        assertEquals("", activity.consumePayOrder("nope"));
        assertEquals(before, unshippedCount()); // consumed: not handed on again
        activity.replenishmentPayOrder();
        assertEquals(activity.getUnshippedOrderList(), unity.unshipped.poll(5, TimeUnit.SECONDS).getArgs()[1]);
        // There are three entries across the lists, and the three clear calls below must empty
        // them all.
        assertEquals(3, listed());
        activity.ClearPayList(2); // Unity delivered it
        activity.ClearTradeIdList(trade);
        activity.ClearTradeInfoList(trade);
        assertEquals(0, listed());
    }

    /** A new process: the pay core is created anew and this run's records are gone. */
    private void restart() throws Exception {
        // Resets the pay core's private created flag so the next activity builds the core again.
        // It also empties the channel list and ReportManager's order map.
        Field created = SdkManager.class.getDeclaredField("created");
        created.setAccessible(true);
        created.setBoolean(SdkManager.getInstance(), false);
        Field channels = SdkManager.class.getDeclaredField("channels"); // only the new process's channels, created anew
        channels.setAccessible(true);
        ((List<?>) channels.get(SdkManager.getInstance())).clear();
        Field orders = ReportManager.class.getDeclaredField("orders");
        orders.setAccessible(true);
        ((Map<?, ?>) orders.get(ReportManager.getInstance())).clear();
        // The activity is built after the reset so that it sets the pay core up afresh.
        activity = Robolectric.buildActivity(UnityBridgeActivity.class).setup().get();
    }

    @Test
    public void paidUnconsumedOrderOutlivesARestartAndPayStillWorks() throws Exception {
        restart(); // the pay core's store is this test's
        MiCommplatform.payResultCode = 0;
        activity.orderPay(2, 3000);
        String trade = lastOrder().getToken();
        // Counted before the restart, so the paid, unconsumed order must still be counted after
        // it.
        int unshipped = unshippedCount();
        restart();
        assertEquals(unshipped, unshippedCount()); // the order's fields sit under hidden keys: counted
        unity.payResults.clear();
        // An order placed after the restart must still reach the channel and be paid.
        activity.orderPay(2, 3000);
        assertEquals(0, lastOrder().getErrorCode());
        assertNotEquals("", activity.consumePayOrder(trade));
        assertEquals(unshipped, unshippedCount()); // the new order in, the consumed one out
    }

    private int listed() {
        // Sums the three lists that the Clear calls empty.
        return activity.GetPayList().length + activity.GetLostTradeIdList().length + activity.GetLostTradeInfoList().length;
    }
}

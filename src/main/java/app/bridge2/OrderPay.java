/*
 * Bridges the host app's payment calls to SdkBridge and SdkManager, and keeps local records of the
 * orders placed. A detailed order call fills orderTempInfo with the order's fields, reports them
 * through EventDispatcher, registers a trade id callback and only then starts payment. When that
 * callback receives a trade id, the temp info is copied into payMaps under that id and the whole
 * map is written to PrefsStore2; getPayGiftParam later reads it back and can remove it. Order
 * queries run on worker threads against ReportManager or an HTTP endpoint: some block the caller
 * on a latch, others answer through the registered OrderCallback. Lifecycle, certification, market
 * and exit calls pass straight through to SdkManager.
 */
package app.bridge2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.adprovider.BaseAdProvider;
import com.zalvilix.EventDispatcher;
import com.telvirix.SdkBridge;
import com.device.DeviceInfo;

import app.core.bus.record.RecordData;
import app.core.bus.record.RecordEntry;
import ad.bridge.AdBridge;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.http.HttpClient;
import app.base.AdSingletonBase;
import app.message.manager.AdManagerHolder;
import app.net.request.PlayerConfig;
import app.cache.util.StringCodec;
import app.util.LogUtils;
import app.util.MainThreadRunner;
import app.cache.util.PrefsStore2;
import app.net.request.XmlConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton obtained through getInstance. Its three fields are read and written from caller
 * threads, from the worker threads started here and from SDK callbacks.
 */
public class OrderPay extends AdSingletonBase {
   /**
    * Maps a trade id to the order fields saved for it. It is loaded lazily from PrefsStore2
    * whenever it is null or empty. putPayMap and a removing getPayGiftParam rewrite it in full to
    * PrefsStore2, with each entry stored as a JSONObject.
    */
   private HashMap<String, HashMap<String, String>> payMaps = new HashMap<>();
   /**
    * Fields of the latest detailed order, built by buildParams. Each detailed orderPay replaces it
    * with a new map, while clearOrderTempInfo and getPayGiftParam empty it in place. The trade id
    * callbacks and the fail dialog's close handler read whatever it holds when they run.
    */
   private HashMap<String, String> orderTempInfo = new HashMap<>();
   /**
    * Receiver for getUnshippedOrderListInThread results; while it is null, results are built but
    * not delivered.
    */
   private OrderPay.OrderCallback unshippedCallback = null;

   /**
    * Builds the flat string map recorded for one order. Integer fields become decimal strings
    * through concatenation, and name, desc and tag are stored as given, possibly null. note passes
    * through "" + note, so a null note becomes the text "null". The unit value goes under one of
    * two keys depending on count, and count itself is always stored.
    */
   private HashMap<String, String> buildParams(
         int payId,
         int amount,
         int payType,
         String name,
         String desc,
         int count,
         String tag,
         String note
   ) {
      LogUtils.log(StringDecryptor.decrypt2(new byte[]{}, 97), StringDecryptor.decrypt2(new byte[]{}, 71));
      HashMap<String, String> params = new HashMap<>();
      params.put(XorCipher.xorDecode(new byte[]{}, 195), "" + payId);
      params.put(XorCipher.xorDecode(new byte[]{}, 232), "" + amount);
      params.put(XorCipher.xorDecode(new byte[]{}, 199), tag);
      params.put(XorCipher.xorDecode(new byte[]{}, 93), "" + payType);
      params.put(XorCipher.xorDecode(new byte[]{}, 240), name);
      params.put(XorCipher.xorDecode(new byte[]{}, 166), desc);
      String value;
      String key;
      // With a count the per-unit amount is stored, otherwise the whole amount
      if (count != 0) {
         // Integer division truncates: amount 1000 with count 3 stores "333" and drops the
         // remainder of 1. The zero check above keeps count 0 from throwing ArithmeticException.
         value = "" + amount / count;
         key = XorCipher.xorDecode(new byte[]{}, 128);
      } else {
         value = "" + amount;
         key = StringDecryptor.decrypt2(new byte[]{}, 51);
      }

      params.put(key, value);
      params.put(XorCipher.xorDecode(new byte[]{}, 4), "" + count);
      params.put(XorCipher.xorDecode(new byte[]{}, 42), "" + note);
      LogUtils.log(XorCipher.xorDecode(new byte[]{}, 179), XorCipher.xorDecode(new byte[]{}, 138));
      return params;
   }

   /**
    * These static accessors let the anonymous callbacks and threads below read the field as it is
    * when they run, not a value captured when they were created.
    */
   public static HashMap tempInfoOf(OrderPay orderPay) {
      return orderPay.orderTempInfo;
   }

   public static OrderPay.OrderCallback callbackOf(OrderPay orderPay) {
      return orderPay.unshippedCallback;
   }

   /**
    * One shared instance per class, held by AdSingletonBase.
    */
   public static OrderPay getInstance() {
      return (OrderPay)AdSingletonBase.getInstance(OrderPay.class);
   }

   /**
    * Reports an order result through SdkManager.showPayResult. Modes 0 and 1 take the same path
    * with different titles and log text. If ReportManager already keeps a PlayerConfig for
    * orderId, it is reused with its mode overwritten; otherwise a new one is made with orderId as
    * its author. Only the new-object path reaches the log call at the end, because the reuse path
    * returns early.
    */
   public void recordOrder(String orderId, int mode) {
      PlayerConfig existing;
      String tag;
      String message;
      if (mode == 0) {
         existing = ReportManager.getInstance().getLegacyTask(orderId);
         if (existing != null) {
            existing.setMode(0);
            SdkManager.getInstance().showPayResult(existing);
            return;
         }

         PlayerConfig created = new PlayerConfig();
         created.setTitle(StringDecryptor.decrypt2(new byte[]{}, 39));
         created.setAuthor(orderId);
         created.setMode(0);
         SdkManager.getInstance().showPayResult(created);
         tag = XorCipher.xorDecode(new byte[]{}, 200);
         message = StringDecryptor.decrypt2(new byte[]{}, 98);
      } else {
         existing = ReportManager.getInstance().getLegacyTask(orderId);
         if (existing != null) {
            existing.setMode(1);
            SdkManager.getInstance().showPayResult(existing);
            return;
         }

         PlayerConfig created = new PlayerConfig();
         created.setTitle(XorCipher.xorDecode(new byte[]{}, 47));
         created.setAuthor(orderId);
         created.setMode(1);
         SdkManager.getInstance().showPayResult(created);
         tag = XorCipher.xorDecode(new byte[]{}, 232);
         message = StringDecryptor.decrypt2(new byte[]{}, 245);
      }

      LogUtils.logInfo(tag, message);
   }

   /**
    * Each activity and application hook from here down to applicationOnCreate forwards its
    * arguments unchanged to the SdkManager singleton and adds nothing of its own.
    */
   public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
      SdkManager.getInstance().activityOnActivityResult(activity, requestCode, resultCode, data);
   }

   public void activityOnCreate(Activity activity) {
      SdkManager.getInstance().activityOnCreate(activity);
   }

   public void activityOnDestroy(Activity activity) {
      SdkManager.getInstance().activityOnDestroy(activity);
   }

   public void activityOnNewIntent(Intent intent) {
      SdkManager.getInstance().activityOnNewIntent(intent);
   }

   public void activityOnPause(Activity activity) {
      SdkManager.getInstance().activityOnPause(activity);
   }

   public void activityOnResume(Activity activity) {
      SdkManager.getInstance().activityOnResume(activity);
   }

   public void activityOnStart(Activity activity) {
      SdkManager.getInstance().activityOnStart(activity);
   }

   public void applicationAttachBaseContext(Application application, Context context) {
      SdkManager.getInstance().applicationAttachBaseContext(application, context);
   }

   public void applicationOnCreate(Application application) {
      SdkManager.getInstance().applicationOnCreate(application);
   }

   /**
    * Asks a remote endpoint about orderId on a new thread and records the outcome with
    * recordOrder, so the caller returns at once. An empty orderId starts nothing, and a null one
    * throws NullPointerException on the length check.
    */
   public void checkOrderId(final String orderId) {
      if (orderId.length() > 0) {
         new Thread() {
            @Override
            public void run() {
               // The base URL comes from DeviceInfo.encryptData. The request JSON, which holds
               // only orderId, is encoded with StringCodec and appended to it.
               String baseUrl = DeviceInfo.encryptData(StringDecryptor.decrypt2(new byte[]{}, 123), StringDecryptor.decrypt2(new byte[]{}, 41));
               JSONObject request = new JSONObject();
               String key = XorCipher.xorDecode(new byte[]{}, 221);

               try {
                  request.put(key, orderId);
                  String url = baseUrl + StringCodec.encode(request.toString());
                  String body = new HttpClient().get(url).getBodyString();
                  // An empty or null body records nothing, so the order gets neither mode.
                  if (!TextUtils.isEmpty(body)) {
                     JSONObject response = new JSONObject(body);
                     // Mode 0 needs all of these: the status field present and matching
                     // case-insensitively, the data field present, and a second field inside the
                     // parsed data object matching. If the outer check fails, the body is logged
                     // and mode 1 is recorded. If only the inner check fails, mode 1 is recorded
                     // without logging.
                     if (response.has(StringDecryptor.decrypt2(new byte[]{}, 105))
                        && response.getString(XorCipher.xorDecode(new byte[]{}, 153)).equalsIgnoreCase(XorCipher.xorDecode(new byte[]{}, 26))
                        && response.has(StringDecryptor.decrypt2(new byte[]{}, 236))) {
                        JSONObject data = new JSONObject(response.getString(StringDecryptor.decrypt2(new byte[]{}, 3)));
                        if (data.has(XorCipher.xorDecode(new byte[]{}, 219))
                           && data.getString(StringDecryptor.decrypt2(new byte[]{}, 38)).equalsIgnoreCase(StringDecryptor.decrypt2(new byte[]{}, 51))) {
                           OrderPay.this.recordOrder(orderId, 0);
                           return;
                        }
                     } else {
                        LogUtils.logInfo(XorCipher.xorDecode(new byte[]{}, 10), body);
                     }

                     OrderPay.this.recordOrder(orderId, 1);
                  }
               } catch (JSONException e) {
                  e.printStackTrace();
               }
            }
         }.start();
      }
   }

   /**
    * Empties the shared map in place rather than replacing it, so a reference obtained earlier
    * from getOrderTempInfo also sees it empty.
    */
   public void clearOrderTempInfo() {
      LogUtils.log(StringDecryptor.decrypt2(new byte[]{}, 101), XorCipher.xorDecode(new byte[]{}, 61));
      this.orderTempInfo.clear();
   }

   /**
    * Looks up orderId through ReportManager.fetchStatus on a worker thread and waits for it, so
    * the calling thread blocks for the whole lookup. Returns "" when no entry exists and the
    * entry's five fields as a JSON object string otherwise. Returns null if building the JSON
    * throws, because result[0] is assigned only after every put succeeds.
    */
   public String consumeOrderLocked(final String orderId) {
      final CountDownLatch latch = new CountDownLatch(1);
      final String[] result = new String[1];
      new Thread(new Runnable() {
         @Override
         public void run() {
            try {
               RecordEntry entry = ReportManager.getInstance().fetchStatus(orderId);
               if (entry == null) {
                  result[0] = "";
                  return;
               }

               JSONObject json = new JSONObject();
               json.put(XorCipher.xorDecode(new byte[]{}, 217), entry.getLabel());
               json.put(XorCipher.xorDecode(new byte[]{}, 6), entry.getNote());
               json.put(XorCipher.xorDecode(new byte[]{}, 140), entry.isEnabled());
               json.put(StringDecryptor.decrypt2(new byte[]{}, 151), entry.getTag());
               json.put(StringDecryptor.decrypt2(new byte[]{}, 185), entry.getLevel());
               result[0] = json.toString();
            } catch (JSONException e) {
               e.printStackTrace();
            } finally {
               // Counting down in finally releases the waiting caller on every path, including the
               // early return for a missing entry and the JSON failure; without it, latch.await
               // would never return.
               latch.countDown();
            }
         }
      }).start();

      // Blocks the caller until the worker thread has filled in the result
      try {
         latch.await();
      } catch (InterruptedException e) {
         e.printStackTrace();
      }

      String message = StringDecryptor.decrypt2(new byte[]{}, 106) + result[0];
      LogUtils.log(StringDecryptor.decrypt2(new byte[]{}, 4), message);
      return result[0];
   }

   /**
    * Fee table of the default pay type's channel, or null when SdkManager has no channel for that
    * type.
    */
   public XmlConfig getDefaultFeeInfo() {
      return this.getFeeInfo(this.getDefaultPayType());
   }

   public int getDefaultPayType() {
      return SdkBridge.getDefaultPayType2();
   }

   /**
    * Null when findChannel returns no channel for payType; the orderPay overloads treat null as
    * having no price list.
    */
   public XmlConfig getFeeInfo(int payType) {
      BaseAdProvider channel = SdkManager.getInstance().findChannel(payType);
      return channel != null ? channel.getFeeInfo() : null;
   }

   public int getMarketType() {
      return SdkBridge.getMarketType2();
   }

   /**
    * Returns the live map, not a copy, so changes the caller makes show up in the trade id
    * callbacks and in the fail dialog's close handler.
    */
   public HashMap<String, String> getOrderTempInfo() {
      LogUtils.log(StringDecryptor.decrypt2(new byte[]{}, 104), XorCipher.xorDecode(new byte[]{}, 108));
      return this.orderTempInfo;
   }

   /**
    * Returns the saved order fields for a trade id, or null if none are stored. It always empties
    * orderTempInfo first. With remove true, the entry is deleted and the remaining entries are
    * rewritten to PrefsStore2 even when none remain, so the stored copy is also emptied once the
    * last entry goes.
    */
   public HashMap<String, String> getPayGiftParam(String orderId, boolean remove) {
      LogUtils.log(XorCipher.xorDecode(new byte[]{}, 71), StringDecryptor.decrypt2(new byte[]{}, 232) + orderId);
      this.orderTempInfo.clear();
      // An empty in-memory map counts as not loaded, so a map emptied by removals is read again
      // from PrefsStore2 on the next call.
      if (this.payMaps == null || this.payMaps != null && this.payMaps.isEmpty()) {
         this.payMaps = PrefsStore2.getNestedMap(StringDecryptor.decrypt2(new byte[]{}, 72));
         LogUtils.log(XorCipher.xorDecode(new byte[]{}, 177), XorCipher.xorDecode(new byte[]{}, 193));
         // Nothing is stored yet, so payMaps stays null and the next putPayMap creates a fresh
         // map.
         if (this.payMaps == null) {
            return null;
         }
      }

      HashMap<String, String> params = this.payMaps.get(orderId);
      if (remove) {
         LogUtils.log(StringDecryptor.decrypt2(new byte[]{}, 248), StringDecryptor.decrypt2(new byte[]{}, 107) + orderId);
         this.payMaps.remove(orderId);
         // Entries are converted to JSONObject before saving, the same form putPayMap writes.
         HashMap stored = new HashMap();

         for (String key : this.payMaps.keySet()) {
            HashMap<String, String> entry = this.payMaps.get(key);
            stored.put(key, new JSONObject(entry));
         }

         PrefsStore2.putMap(StringDecryptor.decrypt2(new byte[]{}, 15), stored);
      }

      LogUtils.log(StringDecryptor.decrypt2(new byte[]{}, 173), StringDecryptor.decrypt2(new byte[]{}, 37) + this.payMaps.size());
      return params;
   }

   public int getPayOperator() {
      return SdkBridge.getAppId();
   }

   /**
    * Builds the unshipped record list from ReportManager.fetchReports on a worker thread and
    * blocks on the latch until it is done. The result carries a status of 200 and one seven-field
    * object per record, or -1 with an empty array when the list is null or empty. A JSON failure
    * leaves the result null.
    */
   public String getUnshippedOrderList() {
      final CountDownLatch latch = new CountDownLatch(1);
      final String[] result = new String[1];
      new Thread(new Runnable() {
         @Override
         public void run() {
            JSONObject response = new JSONObject();
            List<RecordData> records = ReportManager.getInstance().fetchReports();

            try {
               // A null list and an empty one give the same -1 result, so callers cannot tell them
               // apart.
               if (records != null && records.size() != 0) {
                  JSONArray array = new JSONArray();
                  // array.put(i, item) keeps the items in the order fetchReports returned them.
                  for (int i = 0; i < records.size(); i++) {
                     JSONObject item = new JSONObject();
                     item.put(XorCipher.xorDecode(new byte[]{}, 211), records.get(i).getName());
                     item.put(XorCipher.xorDecode(new byte[]{}, 168), records.get(i).getType());
                     item.put(XorCipher.xorDecode(new byte[]{}, 222), records.get(i).getValue());
                     item.put(StringDecryptor.decrypt2(new byte[]{}, 61), records.get(i).getDescription());
                     item.put(StringDecryptor.decrypt2(new byte[]{}, 96), records.get(i).getCategory());
                     item.put(StringDecryptor.decrypt2(new byte[]{}, 55), records.get(i).getCode());
                     item.put(XorCipher.xorDecode(new byte[]{}, 223), records.get(i).getStatus());
                     array.put(i, item);
                  }

                  response.put(XorCipher.xorDecode(new byte[]{}, 25), 200);
                  response.put(StringDecryptor.decrypt2(new byte[]{}, 185), array);
               } else {
                  response.put(XorCipher.xorDecode(new byte[]{}, 122), -1);
                  response.put(StringDecryptor.decrypt2(new byte[]{}, 138), new JSONArray());
               }

               // Assigned only after every put has succeeded, so a failure leaves null rather than
               // a partial object.
               result[0] = response.toString();
            } catch (JSONException e) {
               LogUtils.log(StringDecryptor.decrypt2(new byte[]{}, 45), StringDecryptor.decrypt2(new byte[]{}, 113) + e.toString());
            } finally {
               latch.countDown();
            }
         }
      }).start();

      try {
         latch.await();
      } catch (InterruptedException e) {
         e.printStackTrace();
      }

      String message = XorCipher.xorDecode(new byte[]{}, 43) + result[0];
      LogUtils.log(XorCipher.xorDecode(new byte[]{}, 217), message);
      return result[0];
   }

   /**
    * Builds the same list as getUnshippedOrderList but does not block. The worker thread passes it
    * to unshippedCallback.onResult with code 1 when records exist, 0 when there are none, and -1
    * with an empty list if JSON building fails. The callback runs on that worker thread, and
    * nothing is delivered when no callback is set.
    */
   public void getUnshippedOrderListInThread() {
      new Thread(new Runnable() {
         @Override
         public void run() {
            JSONObject response = new JSONObject();
            List<RecordData> records = ReportManager.getInstance().fetchReports();
            int code;

            try {
               if (records != null && records.size() != 0) {
                  JSONArray array = new JSONArray();
                  for (int i = 0; i < records.size(); i++) {
                     JSONObject item = new JSONObject();
                     item.put(XorCipher.xorDecode(new byte[]{}, 62), records.get(i).getName());
                     item.put(StringDecryptor.decrypt2(new byte[]{}, 97), records.get(i).getType());
                     item.put(StringDecryptor.decrypt2(new byte[]{}, 10), records.get(i).getValue());
                     item.put(StringDecryptor.decrypt2(new byte[]{}, 47), records.get(i).getDescription());
                     item.put(XorCipher.xorDecode(new byte[]{}, 0), records.get(i).getCategory());
                     item.put(StringDecryptor.decrypt2(new byte[]{}, 26), records.get(i).getCode());
                     item.put(StringDecryptor.decrypt2(new byte[]{}, 170), records.get(i).getStatus());
                     array.put(i, item);
                  }

                  response.put(XorCipher.xorDecode(new byte[]{}, 134), 200);
                  response.put(XorCipher.xorDecode(new byte[]{}, 217), array);
                  code = 1;
               } else {
                  response.put(XorCipher.xorDecode(new byte[]{}, 51), -1);
                  response.put(XorCipher.xorDecode(new byte[]{}, 236), new JSONArray());
                  code = 0;
               }
            } catch (JSONException e) {
               // Report an empty failure result instead
               try {
                  JSONObject failure = new JSONObject();
                  failure.put(XorCipher.xorDecode(new byte[]{}, 187), -1);
                  failure.put(XorCipher.xorDecode(new byte[]{}, 237), new JSONArray());
                  // callbackOf is read again at delivery time, so a callback set or cleared while
                  // the thread runs takes effect.
                  if (OrderPay.callbackOf(OrderPay.this) != null) {
                     OrderPay.callbackOf(OrderPay.this).onResult(-1, failure.toString());
                  }
               } catch (JSONException ignored) {
               }
               return;
            }

            LogUtils.log(StringDecryptor.decrypt2(new byte[]{}, 90), StringDecryptor.decrypt2(new byte[]{}, 154) + response.toString());
            if (OrderPay.callbackOf(OrderPay.this) != null) {
               OrderPay.callbackOf(OrderPay.this).onResult(code, response.toString());
            }
         }
      }).start();
   }

   /** Hands the paid orders not yet delivered to the unshipped callback again. */
   public void replenishOrders() {
      this.getUnshippedOrderListInThread();
   }

   public void init(Context context) {
      SdkManager.getInstance().init(context);
   }

   /**
    * The certification, exit, market and more-game calls from here down to openMoreGame each
    * return or perform exactly what the SdkManager singleton does.
    */
   public boolean isCertificationed() {
      return SdkManager.getInstance().isCertificationed();
   }

   public boolean isExitGame() {
      return SdkManager.getInstance().isExitGame();
   }

   public boolean isMoreGame() {
      return SdkManager.getInstance().isMoreGame();
   }

   public boolean openAppraise() {
      return SdkManager.getInstance().openAppraise();
   }

   public void openCertification(SdkManager.CertificationListener listener) {
      SdkManager.getInstance().openCertification(listener);
   }

   public void openExitGame() {
      SdkManager.getInstance().openExitGame();
   }

   public boolean openMarket(String market) {
      return SdkManager.getInstance().openMarket(market);
   }

   public void openMoreGame() {
      SdkManager.getInstance().openMoreGame();
   }

   /**
    * Looks up the price through orderPay(int, String) with an empty extra.
    */
   public void orderPay(int payId) {
      this.orderPay(payId, "");
   }

   /**
    * Pays amount through the default pay type with empty extras.
    */
   public void orderPay(int payId, int amount) {
      this.orderPay(payId, amount, this.getDefaultPayType(), "");
   }

   /**
    * Passes an empty second extra to SdkBridge.payOrder.
    */
   public void orderPay(int payId, int amount, int payType, String extra) {
      SdkBridge.payOrder(payId, amount, payType, extra, "");
   }

   public void orderPay(int payId, int amount, int payType, String extra, String extra2) {
      SdkBridge.payOrder(payId, amount, payType, extra, extra2);
   }

   /**
    * Full order path: record the order, report it, then pay. The trade id callback registered
    * below reads orderTempInfo when the SDK answers, so the fields and the timestamp must be in
    * place before payment starts. payExtra goes to the payment while reportTag only reaches the
    * event, and the SDK call itself is the four-argument orderPay.
    */
   public void orderPay(int payId, int amount, int payType, String name, String desc, int count, String tag, String note, String payExtra, String reportTag) {
      Log.d(StringDecryptor.decrypt2(new byte[]{}, 221), XorCipher.xorDecode(new byte[]{}, 68));
      this.orderTempInfo = this.buildParams(payId, amount, payType, name, desc, count, tag, note);
      HashMap<String, String> event = new HashMap<>();
      String value = DeviceInfo.getAppSecret();
      event.put(XorCipher.xorDecode(new byte[]{}, 111), value);
      value = DeviceInfo.getAppId();
      event.put(StringDecryptor.decrypt2(new byte[]{}, 30), value);
      event.put(StringDecryptor.decrypt2(new byte[]{}, 12), name);
      event.put(XorCipher.xorDecode(new byte[]{}, 140), desc);
      event.put(StringDecryptor.decrypt2(new byte[]{}, 211), "" + amount);
      event.put(XorCipher.xorDecode(new byte[]{}, 188), "" + count);
      event.put(XorCipher.xorDecode(new byte[]{}, 49), note);
      event.put(StringDecryptor.decrypt2(new byte[]{}, 173), "" + payType);
      event.put(XorCipher.xorDecode(new byte[]{}, 156), tag);
      event.put(StringDecryptor.decrypt2(new byte[]{}, 114), reportTag);
      // Millisecond timestamp of the moment this order was placed; it is kept only in
      // orderTempInfo.
      value = "" + System.currentTimeMillis();
      this.orderTempInfo.put(XorCipher.xorDecode(new byte[]{}, 101), value);
      EventDispatcher.getInstance().event(AdBridge.sharedInstance().getContext(), XorCipher.xorDecode(new byte[]{}, 232), event);
      // Replaces any earlier trade id callback. On success, a trade id longer than one character
      // is added to a non-empty orderTempInfo, which putPayMap then copies under that id. A null
      // or one-character trade id is ignored, and so is a callback arriving after orderTempInfo
      // was emptied.
      this.setTradeIdListener(new SdkManager.PayCallback() {
         @Override
         public void onSuccess(PlayerConfig settings) {
            String tradeId = settings.getAuthor();
            LogUtils.log(StringDecryptor.decrypt2(new byte[]{}, 237), StringDecryptor.decrypt2(new byte[]{}, 255) + tradeId);
            if (tradeId != null && tradeId.length() > 1) {
               LogUtils.log(StringDecryptor.decrypt2(new byte[]{}, 65), XorCipher.xorDecode(new byte[]{}, 88));
               if (OrderPay.tempInfoOf(OrderPay.this) != null && !OrderPay.tempInfoOf(OrderPay.this).isEmpty()) {
                  OrderPay.tempInfoOf(OrderPay.this).put(StringDecryptor.decrypt2(new byte[]{}, 87), tradeId);
                  LogUtils.log(XorCipher.xorDecode(new byte[]{}, 215), StringDecryptor.decrypt2(new byte[]{}, 132) + tradeId);
                  OrderPay self = OrderPay.this;
                  self.putPayMap(tradeId, OrderPay.tempInfoOf(self));
               }
            }
         }

         // Failures are ignored, so nothing is saved for the order.
         @Override
         public void onFail() {
         }
      });
      LogUtils.log(XorCipher.xorDecode(new byte[]{}, 62), StringDecryptor.decrypt2(new byte[]{}, 89));
      this.orderPay(payId, amount, payType, payExtra);
   }

   /**
    * Pays with the default pay type and the given extra.
    */
   public void orderPay(int payId, int amount, String extra) {
      this.orderPay(payId, amount, this.getDefaultPayType(), extra);
   }

   /**
    * Prices the order from the default channel's fee table, where the item whose id is payId
    * supplies the amount through getLevel. With no fee table or no such item, no payment starts
    * and nothing is reported to the caller.
    */
   public void orderPay(int payId, String extra) {
      XmlConfig feeInfo = this.getDefaultFeeInfo();
      if (feeInfo != null) {
         XmlConfig.Item item = feeInfo.findItemById(payId);
         if (item != null) {
            this.orderPay(payId, item.getLevel(), this.getDefaultPayType(), extra);
         }
      }
   }

   /**
    * Map-driven order. Each field is read from params with a fallback when missing, the price may
    * be replaced from the fee table, and then the same record, report, callback and pay sequence
    * as the ten-argument form runs, ending in orderPay(Map). Numeric fields go through
    * Integer.parseInt, so a present but non-numeric value throws NumberFormatException before
    * anything is recorded.
    */
   public void orderPay(int payId, HashMap<String, String> params) {
      LogUtils.log(StringDecryptor.decrypt2(new byte[]{}, 39), XorCipher.xorDecode(new byte[]{}, 142));
      int pointId = Integer.parseInt(params.get(StringDecryptor.decrypt2(new byte[]{}, 22)) == null
            ? XorCipher.xorDecode(new byte[]{}, 221)
            : params.get(StringDecryptor.decrypt2(new byte[]{}, 164)));
      LogUtils.log(XorCipher.xorDecode(new byte[]{}, 196), XorCipher.xorDecode(new byte[]{}, 240) + pointId);
      int price = Integer.parseInt(params.get(XorCipher.xorDecode(new byte[]{}, 15)) == null
            ? XorCipher.xorDecode(new byte[]{}, 72)
            : params.get(StringDecryptor.decrypt2(new byte[]{}, 57)));
      LogUtils.log(StringDecryptor.decrypt2(new byte[]{}, 162), StringDecryptor.decrypt2(new byte[]{}, 114) + price);
      int payType = Integer.parseInt(params.get(StringDecryptor.decrypt2(new byte[]{}, 226)) == null
            ? "" + this.getDefaultPayType()
            : params.get(XorCipher.xorDecode(new byte[]{}, 138)));
      LogUtils.log(XorCipher.xorDecode(new byte[]{}, 24), XorCipher.xorDecode(new byte[]{}, 169) + payType);
      String productName;
      if (params.get(XorCipher.xorDecode(new byte[]{}, 115)) == null) {
         productName = "";
      } else {
         productName = params.get(StringDecryptor.decrypt2(new byte[]{}, 253));
      }

      LogUtils.log(XorCipher.xorDecode(new byte[]{}, 169), XorCipher.xorDecode(new byte[]{}, 239) + productName);
      String productDesc;
      if (params.get(XorCipher.xorDecode(new byte[]{}, 85)) == null) {
         productDesc = "";
      } else {
         productDesc = params.get(StringDecryptor.decrypt2(new byte[]{}, 1));
      }

      int count = Integer.parseInt(params.get(StringDecryptor.decrypt2(new byte[]{}, 17)) == null
            ? XorCipher.xorDecode(new byte[]{}, 1)
            : params.get(XorCipher.xorDecode(new byte[]{}, 240)));
      LogUtils.log(XorCipher.xorDecode(new byte[]{}, 7), StringDecryptor.decrypt2(new byte[]{}, 131) + count);
      String extra;
      if (params.get(XorCipher.xorDecode(new byte[]{}, 37)) == null) {
         extra = "";
      } else {
         extra = params.get(XorCipher.xorDecode(new byte[]{}, 32));
      }

      LogUtils.log(XorCipher.xorDecode(new byte[]{}, 101), XorCipher.xorDecode(new byte[]{}, 36) + extra);
      String orderNo;
      if (params.get(XorCipher.xorDecode(new byte[]{}, 25)) == null) {
         orderNo = "";
      } else {
         orderNo = params.get(XorCipher.xorDecode(new byte[]{}, 166));
      }

      LogUtils.log(StringDecryptor.decrypt2(new byte[]{}, 85), StringDecryptor.decrypt2(new byte[]{}, 190) + orderNo);
      String detail = params.get(XorCipher.xorDecode(new byte[]{}, 170)) == null
            ? ""
            : params.get(XorCipher.xorDecode(new byte[]{}, 147));
      LogUtils.log(StringDecryptor.decrypt2(new byte[]{}, 42), StringDecryptor.decrypt2(new byte[]{}, 178) + detail);
      String subtitle;
      if (params.get(StringDecryptor.decrypt2(new byte[]{}, 76)) == null) {
         subtitle = "";
      } else {
         subtitle = params.get(StringDecryptor.decrypt2(new byte[]{}, 67));
      }

      LogUtils.log(StringDecryptor.decrypt2(new byte[]{}, 58), StringDecryptor.decrypt2(new byte[]{}, 228) + subtitle);
      String extraDetail = params.get(XorCipher.xorDecode(new byte[]{}, 241)) == null
            ? ""
            : params.get(StringDecryptor.decrypt2(new byte[]{}, 27));
      LogUtils.log(StringDecryptor.decrypt2(new byte[]{}, 39), XorCipher.xorDecode(new byte[]{}, 135) + extraDetail);
      String otherDetail = params.get(XorCipher.xorDecode(new byte[]{}, 218)) == null
            ? ""
            : params.get(XorCipher.xorDecode(new byte[]{}, 46));
      LogUtils.log(XorCipher.xorDecode(new byte[]{}, 146), XorCipher.xorDecode(new byte[]{}, 125) + otherDetail);
      String reportTag = params.get(XorCipher.xorDecode(new byte[]{}, 159)) == null
            ? XorCipher.xorDecode(new byte[]{}, 25)
            : params.get(StringDecryptor.decrypt2(new byte[]{}, 110));
      LogUtils.log(XorCipher.xorDecode(new byte[]{}, 23), XorCipher.xorDecode(new byte[]{}, 4) + reportTag);
      String customParams;
      if (params.get(StringDecryptor.decrypt2(new byte[]{}, 221)) == null) {
         customParams = "";
      } else {
         customParams = params.get(XorCipher.xorDecode(new byte[]{}, 154));
      }

      LogUtils.log(StringDecryptor.decrypt2(new byte[]{}, 235), XorCipher.xorDecode(new byte[]{}, 202) + customParams);
      // payId 0 skips the fee table and keeps the price and name taken from params. Otherwise the
      // item is looked up by pointId from params, not by payId, and a missing item ends the call
      // with nothing paid. A missing table leaves the parsed price in use.
      if (payId == 0) {
         LogUtils.log(StringDecryptor.decrypt2(new byte[]{}, 80), XorCipher.xorDecode(new byte[]{}, 153) + payId);
      } else {
         LogUtils.log(XorCipher.xorDecode(new byte[]{}, 185), StringDecryptor.decrypt2(new byte[]{}, 252) + payId);
         XmlConfig feeInfo = this.getDefaultFeeInfo();
         if (feeInfo != null) {
            XmlConfig.Item item = feeInfo.findItemById(pointId);
            if (item == null) {
               LogUtils.log(StringDecryptor.decrypt2(new byte[]{}, 84), StringDecryptor.decrypt2(new byte[]{}, 165));
               return;
            }

            // The table price overrides any price in params and is written back into params
            // together with the item's name, so the payment request built from params carries the
            // table values. Example: a params price of 600 and an item level of 1200 pay 1200.
            price = item.getLevel();
            String title = item.getName();
            String priceText = Integer.toString(price);
            params.put(XorCipher.xorDecode(new byte[]{}, 250), priceText);
            params.put(XorCipher.xorDecode(new byte[]{}, 123), title);
            // Only an empty or missing subtitle is filled in from the item; a subtitle given by
            // the caller is kept.
            if (subtitle == null || subtitle.length() <= 0) {
               String itemSubtitle = item.getTitle();
               params.put(StringDecryptor.decrypt2(new byte[]{}, 158), itemSubtitle);
            }
         }
      }

      this.orderTempInfo = this.buildParams(pointId, price, payType, productName, productDesc, count, extra, orderNo);
      HashMap<String, String> event = new HashMap<>();
      String value = DeviceInfo.getAppSecret();
      event.put(XorCipher.xorDecode(new byte[]{}, 94), value);
      value = DeviceInfo.getAppId();
      event.put(StringDecryptor.decrypt2(new byte[]{}, 197), value);
      event.put(StringDecryptor.decrypt2(new byte[]{}, 94), productName);
      event.put(StringDecryptor.decrypt2(new byte[]{}, 247), productDesc);
      event.put(XorCipher.xorDecode(new byte[]{}, 145), "" + price);
      event.put(XorCipher.xorDecode(new byte[]{}, 107), "" + count);
      event.put(XorCipher.xorDecode(new byte[]{}, 96), orderNo);
      event.put(StringDecryptor.decrypt2(new byte[]{}, 9), "" + payType);
      event.put(XorCipher.xorDecode(new byte[]{}, 226), extra);
      event.put(XorCipher.xorDecode(new byte[]{}, 193), reportTag);
      // Custom params are parsed into extra event fields. If parsing throws, the exception is
      // logged and the event goes out without them. They are then also missing from orderTempInfo,
      // because that put comes after putAll.
      if (customParams != null && customParams.length() > 0) {
         try {
            event.putAll(PrefsStore2.parseStringMap(customParams));
            this.orderTempInfo.put(StringDecryptor.decrypt2(new byte[]{}, 136), customParams);
         } catch (Exception e) {
            LogUtils.log(StringDecryptor.decrypt2(new byte[]{}, 233), StringDecryptor.decrypt2(new byte[]{}, 106) + e.toString());
         }
      }

      this.orderTempInfo.put(XorCipher.xorDecode(new byte[]{}, 202), "" + System.currentTimeMillis());
      EventDispatcher.getInstance().event(AdBridge.sharedInstance().getContext(), StringDecryptor.decrypt2(new byte[]{}, 154), event);
      // Same trade id handling as the ten-argument form, with the tests combined into one
      // condition.
      this.setTradeIdListener(new SdkManager.PayCallback() {
         @Override
         public void onSuccess(PlayerConfig settings) {
            String tradeId = settings.getAuthor();
            if (tradeId != null && tradeId.length() > 1 && OrderPay.tempInfoOf(OrderPay.this) != null && !OrderPay.tempInfoOf(OrderPay.this).isEmpty()) {
               OrderPay.tempInfoOf(OrderPay.this).put(XorCipher.xorDecode(new byte[]{}, 189), tradeId);
               OrderPay self = OrderPay.this;
               self.putPayMap(tradeId, OrderPay.tempInfoOf(self));
            }
         }

         @Override
         public void onFail() {
         }
      });
      // A copy is passed because orderPay(Map) may add a default pay type entry, which keeps that
      // entry out of the caller's params. The price and name written above do reach the caller's
      // map.
      this.orderPay(new HashMap(params));
   }

   /**
    * Sends the order as JSON through SdkBridge.payWithJson; null params do nothing. A default pay
    * type is added when the map lacks one, which changes the map passed in. Values keep their
    * types in the JSON, so Integer entries from showPayFailDialog become JSON numbers, while the
    * string map from orderPay(int, HashMap) yields strings.
    */
   public void orderPay(Map<String, Object> params) {
      if (params != null) {
         if (!params.containsKey(StringDecryptor.decrypt2(new byte[]{}, 159))) {
            Integer payType = this.getDefaultPayType();
            params.put(XorCipher.xorDecode(new byte[]{}, 169), payType);
         }

         SdkBridge.payWithJson(new JSONObject(params).toString());
      }
   }

   /**
    * Saves a copy of params under tradeId and rewrites the whole map to PrefsStore2. A repeated
    * tradeId replaces the earlier entry.
    */
   public void putPayMap(String tradeId, HashMap<String, String> params) {
      LogUtils.log(XorCipher.xorDecode(new byte[]{}, 196), StringDecryptor.decrypt2(new byte[]{}, 197));
      // Same lazy load as getPayGiftParam, except that a missing store starts an empty map so the
      // entry can still be saved.
      if (this.payMaps == null || this.payMaps != null && this.payMaps.isEmpty()) {
         LogUtils.log(XorCipher.xorDecode(new byte[]{}, 168), XorCipher.xorDecode(new byte[]{}, 192));
         this.payMaps = PrefsStore2.getNestedMap(XorCipher.xorDecode(new byte[]{}, 191));
         if (this.payMaps == null) {
            LogUtils.log(StringDecryptor.decrypt2(new byte[]{}, 207), StringDecryptor.decrypt2(new byte[]{}, 162));
            this.payMaps = new HashMap<>();
         } else {
            LogUtils.log(StringDecryptor.decrypt2(new byte[]{}, 112), StringDecryptor.decrypt2(new byte[]{}, 82));
         }
      }

      LogUtils.log(StringDecryptor.decrypt2(new byte[]{}, 150), StringDecryptor.decrypt2(new byte[]{}, 248));
      // Cloning keeps the saved entry apart from orderTempInfo, which later orders replace and
      // clearOrderTempInfo empties. The clone is shallow, but its values are immutable strings.
      HashMap<String, String> copy = (HashMap<String, String>)params.clone();
      this.payMaps.put(tradeId, copy);
      HashMap stored = new HashMap();

      for (String key : this.payMaps.keySet()) {
         HashMap<String, String> entry = this.payMaps.get(key);
         stored.put(key, new JSONObject(entry));
      }

      if (!stored.isEmpty()) {
         PrefsStore2.putMap(XorCipher.xorDecode(new byte[]{}, 55), stored);
      }
   }

   public void setCCertificationListener(SdkManager.CertificationListener listener) {
      SdkManager.getInstance().setCCertificationListener(listener);
   }

   public void setGameExitCallback(Runnable callback) {
      SdkManager.getInstance().setExitCallback(callback);
   }

   public void setOpenExitGameCallback(Runnable callback) {
      SdkManager.getInstance().setOpenExitGameCallback(callback);
   }

   public void setPayResultCallback(SdkManager.ChannelListener listener) {
      SdkBridge.setResultListener(listener);
   }

   /**
    * Registers the callback through SdkBridge.setFailCallback; its onSuccess is where the trade id
    * arrives. Each detailed orderPay call replaces it.
    */
   public void setTradeIdListener(SdkManager.PayCallback callback) {
      SdkBridge.setFailCallback(callback);
   }

   /**
    * Read by getUnshippedOrderListInThread at delivery time, not when the thread starts.
    */
   public void setUnshippedCallback(OrderPay.OrderCallback callback) {
      this.unshippedCallback = callback;
   }

   /**
    * Defers the SdkManager call to MainThreadRunner.runOnMainThread instead of running it on the
    * caller's thread.
    */
   public void setvivoPrivilegeGame(final Runnable callback) {
      MainThreadRunner.runOnMainThread(new Runnable() {
         @Override
         public void run() {
            SdkManager.getInstance().setvivoPrivilegeGame(callback);
         }
      });
   }

   /**
    * Shows the dialog held in AdManagerHolder.approveDialog and does nothing while that field is
    * unset.
    */
   public void showApproveCommonDialog() {
      PromoDialog2 dialog = AdManagerHolder.approveDialog;
      if (dialog != null) {
         dialog.show();
      }
   }

   /**
    * Handles a failed payment described by settings by offering channels 11 and 10. With both
    * available, a dialog lets the user retry on either; with one available, the order is paid
    * again on it directly. With neither available nothing happens, so handleOrderFailure is not
    * called either. The snapshot taken here seeds each retry request.
    */
   public void showPayFailDialog(Context context, final PlayerConfig settings) {
      final PromoDialog2 dialog = new PromoDialog2(context);
      BaseAdProvider firstChannel = SdkManager.getInstance().findChannel(11);
      BaseAdProvider secondChannel = SdkManager.getInstance().findChannel(10);
      final String title = settings.getTitle();
      final HashMap<String, String> snapshot = PlayerConfig.snapshot(settings);
      // Closing the dialog gives up on the order. If orderTempInfo still holds fields, they are
      // reported as an event together with any custom params; then settings is marked mode 2 and
      // passed to SdkManager.handleOrderFailure.
      dialog.setCloseListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            HashMap<String, String> tempInfo = OrderPay.this.getOrderTempInfo();
            if (tempInfo != null && !tempInfo.isEmpty()) {
               HashMap event = new HashMap();
               String value = DeviceInfo.getAppSecret();
               event.put(XorCipher.xorDecode(new byte[]{}, 41), value);
               value = DeviceInfo.getAppId();
               event.put(StringDecryptor.decrypt2(new byte[]{}, 205), value);
               Object field = tempInfo.get(XorCipher.xorDecode(new byte[]{}, 110));
               event.put(StringDecryptor.decrypt2(new byte[]{}, 181), field);
               field = tempInfo.get(XorCipher.xorDecode(new byte[]{}, 55));
               event.put(StringDecryptor.decrypt2(new byte[]{}, 148), field);
               field = tempInfo.get(XorCipher.xorDecode(new byte[]{}, 247));
               event.put(StringDecryptor.decrypt2(new byte[]{}, 11), field);
               field = tempInfo.get(StringDecryptor.decrypt2(new byte[]{}, 201));
               event.put(StringDecryptor.decrypt2(new byte[]{}, 45), field);
               field = tempInfo.get(XorCipher.xorDecode(new byte[]{}, 61));
               event.put(XorCipher.xorDecode(new byte[]{}, 31), field);
               field = tempInfo.get(StringDecryptor.decrypt2(new byte[]{}, 192));
               event.put(XorCipher.xorDecode(new byte[]{}, 50), field);
               String customParams = tempInfo.get(XorCipher.xorDecode(new byte[]{}, 7));
               if (customParams != null && customParams.length() > 0) {
                  try {
                     event.putAll(PrefsStore2.parseStringMap(customParams));
                  } catch (Exception e) {
                     String message = XorCipher.xorDecode(new byte[]{}, 244) + e.toString();
                     LogUtils.log(XorCipher.xorDecode(new byte[]{}, 182), message);
                  }
               }

               EventDispatcher.getInstance().event(AdBridge.sharedInstance().getContext(), StringDecryptor.decrypt2(new byte[]{}, 47), (HashMap<String, String>) event);
            }

            settings.setMode(2);
            SdkManager.getInstance().handleOrderFailure(settings);
            dialog.dismiss();
         }
      });
      // Pay type of the only available channel, used when just one is offered
      int payType = 0;
      int available = 0;
      if (firstChannel != null && firstChannel.isAvailable()) {
         // Each retry is built from the snapshot rather than by changing settings, so the close
         // handler still gets the original object. Level 2 and the channel id as offset are set
         // first, and the confirm button pays on channel 11.
         final PlayerConfig retry = new PlayerConfig(snapshot);
         retry.setLevel(2);
         retry.setOffset(11);
         dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               dialog.dismiss();
               // The request holds the retry's margin, index and offset, the header, and the
               // failed order's title, and goes through orderPay(Map).
               Map<String, Object> request = new HashMap<>();
               Integer number = retry.getMargin();
               request.put(XorCipher.xorDecode(new byte[]{}, 173), number);
               number = retry.getIndex();
               request.put(StringDecryptor.decrypt2(new byte[]{}, 251), number);
               String text = title;
               request.put(StringDecryptor.decrypt2(new byte[]{}, 247), text);
               number = retry.getOffset();
               request.put(XorCipher.xorDecode(new byte[]{}, 192), number);
               text = retry.getHeader();
               request.put(StringDecryptor.decrypt2(new byte[]{}, 206), text);
               OrderPay.this.orderPay(request);
            }
         });
         available = 1;
         payType = 11;
      }

      if (secondChannel != null && secondChannel.isAvailable()) {
         final PlayerConfig retry = new PlayerConfig(snapshot);
         retry.setLevel(2);
         retry.setOffset(10);
         // The cancel button carries the channel 10 retry, built the same way.
         dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               dialog.dismiss();
               Map<String, Object> request = new HashMap<>();
               Integer number = retry.getMargin();
               request.put(StringDecryptor.decrypt2(new byte[]{}, 28), number);
               number = retry.getIndex();
               request.put(XorCipher.xorDecode(new byte[]{}, 154), number);
               String text = title;
               request.put(StringDecryptor.decrypt2(new byte[]{}, 107), text);
               number = retry.getOffset();
               request.put(StringDecryptor.decrypt2(new byte[]{}, 163), number);
               text = retry.getHeader();
               request.put(XorCipher.xorDecode(new byte[]{}, 199), text);
               OrderPay.this.orderPay(request);
            }
         });
         ++available;
         payType = 10;
      }

      // Example: with only channel 10 available, available is 1 and payType is 10, so the order is
      // paid directly on 10 with the failed order's margin, index, header and note. With both
      // available, available is 2 and the dialog is shown, where payType is not used.
      if (available > 1) {
         dialog.show();
      } else if (available == 1) {
         SdkBridge.payOrder(settings.getMargin(), settings.getIndex(), payType, settings.getHeader(), settings.getNote());
      }
   }

   /**
    * Result receiver for the unshipped list. From getUnshippedOrderListInThread, code is 1, 0 or
    * -1 and json is the list object.
    */
   public interface OrderCallback {
      void onResult(int code, String json);
   }

   /** The main line's form of OrderCallback. */
   public abstract static class UnshippedCallback implements OrderCallback {
      /**
       * Subclasses implement this, and onResult forwards to it unchanged.
       */
      public abstract void onUnshippedResult(int code, String json);

      public void onResult(int code, String json) {
         this.onUnshippedResult(code, json);
      }
   }
}

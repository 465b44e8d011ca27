/*
 * Builds a payment choice dialog and connects two payment channels to it. startPayment first
 * checks that the plugin is available and builds a PromoDialog with createPayDialog. It then tries
 * to attach channel 11 to the dialog's primary option and channel 10 to its secondary option, both
 * looked up through SdkManager. If both channels attach, the dialog is shown and a tracking event
 * is sent; if only one attaches, PayLauncher starts that channel directly and the dialog is never
 * shown. Each option click places an order through the OrderPay singleton, then reports an
 * EventTracker event built from OrderPay's temporary order info, AppInfo credentials and any
 * parsed extras.
 */
package com.ralrelio.payment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.talmetec.tracker.EventTracker;
import com.config.AppInfo;
import com.launcher.PayLauncher;
import com.pay.core.PayError;

import app.bridge2.AdCallback;
import app.bridge2.OrderPay;
import app.bridge2.PromoDialog;
import app.bridge2.SdkManager;
import app.core.SdkBridge;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.util.LogUtils;
import app.util.PrefsStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Extends PayError and overrides its key, request code, pay type, startPayment and prepare. It
 * relies on inherited isAvailable, scheduleStarted, checkInstalled, notifyReady and the channel
 * dismiss-listener hook.
 */
public class PayDialogPlugin extends PayError {

  @Override
  public String getPluginKey() {
    // The key is recomputed by StringDecryptor on every call rather than stored in a field.
    return StringDecryptor.decrypt(new byte[] { }, 82);
  }

  /**
   * Returns false without touching the dialog when channel 11 is missing or reports itself
   * unavailable. Otherwise it installs a dismiss listener on the channel and a click listener on
   * the dialog's primary option, then returns true. startPayment uses this result to choose
   * between showing the dialog and launching a channel directly.
   */
  public final boolean showPrimaryPayOption(final PromoDialog promoDialog, AdCallback adCallback) {
    PayError iPayChannel = SdkManager.getInstance().findChannel(11);
    if (iPayChannel != null && iPayChannel.isAvailable()) {
      // When the channel reports a result, this listener closes the promo dialog so it does not
      // stay on screen after the channel finishes; the null check lets a null dialog pass here.
      iPayChannel.setDismissListener(new DismissListener() {
        @Override
        public void onResult(AdCallback itemPrice) {
          if (promoDialog != null) {
            promoDialog.dismiss();
          }
        }
      });

      // channelRequest is a new AdCallback built from adCallback's map. The category and ad type
      // setters below are called on channelRequest, not on adCallback, so the order parameters
      // carry ad type 11 while adCallback keeps its own values.
      final HashMap<String, String> requestMap = AdCallback.toMap(adCallback);
      AdCallback channelRequest = new AdCallback(requestMap);
      channelRequest.setCategory(2);
      channelRequest.setAdType(11);

      // Nothing below runs at setup time; the order is built and placed only when the user clicks
      // the primary option.
      promoDialog.setPrimaryListener(new View.OnClickListener() {
        @Override
        public void onClick(View promoBanner) {
          // A raw Map is used because the values mix Integer and String entries under keys
          // produced by the decrypt calls.
          Map params = new HashMap<>();
          Integer accountType = channelRequest.getAdType();
          params.put(StringDecryptor.decrypt(new byte[]{}, 38), accountType);

          Integer adType = channelRequest.getPosition();
          params.put(XorCipher.decrypt(new byte[]{}, 212), adType);

          // Placement is the one field read from the caller's adCallback rather than from
          // channelRequest.
          String position = adCallback.getPlacement();
          params.put(XorCipher.decrypt(new byte[]{}, 253), position);

          Integer transactionDate = channelRequest.getStyle();
          params.put(XorCipher.decrypt(new byte[]{}, 15), transactionDate);

          String style = channelRequest.getSlotId();
          params.put(StringDecryptor.decrypt(new byte[]{}, 115), style);

          String slotId = channelRequest.getLabel();
          params.put(StringDecryptor.decrypt(new byte[]{}, 156), slotId);

          // Extras are copied after the fixed keys, so an extra whose key equals one of those keys
          // replaces the fixed value; for example, an extra under the ad-type key would override
          // the 11 stored above.
          HashMap<String, String> extraParams = channelRequest.getExtras();
          if (extraParams != null && !extraParams.isEmpty()) {
            for (String key : extraParams.keySet()) {
              params.put(key, extraParams.get(key));
            }
          }

          // orderPay runs before getOrderTempInfo is read, so the event below reflects whatever
          // OrderPay holds after this call. When that info is null or empty, no event is sent.
          OrderPay helperImpl = OrderPay.getInstance();
          helperImpl.orderPay(params);

          // Report the started order with the tracked order info
          HashMap<String, String> orderTempInfo = OrderPay.getInstance().getOrderTempInfo();
          if (orderTempInfo != null && !orderTempInfo.isEmpty()) {
            Map params1 = new HashMap<>();
            String appSecret = AppInfo.getAppSecret();
            params1.put(StringDecryptor.decrypt(new byte[]{}, 250), appSecret);

            String appId = AppInfo.getAppId();
            params1.put(StringDecryptor.decrypt(new byte[]{}, 31), appId);

            String payKey = orderTempInfo.get(StringDecryptor.decrypt(new byte[]{}, 187));
            params1.put(StringDecryptor.decrypt(new byte[]{}, 107), payKey);

            String platform = orderTempInfo.get(XorCipher.decrypt(new byte[]{}, 147));
            params1.put(XorCipher.decrypt(new byte[]{}, 111), platform);

            String affilCode = orderTempInfo.get(XorCipher.decrypt(new byte[]{}, 90));
            params1.put(XorCipher.decrypt(new byte[]{}, 189), affilCode);

            String partnerPayKey = orderTempInfo.get(XorCipher.decrypt(new byte[]{}, 88));
            params1.put(XorCipher.decrypt(new byte[]{}, 29), partnerPayKey);

            String amount = orderTempInfo.get(XorCipher.decrypt(new byte[]{}, 122));
            params1.put(StringDecryptor.decrypt(new byte[]{}, 73), amount);

            // The pay type reported here is the channel number as text, "11". The dialog button
            // handlers report a fail-code field in this slot instead.
            String payType = String.valueOf(11);
            params1.put(StringDecryptor.decrypt(new byte[]{}, 110), payType);

            String extras = orderTempInfo.get(StringDecryptor.decrypt(new byte[]{}, 99));
            // Extras are parsed only when the string is non-empty. A parse failure is logged and
            // the event is still sent without extras. putAll runs after the fixed keys, so parsed
            // entries with the same names overwrite them.
            if (extras != null && extras.length() > 0) {
              try {
                Map<String, String> jsonObject = PrefsStore.parseStringMap(extras);
                params1.putAll(jsonObject);
              } catch (Exception e) {
                String str = XorCipher.decrypt(new byte[]{}, 224) + e.toString();
                LogUtils.logError(XorCipher.decrypt(new byte[]{}, 17), str);
              }
            }

            EventTracker eventTracker = EventTracker.getInstance();
            Context context = SdkBridge.getDefault().getContext();
            eventTracker.event(context, StringDecryptor.decrypt(new byte[]{}, 90), params1);
          }
        }
      });
      return true;
    }
    return false;
  }

  /**
   * Builds a non-cancelable dialog from the SDK context and adCallback's position and placement,
   * and returns null if the dialog has no window. It then looks up an ImageButton by resource name
   * in the app package; if none is found, it falls back to an ImageView under a different name.
   * Either view gets the same report, set-result and dismiss handler, and the dialog's progress is
   * copied from adCallback before the dialog is returned.
   */
  public final PromoDialog createPayDialog(final AdCallback adCallback) {
    final PromoDialog renameDialog = new PromoDialog(SdkBridge.getDefault().getContext(), adCallback.getPosition(),
        adCallback.getPlacement());
    // With cancel disabled, the back key does not close the dialog; it closes through the click
    // handlers or the channel dismiss listeners.
    renameDialog.setCancelable(false);
    renameDialog.setTitle(XorCipher.decrypt(new byte[]{}, 65));
    // The null return happens before any listener is attached or progress is set.
    if (renameDialog.getWindow() == null) {
      return null;
    }
    Window window = renameDialog.getWindow();
    Resources resources = SdkBridge.getDefault().getContext().getResources();
    String packageName = AppInfo.getPackageName();
    // Both the identifier name and its resource type come from decrypt calls and are resolved
    // against AppInfo's package name; when no view results, payButton is null and the else branch
    // runs.
    ImageButton payButton = window.findViewById(resources.getIdentifier(XorCipher.decrypt(new byte[]{}, 1), StringDecryptor.decrypt(new byte[]{}, 55), packageName));

    if (payButton != null) {
      payButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View promoBanner) {
          // The event here carries a fail-code field from the order info where the option handlers
          // carry a pay type. The result, schedule and dismiss steps after the if block run on
          // every click, even when no order info exists.
          HashMap<String, String> orderTempInfo = OrderPay.getInstance().getOrderTempInfo();
          if (orderTempInfo != null && !orderTempInfo.isEmpty()) {
            Map params = new HashMap<>();
            String appSecret = AppInfo.getAppSecret();
            params.put(XorCipher.decrypt(new byte[]{}, 14), appSecret);

            String appId = AppInfo.getAppId();
            params.put(XorCipher.decrypt(new byte[]{}, 19), appId);

            String payKey = orderTempInfo.get(XorCipher.decrypt(new byte[]{}, 152));
            params.put(XorCipher.decrypt(new byte[]{}, 162), payKey);

            String platform = orderTempInfo.get(XorCipher.decrypt(new byte[]{}, 105));
            params.put(XorCipher.decrypt(new byte[]{}, 38), platform);

            String affilCode = orderTempInfo.get(XorCipher.decrypt(new byte[]{}, 164));
            params.put(XorCipher.decrypt(new byte[]{}, 174), affilCode);

            String partnerPayKey = orderTempInfo.get(StringDecryptor.decrypt(new byte[]{}, 138));
            params.put(XorCipher.decrypt(new byte[]{}, 41), partnerPayKey);

            String amount = orderTempInfo.get(StringDecryptor.decrypt(new byte[]{}, 239));
            params.put(XorCipher.decrypt(new byte[]{}, 76), amount);

            String failCode = orderTempInfo.get(XorCipher.decrypt(new byte[]{}, 42));
            params.put(XorCipher.decrypt(new byte[]{}, 105), failCode);

            String extras = orderTempInfo.get(XorCipher.decrypt(new byte[]{}, 153));
            if (extras != null && extras.length() > 0) {
              try {
                Map<String, String> jsonObject = PrefsStore.parseStringMap(extras);
                params.putAll(jsonObject);
              } catch (Exception e) {
                String str = StringDecryptor.decrypt(new byte[]{}, 0) + e.toString();
                LogUtils.logError(StringDecryptor.decrypt(new byte[]{}, 54), str);
              }
            }

            EventTracker eventTracker = EventTracker.getInstance();
            Context context = SdkBridge.getDefault().getContext();
            eventTracker.event(context, StringDecryptor.decrypt(new byte[]{}, 177), params);
          }
          // The result code is set before scheduleStarted so the scheduled callback carries code
          // 2; the dialog is dismissed last.
          adCallback.setResult(2);
          PayDialogPlugin.this.scheduleStarted(adCallback);
          renameDialog.dismiss();
        }
      });
    } else {
      // Layout without the image button: fall back to the image view
      window = renameDialog.getWindow();
      resources = SdkBridge.getDefault().getContext().getResources();
      String packageNameForClose = AppInfo.getPackageName();
      // This is the same lookup as above but with different decrypted name, type and the same
      // package.
      ImageView closeButton = window.findViewById(resources.getIdentifier(XorCipher.decrypt(new byte[]{}, 93), XorCipher.decrypt(new byte[]{}, 169), packageNameForClose));

      // The log line is written whenever this fallback branch runs, whether or not the view is
      // found.
      LogUtils.logInfo(XorCipher.decrypt(new byte[]{}, 200), XorCipher.decrypt(new byte[]{}, 104));
      // When neither view is found, this method attaches no click handler.
      if (closeButton != null) {
        closeButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View promoBanner) {
            // This handler logs on every click before reporting.
            LogUtils.logInfo(StringDecryptor.decrypt(new byte[]{}, 218), StringDecryptor.decrypt(new byte[]{}, 235));

            HashMap<String, String> orderTempInfo = OrderPay.getInstance().getOrderTempInfo();
            if (orderTempInfo != null && !orderTempInfo.isEmpty()) {
              Map params = new HashMap<>();
              String appSecret = AppInfo.getAppSecret();
              params.put(StringDecryptor.decrypt(new byte[]{}, 72), appSecret);

              String appId = AppInfo.getAppId();
              params.put(StringDecryptor.decrypt(new byte[]{}, 155), appId);

              String payKey = orderTempInfo.get(StringDecryptor.decrypt(new byte[]{}, 89));
              params.put(StringDecryptor.decrypt(new byte[]{}, 175), payKey);

              String platform = orderTempInfo.get(XorCipher.decrypt(new byte[]{}, 172));
              params.put(XorCipher.decrypt(new byte[]{}, 115), platform);

              String affilCode = orderTempInfo.get(XorCipher.decrypt(new byte[]{}, 153));
              params.put(StringDecryptor.decrypt(new byte[]{}, 221), affilCode);

              String partnerPayKey = orderTempInfo.get(XorCipher.decrypt(new byte[]{}, 7));
              params.put(XorCipher.decrypt(new byte[]{}, 19), partnerPayKey);

              String amount = orderTempInfo.get(XorCipher.decrypt(new byte[]{}, 96));
              params.put(XorCipher.decrypt(new byte[]{}, 43), amount);

              String failCode = orderTempInfo.get(StringDecryptor.decrypt(new byte[]{}, 249));
              params.put(StringDecryptor.decrypt(new byte[]{}, 17), failCode);

              String extras = orderTempInfo.get(XorCipher.decrypt(new byte[]{}, 213));
              if (extras != null && extras.length() > 0) {
                try {
                  Map<String, String> jsonObject = PrefsStore.parseStringMap(extras);
                  params.putAll(jsonObject);
                } catch (Exception e) {
                  String str = XorCipher.decrypt(new byte[]{}, 253) + e.toString();
                  LogUtils.logError(XorCipher.decrypt(new byte[]{}, 188), str);
                }
              }

              EventTracker eventTracker = EventTracker.getInstance();
              Context context = SdkBridge.getDefault().getContext();
              eventTracker.event(context, XorCipher.decrypt(new byte[]{}, 238), params);
            }
            // This repeats the pay button's sequence: set code 2, schedule, then dismiss.
            adCallback.setResult(2);
            PayDialogPlugin.this.scheduleStarted(adCallback);
            renameDialog.dismiss();
          }
        });
      }
    }
    // Progress is applied whichever branch ran, as long as the window existed.
    int progress = adCallback.getProgress();
    renameDialog.setProgress(progress);
    return renameDialog;
  }

  /**
   * Mirrors showPrimaryPayOption for channel 10, using the dialog's secondary listener. The two
   * methods each install a dismiss listener on their own channel, and both point at the same
   * dialog.
   */
  public final boolean showSecondaryPayOption(final PromoDialog promoDialog, AdCallback adCallback) {
    PayError iPayChannel = SdkManager.getInstance().findChannel(10);
    if (iPayChannel != null && iPayChannel.isAvailable()) {
      iPayChannel.setDismissListener(new DismissListener() {
        @Override
        public void onResult(AdCallback itemPrice) {
          if (promoDialog != null) {
            promoDialog.dismiss();
          }
        }
      });
      // As in the primary path, the setters act on the new channelRequest, so ad type 10 reaches
      // the order parameters.
      final HashMap<String, String> requestMap = AdCallback.toMap(adCallback);
      AdCallback channelRequest = new AdCallback(requestMap);
      channelRequest.setCategory(2);
      channelRequest.setAdType(10);

      promoDialog.setSecondaryListener(new View.OnClickListener() {
        @Override
        public void onClick(View promoBanner) {
          Map params = new HashMap<>();
          Integer accountType = channelRequest.getAdType();
          params.put(StringDecryptor.decrypt(new byte[]{}, 54), accountType);

          Integer adType = channelRequest.getPosition();
          params.put(StringDecryptor.decrypt(new byte[]{}, 49), adType);

          String position = adCallback.getPlacement();
          params.put(StringDecryptor.decrypt(new byte[]{}, 103), position);

          Integer transactionDate = channelRequest.getStyle();
          params.put(StringDecryptor.decrypt(new byte[]{}, 8), transactionDate);

          String style = channelRequest.getSlotId();
          params.put(StringDecryptor.decrypt(new byte[]{}, 51), style);

          String slotId = channelRequest.getLabel();
          params.put(XorCipher.decrypt(new byte[]{}, 93), slotId);

          // Extras placed after the fixed keys override same-named fixed entries, as in the
          // primary path.
          HashMap<String, String> extraParams = channelRequest.getExtras();
          if (extraParams != null && !extraParams.isEmpty()) {
            for (String key : extraParams.keySet()) {
              params.put(key, extraParams.get(key));
            }
          }

          OrderPay helperImpl = OrderPay.getInstance();
          helperImpl.orderPay(params);

          // The event is built only when OrderPay holds order info after orderPay returns.
          HashMap<String, String> orderTempInfo = OrderPay.getInstance().getOrderTempInfo();
          if (orderTempInfo != null && !orderTempInfo.isEmpty()) {
            Map params1 = new HashMap<>();
            String appSecret = AppInfo.getAppSecret();
            params1.put(StringDecryptor.decrypt(new byte[]{}, 25), appSecret);

            String appId = AppInfo.getAppId();
            params1.put(StringDecryptor.decrypt(new byte[]{}, 96), appId);

            String payKey = orderTempInfo.get(StringDecryptor.decrypt(new byte[]{}, 32));
            params1.put(StringDecryptor.decrypt(new byte[]{}, 234), payKey);

            String platform = orderTempInfo.get(StringDecryptor.decrypt(new byte[]{}, 71));
            params1.put(StringDecryptor.decrypt(new byte[]{}, 55), platform);

            String affilCode = orderTempInfo.get(XorCipher.decrypt(new byte[]{}, 97));
            params1.put(StringDecryptor.decrypt(new byte[]{}, 245), affilCode);

            String partnerPayKey = orderTempInfo.get(XorCipher.decrypt(new byte[]{}, 28));
            params1.put(XorCipher.decrypt(new byte[]{}, 6), partnerPayKey);

            String amount = orderTempInfo.get(StringDecryptor.decrypt(new byte[]{}, 187));
            params1.put(XorCipher.decrypt(new byte[]{}, 193), amount);

            // The pay type is the channel number as text, "10".
            String payType = String.valueOf(10);
            params1.put(StringDecryptor.decrypt(new byte[]{}, 73), payType);

            // A parse failure is logged and the event is still sent with the fields already set.
            String extras = orderTempInfo.get(XorCipher.decrypt(new byte[]{}, 179));
            if (extras != null && extras.length() > 0) {
              try {
                Map<String, String> jsonObject = PrefsStore.parseStringMap(extras);
                params1.putAll(jsonObject);
              } catch (Exception e) {
                String str = XorCipher.decrypt(new byte[]{}, 209) + e.toString();
                LogUtils.logError(XorCipher.decrypt(new byte[]{}, 166), str);
              }
            }

            EventTracker eventTracker = EventTracker.getInstance();
            Context context = SdkBridge.getDefault().getContext();
            eventTracker.event(context, StringDecryptor.decrypt(new byte[]{}, 179), params1);
          }
        }
      });
      return true;
    }
    return false;
  }

  @Override
  public int getRequestCode() {
    // The request code is a fixed constant returned to the PayError framework.
    return 13;
  }

  @Override
  public void startPayment(Activity activity, AdCallback adCallback) {
    // When the plugin is unavailable, the callback gets result -2 through scheduleStarted and no
    // dialog is built.
    if (!isAvailable()) {
      adCallback.setResult(-2);
      scheduleStarted(adCallback);
      return;
    }

    // The dialog is built before the channel checks so both option listeners attach to this one
    // instance.
    PromoDialog renameDialog = createPayDialog(adCallback);

    // Both checks are separate statements, so each channel's listeners are installed even when the
    // other channel is unavailable.
    boolean primaryAvailable = showPrimaryPayOption(renameDialog, adCallback);
    boolean secondaryAvailable = showSecondaryPayOption(renameDialog, adCallback);

    // When both channels attached, the user picks in the dialog and an event is sent at show time.
    // This event carries neither a pay type nor a fail code.
    if (primaryAvailable && secondaryAvailable) {
      // Both channels usable: let the user choose in the dialog
      renameDialog.show();

      HashMap<String, String> orderTempInfo = OrderPay.getInstance().getOrderTempInfo();
      if (orderTempInfo != null && !orderTempInfo.isEmpty()) {
        Map params = new HashMap<>();
        String appSecret = AppInfo.getAppSecret();
        params.put(XorCipher.decrypt(new byte[]{}, 108), appSecret);

        String appId = AppInfo.getAppId();
        params.put(XorCipher.decrypt(new byte[]{}, 60), appId);

        String payKey = orderTempInfo.get(StringDecryptor.decrypt(new byte[]{}, 208));
        params.put(XorCipher.decrypt(new byte[]{}, 177), payKey);

        String platform = orderTempInfo.get(XorCipher.decrypt(new byte[]{}, 17));
        params.put(StringDecryptor.decrypt(new byte[]{}, 209), platform);

        String affilCode = orderTempInfo.get(XorCipher.decrypt(new byte[]{}, 163));
        params.put(StringDecryptor.decrypt(new byte[]{}, 206), affilCode);

        String partnerPayKey = orderTempInfo.get(XorCipher.decrypt(new byte[]{}, 9));
        params.put(XorCipher.decrypt(new byte[]{}, 183), partnerPayKey);

        String amount = orderTempInfo.get(XorCipher.decrypt(new byte[]{}, 45));
        params.put(XorCipher.decrypt(new byte[]{}, 113), amount);

        String extras = orderTempInfo.get(XorCipher.decrypt(new byte[]{}, 118));
        if (extras != null && extras.length() > 0) {
          try {
            Map<String, String> jsonObject = PrefsStore.parseStringMap(extras);
            params.putAll(jsonObject);
          } catch (Exception e) {
            String str = StringDecryptor.decrypt(new byte[]{}, 58) + e.toString();
            LogUtils.logError(XorCipher.decrypt(new byte[]{}, 12), str);
          }
        }

        EventTracker eventTracker = EventTracker.getInstance();
        Context context = SdkBridge.getDefault().getContext();
        eventTracker.event(context, StringDecryptor.decrypt(new byte[]{}, 37), params);
      }
    } else if (primaryAvailable || secondaryAvailable) {
      // Only one channel usable: pay with it directly
      int type = primaryAvailable ? 11 : 10;
      PayLauncher.launchChannel(adCallback.getAdType(), adCallback.getPosition(),
          type, adCallback.getSlotId(), adCallback.getLabel());
    }

  }

  @Override
  public boolean prepare(Context context) {
    if (isAvailable()) {
      return true;
    }
    if (checkInstalled(context)) {
      SdkManager.getInstance().setChannelState(this);
      notifyReady();
      return true;
    }
    return false;
  }

  @Override
  public int getPayType() {
    // The pay type is a fixed constant reported to the PayError framework.
    return 2;
  }

}

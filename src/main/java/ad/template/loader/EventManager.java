/*
 * Routes ad events to seven format-specific handler objects, holding work back until the ad SDK
 * initializer reports it is initialized. A lazily created singleton builds and initializes every
 * handler once. Calls that arrive before initialization either start it through startSync, with
 * submitEvent also keeping its ad as currentEvent, or are parked by flushEvent in pendingEvents.
 * The success callback routes currentEvent, then replays the parked ads through flushEvent and
 * clears them. Afterwards flushEvent loads, sendByType shows and handleEvent releases ads, each
 * picking a handler by comparing the ad's event name with decoded constants.
 */
package ad.template.loader;

import android.app.Activity;
import android.text.TextUtils;

import ads.session.AdActivityHost;
import ads.session.AdInfo;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class EventManager {
   /**
    * Shared instance, created by the first getInstance call and reused after that.
    */
   public static EventManager instance;

   public BannerAdManager sessionHandler;
   public AdTracker pushHandler;
   public TemplateAdLoader cacheHandler;
   public FeedAdController retryHandler;
   public BannerAdHelper batchHandler;
   public RewardVideoManager uploadHandler;
   public FullScreenAdManager logHandler;
   /**
    * Set when startSync launches initialization, so later calls made while it is pending do not
    * launch a second one.
    */
   public boolean syncing;
   /**
    * A single slot: a second submitEvent before initialization overwrites the first ad, so only
    * the latest one is routed when initialization succeeds.
    */
   public AdInfo currentEvent;
   // events received before the SDK finished initializing, keyed by ad id
   public Map<String, AdInfo> pendingEvents = new HashMap<>();

   /**
    * Each handler is constructed and then given its init() call before the next one is built, so
    * every handler is ready once the constructor returns.
    */
   public EventManager() {
      sessionHandler = new BannerAdManager();
      sessionHandler.init();

      pushHandler = new AdTracker();
      pushHandler.init();

      cacheHandler = new TemplateAdLoader();
      cacheHandler.init();

      retryHandler = new FeedAdController();
      retryHandler.init();

      batchHandler = new BannerAdHelper();
      batchHandler.init();

      uploadHandler = new RewardVideoManager();
      uploadHandler.init();

      logHandler = new FullScreenAdManager();
      logHandler.init();
   }

   public static EventManager getInstance() {
      if (instance == null) instance = new EventManager();
      return instance;
   }

   /**
    * TextUtils.equals tolerates a null command. A command equal to the decoded constant adds the
    * ad to batchHandler, and any other command, such as the null that sendDefault supplies, goes
    * to retryHandler.retry.
    */
   public final void routeEvent(AdInfo ad, String strCommand) {
      if (TextUtils.equals(strCommand, StringDecryptor.decrypt2(new byte[]{}, 204))) {
         batchHandler.addAd(ad);
      } else {
         retryHandler.retry(ad);
      }
   }

   public void submitEvent(AdInfo ad, String strCommand) {
      if (!AdSdkInitializer.getInstance().isInitialized()) {
         // remembered and routed once initialization succeeds
         currentEvent = ad;
         // If initialization is already pending, startSync does nothing more. The pending callback
         // then routes this ad with the command captured by the earlier startSync call, not with
         // strCommand.
         startSync(ad.getAppId(), strCommand);
      } else {
         routeEvent(ad, strCommand);
      }

   }

   /**
    * Only the first argument is read, as the app id, so an empty argument list throws
    * ArrayIndexOutOfBoundsException. The result is true whatever happens.
    */
   public boolean sendDefault(String... value) {
      startSync(value[0], null);
      return true;
   }

   public void sendEvent(String placement, String appId, String adId, String strCommand) {
      if (!AdSdkInitializer.getInstance().isInitialized()) {
         // Before initialization this event is not stored anywhere, so nothing replays it later;
         // only initialization is started.
         startSync(appId, strCommand);
      } else {
         // Packs the four arguments and two fixed values under decoded keys, wraps them in a new
         // AdInfo and routes it like a submitted ad.
         HashMap<String, String> map = new HashMap<>();
         map.put(StringDecryptor.decrypt2(new byte[]{}, 225), placement);
         map.put(XorCipher.xorDecode(new byte[]{}, 180), appId);
         map.put(XorCipher.xorDecode(new byte[]{}, 26), adId);
         map.put(XorCipher.xorDecode(new byte[]{}, 68), strCommand);
         map.put(XorCipher.xorDecode(new byte[]{}, 94), StringDecryptor.decrypt2(new byte[]{}, 101));
         map.put(XorCipher.xorDecode(new byte[]{}, 46), XorCipher.xorDecode(new byte[]{}, 254));
         routeEvent(new AdInfo(map), strCommand);
      }
   }

   public void flushEvent(AdInfo ad) {
      String eventName = ad.getEventName();
      if (!AdSdkInitializer.getInstance().isInitialized()) {
         // Keyed by the ad id turned into text, so a null id becomes the key "null". A later ad
         // with the same id replaces the earlier one, and only the last is replayed.
         pendingEvents.put("" + ad.getAdId(), ad);
      } else {
         LogUtils.log(XorCipher.xorDecode(new byte[]{}, 15),
                 XorCipher.xorDecode(new byte[]{}, 156) + eventName +
                         XorCipher.xorDecode(new byte[]{}, 186) + ad.getAdId() + StringDecryptor.decrypt2(new byte[]{}, 91) + pendingEvents.size());
         // Four event names share retryHandler. A name matching no branch is ignored, and a null
         // event name throws NullPointerException at the first equals.
         if (eventName.equals(StringDecryptor.decrypt2(new byte[]{}, 3))
                 || eventName.equals(StringDecryptor.decrypt2(new byte[]{}, 158))
                 || eventName.equals(StringDecryptor.decrypt2(new byte[]{}, 236))
                 || eventName.equals(XorCipher.xorDecode(new byte[]{}, 106))) {
            retryHandler.onEvent(ad);
         } else if (eventName.equals(XorCipher.xorDecode(new byte[]{}, 169))) {
            sessionHandler.startLoad(ad);
         } else if (eventName.equals(StringDecryptor.decrypt2(new byte[]{}, 246))) {
            LogUtils.log(XorCipher.xorDecode(new byte[]{}, 215), XorCipher.xorDecode(new byte[]{}, 27) + eventName
                    + XorCipher.xorDecode(new byte[]{}, 92) + ad.getAdId() + XorCipher.xorDecode(new byte[]{}, 4) + ad.getPlacement());
            // This branch and the last one both reach logHandler.loadAd, and each logs the name,
            // id and placement first.
            logHandler.loadAd(ad);
         } else if (eventName.equals(XorCipher.xorDecode(new byte[]{}, 157))) {
            batchHandler.startLoad(ad);
         } else if (eventName.equals(StringDecryptor.decrypt2(new byte[]{}, 74))) {
            LogUtils.log(StringDecryptor.decrypt2(new byte[]{}, 171), XorCipher.xorDecode(new byte[]{}, 200) + eventName
                    + XorCipher.xorDecode(new byte[]{}, 122) + ad.getAdId() + StringDecryptor.decrypt2(new byte[]{}, 159) + ad.getPlacement());
            uploadHandler.loadRewardVideo(ad);
         } else if (eventName.equals(StringDecryptor.decrypt2(new byte[]{}, 103))) {
            cacheHandler.runOnMainThread(ad);
         } else if (eventName.equals(StringDecryptor.decrypt2(new byte[]{}, 186))) {
            LogUtils.log(StringDecryptor.decrypt2(new byte[]{}, 16), XorCipher.xorDecode(new byte[]{}, 184) + eventName
                    + StringDecryptor.decrypt2(new byte[]{}, 9) + ad.getAdId() + StringDecryptor.decrypt2(new byte[]{}, 171) + ad.getPlacement());
            logHandler.loadAd(ad);
         }
      }

   }

   /**
    * Unlike flushEvent, this does not check initialization and runs the show call at once for
    * whichever handler matches the event name.
    */
   public void sendByType(AdInfo ad, AdActivityHost activity) {
      String eventName = ad.getEventName();
      if (eventName.equals(XorCipher.xorDecode(new byte[]{}, 111))
              || eventName.equals(XorCipher.xorDecode(new byte[]{}, 219))
              || eventName.equals(XorCipher.xorDecode(new byte[]{}, 137))
              || eventName.equals(XorCipher.xorDecode(new byte[]{}, 118))) {
         retryHandler.show(ad, activity);
      } else if (eventName.equals(XorCipher.xorDecode(new byte[]{}, 166))) {
         sessionHandler.showBanner(ad, activity);
      } else if (eventName.equals(XorCipher.xorDecode(new byte[]{}, 93))) {
         LogUtils.log(XorCipher.xorDecode(new byte[]{}, 173), StringDecryptor.decrypt2(new byte[]{}, 202) + eventName
                 + StringDecryptor.decrypt2(new byte[]{}, 98) + ad.getAdId() + XorCipher.xorDecode(new byte[]{}, 7) + ad.getPlacement());
         logHandler.showAd(ad, activity);
      } else if (eventName.equals(StringDecryptor.decrypt2(new byte[]{}, 105))) {
         batchHandler.performAction(ad, activity);
      } else if (eventName.equals(StringDecryptor.decrypt2(new byte[]{}, 21))) {
         LogUtils.log(StringDecryptor.decrypt2(new byte[]{}, 134), StringDecryptor.decrypt2(new byte[]{}, 176) + eventName
                 + XorCipher.xorDecode(new byte[]{}, 254) + ad.getAdId() + XorCipher.xorDecode(new byte[]{}, 82) + ad.getPlacement());
         uploadHandler.showRewardVideo(ad, activity);
      } else if (eventName.equals(XorCipher.xorDecode(new byte[]{}, 160))) {
         cacheHandler.onAdReady(ad, activity);
      } else if (eventName.equals(StringDecryptor.decrypt2(new byte[]{}, 11))) {
         LogUtils.log(StringDecryptor.decrypt2(new byte[]{}, 73), StringDecryptor.decrypt2(new byte[]{}, 156) + eventName
                 + StringDecryptor.decrypt2(new byte[]{}, 178) + ad.getAdId() + StringDecryptor.decrypt2(new byte[]{}, 32) + ad.getPlacement());
         logHandler.showAd(ad, activity);
      }

   }

   /**
    * Release counterpart of flushEvent and sendByType. The event name is logged before matching,
    * and a name matching no branch does nothing.
    */
   public void handleEvent(AdInfo ad) {
      String eventName = ad.getEventName();
      LogUtils.log(XorCipher.xorDecode(new byte[]{}, 225), XorCipher.xorDecode(new byte[]{}, 135) + eventName);
      if (eventName.equals(XorCipher.xorDecode(new byte[]{}, 2))
              || eventName.equals(XorCipher.xorDecode(new byte[]{}, 123))
              || eventName.equals(StringDecryptor.decrypt2(new byte[]{}, 34))
              || eventName.equals(StringDecryptor.decrypt2(new byte[]{}, 124))) {
         retryHandler.remove(ad);
      } else if (eventName.equals(StringDecryptor.decrypt2(new byte[]{}, 172))) {
         sessionHandler.addLoadedAd(ad);
      } else if (eventName.equals(StringDecryptor.decrypt2(new byte[]{}, 194))
              || eventName.equals(StringDecryptor.decrypt2(new byte[]{}, 188))) {
         // Two different event names both release through logHandler.
         logHandler.releaseAd(ad);
      } else if (eventName.equals(XorCipher.xorDecode(new byte[]{}, 28))) {
         batchHandler.release(ad);
      } else if (eventName.equals(StringDecryptor.decrypt2(new byte[]{}, 170))) {
         uploadHandler.onRewardClosed(ad);
      } else if (eventName.equals(XorCipher.xorDecode(new byte[]{}, 62))) {
         cacheHandler.onAdDismissed(ad);
      }

   }

   public void onActivityResumed(Activity act) {
   }

   /**
    * Does nothing when the SDK is already initialized or an attempt is pending. appId and
    * strCommand are captured by the callback below.
    */
   public void startSync(final String appId, final String strCommand) {
      if (!AdSdkInitializer.getInstance().isInitialized() && !syncing) {
         syncing = true;
         AdSdkInitializer.getInstance().init(appId, new AdSdkInitializer.InitCallback() {
            @Override
            public void onSuccess() {
               LogUtils.log(StringDecryptor.decrypt2(new byte[]{}, 143), StringDecryptor.decrypt2(new byte[]{}, 207) + pendingEvents.size());
               if (currentEvent != null) {
                  // currentEvent is routed before the queued ads and is left set afterwards.
                  dispatchEvent(EventManager.this, currentEvent, strCommand);
               }

               // replay everything queued while the SDK was initializing
               if (pendingEvents != null && pendingEvents.size() > 0) {
                  // Each queued ad passes through flushEvent again, which chooses its load handler
                  // by event name.
                  for (AdInfo ad : pendingEvents.values()) {
                     flushEvent(ad);
                  }

                  // Cleared only after the loop, because removing entries while iterating values()
                  // would break the iterator.
                  pendingEvents.clear();
               }

            }
         });
      }

   }

   /**
    * Static entry used by the init callback; it behaves exactly like self.routeEvent.
    */
   public static void dispatchEvent(EventManager self, AdInfo ad, String strCommand) {
      self.routeEvent(ad, strCommand);
   }

   /**
    * Hands the same ad to all seven handlers in a fixed order, one call each, whatever its event
    * name.
    */
   public void recordEvent(AdInfo ad) {
      sessionHandler.releaseBannerAd(ad);
      pushHandler.track(ad);
      cacheHandler.discardAd(ad);
      retryHandler.record(ad);
      batchHandler.register(ad);
      uploadHandler.destroyAd(ad);
      logHandler.destroyAd(ad);
   }

   /**
    * Static accessor that returns the live map, so callers see and can change the same queue.
    */
   public static Map getPendingEvents(EventManager x0) {
      return x0.pendingEvents;
   }

   public static AdInfo getCurrentEvent(EventManager x0) {
      return x0.currentEvent;
   }
}

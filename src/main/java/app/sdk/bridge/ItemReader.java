package app.sdk.bridge;

import android.content.Context;
import android.os.Vibrator;
import androidx.lifecycle.LifecycleObserver;
import app.common.text.codec.decode.StringDecoder;
import app.common.text.codec.decode.StringDecoder2;
import ad.manager.AdManager2;
import ad.manager.NativeAdManager;
import app.sdk.ads.model.NativeAdInfo;
import app.sdk.core.base.service.ModuleRegistry;
import app.sdk.core.base.service.callback.IntegralCallback;
import app.sdk.core.base.service.callback.OrderCallback;
import app.sdk.core.base.service.callback.OrderCallbackV3;
import app.sdk.core.base.service.callback.QuestionCallback;
import app.sdk.core.base.service.handler.ActivityModule;
import app.sdk.core.base.service.handler.IntegralDataHandler;
import app.sdk.core.base.service.handler.OrderDataHandler;
import app.sdk.core.base.service.handler.OrderDataHandlerV3;
import app.sdk.core.base.service.handler.QuestionResInfo;
import app.cache.util.LogUtils;
import app.cache.util.MainThread;
import app.cache.util.PrefsStore2;
import ad.bridge.AdBridge;
import app.crash.report.ApiClient;
import app.idcard.validation.NoticeDialogManager;
import com.zalvilix.EventDispatcher;
import com.app.bridge.NativeBridge;
import com.cashier.CashApi;
import com.config.CashConfigLoader;
import com.lynspu.EventBridge;
import com.monitor.MonitorBridge;
import com.belmevio.social.SocialManager;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ItemReader implements LifecycleObserver, AppStateListener {
   private Map<String, Object> natMap = new HashMap();
   private ItemReader.ExitCallback exitCallBack = null;
   public Context context;
   private HashMap<String, String> mDeeplinkParams;
   public String nodeInfo;
   public String sceneName;
   public boolean keyEnabled = false;


   /**
    * 设置强退开关
    */
   public void setAuthForceClose(final boolean show) {
      try {

         final NoticeDialogManager noticeDialogManager = NoticeDialogManager.getInstance();

         if (noticeDialogManager != null) {
            noticeDialogManager.setConnected(show);
         } else {
            LogUtils.show(StringDecoder.decode(new byte[]{}, 128), StringDecoder.decode(new byte[]{}, 62));
         }
      } catch (Throwable e) {
         LogUtils.show(StringDecoder2.decode(new byte[]{}, 79), StringDecoder2.decode(new byte[]{}, 123));
      }
   }


   public void setConsumeOrderSwitch(final boolean flag) {
      LogUtils.show(StringDecoder.decode(new byte[]{}, 105), StringDecoder2.decode(new byte[]{}, 104));
   }

   public void setDeeplinkParams(final HashMap<String, String> params) {

      this.mDeeplinkParams = params;
   }

   public void setDomainType(final int p1) {
      CashConfigLoader.setDomainType(p1);
   }

   public void setExitCallBack(final ItemReader.ExitCallback exitCallback) {
      LogUtils.showDetail(StringDecoder2.decode(new byte[]{}, 6), StringDecoder.decode(new byte[]{}, 155));

      this.exitCallBack = exitCallback;
   }

   public void setForceUpdate(final boolean b) {
      NativeBridge.setDebugMode(b);
   }

   public void setGameName(final String game_channel) {
      NativeBridge.setGameName(game_channel);
   }

   public void setGameSystemUrl(final String value) {
      AdBridge.instance().setAppId(value);
   }

   public void setHideAdFlag(final int value) {
      PrefsStore2.putInt2(StringDecoder2.decode(new byte[]{}, 163), StringDecoder2.decode(new byte[]{}, 118),
              value);
   }

   /**
    * 设置积分回调
    */
   public void setIntegralCallBack() {
      final IntegralDataHandler integralDataHandler = ModuleRegistry.integralHandler;

      if (integralDataHandler != null) {
         integralDataHandler.setCallback(new IntegralCallback() {});
      }
   }

   /**
    * 设置功能 JNICallback
    */
   public void setJniCallBack() {
      AdTracker.getInstance().registerListener(new AdTracker.TrackListener() {});

      NetworkMonitor.getInstance().setListener(new NetworkMonitor.Listener() {
         @Override
         public void onChanged(final boolean b) {
            EventBus.getDefault().post(new SdkEvent(27, b));
         }
      });

      AdBridge.instance().registerInterceptor(new NativeBridge.LogListener() {
         @Override
         public void onProgress(final String s, final int n) {
            EventBus.getDefault().post(new SdkEvent(4, s, n));
         }
      });

      AdBridge.instance().registerOnChange(new CashConfigLoader.ConfigListener() {
         @Override
         public void onConfig(final String s, final int n, final int n2) {
            EventBus.getDefault().post(new SdkEvent(5, n2, n, s));
         }
      });

      AdBridge.instance().registerExtension(new CashApi.Listener() {
         @Override
         public void onEvent(final int n, final String s, final String s2) {
            EventBus.getDefault().post(new SdkEvent(7, n, s, s2));
         }
      });

      AdBridge.instance().registerMonitor(new MonitorBridge.LogListener() {
         @Override
         public void onLog(final int n, final String s, final String s2) {
            EventBus.getDefault().post(new SdkEvent(8, n, s, s2));
         }
      });

      AdBridge.instance().registerDelegate(new NativeBridge.BridgeCallback() {
         @Override
         public void onStatus(final int n, final String s, final String s2) {
            EventBus.getDefault().post(new SdkEvent(12, n, s, s2));
         }
      });

      AdBridge.instance().registerAdListener(new EventBridge.EventLogListener() {
         @Override
         public void onLog(final int n, final String s, final String s2) {
            EventBus.getDefault().post(new SdkEvent(15, n, s, s2));
         }
      });

      AdBridge.instance().registerHandler(new NativeBridge.ResponseListener() {
         @Override
         public void onResponse(final String s) {
            EventBus.getDefault().post(new SdkEvent(17, s));
         }
      });

      AdBridge.instance().registerCallback(new NativeBridge.SendListener() {
         @Override
         public void onSend(final String s, final int n, final String s2) {
            EventBus.getDefault().post(new SdkEvent(23, s, n, s2));
         }
      });

      ApiClient.setSessionCallback(new ApiClient.SessionCallback() {
         @Override
         public void onSession(final String s, final String s2, final String s3) {
            EventBus.getDefault().post(new SdkEvent(14, s2, s, s3));
         }
      });
      final OrderDataHandler orderDataHandler = ModuleRegistry.orderHandler;

      if (orderDataHandler != null) {
         orderDataHandler.setCallback(new OrderCallback() {});
      }
      final OrderDataHandlerV3 orderDataHandlerV3 = ModuleRegistry.orderHandlerV3;

      if (orderDataHandlerV3 != null) {
         orderDataHandlerV3.setCallback(new OrderCallbackV3() {});
      }
   }

   /**
    * 延迟 delay 后再更新 keyEnabled
    */
   public void setKeyEnable(final boolean enabled, final long delay) {
      LogUtils.showDetail(StringDecoder2.decode(new byte[]{}, 78), StringDecoder2.decode(new byte[]{}, 135) + enabled + StringDecoder.decode(new byte[]{}, 34) + this.keyEnabled);

      MainThread.postDelayed2(new Runnable() {
         @Override
         public void run() {
            keyEnabled = enabled;
            LogUtils.showDetail(StringDecoder2.decode(new byte[]{}, 141), StringDecoder2.decode(new byte[]{}, 139) + keyEnabled);
         }
      }, delay);
   }

   /**
    * 设置是否开启渠道 log 的打印输出
    */
   public void setLogFlag(final boolean flag) {
      NativeBridge.setLogEnabled(flag ? 1 : 0);
   }

   /**
    * 设置节点信息
    */
   public void setNodeInfo(final String nodeInfo) {
      final SdkEvent instance = new SdkEvent(19, nodeInfo);
      EventBus.getDefault().post(instance);

      this.nodeInfo = nodeInfo;
   }

   /**
    * 设置微信支付优先
    */
   public void setPayWxFirst() {
      PrefsStore2.putInt2(StringDecoder.decode(new byte[]{}, 140), StringDecoder.decode(new byte[]{}, 192), 0);
   }

   /**
    * 设置支付宝支付优先
    */
   public void setPayZfbFirst() {
      PrefsStore2.putInt2(StringDecoder2.decode(new byte[]{}, 185), StringDecoder.decode(new byte[]{}, 198), 1);
   }

   /**
    * 设置问卷回调
    */
   public void setQuestionnaire_survey(final String channel, final String channel2) {
      final QuestionResInfo questionnaire = ModuleRegistry.questionnaire;

      if (questionnaire != null) {
         questionnaire.setCallback(new QuestionCallback() {});
      }
   }

   /**
    * 设置场景名称
    */
   public void setSceneName(final String sceneName) {
      final SdkEvent sdkEvent = new SdkEvent(10, sceneName);
      EventBus.getDefault().post(sdkEvent);

      this.sceneName = sceneName;
   }

   public void setSurveyCallBack() {
      final QuestionResInfo questionnaire = ModuleRegistry.questionnaire;

      if (questionnaire != null) {
         questionnaire.setCallback(new QuestionCallback() {});
      }
   }

   public void setSurveyProductCallBack() {
      final ActivityModule activityModule = ModuleRegistry.activityModule;

      if (activityModule != null) {
         activityModule.setCallback(new QuestionCallback() {});
      }
   }

   /**
    * 设置自定义参数
    */
   public void setTjParameter(final String param) {
      LogUtils.show(StringDecoder2.decode(new byte[]{}, 167), StringDecoder2.decode(new byte[]{}, 154) + param);

      EventDispatcher.getInstance().trackCustomParameter(param);
   }

   public void setTrackArtifact(String tracsArtifact) {
      if (tracsArtifact.length() <= 0) {
         return;
      }

      String json_trackArtifact = PrefsStore2.getString(StringDecoder2.decode(new byte[]{}, 168), StringDecoder.decode(new byte[]{}, 81), "");
      if (json_trackArtifact.length() > 0) {
         final HashMap<String, String> parmeters = PrefsStore2.parseMap(tracsArtifact);
         final HashMap<String, String> json_trackArtifact2 = PrefsStore2.parseMap(json_trackArtifact);
         final HashMap<String, String> mergeHashMap = new HashMap<>();
         mergeHashMap.putAll(json_trackArtifact2);
         mergeHashMap.putAll(parmeters);

         JSONObject jo = new JSONObject(mergeHashMap);
         tracsArtifact = jo.toString();
      }

      PrefsStore2.putString2(StringDecoder2.decode(new byte[]{}, 160), StringDecoder.decode(new byte[]{}, 181), tracsArtifact);

      final String result = StringDecoder2.decode(new byte[]{}, 69) + tracsArtifact + StringDecoder.decode(new byte[]{}, 149);
      LogUtils.show(StringDecoder2.decode(new byte[]{}, 9), StringDecoder2.decode(new byte[]{}, 226) + result);

      EventDispatcher.getInstance().trackCustomParameter(result);

   }

   /**
    * 分享接口
    */
   public void share(final HashMap<String, String> hashMap) {
      SocialManager.getInstance().share(hashMap);
   }

   /**
    * 手机震动
    */
   public void shockPhone() {
      ((Vibrator) context.getSystemService(StringDecoder2.decode(new byte[]{}, 244))).vibrate(100L);
   }

   /**
    * 手机震动 长度可变的一次震动
    */
   public void shockPhoneTime(final long value) {

      ((Vibrator) context.getSystemService(StringDecoder2.decode(new byte[]{}, 63))).vibrate(value);
   }

   /**
    * 已缓存的广告直接展示，否则加载后存入 natMap 再展示；展示在主线程进行
    */
   public void showMsgAD(final String key, final String message) {
      mHandler.sendEmptyMessage(0);

      if (this.natMap != null && !this.natMap.isEmpty() && this.natMap.get(key) != null) {
         MainThread.post2(new Runnable() {
            @Override
            public void run() {
               AdManager2.obtain().openAd((NativeAdInfo) natMap.get(key), message);
            }
         });
      } else {
         NativeAdInfo natAdRes = NativeAdManager.getInstance().loadAd(key);
         if (natAdRes != null) {
            natMap.put(key, natAdRes);
            MainThread.post2(new Runnable() {
               @Override
               public void run() {
                  AdManager2.obtain().openAd(natAdRes, message);
               }
            });
         }
      }
   }

   public static abstract interface ExitCallback {

      public abstract void onExit();
   }
}

package app.sdk.bridge;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import androidx.lifecycle.LifecycleObserver;

import com.switchconfig.SwitchConfig;
import com.cash.CashConfigLoader;
import com.nativebridge.NativeBridge;
import com.invite.InviteManager;
import com.sdk.nativelib.NativeLibrary;
import com.device.DeviceInfo;
import com.adposition.AdPositionConfig;
import app.base.lang.text.codec.StringDecoder;
import app.base.lang.text.codec.StringDecoder2;
import ad.manager.AdManager;
import ad.manager.AdRequest;
import ad.manager.NativeAdManager;
import app.sdk.ads.nativead.NativeAdInfo;
import app.sdk.core.common.display.DimensionUtils;
import app.sdk.core.common.modules.ModuleRegistry;
import app.cache.util.LogUtils;
import app.cache.util.PrefsStore;
import app.cache.util.PrefsStore2;
import ad.bridge.AdBridge;
import app.crash.report.ApiClient;
import app.config.remote.SplashAdManager;
import app.net.request.PayOrderManager;
import app.net.request.XmlConfig;

import java.io.BufferedInputStream;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SdkBridge implements LifecycleObserver, AppStateListener {

    public Context context;
    private HashMap<String, String> mDeeplinkParams;
    private Map<String, Object> natMap = new HashMap<String, Object>();
    public String nodeInfo;
    public String sceneName;
    public boolean keyEnabled = false;
    public boolean isRedPacketModuleExist = false;
    /*
     * 获取签名
     * */
    public String getSignature() {
        LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 146), StringDecoder.decode(new byte[]{}, 232));
        try{
            String signature = NativeLibrary.readSignature();
            LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 213), StringDecoder2.decode(new byte[]{}, 116) + signature);
            return signature;
        }catch (Exception e){
            LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 60), StringDecoder.decode(new byte[]{}, 251) + e.toString());
            return "";
        }
    }

    /*
     * 获取设备唯一标识
     * */
    public String getImei(){
        return DeviceInfo.getPreferredDeviceId();
    }
    /*
    * 获取Oaid
    * */
    public String getOaid(){
        return DeviceInfo.getStoredAndroidId();
    }

    /*
    * 获取IMSI
    * */
    public String getImsi(){
        return DeviceInfo.getCachedDeviceKey();
    }


    /**
     * 获取包名
     */
    public String getPkgName(){
        return DeviceInfo.getPackageName();
    }
    /**
     * 获取项目ID
     */
    public String getPrjid(){
        return DeviceInfo.getAppKey();
    }


    /*
     * 获取渠道号
     */
    public String getChannel(){
        String channel = DeviceInfo.getChannel();
        if(channel.contains(StringDecoder2.decode(new byte[]{}, 175))){
            return (StringDecoder2.decode(new byte[]{}, 41));
        }
        return channel;
    }

    /*
     * 获取dnid
     * */
    public String getDnid(){
        return DeviceInfo.getLibraryVersion();
    }

    /*
     * 获取购买渠道号
     */
    public String getBuyChannel(){
        return DeviceInfo.getStoredSpecialId();
    }
    /*
     * 获取购买userID
     */
    public String getBuyUserId(){
        return DeviceInfo.getStoredValueC();
    }
    /*
     * 获取更新信息
     */
    public String getUpdateInfo(){
        return NativeBridge.getToken();
    }
    /*
     * 获取原生广告信息
     */
    public String getNativeData(String adName) {
        Map<String, Object> nativeInfo = new HashMap<String, Object>();
        final NativeAdInfo info = NativeAdManager.getInstance().loadNativeAdInfo(adName);
        if (info != null) {
            final AdRequest request = info.getRequest();
            nativeInfo.put(StringDecoder.decode(new byte[]{}, 193), request.getPlatformName());
            nativeInfo.put(StringDecoder2.decode(new byte[]{}, 30), info.getAdId());
            nativeInfo.put(StringDecoder2.decode(new byte[]{}, 168), info.getAdType());
            nativeInfo.put(StringDecoder2.decode(new byte[]{}, 90), info.getAdName());
            JSONObject jsonObject = new JSONObject(nativeInfo);
            natMap.put(adName, info);
            return jsonObject.toString();
        } else {
            return "";
        }
    }



    /*
     * 获取默认支付类型
     */
    public int getDefaultPayType() {
        return PayOrderManager.getInstance().getDefaultPayType();
    }

    /*
     * 获取默认计费信息
     */
    public String getDefaultFeeInfo() {
        XmlConfig feeInfo = PayOrderManager.getInstance().getDefaultFeeInfo();

        if (feeInfo != null) {
            return feeInfo.getRawXml();
        } else {
            return "";
        }
    }

    /*
     * 获取默认计费信息中指定计费点信息
     */
    public String getDefaultFeeItem(int id) {
        XmlConfig feeInfo = PayOrderManager.getInstance().getDefaultFeeInfo();

        if (feeInfo != null) {
            XmlConfig.Item item = feeInfo.findItemById(id);
            if (item != null) {
                return item.describe();
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /*
     * 根据agentId获取计费点信息
     */
    public String getFeeInfoByType(int agentId) {
        XmlConfig feeInfo = PayOrderManager.getInstance().getFeeInfo(agentId);
        if (feeInfo != null) {
            return feeInfo.getRawXml();
        } else {
            return "";
        }
    }

    /*
    * 根据agentId获取指定计费点信息
    */
    public String getFeeItemByTypeAndId(int agentId,int id) {
        XmlConfig feeInfo = PayOrderManager.getInstance().getFeeInfo(agentId);

        if (feeInfo != null) {
            XmlConfig.Item item = feeInfo.findItemById(id);
            if (item != null) {
                return item.describe();
            } else {
                return "";
            }
        } else {
            return "";
        }
    }


    /*
     * 获取隐藏广告标记，默认为0
     */
    public int getHideAdFlag(){
        return PrefsStore2.getInt(StringDecoder2.decode(new byte[]{}, 115),StringDecoder2.decode(new byte[]{}, 228),0);
    }
    /*
     * 获取配置值
     */
    public String getConfigValue(String key) {
        return AdBridge.sharedInstance().resolveValue(key);
    }

    /*
    * 获取Vigame配置值
    */
    public String getConfigVigameValue(String key){
        return SplashAdManager.getInstance().getStringValue(key);
    }
    /*
     * 获取黑名单配置
     */
    public void getBlackConfig(String key) {
        AdBridge.sharedInstance().trackPage(key);
    }

    /*
     * 获取邮件配置
     */
    public void getMailConfig(String key) {
        AdBridge.sharedInstance().setSdkOption(key);
    }

    /*
     * 获取红包开关
     */
    public String getRedPacketSwitch() {
        return SwitchConfig.fetchConfig(StringDecoder.decode(new byte[]{}, 144));
    }

    /*
   * 获取提现开关标志
   */
    public void getCashConfig() {
        CashConfigLoader.loadConfig();
    }

    /*
       * 获取消耗订单开关
       */
    public boolean getConsumeOrderSwitch(){
        return !SplashAdManager.getInstance().getStringValue(StringDecoder.decode(new byte[]{}, 91)).
                equals(StringDecoder2.decode(new byte[]{}, 48));
    }
    /*
       * 获取未发货订单列表
       */
    public String getUnshippedOrderList(){
        return PayOrderManager.getInstance().getUnshippedOrderList();
    }
    /*
       * 在线程中获取未发货订单列表
       * */
    public void getUnshippedOrderListInThread(){
         PayOrderManager.getInstance().getUnshippedOrderListInThread();
    }


    /*
     * 获取红包群消息
     */
    public void getHbGroupMsg(int code, String roomId) {
        if (isRedPacketModuleExist) {
            ModuleRegistry.redPacketModule.sendGroupMsg(code, roomId);
        }
    }


    /*
     * 获取聊天列表
     */
    public void getChatList() {
        if (isRedPacketModuleExist) {
            ModuleRegistry.redPacketModule.loadChatList();
        }
    }


    /*
     * 获取自定义开关
     */
    public String getCustomSwitch(String key) {
        return SwitchConfig.fetchConfig(key);
    }



    /**
     * 获取任务参与信息
     */
    public String getTasksActvitys(){
        return  PrefsStore.getString(StringDecoder.decode(new byte[]{}, 128),"");
    }

    /*
     * 获取电量
     */
    public int getCurBatteryLev(){
        return DeviceInfo.getBatteryLevel();
    }

    /*
     * 获取网络状态
     */
    public int getNetState(){
        return DeviceInfo.getNetworkType();
    }

    /*
     * 获取充电状态
     */
    public int getChargeStatus(){
        return DeviceInfo.getPlugType();
    }

    /**
     * 从输入流读取字符串，读到不足一个缓冲区的数据时结束
     */
    public String getStrFromBufferInputSteam(BufferedInputStream bis){
        if(bis == null)
        {
            return "";
        }

        int count = -1;
        int len = 512;
        byte buffer[] = new byte[len];
        StringBuilder out = new StringBuilder();
        String buf = "";

        try {
            while((count = bis.read(buffer)) > 0)
            {
                buf = new String(buffer,0,count);
                out.append(buf);
                if(count < len)
                {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return out.toString();
    }

    /*
     * 获取opengl版本号
     */
    public String getOpenGLVersion(){
        ActivityManager activityManager = (ActivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, 237));
        return activityManager.getDeviceConfigurationInfo().getGlEsVersion();
    }

    /*
     * 获取答题状态码，模块不存在时返回3
     */
    public int getQuestionResState(){
        if(ModuleRegistry.questionRes != null){
            return ModuleRegistry.questionRes.getState();
        }
        else{
            return 3;
        }
    }

    public void getQuestionWinConfig(){
        if(ModuleRegistry.questionRes != null){
            ModuleRegistry.questionRes.loadWinConfig();
        }
    }

    /*
     * 获取调查问卷状态码，模块不存在时返回3
     */
    public int getSurveyResState(){
        if(ModuleRegistry.survey != null){
            return ModuleRegistry.survey.getState();
        }
        else{
            return 3;
        }
    }

    public void getSurveyVerForNet(){
        if(ModuleRegistry.survey != null){
            ModuleRegistry.survey.requestVersion();
        }
    }

    public void getSurveyWinConfig(){
        if(ModuleRegistry.survey != null){
            ModuleRegistry.survey.loadWinConfig();
        }
    }

    /*
     * 按键开关
     */
    public boolean getKeyEnable(){
        return keyEnabled;
    }

    /**
     * 判断是否为鸿蒙系统
     */
    public int getIsHarmonyOs() {
        return DeviceInfo.checkRootClass();
    }

    public String getAutoNodeInfo(){
        return this.nodeInfo;
    }



    public String getAutoSceneName(){
        return this.sceneName;
    }

    public void getNodeInfo(){
        BridgeEvent event = new BridgeEvent(18);
        EventBus.getDefault().post(event);
    }

    public void getSceneName(){
        BridgeEvent event = new BridgeEvent(9);
        EventBus.getDefault().post(event);
    }

    /**
     * 获取邀請信息
     */
    public void getInviteInfo(){
        InviteManager.queryInviteInfo();
    }


    /**
     * 获取提现记录
     */
    public void getInviteDrawList(int start,int count){
        InviteManager.queryDrawList(start,count);
    }


    /**
     * 获取贡献记录
     */
    public void getInviteDevoteList(int start,int count){
        InviteManager.queryDevoteList(start,count);
    }

    /**
     * 获取订单数据
     */
    public void getOrderData(String data){
        if(ModuleRegistry.orderHandler != null){
            ModuleRegistry.orderHandler.handleOrderData(data);
        }
    }

    /**
     * 获取订单数据(V3)
     */
    public void getOrderDataV3(String data){
        if(ModuleRegistry.orderHandlerV3 != null){
            ModuleRegistry.orderHandlerV3.handleOrderData(data);
        }
    }


    /**
     * 获取产品数据
     */
    public void getProdouctData(){
        if(ModuleRegistry.orderHandler != null){
            ModuleRegistry.orderHandler.loadProductData();
        }
    }

    /**
     * 获取产品数据(V3)
     */
    public void getProdouctDataV3(){
        if(ModuleRegistry.orderHandlerV3 != null){
            ModuleRegistry.orderHandlerV3.loadProductData();
        }
    }

    public void getLostOrderData(){
        if(ModuleRegistry.orderHandler != null){
            ModuleRegistry.orderHandler.recoverLostOrders();
        }
    }

    public void getLostOrderDataV3(){
        if(ModuleRegistry.orderHandlerV3 != null){
            ModuleRegistry.orderHandlerV3.recoverLostOrders();
        }
    }


    /**
     * 获取用户获得的积分数据
     */
    public void getIntegralData() {
        if(ModuleRegistry.integralHandler != null){
            ModuleRegistry.integralHandler.load();
        }
    }

    //获取启动参数
    public String getLaunchOption(){
        if (mDeeplinkParams == null) {
            return "";
        }
        JSONObject jsonObject = new JSONObject(mDeeplinkParams);
        return jsonObject.toString();
    }

    public HashMap<String, String> getDeeplinkParams() {
        return mDeeplinkParams;
    }

    /**
    * 获取开机后经过的时间
    * */
    public long getElapsedRealtime(){
        return DeviceInfo.getElapsedRealtime();
    }

    /**
     * 上报用户数据
     * */
    public void getReportUserData(){
        AdBridge.sharedInstance().flushEvents();

    }
    /**
     * 外部获取Lsn
     * */
    public String getLsn(){
        return DeviceInfo.getLegacyDeviceId();
    }

    /**
     * 获取Dhm信息
     */
    public void getDhmInfo(String params){
        ApiClient.login(params);
    }

    public int getMusicVolume(){
        return DeviceInfo.getMusicVolume();
    }

    public int getMarketType() {
        return PayOrderManager.getInstance().getMarketType();
    }


    /**
     * 获取Banner高度，按Banner类型换算为像素
     */
    public int getBannerHeight(String manager) {
        String adName = AdPositionConfig.queryAdKey(manager, 0, 0,0,0,0);
        if (adName == null || adName.length() <= 0) {
            adName = AdPositionConfig.queryAdKey(manager, 0, 0,0,0,1);
        }
        if(adName == null || adName.length() <= 0)
        {
            return 0;
        }
        AdRequest adRequest = AdManager.obtain().findAdInfo(adName);
        if(adRequest != null)
        {
            int bannerType = adRequest.getBannerType();
            int height;
            switch (bannerType) {
                case 1:
                    height = DimensionUtils.dpToPx(AdBridge.sharedInstance().getContext(),80.0F);
                    break;
                case 2:
                    height = DimensionUtils.dpToPx(AdBridge.sharedInstance().getContext(),100.0F);
                    break;
                case 3:
                    height = DimensionUtils.dpToPx(AdBridge.sharedInstance().getContext(),120.0F);
                    break;
                case 4:
                    height = DimensionUtils.dpToPx(AdBridge.sharedInstance().getContext(),150.0F);
                    break;
                default:
                    height =DimensionUtils.dpToPx(AdBridge.sharedInstance().getContext(),50.0F);
                    break;
            }
            return (int) (height);
        }
        return 0;
    }

    /**
     * 获取审核开关
     */
    public boolean getAuditSwitch(){
        String res = SwitchConfig.fetchConfig(StringDecoder.decode(new byte[]{}, 68));
        if(!TextUtils.isEmpty(res)){
            return res.equals(StringDecoder.decode(new byte[]{}, 117));
        }
        return false;
    }

}

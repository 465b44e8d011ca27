/*
 * Relays the interaction callbacks of a shown template ad to the AdRequest it was built for.
 * Clicks become reportClick, and a show reports ad info and then calls onShow. Render failures and
 * SDK errors become notifyFailed, and a dismissal hands the request to a DismissRunnable on the
 * main thread. The loaded callback only logs.
 */
package ad.reward.video;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import app.cache.util.LogUtils;
import app.cache.util.ThreadUtils;
import ad.manager.AdRequest;
import app.ad.report.AdReporter;
import ad.text.codec.core.impl.StringDecoder;
import ad.text.codec.core.impl.StringDecrypter;

public class AdInteractionListener implements MMTemplateAd.TemplateAdInteractionListener
{
    /**
     * DismissRunnable reads the request through this field, so it is the only state the listener
     * keeps.
     */
    public final AdRequest request;
    
    /**
     * The reader argument is not stored; only the request is kept.
     */
    public AdInteractionListener(ItemReader reader,final AdRequest adRequest)
    {
        this.request = adRequest;
    }
    
    @Override
    public void onAdClicked() 
    {
        LogUtils.logTrace(StringDecoder.decode(new byte[]{},21), StringDecoder.decode(new byte[]{},111));
        
        this.request.reportClick();
    }

    @Override
    public void onAdShow() 
    {
        LogUtils.logTrace(StringDecoder.decode(new byte[]{},193), StringDecoder.decode(new byte[]{},34));
        AdReporter.reportAdInfo(this.request);
        this.request.onShow();
    }
    
    @Override
    public void onAdDismissed()
    {
        LogUtils.logTrace(StringDecrypter.decode(new byte[]{},19), StringDecrypter.decode(new byte[]{},102));
        
        // Teardown is deferred to the main thread, where DismissRunnable closes, uncaches and
        // releases the request.
        ThreadUtils.runOnMainThread(new DismissRunnable(this));
    }
    
    @Override
    public void onAdLoaded() 
    {
        LogUtils.logTrace(StringDecrypter.decode(new byte[]{},182), StringDecrypter.decode(new byte[]{},140));
    }

    @Override
    public void onAdRenderFailed() 
    {
        LogUtils.logDebug(StringDecrypter.decode(new byte[]{},78), StringDecrypter.decode(new byte[]{},1));
        
        // A render failure carries no SDK code, so the last two arguments are empty.
        this.request.notifyFailed(StringDecrypter.decode(new byte[]{},28), StringDecoder.decode(new byte[]{},177), "", "");
    }

    @Override
    public void onError(MMAdError error) 
    {
        String message = StringDecoder.decode(new byte[]{},224) + error.errorCode + StringDecrypter.decode(new byte[]{},186) + error.externalErrorCode + StringDecoder.decode(new byte[]{},143) + error.errorMessage;
        LogUtils.logDebug(StringDecrypter.decode(new byte[]{},102), message);
        
        // The numeric error code goes in as a string third argument, and the external code and
        // message are joined into the fourth.
        this.request.notifyFailed(StringDecoder.decode(new byte[]{},188), "", String.valueOf(error.errorCode), StringDecrypter.decode(new byte[]{},199) + error.externalErrorCode + StringDecoder.decode(new byte[]{},226) + error.errorMessage);
    }
}

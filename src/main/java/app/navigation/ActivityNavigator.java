/*
 * Starts screens for an ad flow through a shared ActivityNavigator. launchWithExtras opens
 * WebViewActivity2 with a URL, label and user agent, but only from an Activity context.
 * launchDetail and launchDetailAsync wrap a target and title in a ShareItem and open ShareActivity
 * from a Runnable posted through MainThread.post2. The receiving activities must read the extras
 * under the same decoded keys.
 */
package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.braratra.WebViewActivity2;
import com.share.ShareActivity;

import app.common.text.codec.strings.StringDecoder;
import app.common.text.codec.strings.StringDecoder2;
import app.base.AdSingletonBase;
import app.cache.util.LogUtils;
import app.util.MainThread;

public class ActivityNavigator extends AdSingletonBase {

    public static ActivityNavigator getSharedInstance() {
        return (ActivityNavigator) AdSingletonBase.getInstance(ActivityNavigator.class);
    }

    public void launchWithExtras(Context context,
                                 String url,
                                 String label,
                                 String userAgent) {

        // Any other kind of context starts nothing: the URL is only passed, with a decoded prefix,
        // to LogUtils.show.
        if (context instanceof Activity) {
            Intent intent = new Intent(
                    context, WebViewActivity2.class);
            // The three extra keys are decoded on every call, and WebViewActivity2 must read them
            // under the same strings.
            intent.putExtra(
                    StringDecoder2.decode(new byte[]{}, 173), url);
            intent.putExtra(
                    StringDecoder2.decode(new byte[]{}, 230), label);
            intent.putExtra(
                    StringDecoder2.decode(new byte[]{}, 143), userAgent);
            context.startActivity(intent);
        } else {
            String alert = StringDecoder2.decode(new byte[]{}, 88) + url;
            LogUtils.show(
                    StringDecoder2.decode(new byte[]{}, 55), alert);
        }
    }

    public void launchDetailAsync(final Context context,
                                  String target,
                                  String title) {

        // The Intent is built when the Runnable runs, not when this method returns. The Runnable
        // keeps the context, target and title alive until then.
        MainThread.post2(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(
                        context, ShareActivity.class);
                ShareItem shareData = new ShareItem();
                shareData.target = target;
                shareData.label  = title;
                // ShareItem is put as a Parcelable, so its writeToParcel order decides what
                // ShareActivity rebuilds.
                intent.putExtra(
                        StringDecoder.decode(new byte[]{}, 217), shareData);
                context.startActivity(intent);
            }
        });
    }

    public void launchDetail(Context context,
                             String target) {
        // The title is null, so the ShareItem label is null, which Parcel.writeString accepts.
        launchDetailAsync(context, target, null);
    }
}

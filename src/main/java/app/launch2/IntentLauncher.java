/*
 * Starts web-view activities for a URL through a shared instance from AdSingletonBase.
 * launchDetail starts one right away with three separate string extras, but only from an Activity
 * context; otherwise it logs a warning. launch and launchAsync instead pack the URL and title into
 * one LaunchParams extra and start the activity inside a Runnable given to MainThread.post2.
 */
package app.launch2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.base.AdSingletonBase;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.util.LogUtils;
import app.util.MainThread;
import com.braratra.WebViewActivity2;

public class IntentLauncher extends AdSingletonBase {
    public static IntentLauncher getShared() {
        return (IntentLauncher) getInstance(IntentLauncher.class);
    }

    public void launchDetail(final Context c,
        final String url,
        final String author,
        final String title) {
        // Any other context, such as an application context, skips the start and falls through to
        // the warning, which includes the URL.
        if (c instanceof Activity) {
            Intent iv = new Intent(c, com.detail.WebViewActivity2.class);
            iv.putExtra(StringDecryptor.decrypt2(new byte[]{}, 163), url);
            iv.putExtra(StringDecryptor.decrypt2(new byte[]{}, 37), author);
            iv.putExtra(XorCipher.xorDecode(new byte[]{}, 15), title);
            c.startActivity(iv);
            return;
        }
        String msg = XorCipher.xorDecode(new byte[]{}, 250) + url;
        LogUtils.w(StringDecryptor.decrypt2(new byte[]{}, 215), msg);
    }

    public void launch(final Context c, final String url) {
        // Passing null leaves LaunchParams.link null for the receiving activity.
        final String link = null;
        launchAsync(c, url, link);
    }

    public void launchAsync(final Context ctx, final String url, final String title) {
        MainThread.post2(new Runnable() {
            @Override
            public void run() {
                Intent iv = new Intent(ctx, WebViewActivity2.class);
                LaunchParams param = new LaunchParams();
                // The URL goes into body and the title into link, so the url and title fields keep
                // the defaults set by the no-argument constructor.
                param.body = url;
                param.link = title;
                iv.putExtra(XorCipher.xorDecode(new byte[]{}, 232), param);
                ctx.startActivity(iv);
            }
        });
    }


}

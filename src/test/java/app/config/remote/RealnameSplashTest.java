/*
 * Robolectric test of the splash view SplashAdManager builds: its image, the notice lines under
 * it, and the age badge type. A fresh manager is installed first so switches set elsewhere do not
 * carry over. setOnlineOnly turns the notice lines on, and setShowSplash(false) hides them. The
 * hiding is checked after the view's delayed show has had time to run.
 */
package app.config.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.jlycj.mi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RealnameSplashTest {

    @Test
    public void splashShowsItsImageAndTheHealthNoticeTheConfigSwitchesOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Replaces the shared instance so this test starts from the default switches.
        SplashAdManager.instance = new SplashAdManager();
        View splash = SplashAdManager.getInstance().createView(activity, false);
        assertNotNull(((ImageView) splash.findViewById(R.id.splash_image)).getDrawable());
        // the notice lines stand behind a flag of the (hidden-key) config, off by default
        assertEquals(0, ((LinearLayout) splash.findViewById(R.id.splash_info_container)).getChildCount());

        SplashAdManager.getInstance().setOnlineOnly(true);
        LinearLayout info = SplashAdManager.getInstance().createView(activity, false).findViewById(R.id.splash_info_container);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < info.getChildCount(); i++) {
            // Gathers only visible text lines, joined by newlines, so a hidden line cannot satisfy
            // the contains checks below. The gathered text doubles as the first check's failure
            // message.
            if (info.getChildAt(i) instanceof TextView && info.getChildAt(i).getVisibility() == View.VISIBLE) {
                text.append(((TextView) info.getChildAt(i)).getText()).append('\n');
            }
        }
        assertTrue(text.toString(), text.toString().contains(activity.getString(R.string.splash_heading)));
        assertTrue(text.toString().contains(activity.getString(R.string.splash_notice)));
        // the age badge: type 2 when the config gives none
        assertEquals(2, SplashAdManager.getInstance().getAgeType());

        // the config's switch hides the notice lines, also after the delayed show
        SplashAdManager.getInstance().setShowSplash(false);
        // Set as the content view so the view is attached and the work it posts runs on the main
        // looper.
        activity.setContentView(SplashAdManager.getInstance().createView(activity, false));
        info = activity.findViewById(R.id.splash_info_container);
        // 200 ms of idle time lets the delayed show run. Every text line must still be GONE
        // afterwards, and the index serves as the failure message.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        for (int i = 0; i < info.getChildCount(); i++) {
            if (info.getChildAt(i) instanceof TextView) {
                assertEquals(i + "", View.GONE, info.getChildAt(i).getVisibility());
            }
        }
    }
}

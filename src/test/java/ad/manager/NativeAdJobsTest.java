/*
 * Robolectric tests of the native ad calls on the game activity: opening a position, placing and
 * sizing its view, closing it by name or by its own close control, and answering its data.
 * Messages to Unity are caught by pointing System.out at a buffer and counting marker text in it;
 * the After step restores the real stream. Views are found by walking the content view for
 * NativeAdView instances. The main looper is idled after each call so posted work completes before
 * any assertion.
 */
package ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysaren.UnityBridgeActivity;
import com.ss.jlycj.mi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import ad.view.template.NativeAdView;

/** The native ads Unity asks for (positions of type msg in assets/ad_config.xml), from the activity. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdJobsTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;
    private UnityBridgeActivity activity;

    @Before
    public void start() {
        stdout = System.out;
        // The redirect comes before the activity is built so its startup messages land in the
        // buffer too. Autoflush keeps the buffer current for each count.
        System.setOut(new PrintStream(out, true));
        activity = Robolectric.buildActivity(UnityBridgeActivity.class).setup().get();
        idle();
    }

    @After
    public void restore() {
        System.setOut(stdout);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int unityMessages() {
        // The limit of -1 keeps trailing empty pieces, so a marker at the very end still counts.
        // Text holding two markers splits into three pieces, giving 2.
        return out.toString().split("UnitySendMessage", -1).length - 1;
    }

    private NativeAdView shownAd() {
        return find(activity.findViewById(android.R.id.content));
    }

    /**
     * Depth-first search that returns the first NativeAdView in child order, or null when none is
     * attached.
     */
    private static NativeAdView find(View v) {
        if (v instanceof NativeAdView) {
            return (NativeAdView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                NativeAdView found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void openYsAdShowsTheAdWithTitleAndImageAndItsCloseControlRemovesIt() {
        activity.openYsAd("msg", 0, 0, 600, 200);
        idle();
        NativeAdView ad = shownAd();
        assertNotNull(ad);
        assertEquals("Ad title", ((TextView) ad.findViewById(R.id.title)).getText().toString());
        ImageView image = ad.findViewById(R.id.media_image);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());

        // Counts before the click, so the check below needs only that the close sent at least one
        // more message.
        int heard = unityMessages();
        ad.findViewById(R.id.close).performClick();
        idle();
        // A null parent shows the view was detached, not merely hidden.
        assertNull(ad.getParent());
        assertNull(shownAd());
        assertTrue(unityMessages() > heard);
    }

    @Test
    public void closeAdOfTheNativePositionRemovesItsAd() {
        activity.openYsAd("msg", 0, 0, 600, 200, 1);
        idle();
        NativeAdView ad = shownAd();
        assertNotNull(ad);
        int heard = unityMessages();
        activity.closeAd("msg");
        idle();
        assertNull(ad.getParent());
        assertTrue(unityMessages() > heard);
    }

    @Test
    public void showMsgADThenCloseMSGADShowsAndRemovesTheMessageAd() {
        activity.showMsgAD("msg", "{}");
        idle();
        NativeAdView ad = shownAd();
        assertNotNull(ad);
        activity.closeMSGAD("msg");
        idle();
        assertNull(ad.getParent());
        assertNull(shownAd());
    }

    @Test
    public void aSecondShowMsgADAfterTheAdClosedShowsANewAd() {
        activity.showMsgAD("msg", "{}");
        idle();
        NativeAdView first = shownAd();
        assertNotNull(first);
        activity.closeAd("msg");
        idle();
        activity.showMsgAD("msg", "{}");
        idle();
        assertNotNull(shownAd());
        // assertNotSame shows the closed view is not reused: the second show builds a fresh view.
        assertNotSame(first, shownAd());
        activity.closeAd("msg");
    }

    /** The native ad views in the content view. */
    private int shownAds(View v) {
        // Counts the node itself, then recurses into every child. Unlike find, which stops at the
        // first match, this counts nested ad views too.
        int n = v instanceof NativeAdView ? 1 : 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            n += shownAds(((ViewGroup) v).getChildAt(i));
        }
        return n;
    }

    /** Ad results (a close is one) Unity heard: each comes with its JSON. */
    private int results() {
        // The marker includes the spaces and the opening brace, so only messages that carry JSON
        // count, not every UnitySendMessage line.
        return out.toString().split("UnitySendMessage   \\{", -1).length - 1;
    }

    @Test
    public void aNativePositionOpenedTwiceShowsOneViewThatOneCloseTakesDown() {
        View content = activity.findViewById(android.R.id.content);
        activity.showMsgAD("msg", "{}");
        idle();
        int heard = results();
        activity.closeMSGAD("msg");
        idle();
        int oneClose = results() - heard; // what one close sends (the activities of earlier tests here listen too)
        assertTrue(oneClose > 0);

        activity.showMsgAD("msg", "{}");
        idle();
        activity.showMsgAD("msg", "{}");
        idle();
        // A second show of an open position must leave one view, not stack another.
        assertEquals(1, shownAds(content));
        heard = results();
        activity.closeMSGAD("msg");
        idle();
        assertEquals(0, shownAds(content));
        // The single close must send exactly what one close sent earlier. The repeated show left
        // only one ad to answer for.
        assertEquals(heard + oneClose, results());

        heard = results();
        activity.openYsAd("msg", 40, 0, 200, 120, 1);
        idle();
        activity.openYsAd("msg", 40, 0, 200, 120, 1); // closes the shown ad first
        idle();
        assertEquals(1, shownAds(content));
        activity.closeAd("msg");
        idle();
        assertEquals(0, shownAds(content));
        // Two closes' worth of messages: the second openYsAd closed the first ad, and closeAd
        // closed the second.
        assertEquals(heard + 2 * oneClose, results());
    }

    @Test
    public void openYsAdPutsTheAdAtThePlaceAndSizeUnityGives() {
        activity.openYsAd("msg", 40, 0, 600, 200);
        idle();
        // The second openYsAd argument (40) comes back as the top margin, and the last two (600,
        // 200) as width and height.
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) shownAd().getLayoutParams();
        assertEquals(40, place.topMargin);
        assertEquals(600, place.width);
        assertEquals(200, place.height);
        activity.closeAd("msg");
    }

    @Test
    public void getNativeDataReturnsTheLoadedAdsData() throws Exception {
        // every key of the answer is a hidden string (""), so the last value put stands: the ad's name
        assertEquals("{\"\":\"msg\"}", activity.getNativeData("msg"));
    }

    @Test
    public void aPositionWithNoAdEndsInTheFailureAnswer() {
        // An unknown position answers empty data, and neither show call for an unknown name adds a
        // view.
        assertEquals("", activity.getNativeData("nope"));
        activity.showMsgAD("nope", "{}");
        activity.openYsAd("natBanner-unknown", 0, 0, 600, 200);
        idle();
        assertNull(shownAd());
    }
}

/*
 * Drives the game activity's ad calls under Robolectric and checks their effects in three places:
 * the placeholder views found in the content tree by their "Ad" text and background colour, the
 * text the app prints to the captured standard output, and the state changes that a listener
 * registered on AdManager2 records as "name STATE url" strings. Each test calls into the activity
 * or AdManager2, then moves the main looper's clock forward with idle so that posted and delayed
 * work runs before anything is asserted. start swaps System.out before the activity is built, so
 * start-up output is captured as well, and restore puts it back.
 */
package com.cysaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ad.manager.AdManager2;
import ad.manager.AdRequest;
import app.sdk.ad.manager.AdState;
import app.sdk.ad.manager.EventTracker;
import app.sdk.core.util.display.DimensionUtils;

/** The mediation ads Unity opens by position name (assets/ad_config.xml), from the game activity. */
@RunWith(RobolectricTestRunner.class)
public class AdsOpenAdTest {
    /**
     * Collects everything printed while a test runs; the assertions search it for expected
     * substrings and count Unity messages in it.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * The real standard output, saved in start and put back in restore so that later test classes
     * print normally.
     */
    private PrintStream stdout;
    private UnityBridgeActivity activity;
    /**
     * Filled only by the listener's onAdStateChange, one entry per state change.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void start() {
        stdout = System.out;
        // Autoflush makes each println visible to out.toString() at once.
        System.setOut(new PrintStream(out, true));
        activity = Robolectric.buildActivity(UnityBridgeActivity.class).setup().get();
        // Lets start-up work that is due within one second of clock run before the listener is
        // added and the test begins.
        idle(Duration.ofSeconds(1));
        AdManager2.obtain().registerListener(new AdManager2.AdStatusListener() {
            public void onAdEvent(AdRequest r, int event) {
            }

            public void onAdLoadedEvent(AdRequest r) {
            }

            public void onAdStateChange(AdRequest r, AdState state, EventTracker tracker) {
                // An empty url leaves a trailing space; for example, an interstitial closing with
                // no url gives "plaque CLOSED ".
                results.add(r.getAdName() + " " + state + " " + r.getUrl());
            }

            public void onAdClick(AdRequest r) {
            }
        });
    }

    @After
    public void restore() {
        System.setOut(stdout);
    }

    private static void idle(Duration d) {
        // Moves the main looper's clock by d and runs every task that falls due in that span,
        // delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** The "Ad" placeholder of the given colour on screen (the stand-in's ad views), or null. */
    private View shownAd(int color) {
        // Searches from the activity's content root, so only placeholders attached under
        // android.R.id.content count.
        return find(activity.findViewById(android.R.id.content), color);
    }

    /**
     * Depth-first, with children taken in index order; returns the first TextView whose text is
     * "Ad" and whose GradientDrawable background has exactly that default colour. Placeholders of
     * other colours are skipped, so each ad type can be told apart.
     */
    private static View find(View v, int color) {
        // contentEquals compares any CharSequence text, so a styled text still matches "Ad".
        if (v instanceof TextView && "Ad".contentEquals(((TextView) v).getText())
                && v.getBackground() instanceof GradientDrawable
                && ((GradientDrawable) v.getBackground()).getColor().getDefaultColor() == color) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), color);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private int unityMessages() {
        // Splitting with limit -1 keeps trailing empty pieces, so n occurrences always give n + 1
        // pieces. For example, output that ends in one "UnitySendMessage" splits into two pieces
        // and counts 1; without -1 the trailing piece would be dropped and the count would be 0.
        return out.toString().split("UnitySendMessage", -1).length - 1;
    }

    /** The close control ("X") beside a full-screen or template placeholder. */
    private static View closeOf(View ad) {
        // Relies on the placeholder and its close control sharing one parent, with the control as
        // the second child (index 1).
        ViewGroup root = (ViewGroup) ad.getParent();
        return root.getChildAt(1);
    }

    @Test
    public void openAdOfABannerShowsItAndUnityHearsItOpened() {
        activity.openAd("banner");
        idle(Duration.ofSeconds(1));
        // One second of idle lets the banner load and attach before its colour is searched for.
        assertNotNull(shownAd(MMBannerAd.BANNER_COLOR));
        // The output must contain the position name directly after "true".
        assertTrue(out.toString().contains("truebanner"));
    }

    @Test
    public void closeAdRemovesTheBanner() {
        // The banner is shown through AdManager2 directly, so the test checks that the activity's
        // closeAd removes a banner that openAd did not show.
        AdManager2.obtain().showAdByName("banner");
        idle(Duration.ofSeconds(1));
        assertNotNull(shownAd(MMBannerAd.BANNER_COLOR));
        activity.closeAd("banner");
        idle(Duration.ofSeconds(1));
        assertNull(shownAd(MMBannerAd.BANNER_COLOR));
    }

    /** Opens the position, closes its placeholder with the close control; the placeholder is gone. */
    private void openThenClose(String position, int color) {
        activity.openAd(position);
        idle(Duration.ofSeconds(1));
        View ad = shownAd(color);
        assertNotNull(ad);
        // Clicking the close control takes the user's path; the following idle lets the close work
        // run before the view is looked for again.
        closeOf(ad).performClick();
        idle(Duration.ofSeconds(1));
        assertNull(shownAd(color));
    }

    @Test
    public void anInterstitialShowsAndCloses() {
        openThenClose("plaque", MMFullScreenInterstitialAd.INTERSTITIAL_COLOR);
        // The listener must have seen CLOSED for plaque with an empty url.
        assertTrue(results.contains("plaque CLOSED "));
    }

    @Test
    public void aRewardedVideoShowsClosesAndReportsItsReward() {
        activity.openAd("video");
        idle(Duration.ofSeconds(1));
        View ad = shownAd(MMRewardVideoAd.VIDEO_COLOR);
        assertNotNull(ad);
        // Four more seconds pass while the video shows. The message count is taken only after that
        // wait, so the later comparison counts only the messages caused by the click.
        idle(Duration.ofSeconds(4));
        int heard = unityMessages();
        closeOf(ad).performClick();
        idle(Duration.ofSeconds(1));
        assertNull(shownAd(MMRewardVideoAd.VIDEO_COLOR));
        // For the video the url field holds "reward", unlike the empty url of the other positions.
        assertTrue(results.contains("video CLOSED reward"));
        assertTrue(unityMessages() > heard);
    }

    @Test
    public void openAdOfTheSplashShowsItAndUnityHearsItsEnd() {
        // the first test of a run also has the splash of the start on screen
        activity.openAd("splash");
        idle(Duration.ofSeconds(1));
        assertNotNull(shownAd(MMAdSplash.SPLASH_COLOR));
        int heard = unityMessages();
        // No click here: six seconds of clock alone must remove the splash, record CLOSED and send
        // at least one more message.
        idle(Duration.ofSeconds(6));
        assertNull(shownAd(MMAdSplash.SPLASH_COLOR));
        assertTrue(results.contains("splash CLOSED "));
        assertTrue(unityMessages() > heard);
    }

    @Test
    public void aTemplateAdOpensAgainAfterItsCloseButtonAndAfterCloseAd() {
        // Both close paths must leave the position able to show again: after the close control and
        // after closeAd, showAdByName shows the template a second and then a third time.
        openThenClose("yuans", MMTemplateAd.TEMPLATE_COLOR);
        assertTrue(results.contains("yuans CLOSED "));
        AdManager2.obtain().showAdByName("yuans");
        idle(Duration.ofSeconds(1));
        assertNotNull(shownAd(MMTemplateAd.TEMPLATE_COLOR));
        activity.closeAd("yuans");
        idle(Duration.ofSeconds(1));
        assertNull(shownAd(MMTemplateAd.TEMPLATE_COLOR));
        AdManager2.obtain().showAdByName("yuans");
        idle(Duration.ofSeconds(1));
        assertNotNull(shownAd(MMTemplateAd.TEMPLATE_COLOR));
    }

    @Test
    public void closeAdTakesDownThePlayingVideoNotItsPreloadedSuccessor() {
        activity.openAd("video");
        idle(Duration.ofSeconds(1));
        assertNotNull(shownAd(MMRewardVideoAd.VIDEO_COLOR));
        activity.closeAd("video");
        idle(Duration.ofSeconds(1));
        // No video-coloured placeholder may remain anywhere under the content view after closeAd.
        assertNull(shownAd(MMRewardVideoAd.VIDEO_COLOR));
    }

    @Test
    public void openAutoPosShowsThePlacesAdAndCloseAutoPosTakesItDown() {
        // level_end is a place name, not an ad position; the plaque's colour and "trueplaque" in
        // the output show which ad it opened.
        activity.openAutoPos("level_end");
        idle(Duration.ofSeconds(1));
        assertNotNull(shownAd(MMFullScreenInterstitialAd.INTERSTITIAL_COLOR));
        assertTrue(out.toString().contains("trueplaque"));
        activity.closeAutoPos("level_end");
        idle(Duration.ofSeconds(1));
        assertNull(shownAd(MMFullScreenInterstitialAd.INTERSTITIAL_COLOR));
    }

    /** Unity calls from its own thread: the place's ad still shows and closes on the main thread. */
    @Test
    public void openAutoPosAndCloseAutoPosFromUnitysThreadShowAndTakeDownTheAd() throws Exception {
        onOtherThread(() -> activity.openAutoPos("level_end"));
        // The call has already returned on the other thread; idling the main looper then runs
        // whatever it queued there.
        idle(Duration.ofSeconds(1));
        assertNotNull(shownAd(MMFullScreenInterstitialAd.INTERSTITIAL_COLOR));
        onOtherThread(() -> activity.closeAutoPos("level_end"));
        idle(Duration.ofSeconds(1));
        assertNull(shownAd(MMFullScreenInterstitialAd.INTERSTITIAL_COLOR));
    }

    /**
     * Runs call on a new thread and waits for it with join, so it has finished before the test
     * idles the looper. Anything it throws is kept in a one-element array, since a lambda can only
     * write through an effectively final holder, and it fails the test through assertNull.
     */
    private static void onOtherThread(Runnable call) throws Exception {
        Throwable[] thrown = new Throwable[1];
        Thread t = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable e) {
                thrown[0] = e;
            }
        });
        t.start();
        t.join();
        assertNull(thrown[0]);
    }

    @Test
    public void theFirstOpenAdWithParametersOfTheBannerNameShowsTheConfigsBanner() {
        // the banner name of SdkBridge.openAd is a hidden string, so ""
        activity.openAd("", 0, 0, 0, 0);
        // With zero offsets and size and the empty name, the banner still shows and the same
        // success text is printed as for openAd("banner").
        idle(Duration.ofSeconds(1));
        assertNotNull(shownAd(MMBannerAd.BANNER_COLOR));
        assertTrue(out.toString().contains("truebanner"));
    }

    @Test
    public void theBannersHeightIsTheConfigsBannerType() {
        // The expected value comes from DimensionUtils.dpToPx(activity, 80f), so it follows the
        // density of the test display.
        assertEquals(DimensionUtils.dpToPx(activity, 80f), activity.getBannerHeight("home_bottom"));
    }

    @Test
    public void adTypesAndLevelsAnswerFromTheConfigsPositions() {
        // "nope" stands for a name found in none of the config's positions.
        assertTrue(activity.isAdTypeExist("plaque"));
        assertFalse(activity.isAdTypeExist("nope"));
        assertTrue(activity.isAdBeOpenInLevel("video", 3));
        assertFalse(activity.isAdBeOpenInLevel("nope", 3));
    }

    @Test
    public void isAdReadyIsTrueForALoadedPositionAndFalseForAnUnknownOne() {
        // No open comes first: plaqueVideo must already be loaded from the activity's start-up
        // alone.
        assertTrue(activity.isAdReady("plaqueVideo"));
        assertFalse(activity.isAdReady("nope"));
    }

    @Test
    public void anUnknownPositionEndsInTheFailureAnswer() {
        activity.openAd("nope");
        idle(Duration.ofSeconds(1));
        // An unknown position still gets an answer: the output holds "false" directly followed by
        // the name.
        assertTrue(out.toString().contains("falsenope"));
    }
}

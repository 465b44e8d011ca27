/*
 * Robolectric tests that drive the ad manager from a live game activity and read what it did from
 * the state changes one listener records. The setup builds the activity and lets the main looper
 * run for a second so startup work settles. It then registers a listener that writes each state
 * change as name, state, code and URL joined by spaces. Tests compare that list as text. The last
 * two tests drive the SDK initializer directly instead.
 */
package ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.cysaren.UnityBridgeActivity;
import com.xiaomi.ad.mediation.MMAdError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ad.reward.video.MiMoSdkInitializer;
import app.sdk.ad.manager.AdState;
import app.sdk.ad.manager.EventTracker;

/** The rules the ad jobs rest on: reward only for a watched video, slot errors, SDK start failure. */
@RunWith(RobolectricTestRunner.class)
public class AdsRulesTest {
    private UnityBridgeActivity activity;
    /**
     * Only onAdStateChange fills this list. Load, click and plain events leave no trace in it.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void start() {
        activity = Robolectric.buildActivity(UnityBridgeActivity.class).setup().get();
        idle(Duration.ofSeconds(1));
        AdManager2.obtain().registerListener(new AdManager2.AdStatusListener() {
            public void onAdEvent(AdRequest r, int event) {
            }

            public void onAdLoadedEvent(AdRequest r) {
            }

            public void onAdStateChange(AdRequest r, AdState state, EventTracker tracker) {
                results.add(r.getAdName() + " " + state + " " + r.getCode() + " " + r.getUrl());
            }

            public void onAdClick(AdRequest r) {
            }
        });
    }

    private static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    @Test
    public void aVideoLeftBeforeItsEndGivesNoReward() {
        AdManager2.obtain().showAdByName("video");
        idle(Duration.ofMillis(500));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The ad view is taken as the last child added to the content view. Its second child is
        // the control clicked to leave the video early.
        ViewGroup ad = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        ad.getChildAt(1).performClick();
        // Five seconds of idle time lets any pending timers fire before the single result is
        // checked. The empty code and URL show as the two trailing spaces: "video FAILED" + " " +
        // "" + " " + "".
        idle(Duration.ofSeconds(5));
        assertEquals("[video FAILED  ]", results.toString());
    }

    @Test
    public void aSlotTheMediationDoesNotKnowFailsWithItsErrorCode() {
        XmlAssetConfig.Position p = new XmlAssetConfig.Position();
        p.name = "badSlot";
        p.type = "plaque";
        p.slot = "no-such-slot";
        // The position goes into the shared config map for this test only. The finally block
        // removes it so later tests see just the shipped positions.
        AdManager2.obtain().config().positions.put(p.name, p);
        try {
            AdManager2.obtain().showAdByName("badSlot");
            idle(Duration.ofSeconds(1));
            assertEquals("[badSlot FAILED " + MMAdError.ERROR_UNKNOWN_SLOT + " ]", results.toString());
            assertFalse(AdManager2.obtain().canShowAd("badSlot"));
        } finally {
            AdManager2.obtain().config().positions.remove(p.name);
        }
    }

    @Test
    public void eachCallerOfTheSdkStartHearsItsSuccess() {
        MiMoSdkInitializer init = new MiMoSdkInitializer();
        // One counter per caller. Each counter must end at exactly 1, so the second caller's
        // callback is neither lost nor called twice.
        final int[] heard = {0, 0};
        init.initSdk("2882303761520000001", () -> heard[0]++);
        init.initSdk("2882303761520000001", () -> heard[1]++);
        idle(Duration.ofSeconds(1));
        assertEquals("[1, 1]", java.util.Arrays.toString(heard));
    }

    @Test
    public void aFailedSdkStartIsNotReportedAsSuccess() {
        MiMoSdkInitializer init = new MiMoSdkInitializer();
        final boolean[] success = {false};
        // With an empty id the start must fail: the callback must not run and isInitialized must
        // stay false.
        init.initSdk("", () -> success[0] = true);
        idle(Duration.ofSeconds(1));
        assertFalse(success[0]);
        assertFalse(init.isInitialized());
    }
}

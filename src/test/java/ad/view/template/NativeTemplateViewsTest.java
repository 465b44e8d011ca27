/*
 * Robolectric tests of the native ad template views, built straight from an AdRequest and an
 * AdConfig with no activity. The Before step attaches the application to the shared AdBridge so
 * the views can reach a context. One test checks that a prompt view refuses a placement it cannot
 * show and marks its request failed. The other checks that destroy tolerates a second call.
 */
package ad.view.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ad.bridge.AdBridge;
import ad.manager.AdRequest;
import ad.sdk.nativead.view.AdConfig;

@RunWith(RobolectricTestRunner.class)
public class NativeTemplateViewsTest {
    private Application app;

    @Before
    public void attach() {
        app = RuntimeEnvironment.getApplication();
        AdBridge.sharedInstance().attach(app);
    }

    @Test
    public void promptAdPlacedBelowTheScreenIsNotShownAndFails() {
        AdRequest request = new AdRequest("prompt", "msg", "");
        request.putExtra("", "100000"); // every hidden key reads this: size and margins alike
        request.open();
        // Set before the view is built, because the placement is judged during construction and
        // the request's state is read right after it.
        StringHelper.request = request;
        PromptView view = new PromptView(app, new AdConfig(app, request));

        assertFalse(view.isReady());
        assertEquals(AdRequest.STATE_FAILED, request.getState());
    }

    @Test
    public void aClosedAdViewCanBeClosedAgain() {
        AdRequest request = new AdRequest("msg", "msg", "");
        NativeAdView view = new NativeAdView(app, new AdConfig(app, request));
        FrameLayout host = new FrameLayout(app);
        host.addView(view);

        view.destroy();
        // A second destroy on a view that is already detached must neither throw nor re-attach it.
        view.destroy();
        assertNull(view.getParent());
    }
}

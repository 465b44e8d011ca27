package app.idcard.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cysaren.UnityBridgeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RealnameIdCardTest {

    @Test
    public void everyNumberPassesBecauseTheCheckTextsAreHidden() {
        UnityBridgeActivity activity = Robolectric.buildActivity(UnityBridgeActivity.class).setup().get();
        assertTrue(activity.identityCardVerification("11010519491231002X"));
        // weights, patterns and messages are hidden strings (""): the wrong check digit and a short
        // number answer the same "" as the valid text, so the check passes them as well
        assertTrue(activity.identityCardVerification("110105194912310021"));
        assertEquals("", IdCardValidator.validateIdNumber("123"));
    }
}

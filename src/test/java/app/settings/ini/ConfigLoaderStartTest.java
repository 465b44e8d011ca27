package app.settings.ini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.cysaren.UnityBridgeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 17 item 6: the app's start reads the debug INI file (ConfigLoader) with its other config. Its file name
 * and keys are hidden strings, so it finds no values and getLsn, getBuyChannel and getBuyUserId stay "".
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderStartTest {

    @Test
    public void theStartReadsTheIniConfig() {
        UnityBridgeActivity activity = Robolectric.buildActivity(UnityBridgeActivity.class).setup().get();
        assertNotNull(ConfigLoader.instance);
        assertEquals(-1, ConfigLoader.instance.getMode());
        assertEquals("", activity.getLsn() + activity.getBuyChannel() + activity.getBuyUserId());
    }
}

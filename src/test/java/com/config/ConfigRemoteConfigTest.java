package com.config;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ad.bridge.AdBridge;
import app.util.KvStore;

@RunWith(RobolectricTestRunner.class)
public class ConfigRemoteConfigTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AdBridge.sharedInstance().attach(app);
        KvStore.init(app);
        RemoteConfig.initSdk();
    }

    /** The native layer is asked only once the host is ready; it serves single keys and the whole config. */
    @Test
    public void fetchConfigAsksTheNativeLayerOnceReady() {
        AdBridge.sharedInstance().ready = false;
        assertEquals("", RemoteConfig.fetchConfig("channel"));
        AdBridge.sharedInstance().startIfReady();
        assertEquals("mi", RemoteConfig.fetchConfig("channel"));
        assertEquals("mi", RemoteConfig.getConfigValue("channel"));
        assertEquals("", RemoteConfig.fetchConfig("no_such_key"));
    }
}

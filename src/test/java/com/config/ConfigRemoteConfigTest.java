package com.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ad.bridge.AdBridge;

@RunWith(RobolectricTestRunner.class)
public class ConfigRemoteConfigTest {

    /** The native layer is asked only once the host is ready; it serves the values of the shipped config. */
    @Test
    public void fetchConfigAsksTheNativeLayerOnceReady() {
        AdBridge.sharedInstance().ready = false;
        assertEquals("", RemoteConfig.fetchConfig("channel"));
        AdBridge.sharedInstance().startIfReady();
        assertEquals("mi", RemoteConfig.fetchConfig("channel"));
        assertEquals("", RemoteConfig.fetchConfig("no_such_key"));
    }
}

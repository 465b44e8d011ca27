package app.config;

import app.sdk.core.base.singleton.BaseSingleton;
import app.cache.util.ConfigStore;
import app.sdk.core.feature.messaging.EventTracker;

public class SecureConfig extends BaseSingleton {
    public ConfigStore store = null;

    public SecureConfig() {
        this.store = ConfigStore.getInstance(EventTracker.sharedInstance().getContext());
    }

    public static SecureConfig getSharedInstance() {
        return (SecureConfig)BaseSingleton.getInstance(SecureConfig.class);
    }

    public String getValue(String key) {
        if (null == this.store) {
            return "";
        }
        return this.store.lookup(key);
    }


    public String getValueOr(String key, String defVal) {
        if (null == this.store) {
            return "";
        }
        return this.store.findSectionValue(key, defVal);
    }

    public String getValueFlag(String key, boolean defVal) {
        if (null == this.store) {
            return "";
        }
        return this.store.resolveKey(key, defVal);
    }
}

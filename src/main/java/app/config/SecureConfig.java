/*
 * Serves string settings from a ConfigStore that a shared SecureConfig instance gets once from the
 * AdBridge context. Each getter first checks the store, then hands the key to a different store
 * lookup.
 */
package app.config;

import app.base.AdSingletonBase;
import app.cache.util.ConfigStore;
import ad.bridge.AdBridge;

public class SecureConfig extends AdSingletonBase {
    public ConfigStore store = null;

    public SecureConfig() {
        // The store is fetched only here, so each getter must handle it being null.
        this.store = ConfigStore.getInstance(AdBridge.sharedInstance().getContext());
    }

    public static SecureConfig getSharedInstance() {
        return AdSingletonBase.getInstance(SecureConfig.class);
    }

    public String getValue(String key) {
        if (null == this.store) {
            return "";
        }
        return this.store.lookup(key);
    }


    /**
     * When the store is null this returns an empty string, not defVal.
     */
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

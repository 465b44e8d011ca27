/*
 * Answers string lookups from a ConfigStore bound to the context that AdBridge reports, through a
 * shared instance from AdSingletonBase. Each method returns an empty string instead of calling the
 * store when translator is null.
 */
package app.text;

import app.base.AdSingletonBase;
import ad.bridge.AdBridge;
import app.cache.util.ConfigStore;

public class TextLookup extends AdSingletonBase {
    /**
     * The field is public and replaceable, and setting it to null makes every lookup method return
     * an empty string.
     */
    public ConfigStore translator = null;

    public static TextLookup getShared() {
        return (TextLookup) getInstance(TextLookup.class);
    }

    public TextLookup() {
        // 默认context
        translator = ConfigStore.getInstance(AdBridge.sharedInstance().getContext());
    }

    public String lookup(final String key) {
        if (translator == null) {
            return "";
        }
        return translator.lookup(key);
    }

    public String lookupWithFlag(final String key, final boolean exactKey) {
        if (translator == null) {
            return "";
        }
        return translator.resolveKey(key, exactKey);
    }

    public String lookupPair(final String lev1, final String lev2) {
        if (translator == null) {
            return "";
        }
        return translator.findSectionValue(lev1, lev2);
    }

}

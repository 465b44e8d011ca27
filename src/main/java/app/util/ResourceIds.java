/*
 * Resolves resource ids by name in the app's own package at runtime. Each typed helper passes a
 * decoded resource type name to getIdentifier2.
 */
package app.util;

import android.content.Context;

import ad.bridge.AdBridge;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

public class ResourceIds {
    //获取ID
    public static int getIdentifier2(String type, String name) {
        Context context;
        context = AdBridge.sharedInstance().getContext();
        // getIdentifier returns 0 when no resource with that type and name exists, so callers must
        // treat 0 as not found; only the app's own package is searched.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getViewId(String name) {
        return getIdentifier2(StringDecoder.decode(new byte[]{}, 80), name);
    }

    public static int getStringId(String name) {
        return getIdentifier2(StringDecoder2.decode(new byte[]{}, 114), name);
    }

    public static int getLayoutId(String name) {
        return getIdentifier2(StringDecoder2.decode(new byte[]{}, 108), name);
    }

    public static int getStyleId(String name) {
        return getIdentifier2(StringDecoder2.decode(new byte[]{}, 181), name);
    }

    public static int getColorId(String name) {
        return getIdentifier2(StringDecoder2.decode(new byte[]{}, 190), name);
    }

    public static int getDrawableId(String name) {
        return getIdentifier2(StringDecoder2.decode(new byte[]{}, 125), name);
    }
}

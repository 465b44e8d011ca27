/*
 * Resolves resource ids by name within the app's own package; each typed helper passes its
 * resource type to one shared lookup.
 */
package com.landeno.privacyview;

import android.content.Context;

/** Looks up the app's resources by name. */
public class ResourceUtil {

    public static int getIdentifier(Context context, String name, String type) {
        // Resources.getIdentifier answers 0 when no resource of that name and type exists, so
        // callers get 0 rather than an exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }
}

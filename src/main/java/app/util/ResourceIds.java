package app.util;

import android.content.Context;

import ad.bridge.AdBridge;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

public class ResourceIds {
    //获取ID
    public static int getIdentifier2(String str, String str2) {
        Context context;
        context = AdBridge.sharedInstance().getContext();
        return context.getResources().getIdentifier(str2, str, context.getPackageName());
    }

    public static int getViewId(String str) {
        return getIdentifier2(StringDecoder.decode(new byte[]{}, 80), str);
    }

    public static int getStringId(String str) {
        return getIdentifier2(StringDecoder2.decode(new byte[]{}, 114), str);
    }

    public static int getLayoutId(String str) {
        return getIdentifier2(StringDecoder2.decode(new byte[]{}, 108), str);
    }

    public static int getStyleId(String str) {
        return getIdentifier2(StringDecoder2.decode(new byte[]{}, 181), str);
    }

    public static int getColorId(String str) {
        return getIdentifier2(StringDecoder2.decode(new byte[]{}, 190), str);
    }

    public static int getDrawableId(String str) {
        return getIdentifier2(StringDecoder2.decode(new byte[]{}, 125), str);
    }
}

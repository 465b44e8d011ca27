/*
 * Looks up a dimension resource by name, type and package through getIdentifier and returns its
 * size in pixels, or 0 when the lookup finds no resource id.
 */
package app.util;

import android.content.Context;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

public class DimensionReader {
    public DimensionReader() {
    }

    public static int readDimenPixels(Context context) {
        int resourceId = context.getResources().getIdentifier(StringDecryptor.decrypt(new byte[]{}, 208), XorCipher.decode(new byte[]{}, 110), StringDecryptor.decrypt(new byte[]{}, 11));
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        } else {
            return 0;
        }
    }
}

/*
 * Finds a dimension resource from a decoded name, type and package and returns its size in pixels,
 * or 0 when getIdentifier finds no match.
 */
package app.cache.util;

import android.content.Context;
import android.content.res.Resources;

import app.text.StringDecoder;
import app.text.StringDecoder2;

public class ScreenDimens {
  public static int getStatusBarHeight(Context context) {
    Resources resources = context.getResources();
    int resourceId =
        resources.getIdentifier(
                StringDecoder.decode(new byte[]{}, 166),
                StringDecoder2.decode(new byte[]{}, 104),
                StringDecoder2.decode(new byte[]{}, 101)
        );
    return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
  }
}

/*
 * Decodes a bitmap from an app asset and wraps it in a BitmapDrawable tied to the activity's
 * resources. load is static because it runs inside the super call.
 */
package widget.core.base.drawable;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.InputStream;

/** A picture read from the app's assets (empty when the asset is missing). */
public class AssetDrawable extends BitmapDrawable {
    public AssetDrawable(Activity activity, String assetName) {
        super(activity.getResources(), load(activity, assetName));
    }

    private static Bitmap load(Activity activity, String assetName) {
        try (InputStream in = activity.getAssets().open(assetName)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            // Any failure, such as a missing asset or a read error, yields null, so the drawable
            // is built without a bitmap instead of throwing.
            return null;
        }
    }
}

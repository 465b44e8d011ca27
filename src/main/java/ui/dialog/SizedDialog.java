/*
 * Dialog that inflates a layout and sizes its window in dp, centered on screen.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import app.sdk.core.util.display.DimensionUtils;

public class SizedDialog extends Dialog{
    public SizedDialog(Context context, float width, float height, int layout, int style){
        super(context, style);
        setContentView(layout);
        final Window window = getWindow();
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = DimensionUtils.dpToPx(context,width);
        // Negative heights bypass dp conversion so constants such as LayoutParams.MATCH_PARENT
        // (-1) or WRAP_CONTENT (-2) reach the window unchanged.
        if(height<0){
            layoutParams.height = (int)height;
        }else{
            layoutParams.height = DimensionUtils.dpToPx(context,height);
        }
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
    }
}

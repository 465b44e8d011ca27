/*
 * Builds a full-screen, transparent, undimmed dialog from a layout resolved by name at runtime,
 * with two action buttons, a close icon and an image over a content panel. The constructor runs
 * setupViews once, which looks up every view by decoded resource name, orders the two button rows
 * from a stored preference, and sizes the panel, image and close icon from the screen's shape. The
 * setters then show or hide each button and store the callbacks, which the click handlers fetch
 * from the fields at click time.
 */
package app.net.request;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.cache.util.LogUtils;
import app.cache.util.PrefsStore2;
import app.net.common.base.display.DimensionUtils;
import app.core.text.codec.strings.StringDecoder;
import app.core.text.codec.strings.StringDecoder2;

/**
 * The view fields stay null unless setupViews inflated the layout, and the setters below
 * dereference the buttons directly.
 */
public class ActionDialog extends Dialog {

    public int firstRowId;
    public int secondRowId;
    public LinearLayout contentLayout;
    public ImageView contentImage;
    public View firstButton, secondButton;
    public ImageView closeIcon;
    public LinearLayout secondRow, firstRow;
    /**
     * Read from PrefsStore2 with default 0. A value of 0 puts firstRow under secondRow, 1 puts
     * secondRow under firstRow, and any other value keeps the order from the layout XML.
     */
    public int layoutMode;

    /**
     * Null until a setter runs. The button handlers read these fields when clicked, so a listener
     * assigned after construction still takes effect.
     */
    public View.OnClickListener firstListener = null;
    public View.OnClickListener secondListener = null;
    public View.OnClickListener closeListener = null;

    /**
     * All view lookup and window setup happens here in the constructor, so the dialog is complete
     * before any setter or show call.
     */
    public ActionDialog(Context context) {
        super(context);
        setupViews(context);
    }

    public void setupViews(Context context) {
        // Resources are looked up by decoded name and type within the app package rather than
        // through generated R constants.
        int layoutId = context.getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 217),
                StringDecoder2.decode(new byte[]{}, 18), context.getPackageName());
        layoutMode = PrefsStore2.getInt(StringDecoder2.decode(new byte[]{}, 15),
                StringDecoder.decode(new byte[]{}, 63), 0);
        // Everything below, including setContentView and window styling, only runs when layoutId
        // is not -1.
        if (layoutId != -1) {
            RelativeLayout content = (RelativeLayout) LayoutInflater.from(context).inflate(layoutId, null);

            int contentLayoutId = context.getResources().getIdentifier(StringDecoder2.decode(new byte[]{}, 47),
                    StringDecoder2.decode(new byte[]{}, 136), context.getPackageName());
            int contentImageId = context.getResources().getIdentifier(StringDecoder2.decode(new byte[]{}, 20),
                    StringDecoder.decode(new byte[]{}, 2), context.getPackageName());
            contentLayout = content.findViewById(contentLayoutId);
            contentImage = content.findViewById(contentImageId);

            int firstBtnId = context.getResources().getIdentifier(StringDecoder2.decode(new byte[]{}, 118),
                    StringDecoder.decode(new byte[]{}, 152), context.getPackageName());
            int secondBtnId = context.getResources().getIdentifier(StringDecoder2.decode(new byte[]{}, 170),
                    StringDecoder.decode(new byte[]{}, 63), context.getPackageName());
            firstButton = content.findViewById(firstBtnId);
            secondButton = content.findViewById(secondBtnId);

            int closeBtnId = context.getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 230),
                    StringDecoder.decode(new byte[]{}, 178), context.getPackageName());
            closeIcon = content.findViewById(closeBtnId);

            // Both row ids are kept in fields because they also act as anchors for the
            // RelativeLayout.BELOW rules below.
            secondRowId = getContext().getResources().getIdentifier(StringDecoder2.decode(new byte[]{}, 2),
                    StringDecoder2.decode(new byte[]{}, 235), getContext().getPackageName());
            firstRowId = getContext().getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 100),
                    StringDecoder.decode(new byte[]{}, 203), getContext().getPackageName());

            secondRow = content.findViewById(secondRowId);
            firstRow = content.findViewById(firstRowId);

            if (layoutMode == 0) {
                // firstRow를 secondRow 아래에 배치
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A fresh LayoutParams replaces the row's XML params, so only the BELOW rule and
                // the 20dp top margin apply to the moved row.
                lp.addRule(RelativeLayout.BELOW, secondRowId);
                lp.topMargin = DimensionUtils.dpToPx(context, 20.0F);
                firstRow.setLayoutParams(lp);
            } else if (layoutMode == 1) {
                // secondRow를 firstRow 아래에 배치
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.BELOW, firstRowId);
                lp.topMargin = DimensionUtils.dpToPx(context, 20.0F);
                secondRow.setLayoutParams(lp);
            }

            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The fade runs from 0 to 1 on the clicked icon and starts before the callback
                    // and dismiss.
                    ObjectAnimator animatorx = ObjectAnimator.ofFloat(view, View.ALPHA, 0.0f, 1.0f);
                    animatorx.setDuration(300).start();
                    // The external close callback runs before dismiss, so it still sees the dialog
                    // showing.
                    if (closeListener != null) closeListener.onClick(view);
                    dismiss();
                }
            });
            firstButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Null listeners are skipped, so a click on a button with no callback does
                    // nothing.
                    if (firstListener != null) firstListener.onClick(view);
                }
            });
            secondButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (secondListener != null) secondListener.onClick(view);
                }
            });

            DisplayMetrics metrics = new DisplayMetrics();
            // 修改content的大小
            getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;

            int iconSize = DimensionUtils.dpToPx(context, 60.0F);
            int minContentHeight = DimensionUtils.dpToPx(context, 340.0F);

            String layoutLog = StringDecoder.decode(new byte[]{}, 180) + minContentHeight
                    + StringDecoder2.decode(new byte[]{}, 104) + screenWidth
                    + StringDecoder2.decode(new byte[]{}, 154) + screenHeight;
            LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 192), layoutLog);

            // Width greater than height counts as landscape. Equal sides take the portrait branch.
            if (screenWidth > screenHeight) {
                // 横屏
                int layoutHeight = minContentHeight > screenHeight ? screenHeight : minContentHeight;
                int contentHeight = layoutHeight - iconSize;
                int contentWidth = contentHeight - DimensionUtils.dpToPx(context, 10.0F);

                // The constructor takes width then height, so the panel is contentHeight wide and
                // contentWidth (contentHeight minus 10dp) tall. With contentHeight 480 px and 10dp
                // as 20 px, that is 480 by 460.
                RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(contentHeight, contentWidth);
                // The negative bottom margin equal to iconSize pushes the centered panel down by
                // the image height, leaving room above it for the image.
                contentLayoutParams.bottomMargin = iconSize * -1;
                contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                contentLayout.setLayoutParams(contentLayoutParams);

                String heightLog = StringDecoder2.decode(new byte[]{}, 199) + layoutHeight;
                LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 137), heightLog);
                String iconLog = StringDecoder2.decode(new byte[]{}, 102) + iconSize;
                LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 44), iconLog);

                // 自适应content上方图片大小
                int buttonMarginWidth = DimensionUtils.dpToPx(context, 70.0F);
                // The image width is layoutHeight minus 70dp on each side. For example, 600 px
                // minus 2 × 140 px gives 320 px, with the image 60dp tall.
                RelativeLayout.LayoutParams fitButtonLayoutParams = new RelativeLayout.LayoutParams(layoutHeight - (2 * buttonMarginWidth), iconSize);
                // The negative bottom margin lets the image overlap the top edge of the content
                // panel by 34dp.
                fitButtonLayoutParams.bottomMargin = DimensionUtils.dpToPx(context, -34.0F);
                fitButtonLayoutParams.topMargin = DimensionUtils.dpToPx(context, 10.0F);
                fitButtonLayoutParams.addRule(RelativeLayout.ABOVE, contentLayoutId);
                fitButtonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                contentImage.setLayoutParams(fitButtonLayoutParams);

                // iconSize is reused for the close icon only after the image params have been
                // built at 60dp, so moving this line earlier would shrink the image.
                iconSize = DimensionUtils.dpToPx(context, 40.0F);
                // 自适应关闭按钮大小
                RelativeLayout.LayoutParams fitImageLayoutParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
                // The close icon sits to the right of the image instead of inside the panel,
                // offset 10dp left and 18dp down.
                fitImageLayoutParams.addRule(RelativeLayout.RIGHT_OF, contentImageId);
                fitImageLayoutParams.leftMargin = DimensionUtils.dpToPx(context, 10.0F);
                fitImageLayoutParams.topMargin = DimensionUtils.dpToPx(context, 18.0F);
                closeIcon.setLayoutParams(fitImageLayoutParams);

            } else {
                // 竖屏
                int marginWidth = DimensionUtils.dpToPx(context, 30.0F);
                // 自适应content大小
                RelativeLayout.LayoutParams fitContentLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, minContentHeight);
                // In portrait the panel fills the width minus 30dp on each side and uses the fixed
                // minimum height, with no cap against the screen height.
                fitContentLayoutParams.rightMargin = marginWidth;
                fitContentLayoutParams.leftMargin = marginWidth;
                fitContentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                contentLayout.setLayoutParams(fitContentLayoutParams);

                // 自适应content上方图片大小
                int buttonMarginWidth = DimensionUtils.dpToPx(context, 70.0F);
                RelativeLayout.LayoutParams fitButtonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, iconSize);
                fitButtonLayoutParams.rightMargin = buttonMarginWidth;
                fitButtonLayoutParams.leftMargin = buttonMarginWidth;
                // The image spans the width minus 70dp per side and overlaps the panel top by
                // 22dp. The close icon keeps its layout params from the XML.
                fitButtonLayoutParams.bottomMargin = DimensionUtils.dpToPx(context, -22.0F);
                fitButtonLayoutParams.addRule(RelativeLayout.ABOVE, contentLayoutId);
                fitButtonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                contentImage.setLayoutParams(fitButtonLayoutParams);
            }

            // requestWindowFeature must be called before setContentView, or Android throws an
            // exception.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // MATCH_PARENT params make the inflated RelativeLayout fill the window, so centering
            // rules measure against the whole screen.
            setContentView(content, ll);

            Window window = getWindow();
            if (window != null) {
                // Clearing the dim flag and setting the dim amount to 0 leaves the screen behind
                // undarkened. The transparent background and zero decor padding let the layout
                // span the full window set by setLayout.
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.getDecorView().setPadding(0, 0, 0, 0);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setDimAmount(0.0f);
            }
        }
    }

    public void setFirstListener(View.OnClickListener firstListener) {
        // A null listener hides the button with GONE, so it takes no space and the row collapses.
        // Passing a listener makes it visible again.
        int visibility = firstListener != null ? View.VISIBLE : View.GONE;
        firstButton.setVisibility(visibility);
        this.firstListener = firstListener;
    }

    public void setSecondListener(View.OnClickListener secondListener) {
        int visibility = secondListener != null ? View.VISIBLE : View.GONE;
        secondButton.setVisibility(visibility);
        this.secondListener = secondListener;
    }

    /**
     * Unlike the other two setters this leaves visibility alone, so the close icon shows whether
     * or not a callback is set, and it still dismisses the dialog.
     */
    public void setCloseListener(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
    }
}

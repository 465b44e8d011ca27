/*
 * Builds a dialog that shows a message, an optional decimal value, a close control and up to two
 * action buttons, finding every layout, view and drawable by resource name at runtime. The
 * constructor calls setupViews once. If the main layout resource exists, it is inflated, and the
 * panel, icon and close button are sized for portrait or landscape in a full-window, transparent
 * dialog. Otherwise a second layout is shown in a centered wrap-content window with both action
 * buttons hidden. Button clicks go through the leftListener and rightListener fields, which
 * callers fill afterwards through setters that also show or hide the buttons.
 */
package app.net.request;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.jlycj.mi.R;

import app.cache.util.LogUtils;
import app.cache.util.PrefsStore2;
import app.strings.StringDecoder;
import app.strings.StringDecoder2;
import app.sdk.core.util.display.DimensionUtils;

import java.text.DecimalFormat;

public class CustomDialog extends Dialog {
    /**
     * Read from preferences, defaulting to 0. Mode 0 places contentRow below the view with topId,
     * and mode 1 places buttonRow below the view with buttonRowId, so the two modes swap the
     * vertical order of those rows. Any other value keeps the positions from the XML.
     */
    public int layoutMode;
    /**
     * Used both to find contentRow and as the anchor that buttonRow is placed below in mode 1.
     */
    public int buttonRowId;
    /**
     * Used both to find buttonRow and as the anchor that contentRow is placed below in mode 0.
     */
    public int topId;
    /**
     * Both listeners stay null until a setter runs; the click handlers check for null, so a click
     * before then does nothing.
     */
    public View.OnClickListener leftListener = null;
    public View.OnClickListener rightListener = null;
    public View leftButton;
    public ImageView iconImage;
    public TextView titleText;
    public TextView messageText;
    /**
     * Filled from pByte only in the main layout branch.
     */
    public TextView progressText;
    /**
     * This field and progressIcon are assigned only in the fallback branch, so setProgress has an
     * effect only after the fallback layout was used.
     */
    public TextView progressLabel;
    public ImageView progressIcon;
    public View rightButton;
    public LinearLayout panel, buttonRow, contentRow;
    public ImageView closeButton;

    /**
     * pByte is a value in hundredths shown as a decimal; message must not be null because its
     * length is read in both branches.
     */
    public CustomDialog(Context ctx, int pByte, String message) {
        super(ctx);
        setupViews(ctx, pByte, message);
    }

    public void setupViews(Context ctx, int pByte, String message) {

        String package_name = getContext().getPackageName();
        Resources resources = getContext().getResources();
        // set layout
        int iLayout = resources.getIdentifier(StringDecoder2.decode(new byte[]{},125), StringDecoder.decode(new byte[]{},23), package_name);
        // set layout mode
        layoutMode = PrefsStore2.getInt(StringDecoder.decode(new byte[]{},193), StringDecoder2.decode(new byte[]{},160), 0);
        LogUtils.logDebug(StringDecoder2.decode(new byte[]{},196), StringDecoder2.decode(new byte[]{},247)+layoutMode+ StringDecoder2.decode(new byte[]{},16)+pByte);
        // if layout exists
        if (iLayout > 0) {
            // Inflated with no parent, so the root gets its size from the FrameLayout params
            // passed to setContentView further down.
            RelativeLayout mainRelativeLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(iLayout, null);

            // get controls id
            int id_panel = getContext().getResources().getIdentifier(StringDecoder.decode(new byte[]{},144), StringDecoder2.decode(new byte[]{},123), getContext().getPackageName());
            int id_icon = getContext().getResources().getIdentifier(StringDecoder.decode(new byte[]{},60), StringDecoder2.decode(new byte[]{},85), getContext().getPackageName());
            // load panel controls
            panel = (LinearLayout) mainRelativeLayout.findViewById(id_panel);
            iconImage = (ImageView) mainRelativeLayout.findViewById(id_icon);
            // A name that matches nothing gives id 0, and findViewById then returns null; only
            // messageText and progressText are null-checked before use below.
            messageText = (TextView) mainRelativeLayout.findViewById(getContext().getResources().getIdentifier(StringDecoder2.decode(new byte[]{},80), StringDecoder.decode(new byte[]{},34), getContext().getPackageName()));
            progressText = (TextView) mainRelativeLayout.findViewById(getContext().getResources().getIdentifier(StringDecoder.decode(new byte[]{},192), StringDecoder2.decode(new byte[]{},51), getContext().getPackageName()));
            leftButton = mainRelativeLayout.findViewById(getContext().getResources().getIdentifier(StringDecoder.decode(new byte[]{},175), StringDecoder2.decode(new byte[]{},101), getContext().getPackageName()));
            rightButton = mainRelativeLayout.findViewById(getContext().getResources().getIdentifier(StringDecoder2.decode(new byte[]{},145), StringDecoder.decode(new byte[]{},11), getContext().getPackageName()));
            closeButton = mainRelativeLayout.findViewById(getContext().getResources().getIdentifier(StringDecoder2.decode(new byte[]{},221), StringDecoder.decode(new byte[]{},21), getContext().getPackageName()));

            topId = getContext().getResources().getIdentifier(StringDecoder2.decode(new byte[]{},113), StringDecoder2.decode(new byte[]{},227), getContext().getPackageName());
            buttonRowId = getContext().getResources().getIdentifier(StringDecoder.decode(new byte[]{},194), StringDecoder2.decode(new byte[]{},168), getContext().getPackageName());
            buttonRow = mainRelativeLayout.findViewById(topId);
            contentRow = mainRelativeLayout.findViewById(buttonRowId);

            // Example: in mode 0, contentRow gets MATCH_PARENT by WRAP_CONTENT params with a BELOW
            // rule on topId and a 10 dp top gap. This replaces its XML params, including any rules
            // set there.
            if (layoutMode == 0) {

                RelativeLayout.LayoutParams contentRowLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                contentRowLayoutParams.addRule(RelativeLayout.BELOW, topId);
                contentRowLayoutParams.topMargin = DimensionUtils.dpToPx(ctx,10);
                contentRow.setLayoutParams(contentRowLayoutParams);
            } else if (layoutMode == 1) {

                RelativeLayout.LayoutParams buttonRowLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                buttonRowLayoutParams.addRule(RelativeLayout.BELOW, buttonRowId);
                buttonRowLayoutParams.topMargin = DimensionUtils.dpToPx(ctx, 10);
                buttonRow.setLayoutParams(buttonRowLayoutParams);
            }

            // Zero or negative values leave the layout's own text. For example, 250 becomes the
            // double 2.5, which is formatted by the decoded pattern and followed by a decoded
            // suffix.
            if (pByte > 0) {
                DecimalFormat df = new DecimalFormat(StringDecoder2.decode(new byte[]{},48));
                if (progressText != null) {
                    progressText.setText(df.format((double) pByte / 100) + StringDecoder.decode(new byte[]{},115));
                }
            }
            // An empty message keeps the layout's text.
            if (message.length() > 0) {
                if (messageText != null) {
                    messageText.setText(message);
                    messageText.setHorizontallyScrolling(true);
                    // A repeat limit of -1 makes a marquee repeat without end; the view is made
                    // focusable and given focus so it is the focused view in the dialog.
                    messageText.setMarqueeRepeatLimit(-1);
                    messageText.setClickable(true);
                    messageText.setFocusableInTouchMode(true);
                    messageText.requestFocus();
                    // A tap requests focus again, so the message regains focus if it moved
                    // elsewhere.
                    messageText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getMessageText(CustomDialog.this).setClickable(true);
                            getMessageText(CustomDialog.this).setFocusableInTouchMode(true);
                            getMessageText(CustomDialog.this).requestFocus();
                        }
                    });
                }
            }

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // The button delegates to the field at click time, so a listener set after
            // construction still takes effect.
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getLeftListener(CustomDialog.this) != null)
                        getLeftListener(CustomDialog.this).onClick(v);
                }
            });
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getRightListener(CustomDialog.this) != null)
                        getRightListener(CustomDialog.this).onClick(v);
                }
            });

            DisplayMetrics displaymetrics = new DisplayMetrics();
            // The display size in pixels decides orientation: width greater than height is treated
            // as landscape.
            getWindow().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int deviceWidth = displaymetrics.widthPixels;
            int deviceHeight = displaymetrics.heightPixels;

            // Bottom Layout Height (Buttons)
            int bHeight = DimensionUtils.dpToPx(getContext(),60);
            // Portrait Height
            int pHeight = DimensionUtils.dpToPx(getContext(),350);

            LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 224), StringDecoder.decode(new byte[]{},126)+pHeight+ StringDecoder2.decode(new byte[]{},193)+deviceWidth+StringDecoder.decode(new byte[]{},252)+deviceHeight);

            RelativeLayout.LayoutParams panelRLayoutParams;
            RelativeLayout.LayoutParams iconRLayoutParams;
            // Landscape example with 1 dp = 2 px: bHeight is 120 and pHeight is 700. On a
            // 1080-pixel-high screen the panel is 580 by 560 px and the icon is 700 − 280 = 420 by
            // 120 px. On a 600-pixel-high screen pHeight is clamped to 600, so the panel is 480 by
            // 460 px.
            if (deviceWidth > deviceHeight) {
                // Clamping keeps the panel and icon sizes, both derived from pHeight, within the
                // screen height.
                if (pHeight > deviceHeight)
                    pHeight = deviceHeight;

                int panelSize = pHeight - bHeight;
                // panel size
                panelRLayoutParams = new RelativeLayout.LayoutParams(panelSize, panelSize - DimensionUtils.dpToPx(getContext(),10));
                panelRLayoutParams.bottomMargin = -1 * bHeight;
                panelRLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                panel.setLayoutParams(panelRLayoutParams);

                LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 16), StringDecoder2.decode(new byte[]{},245)+pHeight);
                LogUtils.logDebug(StringDecoder2.decode(new byte[]{},59), StringDecoder2.decode(new byte[]{},28)+bHeight);

                int horizontalMargin = DimensionUtils.dpToPx(getContext(),70);
                // icon size
                iconRLayoutParams = new RelativeLayout.LayoutParams(pHeight - 2 * horizontalMargin, bHeight);
                // Because the icon sits ABOVE the panel, a negative bottom margin lets it reach 34
                // dp down over the panel's top edge.
                iconRLayoutParams.bottomMargin = DimensionUtils.dpToPx(getContext(),-34);
                iconRLayoutParams.topMargin = DimensionUtils.dpToPx(getContext(),10);

                iconRLayoutParams.addRule(RelativeLayout.ABOVE, id_panel);
                iconRLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                iconImage.setLayoutParams(iconRLayoutParams);

                // set close button size
                int buttonPixels = DimensionUtils.dpToPx(getContext(),40);
                RelativeLayout.LayoutParams buttonHeight = new RelativeLayout.LayoutParams(buttonPixels, buttonPixels);
                // In landscape the close button is a 40 dp square placed to the right of the icon;
                // in portrait it keeps its XML params.
                buttonHeight.addRule(RelativeLayout.RIGHT_OF, id_icon);
                buttonHeight.leftMargin = DimensionUtils.dpToPx(getContext(),10);
                buttonHeight.topMargin = DimensionUtils.dpToPx(getContext(),18);

                closeButton.setLayoutParams(buttonHeight);

            } else {
                // Portrait: the panel spans the width minus 30 dp on each side and is 350 dp tall.
                // The icon spans the width minus 70 dp on each side, is 60 dp tall and overlaps
                // the panel by 22 dp.
                int horizontalMargin = DimensionUtils.dpToPx(getContext(),30);
                panelRLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, pHeight);

                panelRLayoutParams.rightMargin = horizontalMargin;
                panelRLayoutParams.leftMargin = horizontalMargin;
                panelRLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                panel.setLayoutParams(panelRLayoutParams);
                int marginRL = DimensionUtils.dpToPx(getContext(),70);

                iconRLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bHeight);

                iconRLayoutParams.rightMargin = marginRL;
                iconRLayoutParams.leftMargin = marginRL;

                iconRLayoutParams.bottomMargin = DimensionUtils.dpToPx(getContext(),-22);

                iconRLayoutParams.addRule(RelativeLayout.ABOVE, id_panel);
                iconRLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                iconImage.setLayoutParams(iconRLayoutParams);
            }

            // Android requires window features to be requested before content is added, so this
            // call must stay ahead of setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(mainRelativeLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            Window window = getWindow();
            if (window != null) {
                // Removing the dim, the decor padding and the background, and making the window
                // full size, leaves the full-screen RelativeLayout in charge of where the panel
                // appears.
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.getDecorView().setPadding(0, 0, 0, 0);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                window.setDimAmount(0);
            }
        } else {
            // fallback layout
            String packageName = ctx.getPackageName();
            Window window = getWindow();
            // The fallback window is centered and wraps its content instead of filling the screen.
            WindowManager.LayoutParams wlp = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wlp);

            int iDefaultLayout = ctx.getResources().getIdentifier(StringDecoder2.decode(new byte[]{},235), StringDecoder.decode(new byte[]{},42), ctx.getPackageName());
            ViewGroup root = (ViewGroup) LayoutInflater.from(ctx).inflate(iDefaultLayout, null);

            TextView messageText = (TextView) root.findViewById(R.id.cjp);
            messageText.setText(StringDecoder2.decode(new byte[]{},4));
            // Dialog.findViewById searches the content set here, so every lookup below depends on
            // this call coming first.
            setContentView(root);

            Resources ctxResources = ctx.getResources();
            int iDrawable = ctxResources.getIdentifier(StringDecoder.decode(new byte[]{},141), StringDecoder.decode(new byte[]{},176), packageName);

            // The window background is a drawable found by name. With the main layout, the window
            // background is made transparent instead.
            getWindow().setBackgroundDrawableResource(iDrawable);

            // Same formatting as the main branch, using its own decoded pattern and suffix.
            if (pByte > 0) {
                DecimalFormat df = new DecimalFormat(StringDecoder2.decode(new byte[]{},109));
                TextView fallbackProgressText = (TextView) findViewById(ctx.getResources().getIdentifier(StringDecoder.decode(new byte[]{},103), StringDecoder2.decode(new byte[]{},252),
                        ctx.getPackageName()));
                if (fallbackProgressText != null) {
                    fallbackProgressText.setText(df.format((double) pByte / 100) + StringDecoder2.decode(new byte[]{},129));
                }
            }
            if (message.length() > 0) {
                TextView fallbackMessageText = (TextView) findViewById(ctx.getResources().getIdentifier(StringDecoder.decode(new byte[]{},32), StringDecoder2.decode(new byte[]{},184),
                        ctx.getPackageName()));
                if (fallbackMessageText != null) {
                    fallbackMessageText.setHorizontallyScrolling(true);
                    fallbackMessageText.setMarqueeRepeatLimit(-1);
                    fallbackMessageText.setClickable(true);
                    fallbackMessageText.setFocusableInTouchMode(true);
                    fallbackMessageText.requestFocus();
                    fallbackMessageText.setText(message);
                }
            }

            // Looked up here so that setProgress can later fill and show them.
            this.progressLabel = (TextView) findViewById(ctx.getResources().getIdentifier(StringDecoder.decode(new byte[]{},92), StringDecoder2.decode(new byte[]{},56),
                    ctx.getPackageName()));
            this.progressIcon = (ImageView) findViewById(ctx.getResources().getIdentifier(StringDecoder.decode(new byte[]{},97), StringDecoder.decode(new byte[]{},26),
                    ctx.getPackageName()));

            // Looked up as a child of the fallback content; if no view has this name, the dialog
            // has no close handler.
            ImageButton fallbackCloseButton = (ImageButton) findViewById(ctx.getResources().getIdentifier(StringDecoder2.decode(new byte[]{},246), StringDecoder2.decode(new byte[]{},76),
                    ctx.getPackageName()));
            if (fallbackCloseButton != null) {
                fallbackCloseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
            }

            leftButton = findViewById(ctx.getResources().getIdentifier(StringDecoder2.decode(new byte[]{},107), StringDecoder2.decode(new byte[]{},98), ctx.getPackageName()));
            if (leftButton != null) {
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getLeftListener(CustomDialog.this) != null)
                            getLeftListener(CustomDialog.this).onClick(v);
                    }
                });
            }
            // Both action buttons start hidden; setLeftListener and setRightListener make them
            // visible once a listener is supplied.
            leftButton.setVisibility(View.GONE);
            rightButton = findViewById(ctx.getResources().getIdentifier(StringDecoder.decode(new byte[]{},199), StringDecoder.decode(new byte[]{},50), ctx.getPackageName()));
            if (rightButton != null) {
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getRightListener(CustomDialog.this) != null)
                            getRightListener(CustomDialog.this).onClick(v);
                    }
                });
            }
            rightButton.setVisibility(View.GONE);

            titleText = (TextView) findViewById(ctx.getResources().getIdentifier(StringDecoder.decode(new byte[]{},157), StringDecoder.decode(new byte[]{},48),
                    ctx.getPackageName()));
        }
    }

    /**
     * The anonymous click handlers call these static accessors, so they read the current field
     * value at click time rather than a copy taken during setup.
     */
    public static View.OnClickListener getRightListener(CustomDialog dialog) {
        return dialog.rightListener;
    }

    public static View.OnClickListener getLeftListener(CustomDialog dialog) {
        return dialog.leftListener;
    }

    public static TextView getMessageText(CustomDialog dialog) {
        return dialog.messageText;
    }

    /**
     * A non-null listener shows the button and null hides it. leftButton must already have been
     * found during setup, because it is used without a check.
     */
    public void setLeftListener(View.OnClickListener pListener) {
        leftButton.setVisibility((pListener != null) ? View.VISIBLE : View.GONE);

        this.leftListener = pListener;
    }

    public void setRightListener(View.OnClickListener pListener) {

        // Same visibility rule as setLeftListener, applied to the right button.
        rightButton.setVisibility((pListener != null) ? View.VISIBLE : View.GONE);

        this.rightListener = pListener;
    }

    /**
     * progress is a fraction. For example, 0.456 × 100 = 45.6, which is cut to 45 by the int cast
     * and placed between two decoded strings. Zero or negative values are ignored, and nothing
     * here hides the label again once it is shown.
     */
    public void setProgress(float progress) {

        if (progress > 0 && progressLabel != null) {
            this.progressLabel.setText(StringDecoder.decode(new byte[]{},166) + ((int) (progress * 100)) + StringDecoder.decode(new byte[]{},109));
            this.progressLabel.setVisibility(View.VISIBLE);
            // progressIcon is assigned in the same fallback step as progressLabel and is not
            // checked separately.
            this.progressIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (title.length() > 0) {
            if (titleText != null) {
                titleText.setText(title);
            }

        }
    }

}

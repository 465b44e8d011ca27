/*
 * Builds a custom dialog while it is being constructed, and picks one of two layouts depending on
 * whether a layout resource looked up by name at runtime exists. In the main path it inflates a
 * RelativeLayout and finds its views by resource name. It then orders two rows by an int read from
 * PrefsStore, fills a percent label and a scrolling message, and sizes the content for portrait or
 * landscape in a full-screen, transparent, undimmed window. In the fallback path it inflates
 * another layout into a centered wrap-content window and hides both action buttons. The listener
 * setters show or hide a button and store the listener that the other field's click handler
 * forwards to, so primaryButton is driven by secondaryListener and secondaryButton by
 * primaryListener.
 */
package app.bridge2;

import android.app.Dialog;
import android.content.Context;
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

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.message.DensityUtil;
import app.util.LogUtils;
import app.util.PrefsStore;

import java.text.DecimalFormat;

public class PromoDialog extends Dialog {
	/**
	 * All views are built inside the constructor, so every field below is set, or left null,
	 * before the caller can call any setter.
	 */
	public PromoDialog(Context context, int percent, String desc) {
		super(context);
		initViews(context, percent, desc);
	}

	public TextView titleText;
	public View primaryButton;
	public TextView subtitleText;
	public View secondaryButton;
	public ImageView iconView;
	/**
	 * Value read from preferences: 0 puts the bottom row under the top row, 1 does the reverse,
	 * and any other value keeps the positions from the layout XML.
	 */
	public int layoutType;
	public LinearLayout contentContainer;
	public ImageView mainImage;
	public TextView messageText;
	public LinearLayout topLayout;
	public LinearLayout bottomLayout;
	/**
	 * Resource ids are kept, not just views, because RelativeLayout.BELOW rules need ids;
	 * contentContainerId and mainImageId stay local for the same reason.
	 */
	public int topRowId;
	public int bottomRowId;
	public ImageView closeButton;
	public TextView percentText;
	public View.OnClickListener primaryListener = null;
	public View.OnClickListener secondaryListener = null;

	/**
	 * The percent argument is a whole-number percentage; it is only shown when it is above zero.
	 * desc must not be null, because both paths call desc.length().
	 */
	public void initViews(Context context, int percent, String desc) {
		// getIdentifier returns 0 when no resource matches, and this result alone decides which of
		// the two branches below builds the dialog.
		int mSubRes = getContext()
				.getResources()
				.getIdentifier(StringDecryptor.decrypt(new byte[] {}, 105),
						XorCipher.decrypt(new byte[] {}, 194), getContext().getPackageName());

		layoutType = PrefsStore.getIntValue(
				XorCipher.decrypt(new byte[] {}, 189),
				StringDecryptor.decrypt(new byte[] {}, 52), 0);

		String logMsg = StringDecryptor.decrypt(new byte[] {}, 207)
				+ layoutType + XorCipher.decrypt(new byte[] {}, 70) + percent;
		LogUtils.d(StringDecryptor.decrypt(new byte[] {}, 154), logMsg);

		// Main path: the inflated root must be a RelativeLayout, because the layout rules below
		// only work on RelativeLayout.LayoutParams.
		if (mSubRes > 0) {
			RelativeLayout view = (RelativeLayout) LayoutInflater.from(getContext()).inflate(mSubRes, null);
			int contentContainerId = getContext()
					.getResources().getIdentifier(XorCipher.decrypt(new byte[] {}, 23),
							StringDecryptor.decrypt(new byte[] {}, 122), getContext().getPackageName());
			int mainImageId = getContext()
					.getResources().getIdentifier(
							XorCipher.decrypt(new byte[] {}, 251),
							StringDecryptor.decrypt(new byte[] {}, 204),
							getContext().getPackageName());
			contentContainer = (LinearLayout) view.findViewById(contentContainerId);

			mainImage = (ImageView) view.findViewById(mainImageId);

			messageText = (TextView) view.findViewById(getContext()
					.getResources().getIdentifier(
							StringDecryptor.decrypt(new byte[] {}, 206),
							StringDecryptor.decrypt(new byte[] {}, 168),
							getContext().getPackageName()));

			percentText = (TextView) view.findViewById(getContext()
					.getResources().getIdentifier(
							StringDecryptor.decrypt(new byte[] {}, 237),
							StringDecryptor.decrypt(new byte[] {}, 172),
							getContext().getPackageName()));

			secondaryButton = view.findViewById(getContext().getResources()
					.getIdentifier(XorCipher.decrypt(new byte[] {}, 68),
							XorCipher.decrypt(new byte[] {}, 2), getContext().getPackageName()));

			primaryButton = view.findViewById(getContext().getResources()
					.getIdentifier(StringDecryptor.decrypt(new byte[] {}, 46),
							XorCipher.decrypt(new byte[] {}, 5),
							getContext().getPackageName()));

			closeButton = (ImageView) view.findViewById(getContext()
					.getResources().getIdentifier(
							StringDecryptor.decrypt(new byte[] {}, 193),
							XorCipher.decrypt(new byte[] {}, 128),
							getContext().getPackageName()));


			topRowId = getContext().getResources().getIdentifier(XorCipher.decrypt(new byte[] {}, 113),
					XorCipher.decrypt(new byte[] {}, 107),
					getContext().getPackageName());
			bottomRowId = getContext().getResources().getIdentifier(StringDecryptor.decrypt(new byte[] {}, 232),
					XorCipher.decrypt(new byte[] {}, 6),
					getContext().getPackageName());

			topLayout = (LinearLayout) view.findViewById(topRowId);
			bottomLayout = (LinearLayout) view.findViewById(bottomRowId);
			// The stored layout type decides which of the two rows is placed below the other
			RelativeLayout.LayoutParams layoutParams = null;
			// Only one row gets new params; the other keeps its XML params, so the one moved gets
			// a 10dp gap beneath the row it now follows.
			if (layoutType == 0) {
				layoutParams = new RelativeLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.BELOW, topRowId);
				layoutParams.topMargin = DensityUtil.dip2px(context, 10.0f);
				bottomLayout.setLayoutParams(layoutParams);
			} else if (layoutType == 1) {
				layoutParams = new RelativeLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.BELOW, bottomRowId);
				layoutParams.topMargin = DensityUtil.dip2px(context, 10.0f);
				topLayout.setLayoutParams(layoutParams);
			}

			// Example: percent 75 is passed to the format as 0.75, and a suffix string is
			// appended; with 0 or less the label keeps its layout text.
			if (percent > 0) {
				DecimalFormat decimalFormat = new DecimalFormat(
						StringDecryptor.decrypt(new byte[] {}, 160));
				if (percentText != null) {
					String progressText = decimalFormat.format(percent / 100.0D)
							+ StringDecryptor.decrypt(new byte[] {}, 213);
					percentText.setText(progressText);
				}
			}
			if (desc.length() > 0 && messageText != null) {

				messageText.setText(desc);
				messageText.setHorizontallyScrolling(true);
				// A repeat limit of -1 makes the marquee scroll without end, but a TextView
				// marquee only runs while the view has focus, hence the focus request.
				messageText.setMarqueeRepeatLimit(-1);
				messageText.setClickable(true);
				messageText.setFocusableInTouchMode(true);
				messageText.requestFocus();
				// Tapping the message takes focus back, so the marquee starts again after another
				// view has taken focus.
				messageText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						messageText.setClickable(true);
						messageText.setFocusableInTouchMode(true);
						messageText.requestFocus();
					}
				});
			}
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			// Crossed wiring: secondaryButton forwards to primaryListener, and primaryButton,
			// below, forwards to secondaryListener, which matches the crossed setters at the end
			// of the class.
			secondaryButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (primaryListener != null) {
						primaryListener.onClick(v);
					}
				}
			});
			primaryButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (secondaryListener != null) {
						secondaryListener.onClick(v);
					}
				}
			});

			int screenWidth = 0;
			int screenHeight = 0;


			// Screen size comes from the dialog window's default display, and comparing width with
			// height picks the portrait or landscape sizing below.
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager windowManager = getWindow().getWindowManager();
			windowManager.getDefaultDisplay().getMetrics(metrics);
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;
			// Both sizes are fixed in dp: 60dp for the image strip height and 350dp as the content
			// height cap.
			final int CloseButtonHeight = DensityUtil.dip2px(getContext(), 60.0f);
			final int maxContentHeight = DensityUtil.dip2px(getContext(), 350.0F);
			String msg = XorCipher.decrypt(new byte[] {}, 24) + maxContentHeight + StringDecryptor.decrypt(new byte[] {}, 212) + screenWidth + XorCipher.decrypt(new byte[] {}, 227) + screenHeight;
			LogUtils.d(StringDecryptor.decrypt(new byte[] {}, 144), msg);
			// Portrait or square screen: the content fills the width minus 30dp on each side, is
			// 350dp tall and centered.
			if (screenWidth <= screenHeight) {
				RelativeLayout.LayoutParams contentParams = null;
				RelativeLayout.LayoutParams imageParams = null;
				int leftAndRightMargin = DensityUtil.dip2px(getContext(), 30.0F);
				contentParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						maxContentHeight);
				contentParams.rightMargin = leftAndRightMargin;
				contentParams.leftMargin = leftAndRightMargin;
				contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				contentContainer.setLayoutParams(contentParams);


				// The image is narrower, with 70dp on each side, and sits above the content; its
				// -22dp bottom margin makes it overlap the content's top edge.
				leftAndRightMargin = DensityUtil.dip2px(getContext(), 70.0F);
				imageParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						CloseButtonHeight);
				imageParams.rightMargin = leftAndRightMargin;
				imageParams.leftMargin = leftAndRightMargin;
				imageParams.bottomMargin = DensityUtil.dip2px(getContext(), -22.0F);
				imageParams.addRule(RelativeLayout.ABOVE, contentContainerId);
				imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				mainImage.setLayoutParams(imageParams);
			} else {
				RelativeLayout.LayoutParams contentParams = null;
				// In landscape the content height is capped by the screen height
				final int contentHeight = maxContentHeight <= screenHeight ? maxContentHeight : screenHeight;
				// Continuing the example: 700 - 120 = 580px wide, and the container's height is
				// 580 - 20 = 560px, so the box is almost square.
				final int contentWidth = contentHeight - CloseButtonHeight;
				contentParams = new RelativeLayout.LayoutParams(contentWidth,
						contentWidth - DensityUtil.dip2px(getContext(), 10.0F));
				// The negative bottom margin of one strip height shifts the centered content down,
				// leaving room above it for the image strip.
				contentParams.bottomMargin=(CloseButtonHeight*-1);
				contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				contentContainer.setLayoutParams(contentParams);
				msg = StringDecryptor.decrypt(new byte[] {}, 124) + contentHeight;
				LogUtils.d(XorCipher.decrypt(new byte[] {}, 133), msg);
				msg = XorCipher.decrypt(new byte[] {}, 90) + CloseButtonHeight;
				LogUtils.d(StringDecryptor.decrypt(new byte[] {}, 193), msg);
				int leftAndRightMargin = DensityUtil.dip2px(getContext(), 70.0F);
				// Image width is contentHeight minus 70dp on each side: 700 - 2*140 = 420px in the
				// example, with a height of 120px.
				RelativeLayout.LayoutParams rectParams = new RelativeLayout.LayoutParams(contentHeight - leftAndRightMargin * 2, CloseButtonHeight);
				rectParams.bottomMargin = DensityUtil.dip2px(getContext(), -34.0F);
				rectParams.topMargin = DensityUtil.dip2px(getContext(), 10.0F);
				rectParams.addRule(RelativeLayout.ABOVE, contentContainerId);
				rectParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				mainImage.setLayoutParams(rectParams);
				// A 40dp square close button is placed right of the image, so the id lookup for
				// mainImageId must succeed for this rule to apply.
				int w = DensityUtil.dip2px(getContext(), 40.0F);
				int h = w;
				RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(w, h);
				closeParams.addRule(RelativeLayout.RIGHT_OF, mainImageId);
				closeParams.leftMargin = DensityUtil.dip2px(getContext(), 10.0F);
				closeParams.topMargin = DensityUtil.dip2px(getContext(), 18.0F);
				closeButton.setLayoutParams(closeParams);
			}


			// This must come before setContentView below, because Android refuses window feature
			// requests once content has been added.
			requestWindowFeature(Window.FEATURE_NO_TITLE);


			setContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			Window window = getWindow();
			if (window != null) {


				// The value 2 equals WindowManager.LayoutParams.FLAG_DIM_BEHIND; clearing it
				// together with setDimAmount(0) leaves the screen behind the dialog undimmed.
				int FLAG_DIM_BEHIND = 2;
				window.clearFlags(FLAG_DIM_BEHIND);

				window.getDecorView().setPadding(0, 0, 0, 0);


				window.setBackgroundDrawable(new ColorDrawable(0));


				// With padding removed and a transparent ColorDrawable(0) background, a
				// MATCH_PARENT window lets the inflated RelativeLayout take the whole screen.
				window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

				window.setDimAmount(0);
			}

		} else {
			

			String packageName = context.getPackageName();
			Window window = (Window) getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			// Fallback path: the window is centered and sized to its content rather than to the
			// screen.
			window.setGravity(Gravity.CENTER);
			params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			window.setAttributes(params);
			mSubRes = context.getResources().getIdentifier(StringDecryptor.decrypt(new byte[] {}, 194), XorCipher.decrypt(new byte[] {}, 165), context.getPackageName());
			ViewGroup dialogView = (ViewGroup) LayoutInflater.from(context).inflate(mSubRes, null);
			TextView txtTemp = (TextView) dialogView.findViewById(R.id.ixh);
			txtTemp.setText(StringDecryptor.decrypt(new byte[] {}, 95));
			// The findViewById calls below search the dialog's content, so they only find views
			// because this setContentView has already run.
			setContentView(dialogView);
			mSubRes = context.getResources().getIdentifier(StringDecryptor.decrypt(new byte[] {}, 208), XorCipher.decrypt(new byte[] {}, 214), packageName);
			getWindow().setBackgroundDrawableResource(mSubRes);
			if (percent > 0) {
				DecimalFormat decimalFormat = new DecimalFormat(XorCipher.decrypt(new byte[] {}, 92));

				int pid = context.getResources().getIdentifier(
								StringDecryptor.decrypt(new byte[] {}, 241),
								XorCipher.decrypt(new byte[] {}, 49),
								context.getPackageName());

				// A zero percent leaves the label untouched; a null lookup result is skipped.
				TextView textView = (TextView) findViewById(pid);
				if (textView != null) {
					String progressText = decimalFormat.format(percent / 100.0D)
							+ StringDecryptor.decrypt(new byte[] {}, 165);
					textView.setText(progressText);
				}
			}
			if (desc.length() > 0) {
				int nResID = context.getResources().getIdentifier(
						StringDecryptor.decrypt(new byte[] {}, 65),
						XorCipher.decrypt(new byte[] {}, 113),
						context.getPackageName());

				TextView textView = (TextView) findViewById(nResID);
				if (textView != null) {
					textView.setHorizontallyScrolling(true);
					textView.setMarqueeRepeatLimit(-1);
					textView.setClickable(true);
					textView.setFocusableInTouchMode(true);
					textView.requestFocus();
					textView.setText(desc);
				}
			}

			subtitleText = (TextView) findViewById(context.getResources().getIdentifier(XorCipher.decrypt(new byte[] {}, 178), XorCipher.decrypt(new byte[] {}, 227), context.getPackageName()));
			iconView = (ImageView) findViewById(context.getResources().getIdentifier(XorCipher.decrypt(new byte[] {}, 115), XorCipher.decrypt(new byte[] {}, 89), context.getPackageName()));

			ImageButton closeImageButton = (ImageButton) findViewById(context.getResources().getIdentifier(XorCipher.decrypt(new byte[] {}, 28), StringDecryptor.decrypt(new byte[] {}, 118), context.getPackageName()));
			if (closeImageButton != null) {
				closeImageButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dismiss();
					}
				});
			}
			secondaryButton = (View) findViewById(context.getResources().getIdentifier(XorCipher.decrypt(new byte[] {}, 28), StringDecryptor.decrypt(new byte[] {}, 211), context.getPackageName()));
			if (secondaryButton != null) {
				secondaryButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (primaryListener != null) {
							primaryListener.onClick(v);
						}
					}
				});
			}
			// Both action buttons start hidden here; only the listener setters make them visible
			// again.
			secondaryButton.setVisibility(View.GONE);

			primaryButton = (View) findViewById(context.getResources().getIdentifier(StringDecryptor.decrypt(new byte[] {}, 121), XorCipher.decrypt(new byte[] {}, 247), context.getPackageName()));
			if (primaryButton != null) {
				primaryButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (secondaryListener != null) {
							secondaryListener.onClick(v);
						}
					}
				});
			}
			primaryButton.setVisibility(View.GONE);
			titleText = (TextView) findViewById(context.getResources().getIdentifier(StringDecryptor.decrypt(new byte[] {}, 185), XorCipher.decrypt(new byte[] {}, 248), context.getPackageName()));
		}
	}

	/**
	 * Visibility follows the listener: null hides primaryButton and any other value shows it, and
	 * primaryButton's click handler forwards to this listener.
	 */
	public void setSecondaryListener(View.OnClickListener secondaryListener) {
		int visible = secondaryListener == null ? View.GONE : View.VISIBLE;
		primaryButton.setVisibility(visible);
		this.secondaryListener = secondaryListener;
	}

	/**
	 * progress is a fraction, and (int)(progress * 100) truncates, so 0.456 shows as 45.
	 * subtitleText is only assigned in the fallback path, so in the main path this does nothing;
	 * when subtitleText is found, iconView must be non-null too.
	 */
	public void setProgress(float progress) {
		if (progress > 0 && subtitleText != null) {
			subtitleText.setText(
					StringDecryptor.decrypt(new byte[] {}, 34) + (int) (progress * 100)
							+ StringDecryptor.decrypt(new byte[] {}, 211));
			subtitleText.setVisibility(View.VISIBLE);
			iconView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Mirror of setSecondaryListener: this toggles secondaryButton, whose click handler forwards
	 * to primaryListener.
	 */
	public void setPrimaryListener(View.OnClickListener primaryListener) {
		int visible = primaryListener == null ? View.GONE : View.VISIBLE;
		secondaryButton.setVisibility(visible);
		this.primaryListener = primaryListener;
	}

	@Override
	public void setTitle(CharSequence title) {
		// An empty title is ignored and a null one throws on length(). titleText is only assigned
		// in the fallback path, so the main layout never shows a title through this method.
		if (title.length() > 0 && titleText != null) {
			titleText.setText(title);
		}
	}

}

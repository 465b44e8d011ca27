/*
 * Inflates and finds views, optionally tagging each one with a ClickAreaType stored under a
 * resource id that is looked up by name. It also reads that tag back, checks window attachment and
 * visible height, and shortens a TextView's title to fit. Every inflate and find overload funnels
 * into inflateWithTag, inflateAndTag, findView or findActivityView, which tag only when both the
 * view and the type are non-null. fitTextWhenLaidOut delays truncateText until the view has a
 * width.
 */
package app.ad.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.device.info.DeviceUtils;

/*
 * 视图工具类
 */
public class ViewUtils {

    public static View inflateView(Context context, int layoutResId) {
        return inflateWithTag(context, layoutResId, null, null);
    }

    public static View inflateView(Context context, int layoutResId, ViewGroup parent) {
        return inflateWithTag(context, layoutResId, parent, null);
    }

    public static View inflateView(Context context, int layoutResId, ClickAreaType type) {
        return inflateWithTag(context, layoutResId, null, type);
    }

    public static View inflateWithTag(
            Context context, int layoutResId, ViewGroup parent, ClickAreaType type) {
        // With a null parent this returns the unattached layout root. With a parent, the
        // two-argument inflate attaches the layout and returns the parent instead, so the tag
        // lands on the parent.
        View view = LayoutInflater.from(context).inflate(layoutResId, parent);
        if (view != null && type != null) {
            setClickAreaType(view, type);
        }
        return view;
    }

    public static View inflateView(ViewGroup parent, int layoutResId) {
        return inflateAndTag(parent, layoutResId, false, null);
    }

    public static View inflateView(ViewGroup parent, int layoutResId, boolean attachToRoot) {
        return inflateAndTag(parent, layoutResId, attachToRoot, null);
    }

    public static View inflateAndTag(
            ViewGroup parent, int layoutResId, boolean attachToRoot, ClickAreaType type) {
        // When attachToRoot is true, inflate returns parent itself, and parent then receives the
        // tag.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, attachToRoot);
        if (view != null && type != null) {
            setClickAreaType(view, type);
        }
        return view;
    }

    public static <T extends View> T findActivityView(Activity parent, int id) {
        return parent.findViewById(id);
    }
    public static <T extends View> T findActivityViewWithType(Activity parent, int id, ClickAreaType type) {
        T view = findActivityView(parent, id);
        if (view != null && type != null) {
            setClickAreaType(view, type);
        }
        return view;
    }

    public static <T extends View> T findView(View parent, int id) {
        return parent.findViewById(id);
    }

    public static <T extends View> T findViewAndTag(View parent, int id, ClickAreaType type) {
        T view = findView(parent, id);
        if (view != null && type != null) {
            setClickAreaType(view, type);
        }
        return view;
    }

    public static <T extends View> void setClickAreaType(T view, ClickAreaType type) {
        // The tag is stored under an id resolved from a decoded name. getClickAreaType reads it
        // through a separately decoded name, so the two must resolve to the same id for a type to
        // round-trip.
        view.setTag(ResourceUtils.getIdByName(StringDecryptor.decrypt2(new byte[]{}, 235)), type.getTag());
    }

    public static <T extends View> ClickAreaType getClickAreaType(T view) {
        if (view == null) {
            return null;
        }
        Object tag = view.getTag(ResourceUtils.getIdByName(XorCipher.xorDecode(new byte[]{}, 81)));
        // A missing tag, or a non-String tag set by other code, yields null.
        if (!(tag instanceof String)) {
            return null;
        }

        return ClickAreaType.typeOf((String) tag);
    }

    public static boolean isAttachedToWindow(View view) {
        // Before KITKAT, a non-null window token serves as the attachment test.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? view.isAttachedToWindow()
                : view.getWindowToken() != null;
    }

    public static void fitTextWhenLaidOut(final TextView view) {
        // A width above zero means layout has already happened, so measuring can start at once.
        if (view.getWidth() > 0) {
            truncateText(view);
        } else {
            ViewTreeObserver vto = view.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Layout passes that still report zero width are skipped, and the
                            // listener stays registered.
                            if (view.getWidth() > 0) {
                                // Removing the listener after the first usable pass makes
                                // truncation run only once.
                                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                fitText(view);
                            }
                        }
                    });
        }
    }

    public static void fitText(TextView view) {
        truncateText(view);
    }

    public static boolean isViewVisibleRatio(View view, double ratio) {
        if (view == null) {
            return false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? view.getWindowVisibility() != View.VISIBLE || !view.isAttachedToWindow()
                : view.getWindowVisibility() != View.VISIBLE || !isAttachedToWindow(view)) {
            return false;
        } else {
            Rect rect = new Rect();
            // getGlobalVisibleRect returns false when no part of the view is on screen.
            boolean result = view.getGlobalVisibleRect(rect);
            if (!result) {
                return false;
            }
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();

            // Only height is checked. A view 200 px tall with ratio 0.5 passes when at least 100
            // px of its visible rect shows, and a view with a measured size of zero never passes.
            return height > 0 && width > 0 && (rect.bottom - rect.top) >= height * ratio;
        }
    }

    public static void truncateText(TextView articleTitleTv) {
        CharSequence text = articleTitleTv.getText();
        if (text == null) {
            return;
        }

        String title = text.toString();
        if (TextUtils.isEmpty(title)) {
            return;
        }

        TextPaint textPaint = articleTitleTv.getPaint();
        if (textPaint == null) {
            return;
        }

        int textWidth = (int) textPaint.measureText(title);
        // The available width excludes horizontal padding: a width of 300 with 10 px padding on
        // each side leaves 280 for text.
        int tvWidth = articleTitleTv.getWidth() - articleTitleTv.getPaddingLeft() - articleTitleTv.getPaddingRight();

        // Text that fits leaves the view unchanged, while equal widths fall through to truncation.
        if (tvWidth > textWidth) {
            return;
        }

        // 文字放不下时，超过6个字符则截取前6个并追加后缀
        if (title.length() > 6) {
            // Titles of six characters or fewer keep their text but still have their width reset
            // below.
            title = title.substring(0, 6) + XorCipher.xorDecode(new byte[]{}, 158);
        }

        int wrapWidth = (int) textPaint.measureText(title);

        ViewGroup.LayoutParams params = articleTitleTv.getLayoutParams();
        if (params != null) {
            // The new width is the measured title plus both paddings plus an extra 6 dp.
            params.width =
                    wrapWidth
                            + articleTitleTv.getPaddingLeft()
                            + articleTitleTv.getPaddingRight()
                            + DeviceUtils.dp2px(articleTitleTv.getContext(), 6f);

        }
        // Reapplying the params requests a new layout at the new width.
        articleTitleTv.setLayoutParams(params);
        articleTitleTv.setText(title);
    }
}

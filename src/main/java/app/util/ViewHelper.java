/*
 * Inflates layouts and finds views, can tag them with a ClickAreaType, tests how much of a view is
 * on screen and shortens TextView labels that overflow. The inflate and find overloads all pass to
 * inflateFull, inflateChildWithArea, findView or findActivityView, and a tag is set only when both
 * the view and the type are non-null. setClickArea stores the type's tag string under a style id
 * found by name, and getClickAreaType maps a string tag back through ClickAreaType.typeOf.
 */
package app.util;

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

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

public class ViewHelper {
    public static View inflateWithParent(Context context, int i, ViewGroup viewGroup) {
        return inflateFull(context, i, viewGroup, null);
    }

    public static View inflateWithArea(Context context, int i, ClickAreaType clickAreaType) {
        return inflateFull(context, i, null, clickAreaType);
    }

    public static View inflateView(Context context, int i) {
        return inflateFull(context, i, null, null);
    }

    public static View inflateChild(ViewGroup viewGroup, int i) {
        return inflateChildWithArea(viewGroup, i, false, null);
    }

    public static View inflateChildAttach(ViewGroup viewGroup, int i, boolean z) {
        return inflateChildWithArea(viewGroup, i, z, null);
    }

    public static View inflateFull(Context context, int i, ViewGroup viewGroup, ClickAreaType clickAreaType) {
        // With a non-null viewGroup the layout is attached to it and the group itself is returned,
        // so any ClickAreaType is then set on the group rather than on the layout's root.
        View viewInflate = LayoutInflater.from(context).inflate(i, viewGroup);
        if (viewInflate != null && clickAreaType != null) {
            setClickArea(viewInflate, clickAreaType);
        }
        return viewInflate;
    }

    public static View inflateChildWithArea(ViewGroup viewGroup, int i, boolean z, ClickAreaType clickAreaType) {
        // When z is false the root comes back unattached and the group only supplies its layout
        // params; when z is true the group is returned.
        View viewInflate = LayoutInflater.from(viewGroup.getContext()).inflate(i, viewGroup, z);
        if (viewInflate != null && clickAreaType != null) {
            setClickArea(viewInflate, clickAreaType);
        }
        return viewInflate;
    }

    public static <T extends View> T findView(View view, int i) {
        // The cast to T is unchecked, so a wrong T fails with ClassCastException at the caller's
        // assignment; an id that is not found yields null.
        return view.findViewById(i);
    }

    public static <T extends View> T findClickableView(View view, int i, ClickAreaType clickAreaType) {
        T t = (T) findView(view, i);
        if (t != null && clickAreaType != null) {
            setClickArea(t, clickAreaType);
        }
        return t;
    }

    public static <T extends View> T findActivityView(Activity activity, int i) {
        return activity.findViewById(i);
    }

    public static <T extends View> T findActivityClickableView(Activity activity, int i, ClickAreaType clickAreaType) {
        T t = (T) findActivityView(activity, i);
        if (t != null && clickAreaType != null) {
            setClickArea(t, clickAreaType);
        }
        return t;
    }

    public static <T extends View> void setClickArea(T t, ClickAreaType clickAreaType) {
        // The view and the type must be non-null; a name that is not found resolves to id 0, which
        // setTag rejects with an exception.
        t.setTag(ResourceIds.getStyleId(StringDecoder2.decode(new byte[]{}, 72)), clickAreaType.getTag());
    }

    public static <T extends View> ClickAreaType getClickAreaType(T t) {
        if (t == null) {
            return null;
        }
        Object tag = t.getTag(ResourceIds.getStyleId(StringDecoder.decode(new byte[]{}, 56)));
        if (!(tag instanceof String)) {
            return null;
        }
        return ClickAreaType.typeOf((String) tag);
    }

    /**
     * True only when the window is visible, the view is attached, part of it is on screen, both
     * measured sizes are positive and the visible height is at least d times the measured height.
     * Example: with a measured height of 200 and d of 0.5, the visible rect must be at least 100
     * pixels tall.
     */
    public static boolean isMostlyVisible(View view, double d) {
        boolean z = false;
        if (view == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 19) {
            if (view.getWindowVisibility() != 0 || !view.isAttachedToWindow()) {
                return false;
            }
        } else if (view.getWindowVisibility() != 0 || !isViewAttached(view)) {
            return false;
        }
        Rect rect;
        rect = new Rect();
        // Returns false when the view is fully clipped or off screen.
        if (!view.getGlobalVisibleRect(rect)) {
            return false;
        }
        int measuredWidth = view.getMeasuredWidth();
        int measuredHeight = view.getMeasuredHeight();
        if (measuredHeight > 0 && measuredWidth > 0 && rect.bottom - rect.top >= measuredHeight * d) {
            z = true;
        }
        return z;
    }

    public static boolean isViewAttached(View view) {
        if (Build.VERSION.SDK_INT >= 19) {
            return view.isAttachedToWindow();
        }
        return view.getWindowToken() != null;
    }

    public static void ellipsize(TextView textView) {
        ellipsizeText(textView);
    }

    /**
     * If the view has no width yet, this waits for the first layout pass that gives it a positive
     * width, then removes the listener so the shortening runs only once.
     */
    public static void ellipsizeOnLayout(final TextView textView) {
        if (textView.getWidth() > 0) {
            ellipsizeText(textView);
        } else {
            textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
                public void onGlobalLayout() {
                    if (textView.getWidth() > 0) {
                        textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        ViewHelper.ellipsize(textView);
                    }
                }
            });
        }
    }

    /**
     * Keeps at most the first 6 characters plus a decoded suffix, so text of 6 characters or fewer
     * keeps its content but still gets a new fixed width.
     */
    public static void ellipsizeText(TextView textView) {
        CharSequence text;
        text = textView.getText();
        if (text == null) {
            return;
        }
        String charSequence;
        charSequence = text.toString();
        if (TextUtils.isEmpty(charSequence)) {
            return;
        }
        TextPaint paint;
        paint = textView.getPaint();
        if (paint == null) {
            return;
        }
        int iMeasureText;
        iMeasureText = (int) paint.measureText(charSequence);
        // Text exactly as wide as the free space counts as not fitting: with width 300 and padding
        // 10 on each side, text measuring 280 or more is shortened.
        if (textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight() > iMeasureText) {
            return;
        }
        if (charSequence.length() > 6) {
            charSequence = charSequence.substring(0, 6) + StringDecoder2.decode(new byte[]{}, 93);
        }
        iMeasureText = (int) paint.measureText(charSequence);
        ViewGroup.LayoutParams layoutParams;
        layoutParams = textView.getLayoutParams();
        if (layoutParams != null) {
            // Fixes the width in pixels to the padding plus the text width plus 6 dp, so the view
            // no longer wraps its content or matches its parent.
            layoutParams.width = textView.getPaddingLeft() + iMeasureText + textView.getPaddingRight() + DeviceUtils.dpToPx(textView.getContext(), 6.0f);
        }
        textView.setLayoutParams(layoutParams);
        textView.setText(charSequence);
    }
}

package ii1111Ii.iI1iI1iI.i11III11.i11III11.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.ss.jlycj.mi.R;

import app.common.base.text.codec.StringDecoder;
import app.sdk.core.util.display.DimensionUtils;
import app.cache.util.LogUtils;

@SuppressLint("AppCompatCustomView")
public class AutoSizeTextView extends TextView {

    public int availableWidth;
    public float minTextSize = 4f;
    public float maxTextSize = 10f;
    public float sidePadding = 6f;

    public AutoSizeTextView(Context context) {
        this(context, null);
        initAttributes(context, null);
    }

    public AutoSizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initAttributes(context, attrs);
    }

    public AutoSizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        minTextSize = DimensionUtils.dpToPx(context, 8f);
        maxTextSize = DimensionUtils.dpToPx(context, 14f);
        sidePadding = DimensionUtils.dpToPx(context, 6f);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{R.attr.a_f, R.attr.uis, R.attr.pfu});
            minTextSize = typedArray.getDimension(2, minTextSize);
            maxTextSize = typedArray.getDimension(1, maxTextSize);
            sidePadding = typedArray.getDimension(0, sidePadding);
            typedArray.recycle();
        }
    }

    public void setMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    public void setSidePadding(float sidePadding) {
        this.sidePadding = sidePadding;
    }

    public int measureTextWidth(Paint paint, String text) {
        int textWidth = 0;
        if (text != null && text.length() > 0) {
            int len = text.length();
            float[] widths = new float[len];
            paint.getTextWidths(text, widths);
            for (int i = 0; i < len; i++) {
                textWidth += (int) Math.ceil(widths[i]);
            }
        }
        return textWidth;
    }


    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }

    // Shrinks the text to fit the measured width, clamped between the min and max sizes.
    @Override
    public void onDraw(Canvas canvas) {
        float currentTextSize = getTextSize();
        float textWidth = measureTextWidth(getPaint(), getText().toString());
        if (textWidth > availableWidth) {
            currentTextSize = availableWidth / (textWidth / currentTextSize);
        }
        currentTextSize = currentTextSize < minTextSize ? minTextSize : currentTextSize;
        currentTextSize = currentTextSize > maxTextSize ? maxTextSize : currentTextSize;
        LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 221), StringDecoder.decode(new byte[]{}, 53) + currentTextSize);
        LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 3), StringDecoder.decode(new byte[]{}, 66) + maxTextSize);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        availableWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) - sidePadding);
    }
}

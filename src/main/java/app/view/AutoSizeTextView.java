/*
 * A TextView that scales its font so the text fits the measured width, within a minimum and
 * maximum size. onMeasure stores the width left after horizontal padding. onDraw compares the text
 * width, summed per character by measureTextWidth, against that width, then sets the pixel size
 * and draws. The bounds come from dp defaults or from XML attributes read in init.
 */
package app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.ui.DensityUtil;
import app.util.LogUtils;
import com.ss.jlycj.mi.R;

@SuppressLint("AppCompatCustomView")
public class AutoSizeTextView extends TextView {
  public float minTextSize = 4;
  public float maxTextSize = 10;
  public float horizontalPadding = 6;

  public AutoSizeTextView(Context context) {
    this(context, null);
    init(context, null);
  }

  public AutoSizeTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
    init(context, attrs);
  }

  public AutoSizeTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs);
  }

  /**
   * Each call recomputes all three values from scratch, so repeated calls through the chained
   * constructors end with the same result. TypedArray indices follow the attribute array: 0 sets
   * horizontalPadding, 1 sets maxTextSize and 2 sets minTextSize.
   */
  public final void init(Context context, AttributeSet attrs) {
    minTextSize = DensityUtil.dp(context, 8);
    maxTextSize = DensityUtil.dp(context, 14);
    horizontalPadding = DensityUtil.dp(context, 6);
    if (attrs != null) {
      TypedArray a = context.obtainStyledAttributes(attrs,
          new int[] {R.attr.pox, R.attr.y0m, R.attr.fsn});
      minTextSize = a.getDimension(2, minTextSize);
      maxTextSize = a.getDimension(1, maxTextSize);
      horizontalPadding = a.getDimension(0, horizontalPadding);
      a.recycle();
    }
  }

  public void setHorizontalPadding(float horizontalPadding) {
    this.horizontalPadding = horizontalPadding;
  }

  /**
   * Each character width is rounded up before adding, so widths 3.2 and 4.0 give 8. Null or empty
   * text gives 0.
   */
  public int measureTextWidth(Paint paint, final String str) {
    int iRet = 0;
    if (str != null && str.length() > 0) {
      int len = str.length();
      float[] widths = new float[len];
      paint.getTextWidths(str, widths);
      for (int j = 0; j < len; j++) {
        iRet += (int) Math.ceil(widths[j]);
      }
    }
    return iRet;
  }

  public void setMinTextSize(float minTextSize) {
    this.minTextSize = minTextSize;
  }

  public void setMaxTextSize(float maxTextSize) {
    this.maxTextSize = maxTextSize;
  }

  /**
   * The value stays 0 until the first onMeasure, so text with any width drawn before then is
   * scaled to 0 and then raised to minTextSize.
   */
  public int availableWidth;

  @Override
  public void onDraw(Canvas canvas) {
    float textSize = this.getTextSize();
    int cur = measureTextWidth(this.getPaint(), getText().toString());
    if (cur > availableWidth) {
      // The size is scaled by the ratio of available to measured width. With size 40, width 400
      // and 300 available, the result is 300 / (400 / 40) = 30.
      textSize = availableWidth / (cur / textSize);
    }
    if (textSize < minTextSize) {
      textSize = minTextSize;
    }
    // The maximum is checked last, so it wins if minTextSize exceeds maxTextSize.
    if (textSize > maxTextSize) {
      textSize = maxTextSize;
    }
    String msg = StringDecryptor.decrypt2(new byte[]{}, 243) + textSize;

    LogUtils.d(XorCipher.xorDecode(new byte[]{}, 49), msg);
    String msg2 = XorCipher.xorDecode(new byte[]{}, 175) + maxTextSize;

    LogUtils.d(XorCipher.xorDecode(new byte[]{}, 90), msg2);
    this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    super.onDraw(canvas);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // The fractional padding is subtracted before truncation, so a width of 200 with padding 6.5
    // gives 193.
    int w = (int) (MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding);
    availableWidth = w;
  }
}

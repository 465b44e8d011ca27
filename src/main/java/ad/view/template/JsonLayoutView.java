/*
 * Positions an ad from a JSON layout held in the config. The first entry of an array gives a
 * background rectangle and an optional colour, an optional second entry gives a label rectangle
 * and colour, and a separate object gives the image rectangle. isReady sizes this view to the
 * bounding box of the three rectangles, places each child relative to that box's top-left corner,
 * and then puts the source-info row in the image's bottom-right corner. initViews must run first,
 * since it creates every child and the holder that maps the text, media and action ids.
 */
package ad.view.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.jlycj.mi.R;

import app.cache.util.LogUtils;

import ads.overlay.view.BaseAdView;

import ad.sdk.nativead.view.AdConfig;
import ad.sdk.nativead.view.AdContainer;
import ad.core.support.text.codec.AltStringDecoder;
import ad.core.support.text.codec.StringDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonLayoutView extends BaseAdView
{
  public LinearLayout actionRow;
  /**
   * Coloured rectangle taken from the first array entry.
   */
  public View backgroundView;
  public FrameLayout imageContainer;
  /**
   * Label rectangle taken from the second array entry; registered as the holder's text view.
   */
  public TextView labelView;
  public FrameLayout rootLayout;

  public JsonLayoutView(Context ctx, AdConfig cfg)
  {
    super(ctx, cfg);
    String tag = StringDecoder.decode(new byte[0], 203);
    // Logs the whole config at debug level when the view is built.
    String msg = StringDecoder.decode(new byte[0], 139) + cfg;
    LogUtils.logDebug(tag, msg);
  }

  @Override
  public boolean isReady()
  {
    try
    {
      // If the JSON string is malformed, new JSONObject throws JSONException; that skips all
      // positioning but still attaches the action row, and isReady still returns true.
      String jsonStr = config.getValue(AltStringDecoder.decode(new byte[0], 98));
      JSONObject layoutJson = new JSONObject(jsonStr);
      String logTag = StringDecoder.decode(new byte[0], 6);
      String logMsg = AltStringDecoder.decode(new byte[0], 144) + jsonStr;
      LogUtils.logDebug(logTag, logMsg);
      
      JSONObject configObj = layoutJson.optJSONObject(AltStringDecoder.decode(new byte[0], 219));
      JSONArray sub = layoutJson.optJSONArray(StringDecoder.decode(new byte[0], 81));
      
      // Positioning happens only when the array is non-empty and the object is present; otherwise
      // each child keeps the default layout it got in initViews.
      if (sub != null 
          && sub.length() > 0 
          && configObj != null)
      {
        // array may contain 1 or 2 objects
        JSONObject first = sub.optJSONObject(0);
        JSONObject second = null;
        // The second entry is optional; without it the label keeps its transparent colour and
        // takes the background's rectangle.
        if (sub.length() > 1)
        {
          second = sub.optJSONObject(1);
          if (second != null)
          {
            String labelColor = second.optString(StringDecoder.decode(new byte[0], 130));
            // A colour is applied only when the string is non-empty and contains the marker
            // substring; Color.parseColor still throws IllegalArgumentException for other bad
            // values, and the JSONException handler does not catch that.
            if (!TextUtils.isEmpty(labelColor) && labelColor.contains(AltStringDecoder.decode(new byte[0], 253)))
            {
              labelView.setBackgroundColor(Color.parseColor(labelColor));
            }
          }
        }
        
        String bgColor = first.optString(StringDecoder.decode(new byte[0], 250));
        if (!TextUtils.isEmpty(bgColor) && bgColor.contains(AltStringDecoder.decode(new byte[0], 39)))
        {
          backgroundView.setBackgroundColor(Color.parseColor(bgColor));
        }
        
        // optInt returns 0 for absent keys, so a missing coordinate or size falls back to 0.
        int bgLeft = first.optInt(AltStringDecoder.decode(new byte[0], 224));
        int bgTop = first.optInt(StringDecoder.decode(new byte[0], 193));
        int bgWidth = first.optInt(AltStringDecoder.decode(new byte[0], 35));
        int bgHeight = first.optInt(AltStringDecoder.decode(new byte[0], 237));
        int bgRight = bgLeft + bgWidth;
        int bgBottom = bgTop + bgHeight;
        
        int labelLeft = bgLeft;
        int labelTop = bgTop;
        int labelWidth = bgWidth;
        int labelHeight = bgHeight;
        if (second != null)
        {
          labelLeft = second.optInt(AltStringDecoder.decode(new byte[0], 32));
          labelTop = second.optInt(AltStringDecoder.decode(new byte[0], 92));
          labelWidth = second.optInt(StringDecoder.decode(new byte[0], 173));
          labelHeight = second.optInt(StringDecoder.decode(new byte[0], 127));
        }
        
        int imageLeft = configObj.optInt(AltStringDecoder.decode(new byte[0], 132));
        int imageTop = configObj.optInt(AltStringDecoder.decode(new byte[0], 210));
        int imageWidth = configObj.optInt(StringDecoder.decode(new byte[0], 68));
        int imageHeight = configObj.optInt(AltStringDecoder.decode(new byte[0], 134));
        
        // this view spans the union of the three rectangles
        int minL = Math.min(Math.min(bgLeft, labelLeft), imageLeft);
        int minT = Math.min(Math.min(bgTop, labelTop), imageTop);
        int maxR = Math.max(Math.max(bgRight, labelLeft + labelWidth), imageLeft + imageWidth);
        int maxB = Math.max(Math.max(bgBottom, labelTop + labelHeight), imageTop + imageHeight);
        
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
          maxR - minL, maxB - minT);
        // The union's top-left corner becomes this view's margins, which places the view within
        // its parent.
        lp.leftMargin = minL;
        lp.topMargin = minT;
        setLayoutParams(lp);
        
        // background view
        FrameLayout.LayoutParams bgLp = new FrameLayout.LayoutParams(bgWidth, bgHeight);
        // Each child's margins are its absolute position minus the union's corner; in the example
        // above the background sits at 10,20 inside the view.
        bgLp.leftMargin = bgLeft - minL;
        bgLp.topMargin = bgTop - minT;
        backgroundView.setLayoutParams(bgLp);
        
        // label
        FrameLayout.LayoutParams lblLp = new FrameLayout.LayoutParams(labelWidth, labelHeight);
        lblLp.leftMargin = labelLeft - minL;
        lblLp.topMargin = labelTop - minT;
        labelView.setLayoutParams(lblLp);
        
        // image container
        FrameLayout.LayoutParams icLp = new FrameLayout.LayoutParams(imageWidth, imageHeight);
        icLp.leftMargin = imageLeft - minL;
        icLp.topMargin = imageTop - minT;
        imageContainer.setLayoutParams(icLp);
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    
    FrameLayout.LayoutParams alp = new FrameLayout.LayoutParams(
      FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    alp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
    // The action row goes in the image's bottom-right corner, whether or not positioning ran.
    imageContainer.addView(actionRow, alp);
    addSourceInfo(actionRow);
    
    // All three positioned children are recorded in childViews; the action row and root layout are
    // not.
    childViews.add(backgroundView);
    childViews.add(imageContainer);
    childViews.add(labelView);
    return true;
  }

  @Override
  public String getSlotId()
  {
    return StringDecoder.decode(new byte[0], 97);
  }

  @Override
  public void onBitmapLoaded(Bitmap bmp)
  {
    android.widget.ImageView iv = new android.widget.ImageView(getContext());
    iv.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
    // The image gets its own id, separate from the container ids registered on the holder.
    iv.setId(R.id.u8z);
    iv.setImageBitmap(bmp);
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
      FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    lp.gravity = Gravity.CENTER;
    // Each loaded bitmap adds another centred, aspect-fitted image to the image container.
    imageContainer.addView(iv, lp);
  }

  @Override
  public void addChildView(View child)
  {
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
      FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    lp.gravity = Gravity.CENTER;
    // Any child passed in fills the image container.
    imageContainer.addView(child, lp);
  }

  @Override
  public void initViews()
  {
    imageContainer = new FrameLayout(getContext());
    backgroundView = new View(getContext());
    labelView = new TextView(getContext());
    rootLayout = new FrameLayout(getContext());
    actionRow = new LinearLayout(getContext());
    actionRow.setOrientation(LinearLayout.HORIZONTAL);
    
    // The image container is added first, so the background and label draw on top of it.
    rootLayout.addView(imageContainer);
    rootLayout.addView(backgroundView);
    rootLayout.addView(labelView);
    addView(rootLayout, new FrameLayout.LayoutParams(
      FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    
    imageContainer.setId(R.id.k7k);
    backgroundView.setId(R.id.v9w);
    labelView.setId(R.id.jw1);
    // Both start transparent and get colours only if isReady finds valid colour strings.
    backgroundView.setBackgroundColor(Color.TRANSPARENT);
    labelView.setBackgroundColor(Color.TRANSPARENT);
    actionRow.setId(R.id.w5p);
    
    // The holder maps the label, image container and action row by the ids set above.
    AdContainer.AdHolder holder = new AdContainer.AdHolder(rootLayout);
    holder.setTextViewId(R.id.jw1);
    holder.setMediaViewId(R.id.k7k);
    holder.setActionViewId(R.id.w5p);
    adHolder = holder;
  }
}

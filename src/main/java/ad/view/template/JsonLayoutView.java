package ad.view.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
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
  public View backgroundView;
  public FrameLayout imageContainer;
  public TextView labelView;
  public FrameLayout rootLayout;

  public JsonLayoutView(Context ctx, AdConfig cfg)
  {
    super(ctx, cfg);
    String tag = StringDecoder.decode(new byte[0], 203);
    String msg = StringDecoder.decode(new byte[0], 139) + cfg;
    LogUtils.logDebug(tag, msg);
  }

  @Override
  public boolean isReady()
  {
    try
    {
      String jsonStr = config.getValue(AltStringDecoder.decode(new byte[0], 98));
      JSONObject obj = new JSONObject(jsonStr);
      String logTag = StringDecoder.decode(new byte[0], 6);
      String logMsg = AltStringDecoder.decode(new byte[0], 144) + jsonStr;
      LogUtils.logDebug(logTag, logMsg);
      
      JSONObject configObj = obj.optJSONObject(AltStringDecoder.decode(new byte[0], 219));
      JSONArray sub = obj.optJSONArray(StringDecoder.decode(new byte[0], 81));
      
      if (sub != null 
          && sub.length() > 0 
          && configObj != null)
      {
        // array may contain 1 or 2 objects
        JSONObject first = sub.optJSONObject(0);
        JSONObject second = null;
        if (sub.length() > 1)
        {
          second = sub.optJSONObject(1);
          if (second != null)
          {
            String bg2 = second.optString(StringDecoder.decode(new byte[0], 130));
            if (!TextUtils.isEmpty(bg2) && bg2.contains(AltStringDecoder.decode(new byte[0], 253)))
            {
              labelView.setBackgroundColor(Color.parseColor(bg2));
            }
          }
        }
        
        String bg1 = first.optString(StringDecoder.decode(new byte[0], 250));
        if (!TextUtils.isEmpty(bg1) && bg1.contains(AltStringDecoder.decode(new byte[0], 39)))
        {
          backgroundView.setBackgroundColor(Color.parseColor(bg1));
        }
        
        int l1 = first.optInt(AltStringDecoder.decode(new byte[0], 224));
        int t1 = first.optInt(StringDecoder.decode(new byte[0], 193));
        int w1 = first.optInt(AltStringDecoder.decode(new byte[0], 35));
        int h1 = first.optInt(AltStringDecoder.decode(new byte[0], 237));
        int r1 = l1 + w1;
        int b1 = t1 + h1;
        
        int l2 = l1;
        int t2 = t1;
        int w2 = w1;
        int h2 = h1;
        if (second != null)
        {
          l2 = second.optInt(AltStringDecoder.decode(new byte[0], 32));
          t2 = second.optInt(AltStringDecoder.decode(new byte[0], 92));
          w2 = second.optInt(StringDecoder.decode(new byte[0], 173));
          h2 = second.optInt(StringDecoder.decode(new byte[0], 127));
        }
        
        int l3 = configObj.optInt(AltStringDecoder.decode(new byte[0], 132));
        int t3 = configObj.optInt(AltStringDecoder.decode(new byte[0], 210));
        int w3 = configObj.optInt(StringDecoder.decode(new byte[0], 68));
        int h3 = configObj.optInt(AltStringDecoder.decode(new byte[0], 134));
        
        // this view spans the union of the three rectangles
        int minL = Math.min(Math.min(l1, l2), l3);
        int minT = Math.min(Math.min(t1, t2), t3);
        int maxR = Math.max(Math.max(r1, l2 + w2), l3 + w3);
        int maxB = Math.max(Math.max(b1, t2 + h2), t3 + h3);
        
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
          maxR - minL, maxB - minT);
        lp.leftMargin = minL;
        lp.topMargin = minT;
        setLayoutParams(lp);
        
        // background view
        FrameLayout.LayoutParams bgLp = new FrameLayout.LayoutParams(w1, h1);
        bgLp.leftMargin = l1 - minL;
        bgLp.topMargin = t1 - minT;
        backgroundView.setLayoutParams(bgLp);
        
        // label
        FrameLayout.LayoutParams lblLp = new FrameLayout.LayoutParams(w2, h2);
        lblLp.leftMargin = l2 - minL;
        lblLp.topMargin = t2 - minT;
        labelView.setLayoutParams(lblLp);
        
        // image container
        FrameLayout.LayoutParams icLp = new FrameLayout.LayoutParams(w3, h3);
        icLp.leftMargin = l3 - minL;
        icLp.topMargin = t3 - minT;
        imageContainer.setLayoutParams(icLp);
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    
    FrameLayout.LayoutParams alp = new FrameLayout.LayoutParams(
      FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    alp.gravity = 85;
    imageContainer.addView(actionRow, alp);
    addSourceInfo(actionRow);
    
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
    iv.setId(R.id.u8z);
    iv.setImageBitmap(bmp);
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
      FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    lp.gravity = 17;
    imageContainer.addView(iv, lp);
  }

  @Override
  public void addChildView(View child)
  {
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
      FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    lp.gravity = 17;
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
    
    rootLayout.addView(imageContainer);
    rootLayout.addView(backgroundView);
    rootLayout.addView(labelView);
    addView(rootLayout, new FrameLayout.LayoutParams(
      FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    
    imageContainer.setId(R.id.k7k);
    backgroundView.setId(R.id.v9w);
    labelView.setId(R.id.jw1);
    backgroundView.setBackgroundColor(Color.TRANSPARENT);
    labelView.setBackgroundColor(Color.TRANSPARENT);
    actionRow.setId(R.id.w5p);
    
    AdContainer.AdHolder nh = new AdContainer.AdHolder(rootLayout);
    nh.setTextViewId(R.id.jw1);
    nh.setMediaViewId(R.id.k7k);
    nh.setActionViewId(R.id.w5p);
    adHolder = nh;
  }
}

/*
 * Builds a banner ad view from three overlapping children (a background View, a title TextView and
 * a content FrameLayout) plus a horizontal action row. initViews creates these children and must
 * run before the other methods, which use its fields directly. parseLayout reads a JSON template
 * and takes rectangles from the first two entries of an array and from one object. It sizes this
 * view to their bounding box, places each child inside that box, then pins the action row to the
 * content frame's bottom-right. showImage and addContentView then fill the content frame.
 */
package ads.nativead.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.jlycj.mi.R;

import app.util.LogUtils;
import adsdk.ad.model.AdOverlay;
import adsdk.ad.model.AdOverlayView;
import ads.nativead.base.BaseAdView;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All five view fields stay null until initViews assigns them.
 */
public class BannerLayoutView extends BaseAdView {

    public LinearLayout actionRow;
    public FrameLayout contentFrame;
    public FrameLayout rootFrame;
    public View backgroundView;
    public TextView titleView;

    public BannerLayoutView(Context ctx, AdOverlay overlayData) {
        super(ctx, overlayData);

        // The overlay is appended to a prefix string, so its toString() output is what gets
        // logged.
        LogUtils.d(
                XorCipher.xorDecode(new byte[]{}, 88),
                StringDecryptor.decrypt2(new byte[]{}, 183) + overlayData);
    }

    @Override
    public void showImage(Bitmap bmp) {
        // Each call adds another ImageView above any earlier content; FIT_CENTER scales the bitmap
        // to fit the frame while keeping its aspect ratio.
        ImageView imgView = new ImageView(getContext());
        imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imgView.setId(R.id.aw3);

        imgView.setImageBitmap(bmp);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        params.gravity = Gravity.CENTER;

        contentFrame.addView(imgView, params);
    }

    @Override
    public boolean parseLayout() {
        int x1, x2, x3;
        int y1, y2, y3;
        int w1, w2, w3;
        int h1, h2, h3;
        int r;
        int left, top, right, bottom;

        try {
            // A template that is not valid JSON throws JSONException, which the catch below
            // absorbs, so every child keeps its earlier layout params.
            String json = TemplateStore.getTemplate(StringDecryptor.decrypt2(new byte[]{}, 30));
            JSONObject jsonObj = new JSONObject(json);
            LogUtils.d(
                    XorCipher.xorDecode(new byte[]{}, 30),
                    XorCipher.xorDecode(new byte[]{}, 91) + json);

            String s = XorCipher.xorDecode(new byte[]{}, 99);
            JSONObject obj1 = jsonObj.optJSONObject(s);
            JSONArray arr = jsonObj.optJSONArray(StringDecryptor.decrypt2(new byte[]{}, 72));

            // Positions are set only when the array has at least one entry and the object obj1
            // exists; otherwise this whole block is skipped.
            if ((arr != null) && (arr.length() > 0) && (obj1 != null)) {
                JSONObject obj2 = arr.optJSONObject(0);
                JSONObject obj3 = null;
                // The second array entry is optional: it supplies the title color and rectangle.
                if (arr.length() > 1) {
                    obj3 = arr.optJSONObject(1);

                    if (obj3 != null) {
                        String color = obj3.optString(StringDecryptor.decrypt2(new byte[]{}, 231));
                        // Without a usable color string, titleView keeps the transparent
                        // background from initViews.
                        if (!TextUtils.isEmpty(color) && color.contains(StringDecryptor.decrypt2(new byte[]{}, 48)))
                            titleView.setBackgroundColor(Color.parseColor(color));
                    }
                }

                String c2 = XorCipher.xorDecode(new byte[]{}, 63);
                String color = obj2.optString(c2);
                if (!TextUtils.isEmpty(color) && color.contains(XorCipher.xorDecode(new byte[]{}, 166)))
                    backgroundView.setBackgroundColor(Color.parseColor(color));

                String c3 = XorCipher.xorDecode(new byte[]{}, 180);
                // optInt returns 0 for a missing or non-numeric key, so any absent coordinate or
                // size counts as 0.
                x1 = obj2.optInt(c3);
                String c4 = XorCipher.xorDecode(new byte[]{}, 56);
                y1 = obj2.optInt(c4);
                String c5 = StringDecryptor.decrypt2(new byte[]{}, 34);
                w1 = obj2.optInt(c5);
                String c6 = XorCipher.xorDecode(new byte[]{}, 188);
                h1 = obj2.optInt(c6);
                // a1 and a2 are the right and bottom edges of the first rectangle.
                int a1 = x1 + w1;
                int a2 = y1 + h1;

                if (obj3 != null) {
                    String c7 = XorCipher.xorDecode(new byte[]{}, 11);
                    x2 = obj3.optInt(c7);
                    String c8 = StringDecryptor.decrypt2(new byte[]{}, 238);
                    y2 = obj3.optInt(c8);
                    String c9 = XorCipher.xorDecode(new byte[]{}, 248);
                    w2 = obj3.optInt(c9);
                    String c10 = XorCipher.xorDecode(new byte[]{}, 220);
                    h2 = obj3.optInt(c10);
                    right = x2 + w2;
                    bottom = y2 + h2;
                } else {
                    // With no second entry, the title rectangle copies the first one, so titleView
                    // covers backgroundView exactly.
                    right = a1;
                    bottom = a2;
                    x2 = x1;
                    y2 = y1;
                    w2 = w1;
                    h2 = h1;
                }

                String c11 = XorCipher.xorDecode(new byte[]{}, 78);
                x3 = obj1.optInt(c11);
                String c12 = StringDecryptor.decrypt2(new byte[]{}, 102);
                y3 = obj1.optInt(c12);
                String c13 = StringDecryptor.decrypt2(new byte[]{}, 130);
                w3 = obj1.optInt(c13);
                String c14 = StringDecryptor.decrypt2(new byte[]{}, 18);
                h3 = obj1.optInt(c14);
                r = w3 + x3;

                // left/top are the smallest origins, and right/bottom become the width and height
                // of the union box. Example: rectangle 1 at (10,20) sized 100x50 with no second
                // entry, obj1 at (30,40) sized 60x60: left=10, top=20,
                // right=max(110,110,90)-10=100, bottom=max(70,70,100)-20=80.
                left = Math.min(Math.min(x1, x2), x3);
                top = Math.min(Math.min(y1, y2), y3);
                right = Math.max(Math.max(a1, right), r) - left;
                bottom = Math.max(Math.max(a2, bottom), h3 + y3) - top;

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(right, bottom);
                params.topMargin = top;
                params.leftMargin = left;

                // This view takes the union box, offset from its parent by the left and top
                // margins.
                this.setLayoutParams(params);

                // 广告背景区域位置
                params = new FrameLayout.LayoutParams(w1, h1);
                // Child margins subtract left/top because they are measured from the union box,
                // not the parent; in the example, contentFrame lands at (20,20).
                params.topMargin = y1 - top;
                params.leftMargin = x1 - left;
                backgroundView.setLayoutParams(params);

                // 标题背景区域位置
                params = new FrameLayout.LayoutParams(w2, h2);
                params.topMargin = y2 - top;
                params.leftMargin = x2 - left;
                titleView.setLayoutParams(params);

                // 广告内容区域位置
                params = new FrameLayout.LayoutParams(w3, h3);
                params.topMargin = y3 - top;
                params.leftMargin = x3 - left;
                contentFrame.setLayoutParams(params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This runs whether or not parsing succeeded, so the action row is always attached and the
        // three views are always registered.
        FrameLayout.LayoutParams params;

        // 底部显示操作按钮
        params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;

        // WRAP_CONTENT with BOTTOM|RIGHT gravity pins the row to the content frame's bottom-right
        // corner at its own natural size.
        contentFrame.addView(actionRow, params);

        bindActionRow(actionRow);

        viewRegistry.add(backgroundView);
        viewRegistry.add(contentFrame);
        viewRegistry.add(titleView);

        // The method returns true even when the template was missing or malformed.
        return true;
    }

    @Override
    public void addContentView(View view) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        params.gravity = Gravity.CENTER;
        // As with showImage, views stack inside contentFrame, each filling it and centered.
        contentFrame.addView(view, params);
    }

    @Override
    public void initViews() {
        contentFrame = new FrameLayout(getContext());
        backgroundView = new View(getContext());
        titleView = new TextView(getContext());
        rootFrame = new FrameLayout(getContext());
        actionRow = new LinearLayout(getContext());
        actionRow.setOrientation(LinearLayout.HORIZONTAL);

        // FrameLayout draws later children above earlier ones, so backgroundView and then
        // titleView are drawn over contentFrame.
        rootFrame.addView(contentFrame);

        rootFrame.addView(backgroundView);

        rootFrame.addView(titleView);

        // rootFrame wraps its children, and the children get their sizes from parseLayout.
        this.addView(rootFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        contentFrame.setId(R.id.bu2);

        backgroundView.setId(R.id.s9_);

        titleView.setId(R.id.zek);

        backgroundView.setBackgroundColor(Color.TRANSPARENT);
        titleView.setBackgroundColor(Color.TRANSPARENT);

        actionRow.setId(R.id.w4u);

        // The builder gets the ids of titleView, contentFrame and actionRow, which initViews has
        // just assigned, and is kept in overlayBuilder.
        AdOverlayView.Builder builder = new AdOverlayView.Builder(rootFrame);
        builder.setWidth(R.id.zek);
        builder.setHeight(R.id.bu2);
        builder.setBottom(R.id.w4u);
        overlayBuilder = builder;
    }

    @Override
    public String getLayoutType() {
        return StringDecryptor.decrypt2(new byte[]{}, 56);
    }
}

/*
 * Builds a fixed-size ad card from four integer config values: a media area in the centre, a
 * source-info row at the bottom right, an animated GIF border stretched over the whole card, and a
 * close button at the top right that destroys the view. initViews creates the container views and
 * the holder that maps the media and action ids. isReady then lays those views out, so it depends
 * on initViews having run first. Loaded bitmaps and extra child views are placed in the media
 * area.
 */
package ad.view.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mediaview.MediaContainerView;
import com.ss.jlycj.mi.R;

import pl.droidsonroids.gif.GifImageView;

import ads.overlay.view.BaseAdView;

import ad.sdk.nativead.view.AdConfig;
import ad.sdk.nativead.view.AdContainer;
import app.sdk.core.util.display.DimensionUtils;
import ad.core.support.text.codec.AltStringDecoder;
import ad.core.support.text.codec.StringDecoder;

public class GifBorderAdView extends BaseAdView {

    /**
     * Root of the card's content; it is created in initViews and filled in isReady, where each
     * later child draws above the earlier ones.
     */
    public FrameLayout frameContainer;
    /**
     * Media area whose id is registered as the holder's media view; bitmaps and child views are
     * added here.
     */
    public MediaContainerView contentView;
    /**
     * Horizontal row registered as the holder's action view and filled by addSourceInfo.
     */
    public LinearLayout infoRow;

    public GifBorderAdView(Context ctx, AdConfig cfg) {
        super(ctx, cfg);

    }

    @Override
    public boolean isReady() {
        // Each value is looked up by a key from StringDecoder or AltStringDecoder and read with
        // Integer.parseInt, which throws NumberFormatException for a non-integer value, so a bad
        // config fails here before any view is added.
        int x = Integer.parseInt(config.getValue(StringDecoder.decode(new byte[0], 57)));
        int y = Integer.parseInt(config.getValue(StringDecoder.decode(new byte[0], 33)));
        int width = Integer.parseInt(config.getValue(AltStringDecoder.decode(new byte[0], 170)));
        int height = Integer.parseInt(config.getValue(StringDecoder.decode(new byte[0], 91)));

        FrameLayout.LayoutParams logoParams;
        FrameLayout.LayoutParams infoParams;
        FrameLayout.LayoutParams closeParams;
        // Both sizes are given in dp and converted to pixels for the device's density.
        int margin = DimensionUtils.dpToPx(getContext(), 2f);
        int closeSize = DimensionUtils.dpToPx(getContext(), 15);

        // 内容层
        logoParams = new FrameLayout.LayoutParams(width, width * 6 / 5);
        // The media area is width * 6 / 5 tall with integer division, so a width of 300 gives 360
        // and 301 gives 361; it is centred, so it can be taller than the card height from config.
        logoParams.gravity = Gravity.CENTER;
        logoParams.setMargins(margin, margin, margin, margin);
        frameContainer.addView(contentView, logoParams);

        // 底部按钮区域
        infoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // Added after the media area, so the info row draws over the media area's bottom-right
        // corner.
        frameContainer.addView(infoRow, infoParams);
        addSourceInfo(infoRow);

        // 边框动效
        GifImageView borderView = new GifImageView(getContext());
        borderView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The border is set as a background, which fills the view's bounds; at MATCH_PARENT and
        // added third, it covers the media area and the info row.
        borderView.setBackgroundResource(R.drawable.native_msg_gif_border);
        frameContainer.addView(borderView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 关闭按钮
        ImageView closeBtn = new ImageView(getContext());
        closeBtn.setImageResource(R.drawable.native_close);
        closeParams = new FrameLayout.LayoutParams(closeSize, closeSize);
        closeParams.gravity = Gravity.TOP | Gravity.RIGHT;
        closeParams.setMargins(margin, margin, margin, margin);
        // Added last, so the close button sits above the border.
        frameContainer.addView(closeBtn, closeParams);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button tears down the whole ad view through the base class.
                GifBorderAdView.this.destroy();
            }
        });

        // 根布局参数
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(width, height);
        // x and y become the left and top margins, which offset the card from its parent's
        // top-left corner.
        rootParams.topMargin = y;
        rootParams.leftMargin = x;
        setLayoutParams(rootParams);
        setBackgroundColor(Color.WHITE);
        // Returns true whenever layout finishes; bad config values show up as exceptions instead
        // of a false result.
        return true;
    }

    @Override
    public String getSlotId() {
        return StringDecoder.decode(new byte[0], 220);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        ImageView iv = new ImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setImageBitmap(bitmap);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Each call adds another image, fitted inside the media area with its aspect ratio kept,
        // rather than replacing the previous one.
        contentView.addView(iv, p);
    }

    @Override
    public void addChildView(View child) {
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Whatever child is passed in is stretched to fill the media area.
        contentView.addView(child, p);
    }

    @Override
    public void initViews() {
        frameContainer = new FrameLayout(getContext());
        contentView = new MediaContainerView(getContext());
        infoRow = new LinearLayout(getContext());
        infoRow.setOrientation(LinearLayout.HORIZONTAL);

        // The media and action ids set here are the same ones registered on the holder below.
        frameContainer.setId(R.id.v9w);
        contentView.setId(R.id.k7k);
        infoRow.setId(R.id.w5p);

        addView(frameContainer);
        // Only the outer container is recorded in childViews.
        childViews.add(frameContainer);
        AdContainer.AdHolder holder = new AdContainer.AdHolder(frameContainer);
        holder.setMediaViewId(R.id.k7k);
        holder.setActionViewId(R.id.w5p);
        adHolder = holder;
    }
}

/*
 * Builds, fills and sizes a native banner ad inside its BaseAdView parent. populateViews picks a
 * layout from the session's layout style, reads the screen size, inflates the layout, registers
 * its child ids with an AdViewBuilder, fills icon and texts, hides the close button and adds the
 * inflated root. showBitmap or addContentView then put the creative into the media container over
 * a background from setupBackground, and applySizing derives size and margins from session
 * parameters and the screen, writing them back to the session. onAdLoaded reveals the close button
 * and release recycles the cover bitmap; populateViews must run before applySizing, which reads
 * the fields it sets.
 */
package ads.nativead.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspect.AspectRatioFrameLayout;
import com.bumptech.glide.Glide;
import com.ss.jlycj.mi.R;

import app.util.LogUtils;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import image.cache.ImageCache;
import adsdk.ad.model.AdOverlay;
import ads.sdk.core.nativead.binding.AdViewBuilder;
import ads.nativead.base.BaseAdView;
import ads.session.AdActivityHost;
import ads.sdk.common.util.display.DensityUtil;

public class NativeBannerView extends BaseAdView {

	public ViewGroup rootView;
	public AspectRatioFrameLayout mediaContainer;
	public ImageView closeView;
	public TextView titleView;
	public TextView subtitleView;
	public TextView bodyView;
	public ImageView iconView;
	public LinearLayout contentLayout;
	public int layoutRes;
	/**
	 * Set by chooseLayoutRes to a value from 0 to 6; applySizing switches on it.
	 */
	public int layoutStyle;
	/**
	 * Full display size in pixels, filled in populateViews and used by applySizing to clamp and
	 * center the ad.
	 */
	public int screenWidth, screenHeight;
	/**
	 * Filled by applySizing and written back to the session; adHeight equals adWidth except for
	 * styles 1 and 3.
	 */
	public int adWidth, adHeight, topMargin, leftMargin;
	/**
	 * Kept so release can recycle it; showBitmap stores a copy here, and the image loaded in
	 * setupBackground replaces it.
	 */
	public Bitmap coverBitmap;
	
	public NativeBannerView(Context context, AdOverlay adOverlay) {
		super(context, adOverlay);
	}
	
	@Override
	public void populateViews() {
		// Must come first, since the inflate below uses the layoutRes it sets.
		chooseLayoutRes();
		// The cast assumes the named system service is a WindowManager.
		WindowManager wm = (WindowManager) getContext().getSystemService(XorCipher.xorDecode(new byte[]{},228));
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		
		// 获取布局下面的组件
		rootView = (ViewGroup)LayoutInflater.from(getContext()).inflate(layoutRes, null);
		// Icon, body, subtitle and title are null-checked later, but closeView and mediaContainer
		// are used directly, so every chosen layout must contain them.
		closeView = rootView.findViewById(R.id.kf2);
		mediaContainer = rootView.findViewById(R.id.bu2);
        subtitleView = rootView.findViewById(R.id.vd1);
		titleView = rootView.findViewById(R.id.zek);
		iconView = rootView.findViewById(R.id.w4j);
		bodyView = rootView.findViewById(R.id.t08);
		contentLayout = rootView.findViewById(R.id.w4u);
        View wrapper = rootView.findViewById(R.id.s9_);
		// 登记各组件的 id
		AdViewBuilder builder = new AdViewBuilder(rootView);
		builder.setMediaViewId(R.id.bu2);
		builder.setContentLayoutId(R.id.w4u);
		// Stored in the field so the text blocks below can register body, subtitle and button ids
		// on the same builder.
		adViewBuilder = builder;
		if (iconView != null){
			builder.setIconViewId(iconView.getId());
		}
		mediaContainer.setScaleMode(1);
		// 登记广告视图
		adViews.add(wrapper);
		adViews.add(mediaContainer);
		// 图标
		if (iconView != null && !TextUtils.isEmpty(adInfo.getIconUrl())){
			loadImage(adInfo.getIconUrl(), new ImageCache.Callback() {
				@Override
				public void onSuccess(String url, Bitmap bitmap) {
					// The load may finish after release; with no session the bitmap is not applied
					// and only a log line is written.
					if (adSession != null) {
						backupBitmap = bitmap;
						iconView.setImageBitmap(backupBitmap);
					} else {
						LogUtils.info(XorCipher.xorDecode(new byte[]{},96), XorCipher.xorDecode(new byte[]{},155));
					}
				}

				@Override
				public void onFailure(String url, String errorMessage) {}
			});
		}
		// 主体/描述/按钮文本
		String body = "";
		// Subtitle stays empty when missing, while body and button fall back to fixed strings.
		String subtitle = "";
		String button = "";
		if (!TextUtils.isEmpty(adInfo.getBody())){
			body = adInfo.getBody();
		}else{
			body = XorCipher.xorDecode(new byte[]{},214);
		}
		if (!TextUtils.isEmpty(adInfo.getSubtitle())){
			subtitle = adInfo.getSubtitle();
		}
		if (!TextUtils.isEmpty(adInfo.getButtonText())){
			button = adInfo.getButtonText();
		}else{
			button = XorCipher.xorDecode(new byte[]{},146);
		}
		// 展示数据
		if (bodyView != null) {
			bodyView.setText(body);
			adViewBuilder.setBodyViewId(bodyView.getId());
		}
		// An empty subtitle takes the body text, e.g. subtitle "" and body "Sale" shows "Sale" in
		// both views.
		if (!TextUtils.isEmpty(subtitle) || !TextUtils.isEmpty(body)) {
			if (TextUtils.isEmpty(subtitle)){
				subtitle = body;
			}
			if (subtitleView != null) {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(subtitle);
                adViewBuilder.setSubtitleViewId(subtitleView.getId());
			}
		}
		// The title view shows the button text and is registered as the button view.
		if (titleView != null) {
			adViews.add(titleView);
			titleView.setText(button);
			adViewBuilder.setButtonViewId(R.id.zek);
		}
		// 隐藏关闭按钮
		closeView.setVisibility(View.INVISIBLE);
		// 绑定点击/关闭事件
		bindListeners();
		// The root fills this view and is centered.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		addView(rootView, layoutParams);
	}

	@Override
	public void showBitmap(Bitmap bitmap) {
		// The creative is stacked on top of the background that setupBackground adds to the same
		// container.
		ImageView mediaView = new ImageView(getContext());
		mediaView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mediaView.setImageBitmap(bitmap);
		mediaView.setId(R.id.aw3);
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layoutParams.gravity = Gravity.CENTER;
        // An image under 150 px in either dimension keeps its own pixel size, e.g. 120x300 is
        // shown at 120x300 instead of being scaled up to fill.
        if (w < 150 || h < 150) {
            layoutParams.width = w;
            layoutParams.height = h;
        } 
        LogUtils.debug(StringDecryptor.decrypt2(new byte[]{},141), StringDecryptor.decrypt2(new byte[]{},190)+layoutStyle+StringDecryptor.decrypt2(new byte[]{},169)+mediaContainer.getAspectRatio()+"");
        // The RGB_565 mutable copy is what release recycles, not the caller's bitmap; being
        // non-null, it also makes setupBackground draw it directly without loading.
        coverBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
		// Added before the image so the image sits above the background in the container's drawing
		// order.
		setupBackground(mediaContainer, coverBitmap);
		mediaContainer.addView(mediaView, layoutParams);
		attachContentLayout(contentLayout);
	}
	
	@Override
	public void addContentView(View contentView) {
		// Content spans the width with its own height; the background comes from the ad's image
		// bitmap, or is loaded from the image URL when that is null.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
        setupBackground(mediaContainer, adInfo.getImageBitmap());
        mediaContainer.addView(contentView, layoutParams);
		attachContentLayout(contentLayout);
	}

	@Override
	public void onAdLoaded(AdActivityHost contextWrapper, String resultCode) {
		super.onAdLoaded(contextWrapper, resultCode);
        // postDelayed takes milliseconds; zero or negative shows the close button at once. new
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one.
        int closeDelay = getCloseDelay(adSession); 
        if (closeDelay > 0) { 
            Handler handler = new Handler(); 
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeView.setVisibility(View.VISIBLE);
                }
            }, closeDelay); 
        } 
        else { 
            closeView.setVisibility(View.VISIBLE);
        } 
	}
	
	@Override
	public void release(){
		// Reads adSession before super.release, so the session must still be set here.
		LogUtils.info(XorCipher.xorDecode(new byte[]{},7), XorCipher.xorDecode(new byte[]{},100)+adSession.getAdId());
		super.release();
        // Clearing the field after recycling keeps a second release from recycling the bitmap
        // again.
        if (coverBitmap != null && !coverBitmap.isRecycled()) { 
            coverBitmap.recycle(); 
            coverBitmap = null;
        }
	}

	public final void bindListeners() {
		// The empty listener makes this view consume taps on areas without their own handler.
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the close button releases the ad view.
				release();
			}
		});
		if (titleView != null){
			bindButtonView(titleView);
		}
	}

    /**
     * With a bitmap, adds it as a CENTER_CROP fill plus the overlay drawable above it; without
     * one, adds a placeholder and the overlay at once and fills the placeholder when the image URL
     * loads, falling back to a solid background colour on a null result, failure or empty URL.
     */
    public final void setupBackground(AspectRatioFrameLayout mediaContainer,Bitmap bitmap) {
    	if (bitmap != null){
            int w = bitmap.getWidth(), h = bitmap.getHeight();
    		ImageView mediaView = createImageView(getContext(), bitmap);
            mediaView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    		mediaContainer.addView(mediaView, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
            ImageView blurview = new ImageView(getContext());
            blurview.setScaleType(ImageView.ScaleType.FIT_XY);
			blurview.setImageResource(R.drawable.wid);
            mediaContainer.addView(blurview, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    	}else{
    		// 图片
    		String imageUrl = getImageUrl();
			if (!TextUtils.isEmpty(imageUrl)) {
				ImageView imageView = createImageView(getContext(), null);
	            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	            layoutParams.gravity = Gravity.CENTER;
	            mediaContainer.addView(imageView, layoutParams);
                ImageView blurview = new ImageView(getContext());
                blurview.setScaleType(ImageView.ScaleType.FIT_XY);
                blurview.setImageResource(R.drawable.wid);
                mediaContainer.addView(blurview, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

				loadImage(imageUrl, new ImageCache.Callback() {
					@Override
					public void onSuccess(String url, Bitmap bitmap) {
						// Guards against callbacks that arrive after release.
						if (adSession != null) {
    						if (bitmap != null) {
								LogUtils.debug(XorCipher.xorDecode(new byte[]{},62), XorCipher.xorDecode(new byte[]{},226));
								// Kept in coverBitmap so release recycles the loaded image too.
								coverBitmap = bitmap;
	                            imageView.setImageBitmap(coverBitmap);
							} else {
								LogUtils.debug(StringDecryptor.decrypt2(new byte[]{},200),StringDecryptor.decrypt2(new byte[]{},211));
								mediaContainer.setBackgroundColor(Color.parseColor(XorCipher.xorDecode(new byte[]{},147)));
							}
						} else {
							LogUtils.info(StringDecryptor.decrypt2(new byte[]{},40), XorCipher.xorDecode(new byte[]{},121));
						}
					}
	
					@Override
					public void onFailure(String url, String errorMessage) {
						if (adSession != null) {
							LogUtils.debug(XorCipher.xorDecode(new byte[]{},21), StringDecryptor.decrypt2(new byte[]{},153)+errorMessage);
							mediaContainer.setBackgroundColor(Color.parseColor(XorCipher.xorDecode(new byte[]{},66)));
						} else {
							LogUtils.info(XorCipher.xorDecode(new byte[]{},103), StringDecryptor.decrypt2(new byte[]{},200));
						}
					}
				});
			} else {
				mediaContainer.setBackgroundColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{},181)));
			}
    	}
		LogUtils.debug(StringDecryptor.decrypt2(new byte[]{},90), XorCipher.xorDecode(new byte[]{},207));
	}

	@Override
	public boolean applySizing(){
		try{
			LogUtils.debug(XorCipher.xorDecode(new byte[]{},85), StringDecryptor.decrypt2(new byte[]{},241)+adSession.getAdId());
			// Each parameter goes through Integer.parseInt, so a missing or non-numeric value
			// throws and ends in the catch below, which returns false.
			adWidth = Integer.parseInt(adSession.getParam(StringDecryptor.decrypt2(new byte[]{},76)));
			leftMargin = Integer.parseInt(adSession.getParam(StringDecryptor.decrypt2(new byte[]{},70)));
			topMargin = Integer.parseInt(adSession.getParam(XorCipher.xorDecode(new byte[]{},74)));
			// With screen 1080x1920, adWidth 1000 and topMargin 1200, 2200 exceeds 1920, so
			// adWidth becomes 720 and leftMargin (1080-720)/2 = 180.
			if (adWidth + topMargin > screenHeight){ //超屏检查
				adWidth = screenHeight - topMargin; //基于高度缩放宽度
				leftMargin = (screenWidth-adWidth)/2; //设置居中
			}else if(topMargin > screenHeight){
				adSession.reportEvent(XorCipher.xorDecode(new byte[]{},4), StringDecryptor.decrypt2(new byte[]{},4),"","");
				displayable = false;
				return false;
			}
			// Square by default; the style switch below may replace these values.
			adHeight = adWidth;
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(adWidth, adHeight);
			layoutParams.topMargin = topMargin;
			layoutParams.leftMargin = leftMargin;
			switch(layoutStyle){
				// Keeps the square, positioned parameters computed above.
				case 2: //2 不设置尺寸
					break;
				case 1: //全屏
					// Full screen drops the margins and records the screen size; 1.7777778 is
					// 16/9.
					layoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
					layoutParams.topMargin = 0;
					layoutParams.leftMargin = 0;
					adWidth = screenWidth;
					adHeight = screenHeight;
					leftMargin = 0;
					topMargin = 0;
					mediaContainer.setAspectRatio(1.7777778F);
					break;
				case 3:
					// Height is three quarters of width, e.g. 720 gives 540.
					layoutParams.height = layoutParams.width*3/4;
					adHeight = layoutParams.height ;
					if(bodyView != null){
						// Text sizes scale from a 720 px baseline: at adWidth 720, body is 40 px
						// and subtitle 33 px.
						bodyView.setTextSize(TypedValue.COMPLEX_UNIT_PX,adWidth * 40 / 720);
					}
					if(subtitleView != null){
						subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,adWidth * 33 / 720);
					}
					// titleView
					if(titleView != null){
						ViewGroup.LayoutParams lp =  titleView.getLayoutParams();
						// Title is half the width and 110/598 of it tall, e.g. adWidth 598 gives
						// 299x110; its text is 40% of that height converted to sp.
						lp.width = adWidth/2;
						lp.height = adWidth*110/598;
						titleView.setTextSize(DensityUtil.pxToSp(getContext(),adWidth*110f/598f)*4/10);
						titleView.setLayoutParams(lp);
					}

					// 边框动图
					ImageView view = rootView.findViewById(R.id.ljv);
					Glide.with(getContext()).load(R.drawable.native_msg_gif_border).into(view);

					break;
				case 4:
				case 5:
				case 6:
					if (layoutStyle > 3 && layoutStyle < 7){
						// titleView and subtitleView are used without null checks here, so the
						// layouts for styles 4 to 6 must contain both.
						ViewGroup.LayoutParams lp =  titleView.getLayoutParams();
						int titleW = lp.width;
						int titleH = lp.height;
						switch(layoutStyle){
							case 4:
								// Width 3/7 of the ad and height 4/9 of that, e.g. adWidth 700
								// gives 300 by 133.
								titleW = adWidth*3/7;
								titleH = titleW*4/9;
								break;
							case 5:
								// Style 5 keeps the layout's width and takes one sixth of the ad
								// height.
								titleH = adHeight/6;
								break;
							case 6:
								try {
									// If the container's parent is not a RelativeLayout the cast
									// throws, is caught here, and sizing continues without the top
									// margin.
									RelativeLayout.LayoutParams mediaLayoutParams = (RelativeLayout.LayoutParams) mediaContainer.getLayoutParams();
									mediaLayoutParams.topMargin = adHeight/20;
									mediaContainer.setLayoutParams(mediaLayoutParams);
								}catch (Exception e){
									e.printStackTrace();
								}
								titleW = adWidth*3/7;
								titleH = titleW*4/9;
								break;
						}
						// Height only ever shrinks to titleH, never grows past the layout's own
						// value.
						if (lp.height > titleH) lp.height = titleH;
						lp.width = titleW;
						// Font size is 2/5 of the title height in integer pixels converted to sp,
						// e.g. 133 gives 53 px; the title caps it at 18 while the subtitle does
						// not.
						float fontSize = DensityUtil.pxToSp(getContext(),lp.height*2/5);
						titleView.setTextSize(fontSize > 18 ? 18 : fontSize);
						titleView.setLayoutParams(lp);

						subtitleView.setTextSize(fontSize);
						// Same id as bodyView; its text is set 5 larger than the computed size.
						TextView btnView = (TextView) rootView.findViewById(R.id.t08);
						if (btnView != null){
							btnView.setTextSize(fontSize + 5);
						}
					}
					break;
				default:
					if(bodyView != null){
						bodyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adWidth*30/720);
					}
					if(subtitleView != null){
						subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adWidth*33/720);
					}
					// iconView
					if(iconView != null){
						ViewGroup.LayoutParams lp = iconView.getLayoutParams();
						// Square icon of adWidth*54/720, e.g. 54 px at adWidth 720.
						lp.width = lp.height = adWidth*18*3/720;
						iconView.setLayoutParams(lp);
					}
					// titleView
					if(titleView != null){
						ViewGroup.LayoutParams lp =  titleView.getLayoutParams();
						lp.width = adWidth/2;
						lp.height = adWidth*110/598;
						titleView.setTextSize(DensityUtil.pxToSp(getContext(),adWidth*110f/598f)*4/10);
						titleView.setLayoutParams(lp);
					}

					// 边框动图
					ImageView imageView = rootView.findViewById(R.id.ljv);
					Glide.with(getContext()).load(R.drawable.native_msg_gif_border).into(imageView);
			}
			// Applies the chosen parameters to this view, then stores the final values in the
			// session as strings.
			setLayoutParams(layoutParams);
			adSession.putParam(XorCipher.xorDecode(new byte[]{},104), adWidth+"");
			adSession.putParam(StringDecryptor.decrypt2(new byte[]{},182), adHeight+"");
			adSession.putParam(StringDecryptor.decrypt2(new byte[]{},238), leftMargin+"");
			adSession.putParam(XorCipher.xorDecode(new byte[]{},81), topMargin+"");
			return true;
		}catch(Exception e){
			// Any exception, from parsing, a missing view or a cast, is reported and logged and
			// makes sizing fail with false.
			adSession.reportEvent(StringDecryptor.decrypt2(new byte[]{},146), XorCipher.xorDecode(new byte[]{},126),"","");
			LogUtils.error(StringDecryptor.decrypt2(new byte[]{},236), XorCipher.xorDecode(new byte[]{},238)+adSession.getAdId()+XorCipher.xorDecode(new byte[]{},55), e);
			return false;
		}
	}
	
	// 按样式选择布局，未知样式按 0 处理
	public final void chooseLayoutRes(){
		// Unknown styles become 0 here, so applySizing's default branch matches the style 0
		// layout.
		layoutStyle = adSession.getLayoutStyle();
		switch(layoutStyle){
			case 0: layoutRes = R.layout.nlc; break;
			case 1: layoutRes = R.layout.hf; break; //全屏
			case 2: layoutRes = R.layout.dsz; break;
			case 3: layoutRes = R.layout.wjj; break;
			case 4: layoutRes = R.layout.ebs; break;
			case 5: layoutRes = R.layout.z59; break;
			case 6: layoutRes = R.layout.bkr; break;
			default: layoutStyle = 0 ; layoutRes = R.layout.nlc; break;
		}
	}

	@Override
	public String getTypeName(){
		// Returns a fixed type name that does not depend on the instance.
		return XorCipher.xorDecode(new byte[]{},184);
	}
}

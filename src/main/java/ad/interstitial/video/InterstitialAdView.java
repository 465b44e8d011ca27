/*
 * Drives the on-screen controls of a video interstitial ad. It inflates a layout picked from the
 * ad's template type, finds the countdown, mute, close and bottom-bar views, and registers itself
 * as the video view's ad listener. Playback callbacks update the remaining-seconds label and are
 * passed on to the optional videoListener. A skip tap, a close tap and the end of playback all
 * lead to hiding the video or to onVideoFinished, chosen by the ad's skip mode and template.
 * inflateView must run before bindAdInfo or setMuted, because both use the views it fills in
 * without null checks.
 */
package ad.interstitial.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import c.a.a.a.a.n.a;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.BitmapUtil;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.video.interstitial.InterstitialVideoView;

import app.ad.util.AdTemplateChecker;
import app.ad.util.ResourceIds;
import app.ad.util.SizeLookup;
import app.ad.util.ViewUtils;
import app.analytics2.MonitorTracker;
import app.net.util.BitmapHelper;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

/**
 * 视频插屏控制view
 */
public class InterstitialAdView implements a.i1111i_2 {
    public Context context;
    public InterstitialVideoView videoView;
    /**
     * Both values are treated as milliseconds, since the countdown divides by 1000. They are
     * written by the progress callback and reset by onVideoStart, and shouldShowSkipButton reads
     * them.
     */
    public long position; // 视频当前播放进度
    public long duration; // 视频总时长
    public View root;
    // 底部广告view
    public ViewGroup fullScreenContainer;
    public TextView brandTV;
    public TextView summaryTV;
    public TextView adMarkTV;
    public TextView fullScreenBtn;
    public ImageView iconView;
    // 跳过广告、自动跳过广告
    public TextView countdownTV;
    public ImageView mute;
    public ImageView close;

    public BaseAdInfo adInfo;
    public MonitorTracker<BaseAdInfo> eventTrackerV3;
    /**
     * Optional: every use in this class is null-checked, so without a listener the forwarded
     * events are simply dropped.
     */
    public InterstitialVideoView.d_2 videoListener;

    public InterstitialAdView(Context context, InterstitialVideoView videoView, BaseAdInfo adInfo) {
        this.context = context;
        this.videoView = videoView;
        this.adInfo = adInfo;
        // One tracker per instance; in this class it reports only the SKIP event from the
        // countdown tap.
        eventTrackerV3 = new MonitorTracker<>(context, StringDecryptor.decrypt2(new byte[]{}, 139));
    }

    /**
     * Ignores a null view, so a layout may omit any of the bottom-bar click areas without failing.
     */
    public final void setClickListener(View itemView, View.OnClickListener listener) {
        if (itemView != null) {
            itemView.setOnClickListener(listener);
        }
    }

    @Override
    public void a() {

    }

    @Override
    public void onVideoStart() {
        // 重置播放器进度
        position = 0L;
        if (videoListener != null) {
            videoListener.onVideoStart();
        }
    }

    @Override
    public void onVideoPause() {
        if (videoListener != null) {
            videoListener.onVideoPause();
        }
    }

    @Override
    public void onVideoResume() {
        if (videoListener != null) {
            videoListener.onVideoResume();
        }
    }

    @Override
    public void a(int currentPosition, int totalDuration) {
        // For the template AdTemplateChecker flags, progress is not stored and the label is left
        // as is; shouldShowSkipButton also returns false for that template.
        if (AdTemplateChecker.isCdTemplate(adInfo)) {
            return;
        }
        this.position = currentPosition;
        this.duration = totalDuration;
        // 显示剩余时间
        long skipDuration = totalDuration - currentPosition;
        // Clamps to zero, so a position past the end shows 0 rather than a negative count.
        skipDuration = Math.max(skipDuration, 0);
        // Multiplying by 1.0 forces floating-point division before rounding; the outer round only
        // converts back to a long. Example: total 15000, current 3400 gives 11600, 11.6, shown as
        // 12, where integer division would give 11.
        long countdown = (long) Math.round((double) Math.round(1.0 * skipDuration / 1000));
        String timeStr = String.valueOf(countdown);

        // The suffix is added only while the ad allows skipping, so the label changes form once
        // skipping is possible.
        if (shouldShowSkipButton()) {
            timeStr += XorCipher.xorDecode(new byte[]{}, 95);
        }

        countdownTV.setText(timeStr);
    }

    @Override
    public void onVideoEnd() {
        handleVideoEnd();
    }

    @Override
    public void b() {
        onVideoFinished();
    }

    @Override
    public void b(boolean mute) {
        setMuted(mute);
    }

    @Override
    public void d() {

    }

    @Override
    public void e() {
        if (mute != null) {
            mute.setVisibility(View.GONE);
        }
    }

    /**
     * 重置活动播放
     */
    public final void resetVideo() {
        // Does nothing for the flagged template, so onVideoFinished leaves that player untouched.
        if (videoView != null && !AdTemplateChecker.isCdTemplate(adInfo)) {
            videoView.k();
            // 放到k后面
            videoView.p();
        }
    }

    /**
     * 视频终止
     */
    public final void onVideoFinished() {
        // Reached from b() and from handleVideoEnd when the skip mode is nonzero or the template
        // is flagged; it notifies end, resets the player, then optionally skips onward.
        if (videoListener != null) {
            videoListener.onVideoEnd();
        }
        resetVideo();
        // 自动跳过
        if (adInfo.rewardAutoSkip()) {
            if (videoListener != null) {
                // With auto-skip the listener's a(View) receives null instead of a tapped view, so
                // implementations must accept null.
                videoListener.a(null);
            }
        }
    }

    /**
     * 是否应该显示跳过按钮
     *
     * @return true : 应该显示; false: 不应该显示
     */
    public final boolean shouldShowSkipButton() {
        if (AdTemplateChecker.isCdTemplate(adInfo)) {
            return false;
        }
        // The ad info decides from the stored progress, the value 5, and whether more than 5000 ms
        // have played. Example: at position 6000 the last argument is true; at exactly 5000 it is
        // false.
        return adInfo != null && adInfo.isShowSkipButton(position, duration, 5, position > 5 * 1000);
    }

    public void inflateView(ViewGroup container) {
        // A second call is a no-op, so views are looked up and listeners attached only once.
        if (root == null) {
            // 渲染界面
            int templateType = adInfo.getTemplateType();
            root = ViewUtils.inflateView(context, SizeLookup.resolveModeCode(templateType), container);
            fullScreenContainer = (ViewGroup) ViewUtils.findViewAndTag(
                    root,
                    ResourceIds.getTypeFourId(StringDecryptor.decrypt2(new byte[]{}, 84)),
                    ClickAreaType.TYPE_OTHER);

            // 跳过广告、自动跳过广告
            countdownTV = ViewUtils.findViewAndTag(
                    root,
                    ResourceIds.getTypeFourId(XorCipher.xorDecode(new byte[]{}, 232)),
                    ClickAreaType.TYPE_COUNTDOWN);
            // Mute and close are looked up untagged and get listeners below without a null check,
            // so every layout used must contain them.
            mute = ViewUtils.findView(root, ResourceIds.getTypeFourId(StringDecryptor.decrypt2(new byte[]{}, 101)));

            // 底部view
            brandTV = ViewUtils.findViewAndTag(root, ResourceIds.getTypeFourId(StringDecryptor.decrypt2(new byte[]{}, 120)),
                    ClickAreaType.TYPE_BRAND);
            summaryTV = ViewUtils.findViewAndTag(root, ResourceIds.getTypeFourId(StringDecryptor.decrypt2(new byte[]{}, 162)),
                    ClickAreaType.TYPE_SUMMARY);
            adMarkTV = ViewUtils.findViewAndTag(root, ResourceIds.getTypeFourId(StringDecryptor.decrypt2(new byte[]{}, 105)),
                    ClickAreaType.TYPE_ADMARK);
            fullScreenBtn = ViewUtils.findViewAndTag(root, ResourceIds.getTypeFourId(StringDecryptor.decrypt2(new byte[]{}, 169)),
                    ClickAreaType.TYPE_BUTTON);
            iconView = ViewUtils.findViewAndTag(root, ResourceIds.getTypeFourId(StringDecryptor.decrypt2(new byte[]{}, 216)),
                    ClickAreaType.TYPE_ICON);
            close = ViewUtils.findView(root, ResourceIds.getTypeFourId(XorCipher.xorDecode(new byte[]{}, 134)));

            // 点击事件
            mute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setMuted also flips the button's selected state, keeping the icon in step
                    // with the player.
                    setMuted(!videoView.f); // 点击引起状态变化
                }
            });
            countdownTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When skipping is allowed the tap ends the video and is reported as SKIP;
                    // otherwise it is forwarded like any other ad click area.
                    if (shouldShowSkipButton()) {
                        handleVideoEnd();
                        eventTrackerV3.report(AdEvent.SKIP, adInfo);
                    } else {
                        if (videoListener != null) {
                            videoListener.a(v);
                        }
                    }
                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike handleVideoEnd, this always stops and hides the video, whatever the
                    // skip mode or template.
                    videoView.k();
                    videoView.setVisibility(View.GONE);
                    if (videoListener != null) {
                        videoListener.a();
                    }
                }
            });

            // Registered only after all views are found, so progress and mute callbacks can use
            // countdownTV and mute.
            videoView.setOnVideoAdListener(this);

            // 设置点击事件
            setClickListener(fullScreenContainer, createClickListener());
            setClickListener(brandTV, createClickListener());
            setClickListener(summaryTV, createClickListener());
            setClickListener(adMarkTV, createClickListener());
            setClickListener(fullScreenBtn, createClickListener());
            setClickListener(iconView, createClickListener());
        }
    }

    /**
     * 处理视频结束
     */
    public final void handleVideoEnd() {
        // Used both when playback ends and on a skip tap. A nonzero skip mode (queried with 5) or
        // the flagged template goes through onVideoFinished; mode 0 instead hides the video and
        // calls the listener's a().
        if (BaseAdInfo.getSkipMode(adInfo, 5) != 0 || AdTemplateChecker.isCdTemplate(adInfo)) {
            onVideoFinished();
        } else {
            // 关闭视频播放
            if (videoView != null) {
                videoView.k();
                videoView.setVisibility(View.GONE);
            }
            if (videoListener != null) {
                videoListener.a();
            }
        }
    }

    public void setVideoListener(InterstitialVideoView.d_2 listener) {
        this.videoListener = listener;
    }

    /**
     * 设置静音状态
     */
    public void setMuted(boolean muted) {
        // Neither videoView nor mute is null-checked, so this must run after inflateView.
        videoView.setMute(muted);
        // 更新按钮
        mute.setSelected(!muted);
    }

    public final View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoListener != null) {
                    videoListener.a(v);
                }
            }
        };
    }

    /**
     * 绑定广告数据
     *
     * @param adInfo 广告数据
     */
    public void bindAdInfo(BaseAdInfo adInfo) {
        // bind value
        brandTV.setText(adInfo.getBrand());
        // Texts come from the parameter, which shadows the field; the adInfo given to the
        // constructor stays in use for skip logic.
        summaryTV.setText(adInfo.getSummary());
        fullScreenBtn.setText(adInfo.getButtonName());
        adMarkTV.setText(adInfo.getAdMark());
        // Called after the button text is set, so the fitting works on the final text.
        ViewUtils.fitTextWhenLaidOut(fullScreenBtn);

        final String iconPath = adInfo.getIconLocalPath();
        // With an empty or null path no bitmap is decoded and the icon view keeps whatever the
        // layout gave it.
        if (!TextUtils.isEmpty(iconPath)) {
            // bind icon
            Bitmap b = BitmapFactory.decodeFile(iconPath, BitmapHelper.getOptions());
            // The decoded bitmap is passed to BitmapUtil.a with 30 dp converted to pixels for this
            // context and HalfType.ALL.
            b = BitmapUtil.a(
                    b, BitmapHelper.dpToPx(context, 30), BitmapUtil.HalfType.ALL);
            iconView.setImageBitmap(b);
        }
    }
}

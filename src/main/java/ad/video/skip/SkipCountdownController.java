/*
 * Runs a small countdown-and-mute overlay for a video ad object. inflateView builds the overlay,
 * finds the countdown label and mute button, and registers this class as the ad's video listener.
 * Progress callbacks then refresh the remaining-seconds label and store the latest position and
 * duration, which isSkippable and shouldShowSkipButton read. What a countdown tap does is left to
 * the caller through setSkipListener, which only takes effect after inflateView.
 */
package ad.video.skip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import c.a.a.a.a.n.a;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import app.ad.util.ResourceIds;
import app.ad.util.ViewUtils;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

public class SkipCountdownController implements View.OnClickListener, a.i1111i_2 {
    public Context context;
    public a videoAd;
    public View root;
    public TextView countdownTextView;
    public ImageView muteImg;
    /**
     * Set by onVideoEnd and cleared by onVideoStart; isSkippable uses it.
     */
    public boolean isVideoEnd;
    public long currentPosition; // 当前播放时间
    public long totalDuration; // 视频总时长

    public SkipCountdownController(Context context, a videoAd) {
        this.context = context;
        this.videoAd = videoAd;
    }

    public void inflateView(ViewGroup container) {
        // Repeated calls do nothing, so the listener registration happens once.
        if (root == null) {
            // Inflate layout
            root = ViewUtils.inflateView(
                    context,
                    ResourceIds.getTypeOneId(StringDecryptor.decrypt2(new byte[]{}, 106)),
                    container);

            // Find countdown text view
            countdownTextView = ViewUtils.findViewAndTag(
                    root,
                    ResourceIds.getTypeFourId(StringDecryptor.decrypt2(new byte[]{}, 200)),
                    ClickAreaType.TYPE_COUNTDOWN);
            muteImg = ViewUtils.findView(root, ResourceIds.getTypeFourId(XorCipher.xorDecode(new byte[]{}, 202)));
            // This class is the click listener; onClick acts only when the id matches the mute
            // view's resource id.
            muteImg.setOnClickListener(this);

            videoAd.setOnVideoAdListener(this);
        }
    }

    @Override
    public void onVideoStart() {
        isVideoEnd = false;
    }

    @Override
    public void a() {

    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoResume() {

    }

    /**
     * 视频进度更新
     *
     * @param currentPosition 当前位置
     * @param totalDuration   总时长
     */
    @Override
    public void a(int currentPosition, int totalDuration) {
        this.currentPosition = currentPosition;
        this.totalDuration = totalDuration;

        long skipDuration = totalDuration - currentPosition;
        skipDuration = Math.max(skipDuration, 0);
        // Rounds the remaining milliseconds to whole seconds. Example: total 40000, position 12300
        // gives 27700, 27.7, shown as 28; positions past the end show 0.
        long countdown = (long) Math.round((double) Math.round(1.0D * skipDuration / 1000));
        // A suffix is always appended, and a second one is added while the skip button applies.
        String timeStr = countdown + XorCipher.xorDecode(new byte[]{}, 140);
        if (shouldShowSkipButton()) {
            timeStr += StringDecryptor.decrypt2(new byte[]{}, 239);
        }

        countdownTextView.setText(timeStr);
    }

    /**
     * 是否可跳过
     *
     * @return True if skippable, else False
     */
    public boolean isSkippable() {
        // Independent of shouldShowSkipButton. Example: 29999 ms played is not skippable, 30000 ms
        // is, and an ended video always is.
        return isVideoEnd || currentPosition >= 30 * 1000;
    }

    /**
     * 是否应该显示跳过按钮
     *
     * @return true : 应该显示; false: 不应该显示
     */
    public boolean shouldShowSkipButton() {
        if (videoAd == null) return false;
        BaseAdInfo adInfo = videoAd.getAdInfo();
        if (adInfo == null) return false;
        // Returns false when the ad object or its info is missing, otherwise defers to the ad info
        // with 30, 30 and false.
        return adInfo.isShowSkipButton(currentPosition, totalDuration, 30, 30, false);
    }

    @Override
    public void onVideoEnd() {
        isVideoEnd = true;
    }

    @Override
    public void e() {
        if (muteImg != null) {
            muteImg.setVisibility(View.GONE);
        }
    }

    public void setMuted(boolean muted) {
        // Not null-checked: requires the ad object and a prior inflateView.
        videoAd.setMute(muted);
        // 更新按钮
        muteImg.setSelected(!muted);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.getTypeFourId(StringDecryptor.decrypt2(new byte[]{}, 209))) {
            setMuted(!videoAd.f);
        }
    }

    @Override
    public void b(boolean mute) {
        setMuted(mute);
    }

    @Override
    public void b() {

    }

    @Override
    public void d() {

    }

    /**
     * 设置点击事件
     */
    public void setSkipListener(View.OnClickListener listener) {
        // Called before inflateView, the listener is dropped rather than stored for later.
        if (countdownTextView != null) {
            countdownTextView.setOnClickListener(listener);
        }
    }
}

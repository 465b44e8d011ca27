package app.animation.effects;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;

public class Bounce extends BaseEffect {
    public boolean reverse;

    public Bounce(boolean reverse) {
        super();
        this.reverse = reverse;
        setDuration(1250);
        //设置动画无限循环播放
        setRepeatCount(ValueAnimator.INFINITE);
        setRepeatMode(ValueAnimator.RESTART);
    }

    @Override
    public void animateTarget(View target) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, app.crypto.strings.StringDecryptor.decrypt2(new byte[]{}, 191), 0, 1.0f),
                ObjectAnimator.ofFloat(target, app.crypto.strings.StringDecryptor.decrypt2(new byte[]{}, 228), 0, 1.0f)
        );
        getAnimatorSet().setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                //分段曲线模拟弹跳，只有前两段受 reverse 影响
                if (input < 0.24) {
                    return reverse ? 0 : 1;
                }
                if (0.24 <= input && input < 0.48) {
                    return reverse ? 4.583f    * (input - 0.24f) :
                            1    + 0.042f    * (input - 0.24f);
                }
                if (input >= 0.48 && input < 0.664f) {
                    return 1.1f        + 0.924f    * (0.48f - input);
                }
                if (input >= 0.664f && input < 0.8f) {
                    return 0.93f        + 0.81f        * (input - 0.664f);
                }
                if (input >= 0.8f && input < 0.88f) {
                    return 1.04f        + 1.06f    * (0.8f - input);
                }
                if (input >= 0.85f && input <= 1) {
                    return 0.955f        + 0.3f        * (input - 0.85f);
                }
                return input;
            }
        });
    }
}

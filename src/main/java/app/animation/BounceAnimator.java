/*
 * Makes a view bounce in a loop. Two float properties go from 0 to 1 together over 1250 ms,
 * repeating forever, shaped by a piecewise-linear interpolator.
 */
package app.animation;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;

import lib.strings.StringDecoder;

public class BounceAnimator extends BaseAnimator {
    public boolean reversed;

    /**
     * reversed changes only the first two segments of the curve.
     */
    public BounceAnimator(boolean reversed) {
        super();
        this.reversed = reversed;
        setDuration(1250);
        setRepeatCount(ValueAnimator.INFINITE);
        setRepeatMode(ValueAnimator.RESTART);
    }

    @Override
    public void animate(View target) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, StringDecoder.decode(new byte[]{}, 166), 0, 1),
                ObjectAnimator.ofFloat(target, StringDecoder.decode(new byte[]{}, 89), 0, 1)
        );

        // Piecewise bounce curve; when reversed the animation starts from 0 instead of 1
        getAnimatorSet().setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                // For the first 24% of each cycle the value holds at 1, or at 0 when reversed. The
                // reversed path then ramps to about 1.1 by 0.48 (4.583 × 0.24 ≈ 1.1), while the
                // normal path rises only to about 1.01 (0.042 × 0.24 + 1).
                if (input < 0.24) {
                    return reversed ? 0 : 1;
                } else if (0.24 <= input && input < 0.48) {
                    return reversed ? 4.583f * (input - 0.24f) : 0.042f * (input - 0.24f) + 1;
                } else if (0.48 <= input && input < 0.664f) {
                    // The later segments swing around 1 with shrinking overshoot: from 1.1 at 0.48
                    // down to about 0.93 at 0.664, up to 1.04 at 0.8, down to 0.955 at 0.88, and
                    // ending at 1.0 at input 1.0.
                    return 0.924f * (0.48f - input) + 1.1f;
                } else if (input >= 0.664f && input < 0.8f) {
                    return 0.81f * (input - 0.664f) + 0.93f;
                } else if (input >= 0.8f && input < 0.88f) {
                    return 1.06f * (0.8f - input) + 1.04f;
                } else if (input >= 0.85f && input <= 1.0f) {
                    return 0.3f * (input - 0.85f) + 0.955f;
                }
                return input;
            }
        });
    }
}

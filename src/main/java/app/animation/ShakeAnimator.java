/*
 * Shakes a view by moving one float property through 0, 10, -10, 6, -6, 3, -3 and back to 0, over
 * the base 1000 ms with no repeat.
 */
package app.animation;

import android.animation.ObjectAnimator;
import android.view.View;

import lib.strings.StringDecoder2;

public class ShakeAnimator extends BaseAnimator {
    @Override
    public void animate(View target) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, StringDecoder2.decode(new byte[]{}, 191), 0, 10, -10, 6, -6, 3, -3, 0)
        );
    }
}

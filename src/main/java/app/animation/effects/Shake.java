package app.animation.effects;

import android.animation.ObjectAnimator;
import android.view.View;

public class Shake extends BaseEffect {

    @Override
    public void animateTarget(View target) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target,
                        app.crypto.strings.StringDecryptor.decrypt2(new byte[]{}, 238),
                        0, 10, -10, 6, -6, 3, -3, 0)

        );
    }
}

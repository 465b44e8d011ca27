/*
 * Holds shared settings and one AnimatorSet for view animations. Subclasses fill the set in
 * animate. playOn first restores the view's alpha, scale, translation and rotation and then calls
 * animate. start copies repeatCount and repeatMode onto each ValueAnimator child, applies the
 * duration and starts the set. Setters return this for chaining.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;

abstract public class BaseAnimator {
    public long duration = 1000;
    public int repeatCount = 0;
    public int repeatMode = ValueAnimator.RESTART;
    public AnimatorSet animatorSet;

    public BaseAnimator() {
        this.animatorSet = new AnimatorSet();
    }

    abstract public void animate(View target);

    /**
     * Only builds the animation; start must be called afterwards to run it.
     */
    public BaseAnimator playOn(View target) {
        resetView(target);
        animate(target);
        return this;
    }

    public BaseAnimator setInterpolator2(Interpolator interpolator) {
        animatorSet.setInterpolator(interpolator);
        return this;
    }

    public BaseAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public void start() {
        // Repeat settings go on the child animators because AnimatorSet itself has no repeat count
        // or mode.
        for (Animator animator : animatorSet.getChildAnimations()) {
            if (animator instanceof ValueAnimator) {
                ValueAnimator valueAnimator = (ValueAnimator) animator;
                valueAnimator.setRepeatCount(repeatCount);
                valueAnimator.setRepeatMode(repeatMode);
            }
        }

        // A duration set on the AnimatorSet applies to every child, overriding any duration a
        // child had.
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    public BaseAnimator setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    public BaseAnimator setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        return this;
    }

    public void cancel() {
        animatorSet.cancel();
    }

    public boolean isRunning() {
        return animatorSet.isRunning();
    }

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }

    /**
     * Null targets are ignored; otherwise the view returns to identity transforms, so a replay
     * starts from a clean state.
     */
    public void resetView(View target) {
        if (target == null) {
            return;
        }

        target.setAlpha(1);
        target.setScaleX(1);
        target.setScaleY(1);
        target.setTranslationX(0);
        target.setTranslationY(0);
        target.setRotation(0);
        target.setRotationY(0);
        target.setRotationX(0);
    }
}

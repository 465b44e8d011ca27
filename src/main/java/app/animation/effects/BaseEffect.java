package app.animation.effects;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;

//动画基类
public abstract class BaseEffect {

    public long duration = 1000;
    public int repeatCount = 0;
    public int repeatMode = ValueAnimator.RESTART;
    public AnimatorSet animatorSet;

    public BaseEffect() {
        animatorSet = new AnimatorSet();
    }

    public abstract void animateTarget(View target);

    //设置动画时长
    public BaseEffect setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    //设置动画重复次数
    public BaseEffect setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    //设置动画重复模式
    public BaseEffect setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        return this;
    }

    //设置插值器
    public BaseEffect setInterpolator(Interpolator interpolator) {
        animatorSet.setInterpolator(interpolator);
        return this;
    }

    //设置动画
    public BaseEffect animate(View target) {
        //重置视图状态
        resetView(target);

        //执行动画
        animateTarget(target);
        return this;
    }
    
    public void resetView(View view) {
        if (view != null) {
            view.setAlpha(1);
            view.setScaleX(1);
            view.setScaleY(1);
            view.setTranslationX(0);
            view.setTranslationY(0);
            view.setRotation(0);
            view.setRotationY(0);
            view.setRotationX(0);
        }
    }

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }

    //开始动画
    public void start() {
        //设置重复参数和持续时间
        for (Animator animator : animatorSet.getChildAnimations()) {
            if (animator instanceof ValueAnimator) {
                ValueAnimator valueAnimator = (ValueAnimator) animator;
                valueAnimator.setRepeatCount(repeatCount);
                valueAnimator.setRepeatMode(repeatMode);
            }
        }
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    //取消动画
    public void cancel() {
        animatorSet.cancel();
    }

    //动画是否在运行
    public boolean isRunning() {
        return animatorSet.isRunning();
    }

}

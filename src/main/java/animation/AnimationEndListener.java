package animation;

import android.view.animation.Animation;

import org.jetbrains.annotations.Nullable;

/**
 * 空实现的动画监听器
 */
public class AnimationEndListener implements Animation.AnimationListener {

    /**
     * 动画开始时调用
     *
     * @param animation 动画对象
     */
    @Override
    public void onAnimationStart(@Nullable Animation animation) {
        // 默认实现为空
    }

    /**
     * 动画结束时调用
     *
     * @param animation 动画对象
     */
    @Override
    public void onAnimationEnd(@Nullable Animation animation) {
        // 默认实现为空
    }

    /**
     * 动画重复时调用
     *
     * @param animation 动画对象
     */
    @Override
    public void onAnimationRepeat(@Nullable Animation animation) {
        // 默认实现为空
    }
}

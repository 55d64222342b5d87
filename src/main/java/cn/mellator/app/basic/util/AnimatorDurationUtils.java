/*
 * Reads and overrides the global animator duration scale. areAnimationsEnabled uses the public
 * ValueAnimator check on Android O and later, and otherwise reflects on the private static
 * sDurationScale field, treating any reflection error as disabled. ignoreDeveloperAnimationOff
 * forces the scale back to 1 unless animators are already enabled on O or later.
 */
package cn.mellator.app.basic.util;

import android.animation.ValueAnimator;
import android.os.Build;

import com.quamedex.bases.utils.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 控制属性动画和ObjectAnimator的开关
 *
 */

public final class AnimatorDurationUtils {

    private AnimatorDurationUtils() {
    }

    public static boolean areAnimationsEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return ValueAnimator.areAnimatorsEnabled();
        }
        return isDurationScaleNonZero();
    }

    private static boolean isDurationScaleNonZero() {
        try {
            Field sDurationScaleField = ValueAnimator.class.getDeclaredField("sDurationScale");
            sDurationScaleField.setAccessible(true);
            float sDurationScale = (Float) sDurationScaleField.get(null);
            // A scale of 0 means animators are off; any nonzero value, even 0.5, counts as
            // enabled.
            return sDurationScale != 0;
        } catch (Exception e) {
            return false;
        }
    }


    public static void ignoreDeveloperAnimationOff() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ValueAnimator.areAnimatorsEnabled()) {
            LogUtils.debug("AnimatorScalpel", "ignoreAnimationOffInDeveloperOptions ValueAnimator areAnimatorsEnabled");
            return;
        }
        // Both writes are tried independently: a failure here is only logged, so the
        // setDurationScale call below still runs.
        try {
            Field sDurationScaleField = ValueAnimator.class.getDeclaredField("sDurationScale");
            sDurationScaleField.setAccessible(true);
            sDurationScaleField.setFloat(null, 1f);
        } catch (Exception e) {
            LogUtils.debug("AnimatorScalpel", "ignoreAnimationOffInDeveloperOptions modify sDurationScale field error.(%s)", e.getMessage());
        }
        try {
            Method setDurationMethod = ValueAnimator.class.getMethod("setDurationScale", float.class);
            setDurationMethod.setAccessible(true);
            // Method.invoke widens the boxed int 1 to the float parameter.
            setDurationMethod.invoke(null, 1);
        } catch (Exception e) {
            LogUtils.debug("AnimatorScalpel", "ignoreAnimationOffInDeveloperOptions call setDurationScale method error.(%s)", e.getMessage());
        }
    }
}

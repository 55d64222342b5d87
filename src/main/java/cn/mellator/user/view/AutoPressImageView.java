/*
 * Image view with the scaling of AutoImageView that dims to 30% opacity while pressed and returns
 * to full opacity when released.
 */
package cn.mellator.user.view;

import android.content.Context;
import android.util.AttributeSet;

public class AutoPressImageView extends AutoImageView {
    public final float pressedAlpha = .3f;

    public AutoPressImageView(Context context) {
        super(context);
    }

    public AutoPressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoPressImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // Called on each drawable state change, so both press and release pass through here and
        // pick the matching alpha.
        setAlpha(isPressed() ? pressedAlpha : 1f);
    }
}

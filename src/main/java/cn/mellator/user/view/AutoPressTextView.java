/*
 * Text view with the scaling of AutoTextView that dims to 30% opacity while pressed and returns to
 * full opacity when released.
 */
package cn.mellator.user.view;

import android.content.Context;
import android.util.AttributeSet;

public class AutoPressTextView extends AutoTextView {
    public final float pressedAlpha = .3f;

    public AutoPressTextView(Context context) {
        super(context);
    }

    public AutoPressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoPressTextView(Context context, AttributeSet attrs, int defStyle) {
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

/*
 * TextView that dims itself to 0.3 alpha while pressed and returns to full opacity otherwise,
 * recomputed on each drawable-state change.
 */
package cn.mellator.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PressTextView extends TextView {

    public final float pressedAlpha = 0.3f;

    public PressTextView(Context context) {
        super(context);
    }

    public PressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Press and release both trigger this, so alpha tracks isPressed without a touch listener; any
     * alpha set elsewhere is replaced on the next state change.
     */
    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(isPressed() ? pressedAlpha : 1.0f);
    }

}

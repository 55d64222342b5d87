/*
 * ImageView that dims itself to 0.3 alpha while pressed and returns to full opacity otherwise,
 * recomputed on each drawable-state change.
 */
package cn.mellator.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PressImageView extends ImageView {

    public final float pressedAlpha = 0.3f;

    public PressImageView(Context context) {
        super(context);
    }

    public PressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Drawable-state changes include press and release, so alpha follows isPressed without a touch
     * listener; any alpha set elsewhere is overwritten on the next change.
     */
    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(isPressed() ? pressedAlpha : 1.0f);
    }
}

/*
 * TextView that passes its text size, padding, layout params, drawable padding, line spacing,
 * maximum width and minimum sizes through AppManager's scale methods. The autoFit and square flags
 * are read from the XML attributes, but none of the sizing overrides here consult autoFit. Padding
 * and layout params are scaled only on their first call; text size is scaled each time
 * setTextSize(float) runs. All text sizes end up applied in pixels.
 */
package cn.mellator.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.mellator.user.util.AppManager;
import cn.mellator.user.util.AutoFitView;

public class AutoTextView extends TextView implements AutoFitView {
    public boolean autoFit = true;
    public boolean square = false;

    // scaling of padding and layout params is applied only once
    public int paddingAdjusted = 0;
    /**
     * 0 until the first layout params are applied; each counter moves to 1 on its first use.
     */
    public int layoutParamsAdjusted = 0;

    public AutoTextView(Context context) {
        // Chains with null attributes, so readAttributes still runs and the initial text size and
        // padding are scaled once.
        this(context, null);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // getTextSize returns pixels and setTextSize(float) scales them, so this rescales the
        // inflated text size once during construction; calling it again elsewhere would scale a
        // second time.
        setTextSize(getTextSize());

        autoFit = AppManager.getInstance().isAutoFitEnabled(context, attrs);
        square = AppManager.getInstance().isSquare(context, attrs);

        // Field initializers run after the super constructor, so paddingAdjusted is 0 here and
        // this call uses up the one scaled pass on the inflated padding.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    @Override
    public boolean isAutoFitting() {
        // Returns the square flag, not autoFit.
        return square;
    }

    @Override
    public void setTextSize(float size) {
        // The cast drops the fraction before scaling, so 15.9 is scaled as 15; the result goes
        // through the two-argument override below and lands in pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, AppManager.getInstance().scaleSize(this, (int) size));
    }

    @Override
    public void setTextSize(int unit, float size) {
        // The unit argument is not used: 18 passed as sp is applied as 18 pixels.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    public void setIsSquare(boolean isSquare) {
        this.square = isSquare;
    }

    @Override
    public boolean getEnabledAutoFit() {
        return autoFit;
    }

    @Override
    public void setEnabledAutoFit(boolean enabled) {
        autoFit = enabled;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // The first params are scaled whatever autoFit holds; later calls apply params as given.
        if (layoutParamsAdjusted == 0) {
            super.setLayoutParams(AppManager.getInstance().adjustLayoutParams(this, params));
            layoutParamsAdjusted++;
        } else {
            super.setLayoutParams(params);
        }
    }

    @Override
    public void setCompoundDrawablePadding(int pad) {
        // Scaled on every call, whatever autoFit holds.
        super.setCompoundDrawablePadding(AppManager.getInstance().scaleSize(this, pad));
    }

    @Override
    public void setLineSpacing (float add, float mult) {
        // Only the added spacing is scaled, truncated to int first; the multiplier is passed
        // through unchanged.
        super.setLineSpacing(AppManager.getInstance().scaleSpacing(getContext(),(int)add), mult);
    }
    @Override
    public void setMaxWidth(int maxpixels) {
        // -1 and Integer.MAX_VALUE are passed through unscaled, so "no limit" values stay as they
        // are; any other width is scaled.
        super.setMaxWidth((maxpixels != -1 && maxpixels != Integer.MAX_VALUE)? AppManager.getInstance().scaleMaxWidth(getContext(),maxpixels,true) : maxpixels);
    }
    @Override
    public void setMinimumHeight(int minHeight) {
        // Scaled on every call, whatever autoFit holds.
        super.setMinimumHeight(AppManager.getInstance().scaleHeight(this,minHeight));
    }

    @Override
    public void setMinimumWidth(int minWidth) {
        super.setMinimumWidth(AppManager.getInstance().scaleWidth(this,minWidth));
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Only the first call is scaled; later calls, such as padding set from code, are taken as
        // pixels.
        if (paddingAdjusted == 0) {
            super.setPadding(
                    AppManager.getInstance().scaleWidth(this, left),
                    AppManager.getInstance().scaleHeight(this, top),
                    AppManager.getInstance().scaleWidth(this, right),
                    AppManager.getInstance().scaleHeight(this, bottom)
            );
            paddingAdjusted++;
        } else {
            super.setPadding(left, top, right, bottom);
        }
    }

}

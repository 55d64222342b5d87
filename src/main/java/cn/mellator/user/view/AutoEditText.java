/*
 * EditText whose padding, layout params, compound drawable padding, minimum sizes and text size
 * are passed through AppManager's scale methods. The autoFit and square flags come from the XML
 * attributes via AppManager; autoFit gates text size, drawable padding, padding and layout params,
 * while minimum sizes are scaled on every call. Padding and layout params are scaled at most once
 * each, tracked by two counters, so later calls pass values through unchanged. Every text size
 * ends up applied in pixels.
 */
package cn.mellator.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.mellator.user.util.AppManager;
import cn.mellator.user.util.AutoFitView;

public class AutoEditText extends EditText implements AutoFitView {
    public boolean autoFit = true;
    public boolean square = false;

    // scaling of padding and layout params is applied only once
    public int paddingAdjusted = 0;
    /**
     * Each counter moves from 0 to 1 on the first scaled call; a call made while autoFit is false
     * leaves it at 0, so a later call after enabling autoFit still scales.
     */
    public int layoutParamsAdjusted = 0;

    /**
     * The context-only constructor skips readAttributes, so autoFit stays true, square stays false
     * and no padding is scaled until setPadding is called.
     */
    public AutoEditText(Context context) {
        super(context);
    }

    public AutoEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public AutoEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Field initializers run after the super constructor, so paddingAdjusted is 0 and autoFit
        // is still its initial true here; this call therefore spends the one scaled pass on the
        // XML padding before the attributes can turn autoFit off.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());

        autoFit = AppManager.getInstance().isAutoFitEnabled(context, attrs);
        square = AppManager.getInstance().isSquare(context, attrs);
    }

    @Override
    public boolean isAutoFitting() {
        // Returns the square flag, not autoFit.
        return square;
    }

    @Override
    public void setTextSize(float size) {
        // The cast drops the fraction before scaling, so 14.7 is scaled as 14; with autoFit off
        // the float is used unchanged as a pixel size.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, autoFit ? AppManager.getInstance().scaleSize(this, (int) size) : size);
    }

    @Override
    public void setTextSize(int unit, float size) {
        // The unit argument is not used: a caller passing 16 in sp or dp gets 16 pixels.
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
        if (layoutParamsAdjusted == 0 && autoFit) {
            super.setLayoutParams(AppManager.getInstance().adjustLayoutParams(this, params));
            layoutParamsAdjusted++;
        } else {
            super.setLayoutParams(params);
        }
    }

    @Override
    public void setCompoundDrawablePadding(int pad) {
        super.setCompoundDrawablePadding(autoFit ? AppManager.getInstance().scaleSize(this, pad): pad);
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        // Scaled on every call, whatever autoFit holds, so passing an already scaled value scales
        // it a second time.
        super.setMinimumHeight(AppManager.getInstance().scaleHeight(this,minHeight));
    }

    @Override
    public void setMinimumWidth(int minWidth) {
        super.setMinimumWidth(AppManager.getInstance().scaleWidth(this,minWidth));
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Only the first call with autoFit on is scaled; widths go through scaleWidth and heights
        // through scaleHeight.
        if (paddingAdjusted == 0 && autoFit) {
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

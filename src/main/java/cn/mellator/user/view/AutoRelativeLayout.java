/*
 * RelativeLayout that passes its padding, layout params and minimum sizes through AppManager's
 * scale methods when autoFit is on. The autoFit and square flags come from the XML attributes.
 * Padding and layout params are scaled at most once each, counted by two fields that only advance
 * on a scaled call. setAutoLayoutParams scales whatever autoFit holds and marks layout params as
 * done, so a later setLayoutParams keeps its argument.
 */
package cn.mellator.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.mellator.user.util.AppManager;
import cn.mellator.user.util.AutoFitView;

public class AutoRelativeLayout extends RelativeLayout implements AutoFitView {
    public boolean autoFit = true;
    public boolean square = false;

    // scaling of padding and layout params is applied only once
    public int paddingAdjusted = 0;
    /**
     * Advances only on a scaled call, so while autoFit is off it stays 0 and the next call made
     * with autoFit on is still scaled.
     */
    public int layoutParamsAdjusted = 0;

    /**
     * No attributes are read here, so autoFit stays true and square stays false.
     */
    public AutoRelativeLayout(Context context) {
        super(context);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Padding is not touched here, so padding from XML stays unscaled until the first
        // setPadding call with autoFit on.
        autoFit = AppManager.getInstance().isAutoFitEnabled(context, attrs);
        square = AppManager.getInstance().isSquare(context, attrs);
    }

    @Override
    public boolean isAutoFitting() {
        // Returns the square flag, not autoFit.
        return square;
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
        // autoFit is tested first; with it off, params pass through and the counter stays 0.
        if (autoFit && layoutParamsAdjusted == 0) {
            super.setLayoutParams(AppManager.getInstance().adjustLayoutParams(this, params));
            layoutParamsAdjusted++;
        } else {
            super.setLayoutParams(params);
        }
    }

    public void setAutoLayoutParams(ViewGroup.LayoutParams params) {
        // Scales even when autoFit is off, and setting the counter first keeps later
        // setLayoutParams calls from scaling again.
        layoutParamsAdjusted = 1;

        super.setLayoutParams(AppManager.getInstance().adjustLayoutParams(this, params));
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        // Unlike the padding, minimum sizes are scaled on every call while autoFit is on, not only
        // the first.
        super.setMinimumHeight(autoFit ? AppManager.getInstance().scaleHeight(this,minHeight) : minHeight);
    }

    @Override
    public void setMinimumWidth(int minWidth) {
        super.setMinimumWidth(autoFit ? AppManager.getInstance().scaleWidth(this,minWidth) : minWidth);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // For example, with autoFit on, a first padding of 8 becomes scaleWidth(8) left and right
        // and scaleHeight(8) top and bottom; a second call of 8 stays 8.
        if (autoFit && paddingAdjusted == 0) {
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

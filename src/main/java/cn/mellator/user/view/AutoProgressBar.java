/*
 * ProgressBar that passes its padding, layout params and minimum sizes through AppManager's scale
 * methods. The autoFit and square flags are read from the XML attributes and exposed through the
 * AutoFitView methods, while the sizing overrides here do not consult autoFit. Padding and layout
 * params are scaled only on their first call, counted by two fields; setAutoLayoutParams always
 * scales and marks layout params as done, so later setLayoutParams calls keep their argument.
 */
package cn.mellator.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import cn.mellator.user.util.AppManager;
import cn.mellator.user.util.AutoFitView;

public class AutoProgressBar extends ProgressBar implements AutoFitView {
    public boolean autoFit = true;
    public boolean square = false;

    // scaling of padding and layout params is applied only once
    public int paddingAdjusted = 0;
    /**
     * 0 until the first layout params are applied; setAutoLayoutParams sets it to 1 directly.
     */
    public int layoutParamsAdjusted = 0;

    /**
     * No attributes are read here, so autoFit stays true and square stays false.
     */
    public AutoProgressBar(Context context) {
        super(context);
    }

    public AutoProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Padding from XML is not rescaled here; it remains as inflated until the first setPadding
        // call.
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
        // Only the first params are scaled, whatever autoFit holds.
        if (layoutParamsAdjusted == 0) {
            super.setLayoutParams(AppManager.getInstance().adjustLayoutParams(this, params));
            layoutParamsAdjusted++;
        } else {
            super.setLayoutParams(params);
        }
    }

    public void setAutoLayoutParams(ViewGroup.LayoutParams params) {
        // Marking first means later setLayoutParams calls, including the framework's, apply params
        // without a second scaling.
        layoutParamsAdjusted = 1;

        super.setLayoutParams(AppManager.getInstance().adjustLayoutParams(this, params));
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
        // The first call is scaled and every later one is taken as pixels, so order of calls
        // decides which padding is scaled.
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

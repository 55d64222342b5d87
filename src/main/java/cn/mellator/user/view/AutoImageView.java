/*
 * ImageView that passes its padding, layout params and minimum sizes through AppManager's scale
 * methods. The autoFit and square flags come from the XML attributes; autoFit gates padding and
 * layout params, while minimum sizes are scaled on every call. Padding and layout params are
 * scaled at most once each, counted by two fields, so later calls keep the caller's values.
 */
package cn.mellator.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.mellator.user.util.AppManager;
import cn.mellator.user.util.AutoFitView;

public class AutoImageView extends ImageView implements AutoFitView {
    public boolean autoFit = true;
    public boolean square = false;

    // scaling of padding and layout params is applied only once
    public int paddingAdjusted = 0;
    /**
     * Stays at 0 until a call made with autoFit on, so a value set while autoFit is off can still
     * be scaled later.
     */
    public int layoutParamsAdjusted = 0;

    /**
     * No attributes are read here, so autoFit stays true and the current padding is left as it is.
     */
    public AutoImageView(Context context) {
        super(context);
    }

    public AutoImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Runs before autoFit is read, while it still holds its initial true, and after the super
        // constructor, so paddingAdjusted is 0; the XML padding is therefore scaled once, even if
        // the attributes then disable autoFit.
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
        // The first call with autoFit on goes through adjustLayoutParams; any call after that is
        // applied as given.
        if (layoutParamsAdjusted == 0 && autoFit) {
            super.setLayoutParams(AppManager.getInstance().adjustLayoutParams(this, params));
            layoutParamsAdjusted++;
        } else {
            super.setLayoutParams(params);
        }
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
        // For example, padding of 10 on all sides becomes scaleWidth(10) left and right and
        // scaleHeight(10) top and bottom, once.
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

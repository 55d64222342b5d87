/*
 * Scales sizes designed for a 1024x600 screen to the device's display metrics. Width-bound values
 * scale by screen width and height-bound values by screen height. adjustLayoutParams applies the
 * same scaling to a view's LayoutParams in place. The single instance holds only constants, so
 * calls share no changing state.
 */
package cn.mellator.user.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Scales sizes laid out for a 1024x600 screen to the real screen. init and addActivity, called by
 * the SDK's start and its activities, keep nothing.
 */
public final class AppManager {
    private static final int DESIGN_WIDTH = 1024;
    private static final int DESIGN_HEIGHT = 600;
    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";
    private static final AppManager instance = new AppManager();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return instance;
    }

    public void init(Application application) {
    }

    public void addActivity(Activity activity) {
    }

    public int scaleWidth(Context context, int value) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The float cast keeps the fraction until rounding: 100 on a 1280-pixel-wide screen gives
        // 125.
        return Math.round((float) value * metrics.widthPixels / DESIGN_WIDTH);
    }

    public int scaleHeight(Context context, int value) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // 100 on a 720-pixel-high screen gives 120.
        return Math.round((float) value * metrics.heightPixels / DESIGN_HEIGHT);
    }

    public int scaleWidth(View view, int value) {
        return scaleWidth(view.getContext(), value);
    }

    public int scaleHeight(View view, int value) {
        return scaleHeight(view.getContext(), value);
    }

    public int scaleSize(View view, int value) {
        // Taking the smaller axis keeps a box inside both: 100 on a 1280x600 screen gives 125 and
        // 100, so 100.
        return Math.min(scaleWidth(view, value), scaleHeight(view, value));
    }

    public int scaleSpacing(Context context, int value) {
        // Spacing follows the height ratio.
        return scaleHeight(context, value);
    }

    public int scaleMaxWidth(Context context, int value, boolean byWidth) {
        return byWidth ? scaleWidth(context, value) : scaleHeight(context, value);
    }

    /**
     * Scales fixed sizes and margins; MATCH_PARENT and WRAP_CONTENT stay. A square view takes its
     * width as height.
     */
    public ViewGroup.LayoutParams adjustLayoutParams(View view, ViewGroup.LayoutParams params) {
        if (params == null) {
            return null;
        }
        // Only positive sizes scale; MATCH_PARENT and WRAP_CONTENT are negative and stay. The
        // params object is changed in place, so each further call scales it again.
        if (params.width > 0) {
            params.width = scaleWidth(view, params.width);
        }
        if (params.height > 0) {
            params.height = scaleHeight(view, params.height);
        }
        if (view instanceof AutoFitView && ((AutoFitView) view).isAutoFitting() && params.width > 0) {
            // This uses the already scaled width, so the square follows the width ratio.
            params.height = params.width;
        }
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            // Margins always scale, including zero (stays zero) and negative values.
            margins.setMargins(scaleWidth(view, margins.leftMargin), scaleHeight(view, margins.topMargin),
                    scaleWidth(view, margins.rightMargin), scaleHeight(view, margins.bottomMargin));
        }
        return params;
    }

    public boolean isAutoFitEnabled(Context context, AttributeSet attrs) {
        // Without attributes, auto-fit is on, and an absent autoFit attribute also counts as on.
        return attrs == null || attrs.getAttributeBooleanValue(RES_AUTO, "autoFit", true);
    }

    public boolean isSquare(Context context, AttributeSet attrs) {
        // Without attributes, or with no square attribute, the view is not square.
        return attrs != null && attrs.getAttributeBooleanValue(RES_AUTO, "square", false);
    }
}

/*
 * Declares the auto-fit and square-shape switches a view exposes, plus its context.
 */
package cn.mellator.user.util;

import android.content.Context;

public interface AutoFitView {
    boolean getEnabledAutoFit();

    void setEnabledAutoFit(boolean enable);

    void setIsSquare(boolean square);

    Context getContext();

    boolean isAutoFitting();
}

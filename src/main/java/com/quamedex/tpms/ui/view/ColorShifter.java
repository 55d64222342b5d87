/*
 * Derives colour variants for AnimProgressTextView by shifting a colour's HSV saturation and
 * value, and carries two flags set through chainable setters. Components pushed outside 0 to 1 are
 * pinned by Color.HSVToColor, which also returns a fully opaque colour.
 */
package com.quamedex.tpms.ui.view;

import android.graphics.Color;

public class ColorShifter implements AnimProgressTextView.ColorProvider {
    private boolean pressEnabled;
    private boolean gradientEnabled;
    public ColorShifter setGradientEnabled(boolean enableGradient){
        gradientEnabled=enableGradient;
        return this;
    }
    public ColorShifter setPressEnabled(boolean enablePress){
        pressEnabled=enablePress;
        return this;
    }

    @Override
    public boolean isPressEnabled() {
        return pressEnabled;
    }

    @Override
    public boolean isGradientEnabled() {
        return gradientEnabled;
    }

    @Override
    public int saturatedDarkColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color,hsv);
        // For example, saturation 0.5 and value 0.9 become 0.8 and 0.6. With saturation 0.9, the
        // raised value 1.2 is pinned to 1.
        hsv[1]+=0.3f;
        hsv[2]-=0.3f;
        return Color.HSVToColor(hsv);
    }

    @Override
    public int desaturatedLightColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color,hsv);
        hsv[1]-=0.3f;
        hsv[2]+=0.3f;
        return Color.HSVToColor(hsv);
    }

    @Override
    public int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color,hsv);
        // Only the brightness drops, by 0.1. Hue and saturation are kept.
        hsv[2]-=0.1f;
        return Color.HSVToColor(hsv);
    }
}

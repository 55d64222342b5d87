/*
 * Builds GradientDrawable backgrounds with a fill color, an outline, and either one radius for all
 * corners or a separate radius per corner. A builder holds the settings, defaulting to no radius
 * and a zero-width transparent stroke. build() copies them into an instance, and createDrawable()
 * can then be called repeatedly with different fill colors, returning a new drawable each time.
 * The uniform radius applies whenever it is nonzero; only a zero uniform radius switches to the
 * four per-corner values.
 */
package com.quamedex.tpms.ui.selector;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class CornerShapeDrawable {
    /**
     * A nonzero value selects uniform rounding; zero selects the per-corner fields below.
     */
    private int cornerRadius;
    private int leftTopCorner;
    private int rightTopCorner;
    private int leftBottomCorner;
    private int rightBottomCorner;
    private int strokeColor;
    private int strokeWidth;

    /**
     * Each call returns a new drawable with the given fill color and this instance's stroke and
     * corners.
     */
    public GradientDrawable createDrawable(int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(cornerRadius);
        gradientDrawable.setColor(color);
        // With the default width 0 and transparent color there is no visible outline.
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        // without a uniform radius, fall back to the per-corner radii
        if (cornerRadius == 0) {
            // GradientDrawable takes x,y radius pairs clockwise from top-left, so leftTop 8 with
            // the others 0 gives {8,8,0,0,0,0,0,0}, rounding only the top-left corner; this call
            // comes after setCornerRadius, so the per-corner array is the one in effect.
            gradientDrawable.setCornerRadii(new float[]{leftTopCorner, leftTopCorner
                    , rightTopCorner, rightTopCorner
                    , rightBottomCorner, rightBottomCorner
                    , leftBottomCorner, leftBottomCorner});
        }
        return gradientDrawable;
    }

    /**
     * Copies every builder value, so changing the builder afterwards does not affect this
     * instance.
     */
    private CornerShapeDrawable(Builder builder) {
        this.cornerRadius = Builder.getCornerRadius(builder);
        this.strokeColor = Builder.getStrokeColor(builder);
        this.strokeWidth = Builder.getStrokeWidth(builder);
        this.leftTopCorner = Builder.getLeftTopCorner(builder);
        this.rightTopCorner = Builder.getRightTopCorner(builder);
        this.leftBottomCorner = Builder.getLeftBottomCorner(builder);
        this.rightBottomCorner = Builder.getRightBottomCorner(builder);
    }

    public static class Builder {
        /**
         * Zero by default, so createDrawable uses the per-corner radii; those also default to 0,
         * which gives square corners.
         */
        private int cornerRadius = 0;
        private int leftTopCorner;
        private int rightTopCorner;
        private int leftBottomCorner;
        private int rightBottomCorner;
        private int strokeColor = Color.TRANSPARENT;
        private int strokeWidth = 0;

        /**
         * Static accessors that the outer constructor uses to read the builder's private fields.
         */
        static int getCornerRadius(Builder builder) {
            return builder.cornerRadius;
        }

        static int getLeftBottomCorner(Builder builder) {
            return builder.leftBottomCorner;
        }

        static int getLeftTopCorner(Builder builder) {
            return builder.leftTopCorner;
        }

        static int getRightBottomCorner(Builder builder) {
            return builder.rightBottomCorner;
        }

        static int getRightTopCorner(Builder builder) {
            return builder.rightTopCorner;
        }

        static int getStrokeColor(Builder builder) {
            return builder.strokeColor;
        }

        static int getStrokeWidth(Builder builder) {
            return builder.strokeWidth;
        }

        public CornerShapeDrawable build() {
            return new CornerShapeDrawable(this);
        }

        public Builder setCornerRadius(int corner) {
            this.cornerRadius = corner;
            return this;
        }

        public Builder setLeftBottomCorner(int leftBottomCorner) {
            this.leftBottomCorner = leftBottomCorner;
            return this;
        }

        public Builder setLeftTopCorner(int leftTopCorner) {
            this.leftTopCorner = leftTopCorner;
            return this;
        }

        public Builder setRightBottomCorner(int rightBottomCorner) {
            this.rightBottomCorner = rightBottomCorner;
            return this;
        }

        public Builder setRightTopCorner(int rightTopCorner) {
            this.rightTopCorner = rightTopCorner;
            return this;
        }

        public Builder setStrokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
            return this;
        }

        public Builder setStrokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }


    }
}

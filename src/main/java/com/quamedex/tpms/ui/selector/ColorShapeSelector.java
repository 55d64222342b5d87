/*
 * Produces solid-color shape drawables for each view state. A builder collects one color per state
 * plus a corner-shape builder, and build() copies them into the selector. Each state getter calls
 * build() on the stored shape builder and fills the result with that state's color, so every call
 * returns a fresh drawable. The shape builder is held by reference, so settings changed on it
 * after the selector is built show up in drawables created later. The focused drawable comes from
 * the parent class, not from a color.
 */
package com.quamedex.tpms.ui.selector;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class ColorShapeSelector extends StateDrawableSet{
    private int pressColor;
    private int disableColor;
    private int normalColor;
    private int selectColor;
    private int focusedColor;
    /**
     * Kept as a builder reference, so each getter builds a new shape from the builder's current
     * settings.
     */
    private CornerShapeDrawable.Builder shapeBuilder;

    @Override
    public Drawable getPressDrawable() {
        // A new GradientDrawable is made per call, so no two states share one drawable instance.
        return shapeBuilder.build()
                .createDrawable(pressColor);
    }

    @Override
    public Drawable getDisableDrawable() {
        return shapeBuilder.build()
                .createDrawable(disableColor);
    }

    @Override
    public Drawable getSelectDrawable() {
        return shapeBuilder.build()
                .createDrawable(selectColor);
    }

    @Override
    public Drawable getNormalDrawable() {
        return shapeBuilder.build()
                .createDrawable(normalColor);
    }

    /**
     * Copies the colors once, so later color changes on the builder do not reach this selector;
     * changes to the shared shape builder still do.
     */
    private ColorShapeSelector(Builder builder) {
        this.pressColor = Builder.getPressColor(builder);
        this.disableColor = Builder.getDisableColor(builder);
        this.normalColor = Builder.getNormalColor(builder);
        this.selectColor = Builder.getSelectColor(builder);
        this.focusedColor = builder.focusedColor;
        this.shapeBuilder = Builder.getShapeBuilder(builder);
    }

    public static class Builder {
        /**
         * Defaults apply to any state whose setter is never called; for example, an unset normal
         * state is drawn blue.
         */
        private int normalColor = Color.BLUE;
        private int pressColor = Color.GRAY;
        private int disableColor = Color.DKGRAY;
        private int selectColor = Color.GREEN;
        public int focusedColor = Color.TRANSPARENT;
        private CornerShapeDrawable.Builder shapeBuilder = new CornerShapeDrawable.Builder();

        /**
         * Static accessors that the outer constructor uses to read the builder's private fields.
         */
        static int getNormalColor(Builder builder) {
            return builder.normalColor;
        }

        static int getPressColor(Builder builder) {
            return builder.pressColor;
        }

        static int getDisableColor(Builder builder) {
            return builder.disableColor;
        }

        static int getSelectColor(Builder builder) {
            return builder.selectColor;
        }

        static CornerShapeDrawable.Builder getShapeBuilder(Builder builder) {
            return builder.shapeBuilder;
        }

        public ColorShapeSelector build(){
            return new ColorShapeSelector(this);
        }

        public Builder setDisableColor(int disableColor) {
            this.disableColor = disableColor;
            return this;
        }

        public Builder setFocusedColor(int focusedColor) {
            this.focusedColor = focusedColor;
            return this;
        }

        public Builder setNormalColor(int normalColor) {
            this.normalColor = normalColor;
            return this;
        }

        // accepts a color but leaves the builder unchanged
        public Builder noopNormalColor(int normalColor) {
            return this;
        }

        public Builder setPressColor(int pressColor) {
            this.pressColor = pressColor;
            return this;
        }

        public Builder setSelectColor(int selectColor) {
            this.selectColor = selectColor;
            return this;
        }

        public Builder setShapeBuilder(CornerShapeDrawable.Builder shapeBuilder) {
            this.shapeBuilder = shapeBuilder;
            return this;
        }


    }
}

/*
 * Holds five ready-made drawables, one per view state, and returns them unchanged through the
 * PressableDrawableSet getters. Callers fill a Builder and call build(); any drawable left unset
 * stays null. Subclasses in this package can use the no-argument constructor and override the
 * getters to produce drawables on demand instead.
 */
package com.quamedex.tpms.ui.selector;

import android.graphics.drawable.Drawable;

public class StateDrawableSet implements PressableDrawableSet{

    private Drawable normalDrawable;
    private Drawable pressDrawable;
    private Drawable disableDrawable;
    private Drawable selectDrawable;
    private Drawable focusedDrawable;

    /**
     * Leaves every drawable null; it is reachable only from this package, for example by
     * subclasses.
     */
    StateDrawableSet(){};

    private StateDrawableSet(Builder builder) {
        this.normalDrawable = builder.normalDrawable;
        this.pressDrawable = builder.pressDrawable;
        this.disableDrawable = builder.disableDrawable;
        this.selectDrawable = builder.selectDrawable;
        this.focusedDrawable = builder.focusedDrawable;
    }

    @Override
    public Drawable getPressDrawable() {
        return pressDrawable;
    }

    @Override
    public Drawable getDisableDrawable() {
        return disableDrawable;
    }

    @Override
    public Drawable getFocusedDrawable() {
        return focusedDrawable;
    }

    @Override
    public Drawable getSelectDrawable() {
        return selectDrawable;
    }

    @Override
    public Drawable getNormalDrawable() {
        return normalDrawable;
    }

    public static class Builder {
        /**
         * Package-private so the private constructor can read them directly; each starts as null.
         */
        Drawable normalDrawable;
        Drawable pressDrawable;
        Drawable disableDrawable;
        Drawable selectDrawable;
        Drawable focusedDrawable;

        /**
         * Each call creates a new set from the builder's current values; the drawables are shared
         * by reference, so one drawable can end up in several sets.
         */
        public StateDrawableSet build() {
            return new StateDrawableSet(this);
        }

        public Builder setDisableDrawable(Drawable disableDrawable) {
            this.disableDrawable = disableDrawable;
            return this;
        }

        public Builder setFocusedDrawable(Drawable focusedDrawable) {
            this.focusedDrawable = focusedDrawable;
            return this;
        }

        public Builder setNormalDrawable(Drawable normalDrawable) {
            this.normalDrawable = normalDrawable;
            return this;
        }

        public Builder setPressDrawable(Drawable pressDrawable) {
            this.pressDrawable = pressDrawable;
            return this;
        }

        public Builder setSelectDrawable(Drawable selectDrawable) {
            this.selectDrawable = selectDrawable;
            return this;
        }

    }

}

/*
 * Shows, hides and sets the layer type of one or several views per call, skipping nulls. Every
 * multi-view overload chains down to the single-view version, which makes the actual change. So
 * the rules of the single-view methods hold for every argument, and views are handled in argument
 * order.
 */
package com.quamedex.tpms.utils;

import android.view.View;

public class ViewVisibility {

    public static void setVisible(View view) {
        // Null views are skipped silently, so callers may pass optional views.
        if (view == null) return;
        // isShown is true only when this view and all its ancestors are VISIBLE and it is attached
        // to a window. So a view hidden only through a parent still gets VISIBLE set on itself.
        if (!view.isShown()) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void setVisible(View view0, View view1) {
        setVisible(view0);
        setVisible(view1);
    }

    public static void setVisible(View view0, View view1, View view2) {
        setVisible(view0, view1);
        setVisible(view2);
    }

    public static void setVisible(View view0, View view1, View view2, View view3) {
        setVisible(view0, view1, view2);
        setVisible(view3);
    }

    /**
     * Java tries fixed-arity overloads before varargs. This version is reached only with five or
     * more views, or with an explicit View[] as the fourth argument.
     */
    public static void setVisible(View view0, View view1, View view2, View... others) {
        setVisible(view0, view1, view2);
        // others is null only when a null array is passed explicitly.
        if (others == null || others.length == 0) return;
        for (View view : others) {
            setVisible(view);
        }
    }

    public static void setInvisible(View view) {
        if (view == null) return;
        // A view that is VISIBLE but not shown, because an ancestor is hidden or it is detached,
        // keeps its own visibility here. It can then appear once the ancestor is shown again.
        if (view.isShown()) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public static void setInvisible(View view0, View view1) {
        setInvisible(view0);
        setInvisible(view1);
    }

    public static void setInvisible(View view0, View view1, View view2) {
        setInvisible(view0, view1);
        setInvisible(view2);
    }

    public static void setInvisible(View view0, View view1, View view2, View view3) {
        setInvisible(view0, view1, view2);
        setInvisible(view3);
    }

    public static void setInvisible(View view0, View view1, View view2, View... others) {
        setInvisible(view0, view1, view2);
        if (others == null || others.length == 0) return;
        for (View view : others) {
            setInvisible(view);
        }
    }

    public static void enableHardwareLayer(View view) {
        if (view == null) return;
        // A hardware layer renders the view into an off-screen GPU texture. A null paint keeps the
        // default layer drawing.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public static void enableHardwareLayer(View view0, View view1) {
        enableHardwareLayer(view0);
        enableHardwareLayer(view1);
    }

    public static void enableHardwareLayer(View view0, View view1, View view2) {
        enableHardwareLayer(view0, view1);
        enableHardwareLayer(view2);
    }

    public static void enableHardwareLayer(View view0, View view1, View view2, View view3) {
        enableHardwareLayer(view0, view1, view2);
        enableHardwareLayer(view3);
    }

    /**
     * Overloads go up to ten views, each one adding a single view to the overload below it. The
     * disable overloads follow the same pattern.
     */
    public static void enableHardwareLayer(View view0, View view1, View view2, View view3, View view4) {
        enableHardwareLayer(view0, view1, view2, view3);
        enableHardwareLayer(view4);
    }

    public static void enableHardwareLayer(View view0, View view1, View view2, View view3, View view4, View view5) {
        enableHardwareLayer(view0, view1, view2, view3, view4);
        enableHardwareLayer(view5);
    }

    public static void enableHardwareLayer(View view0, View view1, View view2, View view3, View view4, View view5, View view6) {
        enableHardwareLayer(view0, view1, view2, view3, view4, view5);
        enableHardwareLayer(view6);
    }

    public static void enableHardwareLayer(View view0, View view1, View view2, View view3, View view4, View view5, View view6, View view7) {
        enableHardwareLayer(view0, view1, view2, view3, view4, view5, view6);
        enableHardwareLayer(view7);
    }

    public static void enableHardwareLayer(View view0, View view1, View view2, View view3, View view4, View view5, View view6, View view7, View view8) {
        enableHardwareLayer(view0, view1, view2, view3, view4, view5, view6, view7);
        enableHardwareLayer(view8);
    }

    public static void enableHardwareLayer(View view0, View view1, View view2, View view3, View view4, View view5, View view6, View view7, View view8, View view9) {
        enableHardwareLayer(view0, view1, view2, view3, view4, view5, view6, view7, view8);
        enableHardwareLayer(view9);
    }

    public static void disableHardwareLayer(View view) {
        if (view == null) return;
        // LAYER_TYPE_NONE removes the layer and the off-screen memory it held, so the view draws
        // directly again.
        view.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    public static void disableHardwareLayer(View view0, View view1) {
        disableHardwareLayer(view0);
        disableHardwareLayer(view1);
    }

    public static void disableHardwareLayer(View view0, View view1, View view2) {
        disableHardwareLayer(view0, view1);
        disableHardwareLayer(view2);
    }

    public static void disableHardwareLayer(View view0, View view1, View view2, View view3) {
        disableHardwareLayer(view0, view1, view2);
        disableHardwareLayer(view3);
    }

    public static void disableHardwareLayer(View view0, View view1, View view2, View view3, View view4) {
        disableHardwareLayer(view0, view1, view2, view3);
        disableHardwareLayer(view4);
    }

    public static void disableHardwareLayer(View view0, View view1, View view2, View view3, View view4, View view5) {
        disableHardwareLayer(view0, view1, view2, view3, view4);
        disableHardwareLayer(view5);
    }

    public static void disableHardwareLayer(View view0, View view1, View view2, View view3, View view4, View view5, View view6) {
        disableHardwareLayer(view0, view1, view2, view3, view4, view5);
        disableHardwareLayer(view6);
    }

    public static void disableHardwareLayer(View view0, View view1, View view2, View view3, View view4, View view5, View view6, View view7) {
        disableHardwareLayer(view0, view1, view2, view3, view4, view5, view6);
        disableHardwareLayer(view7);
    }

    public static void disableHardwareLayer(View view0, View view1, View view2, View view3, View view4, View view5, View view6, View view7, View view8) {
        disableHardwareLayer(view0, view1, view2, view3, view4, view5, view6, view7);
        disableHardwareLayer(view8);
    }

    public static void disableHardwareLayer(View view0, View view1, View view2, View view3, View view4, View view5, View view6, View view7, View view8, View view9) {
        disableHardwareLayer(view0, view1, view2, view3, view4, view5, view6, view7, view8);
        disableHardwareLayer(view9);
    }

    public static void setVisibleOrInvisible(boolean visible, View view) {
        // true routes to setVisible and false to setInvisible, so the isShown checks above apply.
        // GONE is never used.
        if (visible) {
            setVisible(view);
            return;
        }
        setInvisible(view);
    }
}

/*
 * Draws the page dots for RollPagerView. initView removes all dots and adds one square child per
 * page. setCurrent then gives every child a fresh oval drawable. Because setCurrent only paints
 * children that already exist, it does nothing before initView has run.
 */
package com.quamedex.bases.upgrade.impl.universal.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots under the banner, one per page; the current page's dot is white, the others grey.
 */
public class ShapeHintView extends LinearLayout {
    private final int dotSize;

    public ShapeHintView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // This is 6 dp in pixels, rounded: at density 2.0 it gives 12 px. The same size is used
        // for each dot and for the padding.
        dotSize = (int) (context.getResources().getDisplayMetrics().density * 6 + 0.5f);
        setPadding(dotSize, dotSize, dotSize, dotSize);
    }

    public void initView(int count, int current) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(dotSize, dotSize);
            // Half a dot of margin on each side makes the gap between neighbours one dot wide, for
            // example 6 + 6 px with 12 px dots.
            params.leftMargin = params.rightMargin = dotSize / 2;
            addView(dot, params);
        }
        setCurrent(current);
    }

    public void setCurrent(int current) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            // A current index outside 0 to count-1 leaves every dot grey.
            shape.setColor(i == current ? Color.WHITE : Color.GRAY);
            getChildAt(i).setBackground(shape);
        }
    }
}

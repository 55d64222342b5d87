/*
 * Draws a small filled dot near the top-right corner of a TextView when enabled. Colour, radius
 * and margin come from styled attributes; onMeasure widens the view so the dot has room, onDraw
 * paints it, and setShowDot switches it and asks for a new layout.
 */
package com.quamedex.tpms.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quamedex.tpms.R;

public class PointTextView extends TextView {


    private Paint dotPaint;
    private boolean showDot = false;
    private int dotRadius;
    private int dotMargin;

    public PointTextView(Context context) {
        this(context, null);
    }

    public PointTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PointTextView);
        // Reads the styleable entries by index; red, a 3 px radius and a 3 px margin apply when
        // the attributes are absent.
        dotPaint.setColor(ta.getColor(0, Color.RED));
        dotRadius = ta.getDimensionPixelSize(2, 3);
        dotMargin = ta.getDimensionPixelSize(1, 3);
        ta.recycle();
    }

    // 公开方法来改变状态
    public void setShowDot(boolean showDot) {
        // Does nothing when the state is unchanged, avoiding a needless layout pass.
        if (showDot == this.showDot) return;
        this.showDot = showDot;
        // Showing the dot also makes the view visible; hiding it leaves visibility as it was.
        if (showDot) setVisibility(VISIBLE);
        // Layout is needed because onMeasure's width depends on the dot.
        requestLayout();  // 请求重新布局
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showDot) {
            // The centre is two radii in from the right edge and down from the top: a radius of 3
            // on a 100 px width gives (94, 6).
            canvas.drawCircle(getWidth() - dotRadius * 2, dotRadius * 2, dotRadius, dotPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();

        if (showDot) {
            // Adds three radii plus the margin, with a negative margin counted as 0: radius 3 and
            // margin 3 add 12 px.
            width += (dotRadius * 3) + (dotMargin < 0 ? 0 : dotMargin);
        }
        setMeasuredDimension(width, getMeasuredHeight());

    }
}

/*
 * Gives a RelativeLayout rounded corners by drawing itself into an offscreen layer and then
 * erasing a wedge at each rounded corner with a DST_OUT paint. Styled attributes set whether to
 * round, the radius and a corner bitmask, and copyRadiusToCorners gives each selected corner that
 * radius. draw() saves the layer, draws the layout and its children, erases the corners and
 * restores so the result is composited. The width and height used there come from onSizeChanged.
 */
package com.quamedex.tpms.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.quamedex.tpms.R;
import com.quamedex.tpms.utils.FlagUtils;

public class RoundCornerRelativeLayout extends RelativeLayout {

    /**
     * Created with path and rect only when rounding is on, and draw() relies on all three.
     */
    private Paint clearPaint;

    private RectF rect;

    private Path path;

    /**
     * Defaults to 10 px when no attribute or setter supplies a radius.
     */
    private float radius = DEFAULT_CORNERS;

    private boolean drawRound = true;

    private int width, height;

    /**
     * Bitmask of corners to round.
     */
    private int corners = ALL;

    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;


    /**
     * Corner bits are top-left 1, bottom-left 2, top-right 4 and bottom-right 8, so ALL is 15.
     */
    private static final int TOP_LEFT = 1 << 0;
    private static final int BOTTOM_LEFT = 1 << 1;
    private static final int TOP_RIGHT = 1 << 2;
    private static final int BOTTOM_RIGHT = 1 << 3;
    private static final int NONE = 0;
    private static final int ALL = TOP_LEFT | TOP_RIGHT
            | BOTTOM_LEFT | BOTTOM_RIGHT;
    private static final int DEFAULT_CORNERS = 10;

    /**
     * Builds the area between the corner and the quarter circle: two edges meet at the corner,
     * then arcTo goes from the bottom point (r, h) round to (0, h - r). With r 10 and h 100 the
     * arc box is (0, 80, 20, 100).
     */
    private void drawBottomLeftCorner(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            // Reads getHeight() here, while the other corners use the height field set in
            // onSizeChanged.
            int height = getHeight();
            path.reset();
            path.moveTo(0, height - bottomLeftRadius);
            path.lineTo(0, height);
            path.lineTo(bottomLeftRadius, height);

            rect.set(
                    0,
                    height - bottomLeftRadius * 2,
                    bottomLeftRadius * 2,
                    height
            );
            path.arcTo(rect, 90, 90);
            path.close();
            canvas.drawPath(path, clearPaint);
        }
    }

    /**
     * Same wedge for the bottom-right corner; the arc runs from 0° at (w, h - r) to 90° at (w - r,
     * h).
     */
    private void drawBottomRightCorner(Canvas canvas) {
        if (bottomRightRadius > 0) {
            path.reset();
            path.moveTo(width - bottomRightRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - bottomRightRadius);

            rect.set(
                    width - bottomRightRadius * 2,
                    height - bottomRightRadius * 2,
                    width,
                    height
            );
            path.arcTo(rect, 0, 90);
            path.close();
            canvas.drawPath(path, clearPaint);
        }
    }

    /**
     * The arc starts at the top point (r, 0) and goes counterclockwise 90° to (0, r), closing the
     * wedge against the corner.
     */
    private void drawTopLeftCorner(Canvas canvas) {
        if (topLeftRadius > 0) {
            path.reset();
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);

            rect.set(0, 0, topLeftRadius * 2, topLeftRadius * 2);
            path.arcTo(rect, -90, -90);
            path.close();
            canvas.drawPath(path, clearPaint);
        }
    }

    /**
     * The arc starts at the right point (w, r) and goes counterclockwise to the top point (w - r,
     * 0).
     */
    private void drawTopRightCorner(Canvas canvas) {
        if (topRightRadius > 0) {
            path.reset();
            path.moveTo(width - topRightRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, topRightRadius);

            rect.set(width - topRightRadius * 2, 0, width, topRightRadius * 2);
            path.arcTo(rect, 0, -90);
            path.close();
            canvas.drawPath(path, clearPaint);
        }
    }

    public RoundCornerRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundCornerRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerRelativeLayout(Context context, AttributeSet attrs,
                                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    /**
     * Returns eight values, an x and y radius per corner, in the order top-left, top-right,
     * bottom-right, bottom-left; unselected corners stay 0.
     */
    private float[] buildRadii(float radius) {
        float[] radii;
        if (FlagUtils.hasFlag(ALL, corners)) radii = new float[]{
                radius, radius, radius, radius,
                radius, radius, radius, radius
        };
        else {
            radii = new float[8];
            if (FlagUtils.hasFlag(TOP_LEFT, corners)) {
                radii[0] = radius;
                radii[1] = radius;
            }
            if (FlagUtils.hasFlag(TOP_RIGHT, corners)) {
                radii[2] = radius;
                radii[3] = radius;
            }
            if (FlagUtils.hasFlag(BOTTOM_RIGHT, corners)) {
                radii[4] = radius;
                radii[5] = radius;
            }
            if (FlagUtils.hasFlag(BOTTOM_LEFT, corners)) {
                radii[6] = radius;
                radii[7] = radius;
            }
        }
        return radii;
    }

    /**
     * A clockwise w by h rectangle with the selected corners rounded by radius.
     */
    private Path createRoundPath(int w, int h, float radius) {
        Path p = new Path();
        p.addRoundRect(new RectF(0, 0, w, h),
                buildRadii(radius),
                Path.Direction.CW);
        return p;
    }

    /**
     * Needed because ViewGroups skip drawing by default, and this view draws its own corners.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        setWillNotDraw(false);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs,
                    R.styleable.RoundCornerRelativeLayout);
            // Index 0 is read as the rounding switch (default true), index 1 as the radius in
            // pixels and index 2 as the corner mask (default ALL). Any non-zero mask forces
            // rounding back on, so turning it off only holds when the mask is 0.
            drawRound = ta.getBoolean(0, true);
            radius = ta
                    .getDimension(1, DEFAULT_CORNERS);
            corners = ta
                    .getInt(2, ALL);
            if (corners != 0) {
                drawRound = true;
            }
            ta.recycle();
        }

        // Also runs without attributes, so a view built in code rounds all four corners at 10 px.
        copyRadiusToCorners();
        if (drawRound) {
            initPaint();
        }
    }

    /**
     * Copies radius to each corner that corners selects; the others keep their radius.
     */
    private void copyRadiusToCorners() {
        if (FlagUtils.hasFlag(TOP_LEFT, corners)) {
            topLeftRadius = radius;
        }
        if (FlagUtils.hasFlag(TOP_RIGHT, corners)) {
            topRightRadius = radius;
        }
        if (FlagUtils.hasFlag(BOTTOM_RIGHT, corners)) {
            bottomRightRadius = radius;
        }
        if (FlagUtils.hasFlag(BOTTOM_LEFT, corners)) {
            bottomLeftRadius = radius;
        }
    }

    private void initPaint() {
        clearPaint = new Paint();
        clearPaint.setColor(Color.WHITE);
        clearPaint.setAntiAlias(true);
        clearPaint.setStyle(Paint.Style.FILL);
        // DST_OUT clears the existing pixels wherever the path is painted; inside the saved layer
        // this leaves the corners transparent.
        clearPaint.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.DST_OUT));
        path = new Path();
        rect = new RectF();
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawRound) {
            // The layer covers the whole view, and rect is reused afterwards by the corner
            // methods. Children must be drawn before the corners are erased and before restore
            // composites the layer.
            rect.set(0, 0, width, height);
            canvas.saveLayer(rect, null, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);

            drawTopLeftCorner(canvas);
            drawTopRightCorner(canvas);
            drawBottomLeftCorner(canvas);
            drawBottomRightCorner(canvas);
            canvas.restore();
        } else {
            // Drawn normally without the offscreen layer.
            super.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Kept for draw() and the corner paths, which use these fields rather than measuring
        // again.
        width = w;
        height = h;
    }

    /**
     * 设置是否绘制圆角
     *
     * @param drawRound
     */
    public void setDrawRound(boolean drawRound) {
        this.drawRound = drawRound;
        // Creates the paint, path and rect the first time rounding is enabled on a view built
        // without them.
        if (drawRound && clearPaint == null) {
            initPaint();
        }
        invalidate(0, 0,
                getMeasuredWidth(),
                getMeasuredHeight());
    }

    /**
     * 设置圆角值
     *
     * @param radius
     */
    public void setRadius(float radius) {
        this.radius = radius;
        // Copies the new radius to the selected corners only; the others keep their old radius.
        copyRadiusToCorners();
        invalidate(0, 0,
                getMeasuredWidth(),
                getMeasuredHeight());
    }

}

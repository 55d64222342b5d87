/*
 * Draws a gauge: a dark 280° track starting at 130°, a progress arc sweeping 280° times
 * currentCount/maxCount, and a centred label that shows either the score or free text. Progress up
 * to a third is one solid colour; above that it is a linear gradient of the first two or three
 * SECTION_COLORS. setMaxCount should come before counts are set, since setCurrentCount clamps
 * against it and onDraw divides by it. setCurrentCountWithAnimation replays the fill from 0 over
 * 500 ms.
 */
package com.quamedex.tpms.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.quamedex.tpms.R;

public class ProgressView extends View {

    /**
     * The current count animation; cancelled and replaced by each animated set.
     */
    private ValueAnimator countAnimator;
    private RectF arcRect;
    private float maxCount;
    private float currentCount;
    private int width;
    private int height;
    //最小 中 大
    private int[] SECTION_COLORS = {Color.parseColor("#E0394B"),Color.parseColor("#942131"),Color.parseColor("#942131")};
    private LinearGradient gradient;
    private Paint arcPaint;
    private Paint progressPaint;
    private Paint textPaint1;
    private String text;
    /**
     * -1 makes onDraw show text instead of a number.
     */
    private int score = -1;
    private static final String[] levelNames = {"安全", "低危", "中危", "高危"};
    private ValueAnimator valueAnimator;

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context) {
        this(context, null);
    }

    private boolean animateEnabled = true;

    /**
     * Rounds half away from zero: 15 dp at density 1.5 gives 22.5 + 0.5, truncated to 23.
     */
    private int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        int sign = (dp >= 0 ? 1 : -1);
        return (int) ((dp * density) + sign * 0.5f);
    }


    private void init(Context context) {
        initPaints();
    }

    private void initPaints() {
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        // Track and progress share one stroke width from resources, so the progress lies exactly
        // over the track.
        arcPaint.setStrokeWidth(getResources().getDimension(R.dimen.progress_stroke_width));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.TRANSPARENT);

        textPaint1 = new Paint();
        textPaint1.setAntiAlias(true);
        textPaint1.setStrokeWidth(2);
        textPaint1.setTextAlign(Paint.Align.CENTER);
        textPaint1.setTextSize(getResources().getDimension(R.dimen.progress_font));
        textPaint1.setColor(Color.WHITE);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(getResources().getDimension(R.dimen.progress_stroke_width));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public float getCurrentCount() {
        return currentCount;
    }

    public float getMaxCount() {
        return maxCount;
    }

    public int getScore() {
        return score;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        arcPaint.setColor(Color.parseColor("#242C38"));
        // Sweeping 280° from 130° ends at 50°, leaving an 80° gap centred at the bottom (90°,
        // since canvas y points down).
        canvas.drawArc(arcRect, 130.0f, 280.0f, false, arcPaint);


        // Text uses a raw 18 px size. Unset text prints as "null" because of the string
        // concatenation.
        if (score == -1) {
            textPaint1.setTextSize(18);
            canvas.drawText("" + text, (int) width / 2, (int) height / 2 + 14, textPaint1);
        } else {
            textPaint1.setTextSize(getResources().getDimension(R.dimen.progress_font));
            // Baselines 20 px (score) and 14 px (text) below the centre roughly centre the glyphs
            // vertically.
            canvas.drawText("" + score, (int) width / 2, (int) height / 2 + 20, textPaint1);
        }

        final float ratio = currentCount / maxCount;

        // Up to a third: a solid first colour, or transparent at exactly 0 so nothing is painted.
        if (ratio <= 1f / 3f) {
            progressPaint.setShader(null);
            if (ratio != 0f) {
                progressPaint.setColor(SECTION_COLORS[0]);
            } else {
                progressPaint.setColor(Color.TRANSPARENT);
            }
        } else {
            // Two colours up to two thirds and three beyond, e.g. 50 of 100 gives 0.5 and two
            // colours, 80 of 100 gives three.
            int count;
            if (ratio <= 2f / 3f) {
                count = 2;
            } else {
                count = 3;
            }
            //色彩数组
            int[] colors = new int[count];
            System.arraycopy(SECTION_COLORS, 0, colors, 0, count);

            //计算渐变处理
            float[] position = new float[count];
            if (count == 2) {
                position[0] = 0f;
                position[1] = 1f - position[0];
            } else {
                position[0] = 0f;
                position[1] = maxCount / 3f / currentCount;
                position[2] = 1 - position[0] * 2f;
            }
            position[count - 1] = 1f;

            // The gradient runs from (3, 3) to ((width - 3) * ratio, height - 3), so it stretches
            // with the fill. A null positions array spreads the colours evenly, and MIRROR
            // reflects them beyond the end.
            gradient = new LinearGradient(
                    0 + 3, 0 + 3,
                    (width - 3) * ratio, height - 3,
                    colors, null, Shader.TileMode.MIRROR);

            progressPaint.setShader(gradient);

        }

        // Sweep grows with the ratio: 0.5 gives 140°.
        canvas.drawArc(arcRect, 130.0f, 280f * ratio, false, progressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Width takes the offered size under AT_MOST or EXACTLY and 0 when unspecified.
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            // MeasureSpec.UNSPECIFIED
            width = 0;
        }
        // Height honours only EXACTLY; otherwise it falls back to 15 dp.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            height = dpToPx(15);
        } else {
            height = heightSize;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int padding = 20;
        // Insets the arc 20 px from the measured width and height fields. onDraw relies on
        // arcRect, so a size change must happen before the first draw.
        arcRect = new RectF(padding, padding, width - padding, height - padding);
    }

    public void setCurrentCount(float currentCount) {
        // Values above the max are clamped to it; negative values pass through unchanged.
        this.currentCount = currentCount > maxCount ? maxCount : currentCount;
        invalidate();
    }

    public void setCurrentCountWithAnimation(float currentCount) {
        // Zero or negative targets are set at once, with no animation.
        if (currentCount <= 0) {
            setCurrentCount(currentCount);
            return;
        }

        // Cancels a running animation so two animators don't write the count at once.
        if (countAnimator != null) {
            if (countAnimator.isRunning()) {
                countAnimator.cancel();
                countAnimator = null;
            }
        }
        // Always animates from 0 rather than from the current count, over 500 ms, slowing toward
        // the end.
        countAnimator = ValueAnimator.ofFloat(0f, currentCount).setDuration(500L);
        countAnimator.setInterpolator(new DecelerateInterpolator(0.5f));
        countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ProgressView.this.setCurrentCount((Float) animation.getAnimatedValue());
            }
        });
        countAnimator.start();
    }

    public void setMaxCount(float maxCount) {
        // Triggers no redraw; the new max shows on the next count change.
        this.maxCount = maxCount;
    }

    public void setSECTION_COLORS(int[] section_colors) {
        // Keeps the caller's array itself, so later changes to it affect drawing.
        this.SECTION_COLORS = section_colors;
    }

    public void setScore(int score) {
        this.score = score;
        invalidate();
    }

    public void setText(String txt) {
        text = txt;
        invalidate();
    }
}

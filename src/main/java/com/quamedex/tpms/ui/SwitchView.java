/*
 * Keeps the knob as a fraction from 0 to 1 that onDraw maps onto the track. setOpened writes that
 * fraction at once, and toggleSwitch drives it with a ValueAnimator. Both cancel any running slide
 * first, so only one animator ever writes knobPosition.
 */
package com.quamedex.tpms.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quamedex.tpms.R;

/**
 * An on/off switch drawn as a rounded track with a round knob. setOpened jumps to a state,
 * toggleSwitch slides the knob there. A click toggles it only while the view is clickable.
 */
public class SwitchView extends View {
    private static final long SLIDE_DURATION_MS = 200L;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean opened;
    /** 0 = knob at the off end, 1 = at the on end. */
    private float knobPosition;
    private ValueAnimator slide;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        knobPaint.setColor(context.getColor(R.color.text_primary));
        setClickable(true);
        // A tap goes through toggleSwitch with the inverted state, so user clicks always animate.
        setOnClickListener(v -> toggleSwitch(!opened));
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        // Without the cancel, a running slide would keep updating and overwrite the jumped
        // position.
        if (slide != null) slide.cancel();
        this.opened = opened;
        knobPosition = opened ? 1f : 0f;
        invalidate();
    }

    public void toggleSwitch(boolean opened) {
        if (slide != null) slide.cancel();
        this.opened = opened;
        // The slide starts from the current knob position, so a toggle in mid-slide turns back
        // from where the knob is. For example, a knob at 0.4 slides to 0 over the full 200 ms.
        slide = ValueAnimator.ofFloat(knobPosition, opened ? 1f : 0f).setDuration(SLIDE_DURATION_MS);
        slide.addUpdateListener(animation -> {
            knobPosition = (float) animation.getAnimatedValue();
            invalidate();
        });
        slide.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight();
        float radius = height / 2f;
        // The track colour follows opened straight away, while the knob is still sliding.
        trackPaint.setColor(getContext().getColor(opened ? R.color.accent : R.color.disabled));
        canvas.drawRoundRect(0, 0, getWidth(), height, radius, radius, trackPaint);
        // The knob centre runs from radius to width minus radius. With width 100 and height 40,
        // knobX = 20 + p * 60: 20 when off and 80 when on, with a knob radius of 16.
        float knobX = radius + knobPosition * (getWidth() - height);
        canvas.drawCircle(knobX, radius, radius * 0.8f, knobPaint);
    }
}

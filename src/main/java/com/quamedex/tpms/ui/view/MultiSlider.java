/*
 * Thumb values live on a 0 to 100 scale. xOf and valueAt convert between values and pixels on a
 * track inset by padding and thumb radius. ACTION_DOWN picks a thumb with nearestThumb and keeps
 * it in draggedThumb. moveThumb then clamps each new value between the neighbours' values and
 * reports it to valueChangeListener. Up or cancel ends the drag and reports to trackingListener.
 * The constructor and Thumb.setValue write values clamped only to the scale, so neighbour order is
 * kept only along the drag path.
 */
package com.quamedex.tpms.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quamedex.tpms.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal slider with one or more thumbs (attribute thumbNumber, 1 by default) on a scale
 * from 0 to 100. A touch takes the nearest thumb; while it is dragged it
 * cannot pass its neighbours. Only drags are reported to the listeners; setValue is silent.
 */
public class MultiSlider extends View {

    public interface Listener {
        void onThumbValueChanged(MultiSlider slider, Thumb thumb, int thumbIndex, double value);

        /**
         * Called once per drag, on up or cancel, with the thumb's final value, even if the drag
         * changed nothing.
         */
        void onTrackingStopped(MultiSlider slider, Thumb thumb, double value);
    }

    public class Thumb {
        private double value;

        public double getValue() {
            return value;
        }

        /** Values outside min..max are clamped to the scale. */
        public void setValue(double value) {
            // Clamps to the slider's own min and max and redraws.
            this.value = Math.max(min, Math.min(max, value));
            invalidate();
        }
    }

    private final List<Thumb> thumbs = new ArrayList<>();
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final double min = 0;
    private final double max = 100;
    private final float thumbRadius;
    /**
     * Each setter replaces the previous listener of its kind. Null is allowed and turns the
     * callback off.
     */
    private Listener valueChangeListener;
    private Listener trackingListener;
    /**
     * Non-null only between ACTION_DOWN and the matching up or cancel.
     */
    private Thumb draggedThumb;

    public MultiSlider(Context context) {
        this(context, null);
    }

    public MultiSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MultiSlider);
        // Read once; the number of thumbs is fixed after construction.
        int thumbNumber = ta.getInt(R.styleable.MultiSlider_thumbNumber, 1);
        ta.recycle();
        // The thumbs start spread evenly: one thumb at min, two at min and max.
        for (int i = 0; i < thumbNumber; i++) {
            Thumb thumb = new Thumb();
            // Three thumbs start at 0, 50 and 100 (100 * 1 / 2 = 50). The arithmetic is in double,
            // so there is no integer rounding.
            thumb.value = thumbNumber == 1 ? min : min + (max - min) * i / (thumbNumber - 1);
            thumbs.add(thumb);
        }
        float density = getResources().getDisplayMetrics().density;
        // Ten dp. The track is inset by this radius so that thumbs at either end stay inside the
        // view.
        thumbRadius = 10 * density;
        trackPaint.setStrokeWidth(4 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(context.getColor(R.color.disabled));
        rangePaint.setStrokeWidth(4 * density);
        rangePaint.setStrokeCap(Paint.Cap.ROUND);
        rangePaint.setColor(context.getColor(R.color.accent));
        thumbPaint.setColor(context.getColor(R.color.text_primary));
    }

    public Thumb getThumb(int index) {
        return thumbs.get(index);
    }

    public void setOnThumbValueChangeListener(Listener listener) {
        valueChangeListener = listener;
    }

    public void setOnTrackingChangeListener(Listener listener) {
        trackingListener = listener;
    }

    private float trackStart() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackWidth() {
        // The distance between thumb centres at min and max. With width 300, no padding and
        // density 2, the radius is 20 and the track spans 260 px, from 20 to 280.
        return getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius;
    }

    private float xOf(double value) {
        // In that example, xOf(50) = 20 + 0.5 * 260 = 150.
        return trackStart() + (float) ((value - min) / (max - min)) * trackWidth();
    }

    private double valueAt(float x) {
        // A track of zero or negative width, as before layout, maps every touch to min and avoids
        // a division by zero. Touches past either end clamp to min or max, so x = 10 gives 0.
        double fraction = trackWidth() <= 0 ? 0 : (x - trackStart()) / trackWidth();
        return min + Math.max(0, Math.min(1, fraction)) * (max - min);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        canvas.drawLine(trackStart(), y, trackStart() + trackWidth(), y, trackPaint);
        // One thumb fills from the start of the track, several fill between the first and last.
        float rangeStart = thumbs.size() == 1 ? trackStart() : xOf(thumbs.get(0).value);
        canvas.drawLine(rangeStart, y, xOf(thumbs.get(thumbs.size() - 1).value), y, rangePaint);
        for (Thumb thumb : thumbs) {
            canvas.drawCircle(xOf(thumb.value), y, thumbRadius, thumbPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggedThumb = nearestThumb(event.getX());
                // Stops a scrolling parent from taking over the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // The chosen thumb jumps to the touch point already on down, so a tap moves it.
                moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggedThumb != null) moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (draggedThumb != null) {
                    // Only ACTION_UP applies the finger's last position; a cancel keeps the value
                    // from the last move.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) moveThumb(event.getX());
                    Thumb thumb = draggedThumb;
                    draggedThumb = null;
                    if (trackingListener != null) trackingListener.onTrackingStopped(this, thumb, thumb.value);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** The thumb nearest to x; of two thumbs on one spot, the one on the side of the touch. */
    private Thumb nearestThumb(float x) {
        Thumb nearest = thumbs.get(0);
        for (Thumb thumb : thumbs) {
            // On a distance tie, the strict < keeps the earlier thumb. Example: two thumbs both at
            // 50 (x 150). A touch at 160 takes the second, because the values are equal and 160 >
            // 150, so dragging right moves the upper thumb. A touch at 140 keeps the first.
            if (Math.abs(xOf(thumb.value) - x) < Math.abs(xOf(nearest.value) - x)
                    || (thumb.value == nearest.value && x > xOf(thumb.value))) {
                nearest = thumb;
            }
        }
        return nearest;
    }

    private void moveThumb(float x) {
        int index = thumbs.indexOf(draggedThumb);
        // The first and last thumbs are bounded by the scale ends, the others by their neighbours.
        // With thumbs at 20, 50 and 80, dragging the middle one toward 90 stops it at 80.
        double low = index > 0 ? thumbs.get(index - 1).value : min;
        double high = index < thumbs.size() - 1 ? thumbs.get(index + 1).value : max;
        double value = Math.max(low, Math.min(high, valueAt(x)));
        // No change means no redraw and no callback, so small moves within one value stay silent.
        if (value == draggedThumb.value) return;
        draggedThumb.value = value;
        invalidate();
        if (valueChangeListener != null) valueChangeListener.onThumbValueChanged(this, draggedThumb, index, value);
    }
}

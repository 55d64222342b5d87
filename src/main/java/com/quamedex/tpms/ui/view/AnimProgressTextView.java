package com.quamedex.tpms.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The push window's type label. In state 1 it shows the keyword over a band that grows with the
 * countdown, from 0 to 100 % of its width; state 0 is the plain label.
 */
public class AnimProgressTextView extends TextView {
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int state;
    private float progress;

    public AnimProgressTextView(Context context) {
        this(context, null);
    }

    public AnimProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint.setColor(0x40FFFFFF);
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public void resetProgress() {
        progress = 0;
        invalidate();
    }

    public void updateProgress(String keyWord, float progress) {
        if (keyWord != null && !keyWord.contentEquals(getText())) {
            setText(keyWord);
        }
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == 1 && progress > 0) {
            canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), progressPaint);
        }
        super.onDraw(canvas);
    }
}

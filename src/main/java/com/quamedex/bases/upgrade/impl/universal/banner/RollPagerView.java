/*
 * Turns the banner's pages on a timer. setAdapter stores the delay and the hint view, binds the
 * adapter to the inner ViewPager, builds the dots and schedules the roll runnable. Each run moves
 * one page forward and reschedules itself, so a single pending post keeps the loop going.
 * scheduleRoll removes any earlier post before it posts again, so attaching, resetting and rolling
 * never stack two timers. The page-change listener moves the dots for timed turns and for swipes
 * alike, and detaching cancels the pending turn.
 */
package com.quamedex.bases.upgrade.impl.universal.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Banner of the upgrade dialog: a pager of images that turns to the next page every
 * {@code delay} ms while it is attached, with a hint view of the current page at its bottom.
 */
public class RollPagerView extends FrameLayout {
    private final ViewPager pager;
    private ShapeHintView hintView;
    private int delay;

    private final Runnable roll = new Runnable() {
        @Override
        public void run() {
            // With three pages the item goes 0, 1, 2 and back to 0, because modulo wraps the last
            // page to the first. With one page or none the item stays where it is, but the timer
            // keeps running.
            int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
            if (count > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count);
            }
            scheduleRoll();
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (hintView != null) {
                    hintView.setCurrent(position);
                }
            }
        });
    }

    public void setAdapter(BannerAdapter adapter, int delay, ShapeHintView hintView) {
        this.delay = delay;
        // The old hint view is removed first, so repeated calls leave only one row of dots.
        if (this.hintView != null) {
            removeView(this.hintView);
        }
        this.hintView = hintView;
        pager.setAdapter(adapter);
        if (hintView != null) {
            // The dots are built after the adapter is set, so their count and highlighted dot
            // match the new adapter.
            hintView.initView(adapter.getCount(), pager.getCurrentItem());
            addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
        scheduleRoll();
    }

    private void scheduleRoll() {
        removeCallbacks(roll);
        // A delay of 0 or less turns rolling off. While the view is detached nothing is posted,
        // and onAttachedToWindow schedules the turn later.
        if (delay > 0 && isAttachedToWindow()) {
            postDelayed(roll, delay);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleRoll();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending turn so a detached banner stops rolling. Attaching again restarts it.
        removeCallbacks(roll);
        super.onDetachedFromWindow();
    }
}

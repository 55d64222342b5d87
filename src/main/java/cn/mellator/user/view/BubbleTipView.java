/*
 * A bubble-style text view that places itself inside a container so its left edge lines up with an
 * anchor view and its bottom edge sits at the anchor's top. attachTo stores the container and
 * anchor, then posts layoutAt to the container's queue so it runs after layout. layoutAt sums the
 * anchor's offsets, caps the width, and adds the view or updates its left margin, keeping it
 * invisible. It then posts applyTopMargin, which needs the measured height, to set the top margin
 * and reveal the view. reposition repeats this with the stored pair.
 */
package cn.mellator.user.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.quamedex.tpms.R;

public class BubbleTipView extends AutoTextView {

    public ViewGroup container;
    public View anchor;

    /**
     * The int cast truncates, e.g. 18 dp at density 1.5 gives 27 px.
     */
    private static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Adds getLeft of the child and of each ancestor until parent is reached, e.g. anchor left 10
     * inside a layout at left 40 within parent gives 50; if parent is not an ancestor, the loop
     * runs until the first non-View parent.
     */
    private int getLeftOffset(View child, View parent) {
        int left = child.getLeft();
        ViewParent current = child.getParent();
        while (current instanceof View && current != parent) {
            View view = (View) current;
            left += view.getLeft();
            current = view.getParent();
        }
        return left;
    }

    /**
     * Same walk as getLeftOffset using getTop, so the result is the anchor's top edge in the
     * parent's coordinates.
     */
    private int getTopOffset(View child, View parent) {
        int top = child.getTop();
        ViewParent current = child.getParent();
        while (current instanceof View && current != parent) {
            View view = (View) current;
            top += view.getTop();
            current = view.getParent();
        }
        return top;
    }

    public static BubbleTipView create(ViewGroup container, View anchor, CharSequence message) {
        // The text is set before attachTo so that the height measured in the later post already
        // reflects the message.
        BubbleTipView tipView = new BubbleTipView(container.getContext());
        tipView.setText(message);
        tipView.attachTo(container, anchor);
        return tipView;
    }

    public BubbleTipView(Context context) {
        super(context);

        setBackgroundResource(R.drawable.bubble_tip_bg);
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
        setSingleLine(false);
        setTextColor(Color.WHITE);
        setTextSize(20.0f);
        // 55 dp minimum height, converted to pixels for this display.
        setMinHeight(dpToPx(context, 55));

        int horizontal = dpToPx(context, 18);
        int top = dpToPx(context, 6);
        int bottom = dpToPx(context, 18);
        setPadding(horizontal, top, horizontal, bottom);

    }

    /**
     * Returns null before the view has layout params or when they are not margin params; callers
     * then skip margin updates.
     */
    private ViewGroup.MarginLayoutParams getMarginLayoutParams() {
        ViewGroup.LayoutParams params = getLayoutParams();
        return params instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) params : null;
    }

    /**
     * Picks the params class that matches the parent type; any other parent gets plain
     * MarginLayoutParams.
     */
    private ViewGroup.MarginLayoutParams createLayoutParams(ViewGroup parent) {
        if (parent instanceof RelativeLayout) {
            return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (parent instanceof FrameLayout) {
            return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void removeFromParent() {
        // No-op when the view has no ViewGroup parent.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void reposition() {
        // If attachTo never received non-null arguments, both fields are null and attachTo returns
        // at once.
        attachTo(container, anchor);
    }

    public void attachTo(ViewGroup container, View anchor) {
        // Null arguments leave the stored container, anchor and position unchanged.
        if (container == null || anchor == null) {
            return;
        }
        this.container = container;
        this.anchor = anchor;
        // Posting defers the work until the container has been laid out, so widths and offsets are
        // no longer zero.
        container.post(() -> layoutAt(anchor, container));
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    private void layoutAt(View view, ViewGroup parent) {
        try {
            int leftOffset = getLeftOffset(view, parent);
            int topOffset = getTopOffset(view, parent);
            // The width runs from the anchor's left to the parent's right edge, e.g. parent 800
            // and offset 300 give a max width of 500. When the result is 0, e.g. parent not yet
            // measured, the tip is left as it is.
            int availableWidth = Math.max(0, parent.getWidth() - leftOffset);
            if (availableWidth <= 0) {
                return;
            }
            setMaxWidth(availableWidth);
            // INVISIBLE rather than GONE keeps the view in measurement so its height is known
            // before it is shown.
            setVisibility(View.INVISIBLE);
            // On the first attach, or after a move to another parent, the view is detached and
            // re-added with fresh params carrying the left offset.
            if (getParent() != parent) {
                removeFromParent();
                ViewGroup.MarginLayoutParams params = createLayoutParams(parent);
                params.leftMargin = leftOffset;
                parent.addView(this, params);
            } else {
                ViewGroup.MarginLayoutParams margins = getMarginLayoutParams();
                if (margins != null) {
                    margins.leftMargin = leftOffset;
                    setLayoutParams(margins);
                }
            }
            // Draws the tip above its siblings in the parent.
            bringToFront();
            // The top margin needs the measured height, so it is applied after layout
            post(() -> applyTopMargin(topOffset));
        } catch (Exception e) {
            // Errors are printed and swallowed, which can leave the tip invisible.
            e.printStackTrace();
        }
    }

    private void applyTopMargin(int topOffset) {
        ViewGroup.MarginLayoutParams margins = getMarginLayoutParams();
        if (margins != null) {
            // Lifts the tip so its bottom meets the anchor's top, e.g. offset 200 and height 80
            // give 120. The margin is clamped at 0 when the tip is taller than the offset, and the
            // tip then overlaps the anchor.
            margins.topMargin = Math.max(0, topOffset - getMeasuredHeight());
            setLayoutParams(margins);
        }
        // Shown even when no margin params were available.
        setVisibility(View.VISIBLE);
    }
}

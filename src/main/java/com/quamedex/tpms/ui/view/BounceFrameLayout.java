/*
 * Wraps a child in a FrameLayout that, on vertical drags, moves its own scroll offset at half the
 * finger's speed whenever the scrollable view under the finger can't scroll further that way, then
 * animates the offset back to zero on release. dispatchTouchEvent runs a small state machine. On
 * DOWN it finds the scrollable view under the finger. On MOVE it switches between letting children
 * scroll (BOUNCING) and moving itself (SCROLLING). On UP or CANCEL it starts a Scroller that
 * computeScroll drives back to zero. Hand-offs rewrite the event's action: children get CANCEL
 * when the layout takes over and a synthetic DOWN when control returns to them.
 */
package com.quamedex.tpms.ui.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.core.view.ViewCompat;

/**
 * Offsets are this layout's own scrollY, negative when content is pulled down and positive when
 * pushed up. Only the first child is searched for a scrollable target. The state goes IDLE to
 * SCROLLING or BOUNCING on a drag, BOUNCING to SCROLLING at a child's edge, SCROLLING to IDLE at
 * offset zero, and to SETTLING on release with an offset left.
 */
public class BounceFrameLayout extends FrameLayout {
    // 默认的状态
    private static final int STATE_IDLE = 1;
    // 自身接管滑动的状态
    private static final int STATE_SCROLLING = 2;
    // 回正的过程中的状态
    private static final int STATE_SETTLING = 3;
    // 子控件自行滚动的状态
    private static final int STATE_BOUNCING = 4;
    // 回正的时间
    private static final int SETTLE_DURATION_MS = 250;
    // 是否允许"弹性效果"
    private boolean bounceEnabled = true;
    // down事件的位置
    private PointF downPoint = new PointF();
    // 上一次事件的位置
    private PointF lastPoint = new PointF();
    // 两次事件的位置差
    private PointF moveDelta = new PointF();
    // 当前状态
    private int bounceState = STATE_IDLE;
    // 辅助类 添加弹性效果的功能
    private Scroller scroller;
    // down事件触达的子布局
    private View touchedChild;
    // 是否已向子控件构造过一个DOWN事件
    private boolean needsDownReplay;
    // down事件之后，尚未向子控件发送过CANCEL事件
    private boolean hasPendingTouch;
    // 判定为有效滑动的最小距离
    private final int touchSlop = (ViewConfiguration.get(getContext()).getScaledTouchSlop() + 1) / 2;

    public BounceFrameLayout(Context context) {
        this(context, null);
    }

    public BounceFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BounceFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(getContext(), new AccelerateDecelerateInterpolator());
    }

    /**
     * 记录两次事件移动的差距
     */
    private void trackMove(MotionEvent e) {
        // recordDown also sets lastPoint, so the first MOVE after a DOWN measures its delta from
        // the down position.
        moveDelta.set(e.getX() - lastPoint.x, e.getY() - lastPoint.y);
        lastPoint.set(e.getX(), e.getY());
    }

    private void recordDown(MotionEvent e) {
        downPoint.set(e.getX(), e.getY());
        lastPoint.set(e.getX(), e.getY());
    }

    private void setBounceState(int state) {
        bounceState = state;
    }
    /**
     * 当前布局是否可以滑动
     */
    protected boolean canScrollBy(View target, int dx, int dy) {
        // The sign is flipped: a finger moving down (positive dy) asks ScrollHelper about the
        // negative direction.
        if (target == null) return false;
        return ScrollHelper.canScrollVertically(target, -dy);
    }

    /**
     * 递归查找子子孙孙，找到能滚动的布局
     */
    protected View findTouchedChild(View target, int xInScroller, int yInScroller) {
        // Coordinates are relative to target. A target that can scroll either way is returned as
        // soon as it is reached, so the outermost scrollable view under the point wins.
        if (target == null) {
            return null;
        }

        // 下滑上滑
        if (ScrollHelper.canScrollVertically(target, -1) ||
                ScrollHelper.canScrollVertically(target, 1)) {
            return target;
        } else if (target instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) target;
            int scrollerScrollX = viewGroup.getScrollX();
            int scrollerScrollY = viewGroup.getScrollY();
            // 从最后一个儿子开始遍历
            for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
                // Children are tried last to first, so the one drawn on top wins. Only the first
                // child containing the point is searched, and a null from its subtree ends the
                // search without trying siblings behind it.
                View childAt = viewGroup.getChildAt(i);
                // 判断子View的范围是否包含点
                if (scrollerScrollX + xInScroller >= childAt.getLeft()
                        && scrollerScrollX + xInScroller < childAt.getRight()) {
                    if (scrollerScrollY + yInScroller >= childAt.getTop()
                            && scrollerScrollY + yInScroller < childAt.getBottom()) {
                        // The point moves into the child's space by adding this group's scroll and
                        // subtracting the child's edge: x 50, scrollX 0 and left 20 give 30.
                        View targetView = findTouchedChild(childAt,
                                scrollerScrollX + xInScroller - childAt.getLeft(),
                                scrollerScrollY + yInScroller - childAt.getTop());
                        return targetView;
                    }
                }
            }

        }
        return null;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // 执行滚动操作
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Stops as soon as the offset reaches zero, even with animation time left. After
            // abortAnimation, computeScrollOffset returns false, so the invalidate loop ends.
            if (scroller.isFinished() || getScrollY() == 0) {
                // 终止滑动动画
                scroller.abortAnimation();
                // 设置状态
                setBounceState(STATE_IDLE);
            }
            // 执行下一次动画
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When disabled, events go straight to FrameLayout and any existing offset stays as it is.
        if (!bounceEnabled) return super.dispatchTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                recordDown(ev);
                // 获取子控件并遍历寻找滑动控件
                final View v = getChildAt(0);
                // touchedChild is null when nothing scrollable lies under the finger. canScrollBy
                // then returns false, so a drag moves the layout itself.
                touchedChild = findTouchedChild(v,
                         (int) (ev.getX() + getScrollX() - v.getLeft()),
                         (int) (ev.getY() + getScrollY() - v.getTop())
                );
                // Returning true means children never receive this DOWN, and hasPendingTouch is
                // not set on this path.
                if (bounceState == STATE_SETTLING) {
                    // 在回正过程中连续滑动则放弃回正
                    getParent().requestDisallowInterceptTouchEvent(true);
                    scroller.forceFinished(true);
                    setBounceState(STATE_SCROLLING);
                    // 消费掉这个事件
                    return true;
                }
                hasPendingTouch = true;
                /*
                 * 不能return，后续事件还要向下传递触发子控件的onTouch
                 */
                break;
            case MotionEvent.ACTION_MOVE:
                trackMove(ev);
                // The drag is damped to half: a 10px finger step gives move 5. The int cast
                // truncates, so a 1px step gives 0.
                int move = (int) (moveDelta.y / 2.0F);
                switch (bounceState) {
                    case STATE_IDLE:
                        int deltaY = (int) (ev.getY() - downPoint.y);
                        int deltaX = (int) (ev.getX() - downPoint.x);
                        // The drag is claimed only when its vertical distance from down exceeds
                        // touchSlop and beats the horizontal distance. touchSlop is half the
                        // system slop rounded up: 8 gives 4.
                        if (Math.abs(deltaY) > touchSlop && Math.abs(deltaY) > Math.abs(deltaX)) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                            if (canScrollBy(touchedChild, 0, move)) {
                                // 交给子控件处理，但需要在子控件处理完后检测是否滑动到头
                                setBounceState(STATE_BOUNCING);
                                // Set only after a hand-back from SCROLLING. The child is scrolled
                                // directly by move, once, so the first step after the hand-back
                                // still moves it.
                                if (needsDownReplay) {
                                    // 为正常滚动手动触发滑动事件，否则触发不了
                                    ScrollHelper.scrollVerticallyBy(touchedChild, move);
                                    needsDownReplay = false;
                                }
                            } else {
                                // 接管滑动
                                setBounceState(STATE_SCROLLING);
                                // A finger moving down 10 gives move 5 and scrollBy(0,-5), so
                                // scrollY becomes -5 and the content shifts down.
                                scrollBy(0, -move);
                                // The CANCEL still reaches super at the end, so children drop the
                                // touch. Later SCROLLING moves return early and never reach them.
                                if (hasPendingTouch) {
                                    // 消费掉这个事件，防止触达子控件时，发生突兀的松手
                                    hasPendingTouch = false;
                                    // 向子控件发送CANCEL，中断其对本次触摸的处理
                                    ev.setAction(MotionEvent.ACTION_CANCEL);
                                }
                            }
                        }
                        break;
                    case STATE_SCROLLING:
                        int i = getScrollY() - move;
                        int scrollY = getScrollY();
                        // Clamps a step that would reach or cross zero. With scrollY -4 and move
                        // -6, i is 2 and the product is -8, so move becomes -4 and the offset
                        // lands exactly on 0 instead of 2.
                        if (scrollY != 0 && scrollY * i <= 0) {
                            move = scrollY;
                        }
                        scrollBy(0, -move);
                        if (getScrollY() == 0) {
                            // 滑动到头
                            setBounceState(STATE_IDLE);
                            // hasPendingTouch is false here only if children were already sent
                            // CANCEL. Turning this MOVE into DOWN restarts their touch, and
                            // recordDown resets the origin for the slop check.
                            if (!hasPendingTouch && canScrollBy(touchedChild, 0, move)) {
                                // 回到子控件处理
                                needsDownReplay = true;
                                // 构造一个DOWN事件，本次MOVE事件向下传递
                                recordDown(ev);
                                ev.setAction(MotionEvent.ACTION_DOWN);
                            }
                        } else {
                            // While an offset remains, the MOVE is consumed and children see
                            // nothing.
                            return true;
                        }
                        break;
                    case STATE_BOUNCING:
                        // 子控件处理滑动，根据是否滑动到头判断继续"交给子控件滑动"还是"自身滑动接管"
                        if (move != 0) {
                            // Once the child can't scroll further this way, the layout takes over
                            // with the same CANCEL hand-off used from IDLE.
                            if (!canScrollBy(touchedChild, 0, move)) {
                                // 接管
                                setBounceState(STATE_SCROLLING);
                                scrollBy(0, -move);
                                if (hasPendingTouch) {
                                    // 消费掉这个事件，防止触达子控件时，发生突兀的松手
                                    hasPendingTouch = false;
                                    // 向子控件发送CANCEL事件
                                    ev.setAction(MotionEvent.ACTION_CANCEL);
                                }
                            }
                        }
                        break;
                    default:

                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 构造事件释放监听事件
                if (needsDownReplay && bounceState == STATE_IDLE) {
                    // Children that got a synthetic DOWN while the layout is IDLE receive CANCEL
                    // rather than the real release.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(ev);
                }
                needsDownReplay = false;
                if (getScrollY() != 0) {
                    setBounceState(STATE_SETTLING);
                    // Animates the current offset to zero over SETTLE_DURATION_MS, so scrollY -120
                    // gives dy 120. Returning true keeps the release from children.
                    scroller.startScroll(getScrollX(), getScrollY(), 0, -getScrollY(), SETTLE_DURATION_MS);
                    ViewCompat.postInvalidateOnAnimation(this);
                    return true;
                }
                // With no offset left, the gesture ends in IDLE and the event, possibly rewritten,
                // reaches children.
                setBounceState(STATE_IDLE);
                break;
            default:
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Applies from the next event. Turning it off mid-drag leaves bounceState and any offset
     * unchanged.
     */
    public void setBounceEffect(boolean enabled) {
        bounceEnabled = enabled;
    }
}

/*
 * Answers whether a view can scroll vertically in a direction, and scrolls it by a pixel amount.
 * It uses a chain of implementations in which each subclass overrides checks that newer platform
 * calls allow. Both static entry points use one shared Api19ScrollImpl, so the base and API 14
 * code runs only where the API 19 class defers to its superclass.
 */
package com.quamedex.tpms.ui.view;

import android.annotation.TargetApi;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Gallery;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;

public class ScrollHelper {
    /**
     * Despite its name, this is the full API 19 implementation, and both static methods use it.
     */
    static final ScrollImpl EMPTY_IMPL = new Api19ScrollImpl();

    private ScrollHelper() {
    }

    interface ScrollImpl {
        boolean canScroll(View target, int direction);

        void scrollBy(View target, int dy);
    }

    static class BaseScrollImpl implements ScrollImpl {
        private boolean canScrollView(ScrollingView target, int direction) {
            final int offset = target.computeVerticalScrollOffset();
            // The range is how far the content can move. For example, a content height of 1000 and
            // an extent of 400 give 600.
            final int range = target.computeVerticalScrollRange() - target.computeVerticalScrollExtent();
            if (range == 0) return false;
            if (direction < 0) {
                return offset > 0;
            } else {
                // With a range of 600, an offset of 599 already counts as the end. A direction of
                // 0 also takes this branch.
                return offset < range - 1;
            }
        }

        @Override
        public void scrollBy(View target, int dy) {
            // Only a ScrollView is moved. Other views are left where they are.
            if (target instanceof ScrollView) {
                target.scrollBy(0, dy);
            }
        }

        @Override
        public boolean canScroll(View target, int direction) {
            if (target instanceof ScrollingView) {
                return canScrollView((ScrollingView) target, direction);
            }
            // For these types the fallback reports true, whatever the current position.
            return target instanceof AbsListView || target instanceof ScrollView || target instanceof Gallery;
        }
    }

    @TargetApi(14)
    static class Api14ScrollImpl extends BaseScrollImpl {
        private boolean canScrollAbsList(AbsListView target, int direction) {
            final int childCount = target.getChildCount();
            // With no children laid out, the list reports that it cannot scroll.
            if (childCount == 0) return false;
            final int firstPosition = target.getFirstVisiblePosition();
            final int listPaddingBottom = target.getListPaddingBottom();
            final int listPaddingTop = target.getListPaddingTop();
            if (direction > 0) {
                final int bottom = target.getChildAt(childCount - 1).getBottom();
                // For example, first position 10 with 5 children in a list of 20 gives 15 < 20, so
                // it can scroll down. Otherwise it can still scroll while the last child extends
                // below the bottom padding.
                return firstPosition + childCount < target.getCount()
                        || bottom > target.getHeight() - listPaddingBottom;
            } else {
                final int top = target.getChildAt(0).getTop();
                // It can scroll up if an earlier item is off screen, or if the first child starts
                // above the top padding.
                return firstPosition > 0 || top < listPaddingTop;
            }
        }

        @Override
        public boolean canScroll(View target, int direction) {
            if (target instanceof AbsListView) {
                return canScrollAbsList((AbsListView) target, direction);
            }
            // Views that are not lists use the platform's View.canScrollVertically.
            return target.canScrollVertically(direction);
        }
    }

    @TargetApi(19)
    static class Api19ScrollImpl extends Api14ScrollImpl {
        @Override
        public void scrollBy(View target, int dy) {
            // Lists are moved with scrollListBy. Any other view falls back to the base method,
            // which moves only a ScrollView.
            if (target instanceof AbsListView) {
                ((AbsListView) target).scrollListBy(dy);
            } else {
                super.scrollBy(target, dy);
            }
        }

        @Override
        public boolean canScroll(View target, int direction) {
            if (target instanceof AbsListView) {
                // Because lists are answered here by canScrollList, the API 14 list check is not
                // reached through this class.
                return ((AbsListView) target).canScrollList(direction);
            }
            return super.canScroll(target, direction);
        }
    }


    public static boolean canScrollVertically(View target, int direction) {
        return EMPTY_IMPL.canScroll(target, direction);
    }

    public static void scrollVerticallyBy(View target, int dy) {
        EMPTY_IMPL.scrollBy(target, dy);
    }
}

/*
 * Moves the header through translationY in response to vertical nested scrolls from a
 * NestedScrollViewLayout or RecyclerView target. The header moves by a quarter of dy and is
 * clamped between getHeaderHeight() and 0. On touch up, or on an upward scroll from
 * NestedScrollViewLayout, an OverScroller animates the header to one of those two ends, with
 * FlingRunnable stepping each frame. When the animation ends, updateState records state 1 (at
 * header height) or 0, notifies the listener and clears NestedScrollViewLayout.reachedBottom.
 * Layout must run first, because b fills headerRef and parentRef, and the no-argument constructor
 * creates the scroller only on first layout.
 */
package com.beldanex.league.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldanex.league.R;
import com.beldanex.league.view.NestedScrollViewLayout;

import java.lang.ref.WeakReference;

import androidx.core.view.ViewCompat;

public class HeaderViewBehavior extends ViewOffsetBehavior<View> {
    public WeakReference<View> headerRef;
    public WeakReference<CoordinatorLayout> parentRef;
    /**
     * 1 when the header's translation equals getHeaderHeight(), otherwise 0; written only by
     * updateState.
     */
    public int state = 0;
    /**
     * First completely visible list position from the previous pre-scroll. It is reset to -1 on
     * pre-fling, so the next pre-scroll cannot set wasAtTop.
     */
    public int lastChildPosition = -1;
    public FlingRunnable flingRunnable;
    public OverScroller scroller;
    public boolean closeOnStart = false;
    public boolean hasScrolled;  // header是否被滚动过
    /**
     * Set when the list returns to position 0 from a later position; cleared on ACTION_DOWN.
     */
    public boolean wasAtTop;  //  RecyclerView是否在顶部
    public Context context;
    public ScrollStateListener listener;

    public HeaderViewBehavior() {
        super();
    }

    public HeaderViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        scroller = new OverScroller(this.context);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild,
                                       View target, int nestedScrollAxes) {
        // With closeOnStart, vertical scrolls are accepted only while the header is not open.
        if (closeOnStart) {
            if ((nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) == 0) {
                return false;
            }
            return !isOpen();
        } else {
            return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
        }
    }

    public boolean isOpen() {
        return state == 1;
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child,
                                 View target, float velocityX, float velocityY) {
        lastChildPosition = -1;
        // Returning true keeps the target from flinging unless the header is open.
        return !isOpen();
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target,
                                    int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // Example: dy 40 gives an offset of 10, lowering the header's translation by 10.
        float offset = dy / 4f;
        Log.e("TAG", "cnScroll" + "-" + dy + "-" + offset);
        if (target instanceof NestedScrollViewLayout) {
            float newOffset = child.getTranslationY() - offset;
            Log.e("TAG", "onNestedPreScroll-NestedScrollLinearLayout-" + dy + "-" + child.getTranslationY() + "-" + newOffset);
            // Values below getHeaderHeight() are pinned to it and values above 0 are pinned to 0.
            // The whole dy counts as consumed even when pinned, so the target does not scroll
            // itself.
            if (newOffset < getHeaderHeight()) {
                child.setTranslationY(getHeaderHeight());
                consumed[1] = dy; // 视为消耗了dy个距离
            } else if (newOffset > 0) {
                child.setTranslationY(0);
                consumed[1] = dy; // 视为消耗了dy个距离
            } else {
                child.setTranslationY(newOffset);
                consumed[1] = dy; // 视为消耗了dy个距离
            }
            hasScrolled = true;
            if (dy > 0) {
                // 上滑, 考虑自动完成操作
                handleActionUp(child);
            }
        } else if (target instanceof RecyclerView) {
            Log.e("TAG", "onNestedPreScroll-RecyclerView-" + dy);
            RecyclerView recyclerView = (RecyclerView) target;
            // Requires a LinearLayoutManager; any other manager fails this cast.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int childPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            // Example: a last position of 3 and a current one of 0 mark the list as having come
            // back to the top.
            if (childPosition == 0 &&
                    childPosition < lastChildPosition) {
                wasAtTop = true;
            }
            Log.e("TAG", "onNestedPreScroll-" + childPosition + "-" + canScrollHeader(child, offset));
            // The header moves only while the first item is fully visible and canScrollHeader
            // allows it.
            if (childPosition == 0 && canScrollHeader(child, offset)) {
                float newOffset = child.getTranslationY() - offset;
                if (newOffset < getHeaderHeight()) {
                    hasScrolled = true;
                    newOffset = getHeaderHeight();
                } else if (newOffset > 0) {
                    newOffset = 0;
                }
                Log.e("TAG", "onNestedPreScroll-" + newOffset + "-" + child.getTranslationY());
                child.setTranslationY(newOffset);
                consumed[1] = dy;
            }
            lastChildPosition = childPosition;
        }
    }

    /**
     * Allows a move when scrolling up while the header is above getHeaderHeight(), when the header
     * sits exactly at it after a scroll in this gesture, or when scrolling down before the list
     * came back to the top.
     */
    public final boolean canScrollHeader(View child, float offset) {

        Log.e("TAG", "cnScroll" + "-" + offset + "-" + child.getTranslationY() + "-" + getHeaderHeight() + "-" + !wasAtTop);
        if (offset > 0 &&
                child.getTranslationY() > getHeaderHeight()) {
            return true;
        } else if (child.getTranslationY() == getHeaderHeight() &&
                hasScrolled) {
            return true;
        } else if (offset < 0 && !wasAtTop) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        // ACTION_DOWN resets the per-gesture flags and ACTION_UP settles the header. Returning
        // false never takes the touch stream from the children.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                wasAtTop = false;
                hasScrolled = false;
                break;
            case MotionEvent.ACTION_UP:
                handleActionUp(child);
                break;
        }
        return false;
    }

    public final void handleActionUp(View child) {
        Log.e("TAG", "handleActionUp");
        // Cancels a running animation so that two runnables do not step the shared scroller.
        if (flingRunnable != null) {
            child.removeCallbacks(flingRunnable);
            flingRunnable = null;
        }
        Log.e("TAG", "handle" + "-" + child.getTranslationY() + "-" + getHeaderHeight());
        // Threshold is a third of the header height. Example: height 300 and translation -200 give
        // -200 < 100, so the header animates from -200 to 300 (a distance of 500) over 300 ms.
        // Otherwise it animates back to 0.
        if (child.getTranslationY() < getHeaderHeight() / 3f) {
            Log.e("TAG", "scrollToClose" + "-" + headerRef.get().getTranslationY());
            // The start value comes from headerRef, which b points at this same child during
            // layout.
            int startY = (int) headerRef.get().getTranslationY();
            scroller.startScroll(
                    0,
                    startY,
                    0,
                    getHeaderHeight() - startY,
                    300);
            postScrollStep();
        } else {
            //实现回弹
            Log.e("TAG", "scrollToOpen-" + headerRef.get().getTranslationY());
            scroller.startScroll(
                    0,
                    (int) headerRef.get().getTranslationY(),
                    0,
                    (int) -headerRef.get().getTranslationY(),
                    300);
            postScrollStep();
        }
    }

    public final void postScrollStep() {
        // A freshly started scroll reports true here, so a runnable is posted; an already finished
        // one settles state at once.
        if (scroller.computeScrollOffset()) {
            flingRunnable = new FlingRunnable(parentRef.get(), headerRef.get());
            ViewCompat.postOnAnimation(headerRef.get(), flingRunnable);
        } else {
            updateState(headerRef.get());
        }
    }

    public final int getHeaderHeight() {
        // Read on each call, so context must have been set by the constructor or by the first
        // layout.
        return context.getResources().getDimensionPixelOffset(R.dimen.header_height);
    }

    @Override
    public void b(CoordinatorLayout parent, View child, int layoutDirection) {
        // The parent places the header normally; only translation moves it afterwards.
        parent.onLayoutChild(child, layoutDirection);
        if (context == null) {
            context = parent.getContext();
            scroller = new OverScroller(context);
        }
        parentRef = new WeakReference<>(parent);
        headerRef = new WeakReference<>(child);
    }

    public final void updateState(View child) {
        int current;
        // Exact float equality, reached when the clamp or the scroller lands on the header height.
        if (child.getTranslationY() == getHeaderHeight()) {
            current = 1;
        } else {
            current = 0;
        }
        Log.e("AAAAA", "-----A" + current);
        if (state != current) {
            state = current;
            // The static reachedBottom flag is cleared whenever the result is 0, whether or not
            // the state changed. The listener fires only on a change.
            if (state == 0 && NestedScrollViewLayout.reachedBottom) {
                NestedScrollViewLayout.reachedBottom = false;
            }
            if (listener != null) {
                if (state == 0) {
                    Log.e("AAAAA", "-----A");
                    listener.onClose();
                } else {
                    Log.e("AAAAA", "-----B");
                    listener.onOpen();
                }
            }
        } else if (current == 0 && NestedScrollViewLayout.reachedBottom) {
            NestedScrollViewLayout.reachedBottom = false;
        }
    }

    public interface ScrollStateListener {
        void onOpen();

        void onClose();
    }

    public void setScrollStateListener(ScrollStateListener listener) {
        this.listener = listener;
    }

    /**
     * Each frame copies the scroller's current y into the view's translation and reposts itself.
     * When the scroller finishes, it hands off to updateState.
     */
    public class FlingRunnable implements Runnable {
        public final View view;

        public FlingRunnable(CoordinatorLayout parent, View layout) {
            view = layout;
        }

        @Override
        public void run() {
            if (view != null && scroller != null) {
                if (scroller.computeScrollOffset()) {
                    view.setTranslationY(scroller.getCurrY());
                    ViewCompat.postOnAnimation(view, this);
                } else {
                    updateState(view);
                }
            }
        }
    }
}

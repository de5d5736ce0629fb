/*
 * Extends NestedScrollView so that nested scrolling goes through its own
 * NestedScrollingChildHelper. Once the content sits at its bottom, the view stops scrolling itself
 * and offers vertical drags to its nested scrolling parent. A scroll-change listener records
 * lastScrollY and sets the static reachedBottom flag, which onTouchEvent reads on each move. A
 * nested scroll starts on ACTION_DOWN and stops on ACTION_UP or ACTION_CANCEL. reachedBottom is
 * static, so all instances share one flag.
 */
package com.beldanex.league.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

public class NestedScrollViewLayout extends NestedScrollView {
    /**
     * Created on first use by getScrollingChildHelper, so calls that arrive before any field
     * assignment still get a helper.
     */
    public NestedScrollingChildHelper scrollingChildHelper;
    public int currentTouchY;
    public int lastTouchY;
    /**
     * Together with consumed, receives the parent's results from dispatchNestedPreScroll; the same
     * arrays are reused on every move.
     */
    public final int[] offsetInWindow = new int[2];
    public final int[] consumed = new int[2];
    /**
     * Set by both the scroll listener and onTouchEvent; while it is true, touches bypass this
     * view's own scrolling.
     */
    public static boolean reachedBottom = false;

    public int lastScrollY = 0;

    public NestedScrollViewLayout(Context context) {
        this(context, null);
    }

    public NestedScrollViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedScrollViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setNestedScrollingEnabled(true);

        setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int currentScrollY, int oldScrollX, int oldScrollY) {

                lastScrollY = currentScrollY;

                // The bottom is the child's height minus the viewport height: a 2000 px child in
                // an 800 px view is at the bottom at scroll 1200. This needs the view to have a
                // child.
                if (currentScrollY == nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight()) {
                    reachedBottom = true;
                } else {
                    reachedBottom = false;
                }
            }
        });
    }

    private NestedScrollingChildHelper getScrollingChildHelper() {
        if (scrollingChildHelper == null) {
            scrollingChildHelper = new NestedScrollingChildHelper(this);
        }
        return scrollingChildHelper;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        NestedScrollingChildHelper helper = this.getScrollingChildHelper();
        // An active nested scroll is stopped before the enabled flag changes.
        if (helper.isNestedScrollingEnabled()) {
            ViewCompat.stopNestedScroll(this);
        }

        helper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return this.getScrollingChildHelper().dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return this.getScrollingChildHelper().dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return this.getScrollingChildHelper().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return this.getScrollingChildHelper().dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return this.getScrollingChildHelper().hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return this.getScrollingChildHelper().isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        // TYPE_TOUCH is passed explicitly, so this start matches the touch-type stop in
        // stopNestedScroll.
        return this.getScrollingChildHelper().startNestedScroll(axes, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public void stopNestedScroll() {
        this.getScrollingChildHelper().stopNestedScroll(ViewCompat.TYPE_TOUCH);
    }

    // Once the content is scrolled to the bottom, moves are handed to the nested scrolling parent
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int dy;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = (int) ev.getY();
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                currentTouchY = (int) ev.getY();
                // dy is positive when the finger moves up: going from 500 to 480 gives dy = 20.
                dy = lastTouchY - currentTouchY;
                lastTouchY = currentTouchY;

                int maxScrollY = getChildAt(0).getMeasuredHeight() - getMeasuredHeight();

                if (reachedBottom) {
                    // At the bottom, the full move distance is offered to the parent, and this
                    // view does not scroll because super.onTouchEvent is skipped below.
                    dispatchNestedPreScroll(0, dy, consumed, offsetInWindow);
                }

                // An upward drag while the last recorded offset already equals the maximum also
                // marks the bottom, so later moves go to the parent.
                if (dy > 0 && lastScrollY == maxScrollY && !reachedBottom) {
                    reachedBottom = true;
                }
                break;
        }

        // When reachedBottom is true, the short-circuit skips super.onTouchEvent and still reports
        // the event as handled.
        boolean handled = reachedBottom || super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // After super, so its fling still reaches the parent.
            stopNestedScroll();
        }
        return handled;
    }

}

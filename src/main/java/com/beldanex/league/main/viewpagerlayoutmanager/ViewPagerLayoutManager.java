/*
 * Lays out RecyclerView items vertically, uses a PagerSnapHelper to snap each scroll to one item,
 * and reports paging events to a PageChangeListener. The scroll methods record the last scroll
 * delta, and the child attach listener uses its sign to report whether a new page arrived by
 * forward or backward scrolling. onScrollStateChanged reports the snapped page when scrolling
 * stops and reports the start of a drag. onAttachedToWindow attaches the snap helper and the
 * listener to the current RecyclerView.
 */
package com.beldanex.league.main.viewpagerlayoutmanager;

import app.core.ui.pager.PageChangeAdapter;
import app.core.ui.pager.listener.PageChangeListener;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.PagerSnapHelper;

public class ViewPagerLayoutManager extends LinearLayoutManager {
    public PagerSnapHelper snapHelper;
    public RecyclerView recyclerView;
    /**
     * Created once in the constructor, so onAttachedToWindow can remove this same instance from
     * the previous RecyclerView.
     */
    public RecyclerView.OnChildAttachStateChangeListener childAttachListener;
    /**
     * Holds the pixels requested by the latest scroll call; zero counts as forward, so a zero
     * delta reports true.
     */
    public int lastScrollDelta;
    public PageChangeListener pageChangeListener;

    public ViewPagerLayoutManager(Context context) {
        super(context, RecyclerView.VERTICAL, false);
        childAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // the sign of the last scroll delta tells the paging direction
                if (lastScrollDelta >= 0) {
                    // Each callback casts the listener to PageChangeAdapter, so a listener of
                    // another PageChangeListener type throws ClassCastException here.
                    if (pageChangeListener != null) {
                        final int position = getPosition(view);
                        ((PageChangeAdapter) pageChangeListener).onPageViewChanged(true, position);
                    }
                } else {
                    if (pageChangeListener != null) {
                        final int position = getPosition(view);
                        ((PageChangeAdapter) pageChangeListener).onPageViewChanged(false, position);
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Reported only when getChildCount() returns 1; otherwise detaching a view raises no event.
                if (pageChangeListener != null && getChildCount() == 1) {
                    final int position = getPosition(view);
                    ((PageChangeAdapter) pageChangeListener).onSingleChildPage(position);
                }
            }
        };
        snapHelper = new PagerSnapHelper();
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        snapHelper.attachToRecyclerView(recyclerView);
        // Unregistering from the earlier RecyclerView keeps the listener on one view at a time; on
        // the first attach this field is null.
        if (this.recyclerView != null) {
            this.recyclerView.removeOnChildAttachStateChangeListener(childAttachListener);
        }
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(childAttachListener);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public void onScrollStateChanged(int state) {
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:
                // PagerSnapHelper returns null here when the layout has no children.
                View viewIdle = snapHelper.findSnapView(this);
                // When snapHelper.findSnapView(this) returns null, no page is reported for this idle state.
                if (viewIdle == null) {
                    return;
                }
                // A page is reported only when getChildCount() is 1, so a partly visible neighbour
                // stops the event.
                final int position = getPosition(viewIdle);
                // The second argument is true only for position getItemCount() - 1, e.g. position 4 when getItemCount()
                // returns 5.
                if (pageChangeListener != null && getChildCount() == 1) {
                    ((PageChangeAdapter) pageChangeListener).onPageSelected(position, position == getItemCount() - 1);
                }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                View viewDragging = snapHelper.findSnapView(this);
                if (viewDragging != null) {
                    getPosition(viewDragging);
                }
                if (pageChangeListener != null) {
                    ((PageChangeAdapter) pageChangeListener).onDragStart();
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                View viewSettling = snapHelper.findSnapView(this);
                if (viewSettling != null) {
                    getPosition(viewSettling);
                }
                break;
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler,
                    RecyclerView.State state) {
        // The delta is stored before scrolling because child attach callbacks fire during
        // super.scrollVerticallyBy; for example, dy = -40 makes a page attached in this scroll
        // report false.
        lastScrollDelta = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler,
                    RecyclerView.State state) {
        lastScrollDelta = dx;
        // a horizontal layout does not scroll on this axis
        if (getOrientation() == HORIZONTAL) {
            return 0;
        }
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    /**
     * Can be called at any time; every callback checks for null, so events are dropped while no
     * listener is set.
     */
    public void setPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }
}

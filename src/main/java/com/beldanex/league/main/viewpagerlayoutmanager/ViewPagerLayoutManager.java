package com.beldanex.league.main.viewpagerlayoutmanager;

import app.core.ui.pager.PageChangeAdapter;
import app.core.ui.pager.listener.PageChangeListener;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import n.q.a.r_2;

/**
 * Lays pages out vertically and forwards page events to pageChangeListener. Any listener set here
 * must be a PageChangeAdapter, since every callback casts to it and throws ClassCastException
 * otherwise.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {
    public r_2 snapHelper;
    public RecyclerView recyclerView;
    public RecyclerView.p_2 childAttachListener;
    /**
     * Holds the delta of the most recent scroll call on either axis. A delta of 0, as before any
     * scroll, counts as forward.
     */
    public int lastScrollDelta;
    public PageChangeListener pageChangeListener;

    public ViewPagerLayoutManager(Context context) {
        super(RecyclerView.VERTICAL, false);
        childAttachListener = new RecyclerView.p_2() {
            // With no listener set, the event is dropped.
            @Override
            public void a(View view) {
                // the sign of the last scroll delta tells the paging direction
                if (lastScrollDelta >= 0) {
                    if (pageChangeListener != null) {
                        final int position = l(view);
                        ((PageChangeAdapter) pageChangeListener).onPageViewChanged(true, position);
                    }
                } else {
                    if (pageChangeListener != null) {
                        final int position = l(view);
                        ((PageChangeAdapter) pageChangeListener).onPageViewChanged(false, position);
                    }
                }
            }

            @Override
            public void b(View view) {
                // Reported only when e() returns 1; otherwise detaching a view raises no event.
                if (pageChangeListener != null && e() == 1) {
                    final int position = l(view);
                    ((PageChangeAdapter) pageChangeListener).onSingleChildPage(position);
                }
            }
        };
        snapHelper = new r_2();
    }

    @Override
    public void b(RecyclerView recyclerView) {
        super.b(recyclerView);
        snapHelper.a(recyclerView);
        this.recyclerView = recyclerView;
        recyclerView.a(childAttachListener);
    }

    @Override
    public void c(RecyclerView.u_2 recycler, RecyclerView.y state) {
        super.c(recycler, state);
    }

    @Override
    public void h(int state) {
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:
                View viewIdle = snapHelper.a(this);
                // When snapHelper.a(this) returns null, no page is reported for this idle state.
                if (viewIdle == null) {
                    return;
                }
                final int position = l(viewIdle);
                // The second argument is true only for position j() - 1, e.g. position 4 when j()
                // returns 5.
                if (pageChangeListener != null && e() == 1) {
                    ((PageChangeAdapter) pageChangeListener).onPageSelected(position, position == j() - 1);
                }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                View viewDragging = snapHelper.a(this);
                if (viewDragging != null) {
                    l(viewDragging);
                }
                if (pageChangeListener != null) {
                    ((PageChangeAdapter) pageChangeListener).onDragStart();
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                View viewSettling = snapHelper.a(this);
                if (viewSettling != null) {
                    l(viewSettling);
                }
                break;
        }
    }

    @Override
    public int a(int dy, RecyclerView.u_2 recycler,
                    RecyclerView.y state) {
        // Assigned before the super call, so anything reading lastScrollDelta during that call
        // already sees this dy.
        lastScrollDelta = dy;
        return super.a(dy, recycler, state);
    }

    @Override
    public int b(int dx, RecyclerView.u_2 recycler,
                    RecyclerView.y state) {
        // dx is recorded even when the horizontal branch below returns 0.
        lastScrollDelta = dx;
        // a horizontal layout does not scroll on this axis
        if (s == HORIZONTAL) {
            return 0;
        }
        return c(dx, recycler, state);
    }

    public void setPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }
}

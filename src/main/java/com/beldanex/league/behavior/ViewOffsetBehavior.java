package com.beldanex.league.behavior;

import app.view.offset.ViewOffsetHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Lays the child out through the overridable hook b, then records the resulting top and left in a
 * ViewOffsetHelper and reapplies its stored offsets, so that offsets persist across relayouts.
 * Pending offsets are applied once and then cleared.
 */
public class ViewOffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    public ViewOffsetHelper offsetHelper;
    public int pendingTopOffset = 0;
    public int pendingLeftOffset = 0;

    public ViewOffsetBehavior() {}

    public ViewOffsetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        // Let the parent lay it out by default
        b(parent, child, layoutDirection);

        if (offsetHelper == null) {
            offsetHelper = new ViewOffsetHelper(child);
        }
        // The base position must be captured after layout, because applyOffsets works relative to
        // it.
        offsetHelper.layoutTop = offsetHelper.view.getTop();
        offsetHelper.layoutLeft = offsetHelper.view.getLeft();
        offsetHelper.applyOffsets();

        // Zero means nothing is pending, so an offset of 0 cannot be queued this way.
        if (pendingTopOffset != 0) {
            if (offsetHelper.offsetTop != pendingTopOffset) {
                offsetHelper.offsetTop = pendingTopOffset;
                offsetHelper.applyOffsets();
            }
            pendingTopOffset = 0;
        }
        if (pendingLeftOffset != 0) {
            if (offsetHelper.offsetLeft != pendingLeftOffset) {
                offsetHelper.offsetLeft = pendingLeftOffset;
                offsetHelper.applyOffsets();
            }
            pendingLeftOffset = 0;
        }

        return true;
    }

    /**
     * Subclasses override this hook to place the child themselves; by default the parent lays it
     * out.
     */
    public void b(CoordinatorLayout parent, V child, int layoutDirection) {
        // Let the parent lay it out by default
        parent.onLayoutChild(child, layoutDirection);
    }
}

/*
 * Measures and lays out a scrolling child under a header view that each subclass picks out of the
 * child's CoordinatorLayout dependencies. During measure, a WRAP_CONTENT or MATCH_PARENT child
 * gets the parent height, minus the header's measured height, plus getChildHeight(header). During
 * layout, ViewOffsetBehavior.onLayoutChild calls the overridden b, which places the child by
 * gravity in the area starting at the header's bottom and then shifts it up by getHeaderOffset.
 * When no header is found, both measure and layout fall back to CoordinatorLayout's own handling.
 */
package com.beldanex.league.behavior;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.reflect.Method;
import java.util.List;

import androidx.core.math.MathUtils;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.ViewCompat;

public abstract class HeaderNestedScrollViewBehavior extends ViewOffsetBehavior<View> {
    /**
     * When this is 0, getHeaderOffset returns 0 and the child sits flush under the header.
     */
    public int maxOffset;  // header在竖直方向的偏移量
    /**
     * Scratch rects reused on every layout pass: the area below the header, and the box that
     * Gravity.apply places the child into.
     */
    public final Rect layoutBounds = new Rect();
    public final Rect childRect = new Rect();

    public HeaderNestedScrollViewBehavior() {
        super();
    }

    public HeaderNestedScrollViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int
            parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        final int childLpHeight = child.getLayoutParams().height;
        // Children with a fixed pixel height skip this branch and return false, so
        // CoordinatorLayout measures them itself.
        if ((childLpHeight == ViewGroup.LayoutParams.WRAP_CONTENT) || (childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT)) {

            View header = findHeaderView(parent.getDependencies(child));
            if (header != null) {
                // If the header fits system windows but the child does not, the child is switched
                // over and a new layout is requested. The method then returns early, and the next
                // pass measures the child with insets taken into account.
                if (ViewCompat.getFitsSystemWindows(header)) {
                    if (!ViewCompat.getFitsSystemWindows(child)) {
                        child.setFitsSystemWindows(true);
                        if (ViewCompat.getFitsSystemWindows(child)) {
                            child.requestLayout();
                            return true;
                        }
                    }
                }

                int nestedScrollViewHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
                // A spec size of 0, as with UNSPECIFIED, falls back to the parent's current
                // height.
                if (nestedScrollViewHeight == 0) {
                    nestedScrollViewHeight = parent.getHeight();
                }
                // Example: a spec of 1920 and a header of 600 give 1320. Adding the default
                // getChildHeight of 600 yields 1920.
                int height = nestedScrollViewHeight - header.getMeasuredHeight();
                int heightMeasureSpec;

                // MATCH_PARENT forces that height exactly, while WRAP_CONTENT only caps it.
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                        height + getChildHeight(header),
                        childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT
                                ? View.MeasureSpec.EXACTLY
                                : View.MeasureSpec.AT_MOST);

                parent.onMeasureChild(child,
                        parentWidthMeasureSpec,
                        widthUsed,
                        heightMeasureSpec,
                        heightUsed);
                return true;
            }
        }
        return false;
    }

    @Override
    public void b(CoordinatorLayout parent, View child, int layoutDirection) {
        final View header = findHeaderView(parent.getDependencies(child));
        if (header != null) {
            final CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();

            final Rect available = layoutBounds;
            // Top starts at the header's bottom plus the top margin. Bottom reaches a full parent
            // height past the header's bottom, so the child can be taller than the space left on
            // screen.
            available.set(
                    parent.getPaddingLeft() + lp.leftMargin,
                    header.getBottom() + lp.topMargin,
                    parent.getWidth() - parent.getPaddingRight() - lp.rightMargin,
                    header.getBottom() + parent.getHeight()
                            - parent.getPaddingBottom() - lp.bottomMargin);

            try {
                // Reads CoordinatorLayout's last window insets by reflection. Any failure is
                // printed and layout continues without the horizontal inset adjustment.
                Method me = parent.getClass().getDeclaredMethod("getLastWindowInsets");
                me.setAccessible(true);
                WindowInsetsCompat parentInsets = (WindowInsetsCompat) me.invoke(parent);
                if (parentInsets != null
                        && ViewCompat.getFitsSystemWindows(parent)
                        && !ViewCompat.getFitsSystemWindows(child)) {
                    // If we're set to handle insets but this child isn't, then it has been measured as
                    // if there are no insets. We need to lay it out to match horizontally.
                    available.left += parentInsets.getSystemWindowInsetLeft();
                    available.right -= parentInsets.getSystemWindowInsetRight();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            final Rect out = childRect;
            final int absoluteGravity;
            final int parentGravity = lp.gravity;
            // With no gravity set, the child is placed at start and top.
            if (parentGravity == Gravity.NO_GRAVITY) {
                absoluteGravity = Gravity.START | Gravity.TOP;
            } else {
                absoluteGravity = parentGravity;
            }

            final int w = child.getMeasuredWidth();
            final int h = child.getMeasuredHeight();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Fills out with a w by h box inside available, resolving START against
                // layoutDirection.
                Gravity.apply(absoluteGravity, w, h, available, out, layoutDirection);
            }

            final int offsetX = 0;
            // Example: maxOffset 300 at the default scale of 1 lays the child out 300px above the
            // spot gravity chose.
            final int offsetY = getHeaderOffset(header);

            child.layout(out.left - offsetX, out.top - offsetY,
                    out.right - offsetX, out.bottom - offsetY);
            if (out.top - offsetY < header.getBottom()) {

            }
        } else {
            // If we don't have the expected dependencies then call through to the
            // parent.
            parent.onLayoutChild(child, layoutDirection);
        }

    }

    /**
     * Returns getOffsetScale() * maxOffset truncated to int, passed to MathUtils.clamp with bounds 0 and
     * maxOffset. Example: scale 0.5 and maxOffset 300 give 150.
     */
    public final int getHeaderOffset(View header) {
        if (maxOffset == 0) {
            return 0;
        }
        float offsetScale = getOffsetScale();
        int offset = (int) (offsetScale * maxOffset);
        return MathUtils.clamp(offset, 0, maxOffset);
    }

    /**
     * Hook whose result is added to the child's measured height; by default it is the header's
     * full measured height.
     */
    public int getChildHeight(View child) {
        return child.getMeasuredHeight();
    }

    /**
     * Hook scaling maxOffset in getHeaderOffset; the default of 1 applies the whole of maxOffset.
     */
    public float getOffsetScale() {
        return 1f;
    }

    /**
     * Returning null makes measure and layout both defer to the parent.
     */
    public abstract View findHeaderView(List<View> dependencies);
}

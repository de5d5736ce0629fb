/*
 * Positions a list below the header_view_group view. RecycleViewBehavior finds the header by id,
 * trims its measured-height contribution by a toolbar height of 44dp (status bar included) plus
 * 48dp, and on each header change sets y = height − progress × (height − toolbar). Progress is the
 * header's translationY divided by header_height. Example: header height 800, toolbar 200 and
 * translation 0 give y = 800. A translation equal to header_height gives y = 200.
 */
package com.beldanex.league.behavior;

import app.util.DeviceInfo;
import app.util.ToastHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.beldanex.league.R;

import java.util.List;

public class RecycleViewBehavior extends HeaderNestedScrollViewBehavior {

    public Context context;

    public RecycleViewBehavior() {
        super();
    }

    public RecycleViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public View findHeaderView(List<View> dependencies) {
        // Returns the first dependency carrying the header id, or null if none does.
        for (int i = 0, z = dependencies.size(); i < z; i++) {
            final View view = dependencies.get(i);
            if (isHeaderView(view)) {
                return view;
            }
        }
        return null;
    }

    @Override
    public int getChildHeight(View child) {
        // Clamped at 0 so that a short header never reduces the child's measured height.
        if (isHeaderView(child)) {
            return Math.max(0, child.getMeasuredHeight()
                    - DeviceInfo.INSTANCE.dpToPxWithStatusBar(context, 44)
                    - ToastHelper.INSTANCE.dpToPxInt(48));
        }
        return super.getChildHeight(child);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return isHeaderView(dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        float toolBarOffset = (float) DeviceInfo.INSTANCE.dpToPxWithStatusBar(context, 44)
                + ToastHelper.INSTANCE.dpToPx(48);
        float offsetProgress = dependency.getTranslationY()
                / context.getResources().getDimensionPixelOffset(R.dimen.header_height);

        float lp = offsetProgress * (dependency.getHeight() - toolBarOffset);
        float y = dependency.getHeight() - lp;
        child.setY(y);
        return true;
    }

    public final boolean isHeaderView(@Nullable View view) {
        return view != null &&
                view.getId() == R.id.header_view_group;
    }
}

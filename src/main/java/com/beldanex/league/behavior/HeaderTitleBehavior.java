/*
 * Sets the child's y from the header_view_group view's translationY. Progress is 1 minus
 * translationY divided by header_height, and y is minus progress times a 44dp height that includes
 * the status bar. Example: a translation of 0 gives y = -offset, while a translation equal to
 * header_height gives y = 0.
 */
package com.beldanex.league.behavior;

import app.util.DeviceInfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.beldanex.league.R;

/**
 * Moves the child vertically as the header_view_group view translates. Returning false from onLayoutChild
 * leaves layout to the parent.
 */
public class HeaderTitleBehavior extends CoordinatorLayout.Behavior<View> {

    public Context context;

    public HeaderTitleBehavior() {
        super();
    }

    public HeaderTitleBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        return false;
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @Nullable View dependency) {
        return dependency != null && dependency.getId() == R.id.header_view_group;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        // The no-argument constructor leaves context null, so it is taken from the parent on first
        // use.
        if (context == null) context = parent.getContext();
        float headerLayoutOffset = (float) DeviceInfo.INSTANCE.dpToPxWithStatusBar(context, 44);
        float offsetProgress = 1f - dependency.getTranslationY() / context.getResources().getDimensionPixelOffset(R.dimen.header_height);

        float lp = offsetProgress * headerLayoutOffset;
        float y = -lp;
        child.setY(y);
        return true;
    }
}

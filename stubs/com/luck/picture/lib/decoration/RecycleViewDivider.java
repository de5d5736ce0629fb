/*
 * Stand-in for PictureSelector 2.x's list divider (com.luck.picture.lib.decoration.RecycleViewDivider), which the
 * served PictureSelector (v2.7.3-rc05) no longer ships: a line of the given height and colour below each row,
 * inset by the margin on both sides. Only the constructor the app calls.
 */
package com.luck.picture.lib.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private final int height;
    private final int margin;
    private final Paint paint = new Paint();

    public RecycleViewDivider(Context context, int orientation, int height, int color, int margin) {
        this.height = height;
        this.margin = margin;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(parent.getPaddingLeft() + margin, child.getBottom(), parent.getWidth() - parent.getPaddingRight() - margin,
                    child.getBottom() + height, paint);
        }
    }
}

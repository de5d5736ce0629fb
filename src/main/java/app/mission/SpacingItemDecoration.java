/*
 * Adds bottomSpacing pixels below the adapter's last item only and leaves every other item with
 * zero offsets, so the list ends with extra space.
 */
package app.mission;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int bottomSpacing;

    public SpacingItemDecoration(int bottomSpacing) {
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        layoutParams.getViewLayoutPosition();

        outRect.set(0, 0, 0, 0);

        // 如果是最后一个 item，设置底部的 spacing
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            // For example, with 7 items only the view at adapter position 6 gets the spacing.
            outRect.bottom = bottomSpacing;
        }
    }
}

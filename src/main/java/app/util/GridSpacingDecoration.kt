package app.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingDecoration(private var leftOffset: Int, private var bottomOffset: Int, spanCount: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        val layoutParams = view.layoutParams as RecyclerView.LayoutParams
        layoutParams.viewLayoutPosition

        // outRect can carry values from an earlier call, so it is cleared before the bottom gap
        // and the column-based left gap are set.
        outRect.set(0, 0, 0, 0)

        outRect.bottom = bottomOffset

        // 每行三列，按列设置左边距
        if (parent.getChildAdapterPosition(view) % 3 == 0) {
            outRect.left = 0
        } else if (parent.getChildAdapterPosition(view) % 3 == 1) {
            outRect.left = leftOffset
        } else {
            // Third column gets twice the gap, e.g. leftOffset 10 gives left offsets 0, 10 and 20
            // across one row.
            outRect.left = leftOffset * 2
        }
    }
}

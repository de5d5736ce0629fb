package app.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingDecoration(private var leftOffset: Int, private var bottomOffset: Int, private val spanCount: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        val layoutParams = view.layoutParams as RecyclerView.LayoutParams
        layoutParams.viewLayoutPosition

        // outRect can carry values from an earlier call, so it is cleared before the bottom gap
        // and the column-based left gap are set.
        outRect.set(0, 0, 0, 0)

        outRect.bottom = bottomOffset

        // 每行 spanCount 列，按列设置左边距
        if (parent.getChildAdapterPosition(view) % spanCount == 0) {
            outRect.left = 0
        } else if (parent.getChildAdapterPosition(view) % spanCount == 1) {
            outRect.left = leftOffset
        } else {
            // Later columns get the gap times the column index, e.g. leftOffset 10 gives left
            // offsets 0, 10 and 20 across a three-column row.
            outRect.left = leftOffset * (parent.getChildAdapterPosition(view) % spanCount)
        }
    }
}

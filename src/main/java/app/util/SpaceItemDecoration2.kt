/*
 * RecyclerView decoration that gives each item a bottom gap and gives the first four adapter
 * positions side gaps. The dp sizes are converted to pixels once, at construction, using the
 * application context's density.
 */
package app.util

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.beldanex.league.base.FitApplication

class SpaceItemDecoration2 constructor(v: Int, h: Int) : RecyclerView.ItemDecoration() {

    /**
     * A positive dp value becomes pixels plus 0.5, so truncation rounds half up: density 3 and v 8
     * give 24.5, used as 24. Zero or negative values are kept unchanged.
     */
    private val verticalSpace: Float = if (v > 0) {
        FitApplication.context.resources.displayMetrics.density * v + 0.5f
    } else {
        v.toFloat()
    }

    private val horizontalSpace: Float = if (h > 0) {
        FitApplication.context.resources.displayMetrics.density * h + 0.5f
    } else {
        h.toFloat()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        val params: RecyclerView.LayoutParams = view.layoutParams as RecyclerView.LayoutParams
        params.viewLayoutPosition


        // Resetting first means positions other than 0 to 3 get only the bottom gap.
        outRect.set(0, 0, 0, 0)

        // 第 0、2 项左侧留 21dp，第 1、3 项右侧留 21dp
        if (parent.getChildAdapterPosition(view) == 0 || parent.getChildAdapterPosition(view) == 2) {
            // Positions 0 and 2 get 21dp on the left and the configured horizontal gap on the
            // right, while positions 1 and 3 get only 21dp on the right.
            outRect.right = horizontalSpace.toInt()
            outRect.left = (FitApplication.context.resources.displayMetrics.density * 21 + 0.5f).toInt()
        }
        if (parent.getChildAdapterPosition(view) == 1 || parent.getChildAdapterPosition(view) == 3) {
            outRect.right = (FitApplication.context.resources.displayMetrics.density * 21 + 0.5f).toInt()
        }

        outRect.bottom = verticalSpace.toInt()
    }

}

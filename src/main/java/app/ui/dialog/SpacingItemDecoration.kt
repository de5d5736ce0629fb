/*
 * Adds pixel spacing around RecyclerView items. Every item gets left and right margins and a top
 * margin; the first item's top margin is doubled, and only the last item gets bottom spacing.
 */
package app.ui.dialog

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(val context: Context, topSpacingDp: Float, horizontalSpacingDp: Float) : RecyclerView.ItemDecoration() {
  private var verticalSpacing: Int = dpToPx(topSpacingDp)
  private var horizontalSpacing: Int = dpToPx(horizontalSpacingDp)

  fun dpToPx(dp: Float): Int {
    // Positive dp is scaled by density and rounded: 5dp at density 2.75 gives 13.75 + 0.5 = 14px.
    // Zero or negative input is only truncated, so -3.5 gives -3.
    return if (dp > 0) (dp * context.resources.displayMetrics.density + 0.5f).toInt() else dp.toInt()
  }

  override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
    val layoutParams = view.layoutParams as RecyclerView.LayoutParams
    layoutParams.viewLayoutPosition
    outRect.set(0, 0, 0, 0)

    if (parent.getChildAdapterPosition(view) == 0) {
      outRect.top = verticalSpacing*2
      outRect.left = horizontalSpacing
      outRect.right = horizontalSpacing
    }
    else {
      outRect.left = horizontalSpacing
      outRect.right = horizontalSpacing
      outRect.top = verticalSpacing
    }

    // Add bottom spacing to the last item
    if (parent.getChildAdapterPosition(view) == parent.adapter!!.itemCount - 1) {
      outRect.bottom = verticalSpacing
    }
  }
}

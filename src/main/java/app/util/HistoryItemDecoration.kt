package app.util

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

// 10dp below every item of the training history list
class HistoryItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val space = (context.resources.displayMetrics.density * 10 + 0.5f).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, space)
    }
}

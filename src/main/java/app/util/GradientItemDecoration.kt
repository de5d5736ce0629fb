/*
 * Fades the top of a RecyclerView by drawing its items into an offscreen layer and then
 * compositing a gradient rectangle over them with the given xfermode. RecyclerView calls onDraw
 * before drawing its children and onDrawOver after them, so the layer saved in onDraw wraps the
 * items and is restored in onDrawOver; the layer id travels between the two through
 * AnimatorUtils.layerId.
 */
package app.util

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.beldanex.league.base.FitApplication

class GradientItemDecoration(private val paint: Paint, private val xfermode: PorterDuffXfermode, private val gradient: LinearGradient?) : RecyclerView.ItemDecoration() {
    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val width = parent.width
        val height = parent.height
        // The layer spans the whole RecyclerView, and the item views are drawn into it.
        AnimatorUtils.layerId = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), paint)
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)
        paint.xfermode = xfermode
        paint.shader = gradient
        // Only a band 200 pixels tall at the top is blended with the gradient.
        canvas.drawRect(0f, 0f, parent.right.toFloat(), 200f, paint)
        // The xfermode is cleared so the same paint, which saveLayer uses on the next frame, does
        // not carry it.
        paint.xfermode = null
        canvas.restoreToCount(AnimatorUtils.layerId)
    }

    //间距
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val lp: RecyclerView.LayoutParams = view.layoutParams as RecyclerView.LayoutParams
        lp.viewLayoutPosition
        // This sets all four sides to 0; right and bottom stay 0.
        outRect[0, 0, 0] = 0
        AnimatorUtils.childPosition = parent.getChildAdapterPosition(view)
        // Adding 0.5 rounds dp to pixels: at density 3, 10 dp is 30.5, which truncates to 30.
        outRect.left = (10 * FitApplication.getInstance().resources.displayMetrics.density + 0.5f).toInt() //左边
        outRect.top = (5 * FitApplication.getInstance().resources.displayMetrics.density + 0.5f).toInt() //上边
        parent.adapter!!.itemCount
    }
}

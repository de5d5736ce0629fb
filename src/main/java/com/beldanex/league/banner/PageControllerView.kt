/*
 * Draws a row of round dots for a pager, one per page, with the dot at current in selectedColor
 * and the rest in normalColor. Setting count rebuilds every dot, and setting current recolours the
 * existing ones. Changes to the colours or sizes show only after the next such set.
 */
package com.beldanex.league.banner

import android.content.Context
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

/** 视图指示器 */
class PageControllerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(
    context,
    attrs,
    defStyleAttr
) {

    /** 总的页数  */
    var count = 0
        set(value) {
            field = value
            removeAllViews()
            // Dots are coloured from current as it stands, and current is not re-clamped against
            // the new count.
            for (i in 0 until count) {
                val dotView = View(context)
                drawDot(
                    dotView, if (i == current) selectedColor else normalColor
                )
                val params = LayoutParams(itemSize.toInt(), itemSize.toInt())
                params.gravity = Gravity.CENTER_VERTICAL
                // The margin goes only between dots, so n dots span n sizes and n-1 gaps.
                if (i > 0) {
                    params.leftMargin = itemMargin.toInt()
                }
                addView(dotView, params)
            }
        }

    /** 当前 position  */
    var current = 0
        set(value) {
            field = when {
                // With count 3, a value of 5 becomes 2 and -1 becomes 0. When count is 0, a
                // non-negative value is kept as is.
                count in 1..value -> count - 1
                value < 0 -> 0
                else -> value
            }
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                drawDot(
                    child, if (i == current) selectedColor else normalColor
                )
            }
        }

    /** 选中的颜色  */
    var selectedColor = 0xFF5BCBFF.toInt()

    /** 未选中的颜色  */
    var normalColor = 0xFFFFFFFF.toInt()

    /** item size  */
    var itemSize = 0f

    /** item 间的 margin  */
    var itemMargin = 0f

    init {
        orientation = HORIZONTAL
        val scale = resources.displayMetrics.density
        // This is 5 dp in pixels: a density of 3 gives 15 px dots and 15 px gaps.
        itemSize = 5 * scale
        itemMargin = itemSize
    }

    private fun drawDot(view: View, color: Int) {
        val shape = ShapeDrawable(OvalShape())
        shape.paint.isAntiAlias = true // 设置是否抗锯齿
        shape.paint.color = color
        view.background = shape
    }

}

/*
 * Draws a vertical column of grey dots down the horizontal centre of a TextView, on top of any
 * text it renders. Every constructor calls init, which reads the dot radius and spacing from
 * dimension resources. onDraw then steps down the measured height, drawing one circle per spacing
 * step.
 */
package com.beldanex.league.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.TextView
import com.beldanex.league.R

/**
 * 点式分割线
 */
open class PointDividerView : TextView {

    private var context: Context? = null
    private var paint: Paint? = null
    private val dividerColor = Color.parseColor("#a6a6a6") // 点的颜色
    private var dividerRadius: Float = 0f // 点的半径
    private var dividerSpacing: Float = 0f // 点的间距

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    /**
     * Must run before the first draw, because onDraw dereferences paint with !!. getDimension
     * returns the sizes already converted to pixels for the current density.
     */
    fun init(context: Context) {
        this.context = context
        paint = Paint()
        dividerRadius = context.resources.getDimension(R.dimen.dp_2)
        dividerSpacing = context.resources.getDimension(R.dimen.dp_9)
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint!!.isAntiAlias = true // 设置去掉锯齿
        paint!!.color = dividerColor
        val measuredHeight = this.measuredHeight // 控件的高度
        val measuredWidthCenter = this.measuredWidth / 2 // 控件宽度的中间值
        //循环画点
        var currenLineY = dividerRadius
        while (currenLineY < measuredHeight) {
            canvas.drawCircle(measuredWidthCenter.toFloat(), currenLineY, dividerRadius, paint!!)
            currenLineY += dividerSpacing
        }
    }
}

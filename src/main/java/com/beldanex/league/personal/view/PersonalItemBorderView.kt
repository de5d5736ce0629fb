package com.beldanex.league.personal.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.beldanex.league.base.FitApplication

class PersonalItemBorderView : View {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
            : super(context, attrs, defStyleAttr)

    // Each edge is drawn as a line with its own linear gradient
    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.apply {
            val w = width.toFloat()
            val h = height.toFloat()
            val paint = Paint()
            val startColor = 0xFF16D2FE.toInt()
            val midColor = 0xFF7B7EF5.toInt()
            val endColor = 0xFFD235ED.toInt()
            // One dp rounded to whole pixels: density 2.75 gives 3.25, so 3px.
            paint.strokeWidth = (FitApplication.instance.resources.displayMetrics.density * 1 + 0.5f).toInt().toFloat()
            // Left and top run startColor to midColor, bottom and right run midColor to endColor.
            // The corners match: top-left startColor, top-right and bottom-left midColor,
            // bottom-right endColor.
            paint.shader = LinearGradient(0f, 0f, 0f, h, startColor, midColor, Shader.TileMode.CLAMP)
            drawLine(0f, 0f, 0f, h, paint)
            paint.shader = LinearGradient(0f, 0f, w, 0f, midColor, endColor, Shader.TileMode.CLAMP)
            drawLine(0f, h, w, h, paint)
            paint.shader = LinearGradient(0f, 0f, w, 0f, startColor, midColor, Shader.TileMode.CLAMP)
            drawLine(0f, 0f, w, 0f, paint)
            paint.shader = LinearGradient(0f, 0f, 0f, h, midColor, endColor, Shader.TileMode.CLAMP)
            drawLine(w, 0f, w, h, paint)
        }
    }
}

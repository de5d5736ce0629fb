package com.beldanex.league.view

import app.util.FontLoader
import com.hpplay.common.utils.DensityUtil
import android.content.Context
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import kotlin.math.ceil

class FontExitText(context: Context, attrs: AttributeSet?) : EditText(context, attrs) {

    init {
        // The font is set on the view's own paint so that drawn text and the measurement below use
        // the same glyphs.
        paint.typeface = FontLoader.getTypeface(context, "Bebas-Regular.ttf")
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super runs first so that getMeasuredHeight() below holds the height EditText worked out;
        // only the width is replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthMode: Int = View.MeasureSpec.getMode(widthMeasureSpec)
        val widthSize: Int = View.MeasureSpec.getSize(widthMeasureSpec)
        val heightMode: Int = View.MeasureSpec.getMode(heightMeasureSpec)
        val heightSize: Int = View.MeasureSpec.getSize(heightMeasureSpec)
        val measuredHeight: Int = getMeasuredHeight()
        val paint = TextPaint()
        val fontText = if (text.isNullOrEmpty()) hint?.toString().orEmpty() else text.toString()
        paint.setTextSize(this@FontExitText.resources.displayMetrics.scaledDensity * DensityUtil.px2sp(context, textSize.toFloat()))
        val fontSize = textSize.toFloat()
        val paddingLeft: Int = this@FontExitText.paddingLeft
        val paddingRight: Int = this@FontExitText.paddingRight
        val textPaint = Paint()
        textPaint.typeface = FontLoader.getTypeface(context, "Bebas-Regular.ttf")
        textPaint.textSize = fontSize
        // Width of the current text (or the hint when empty) in this font plus horizontal padding,
        // rounded up to whole pixels: 120.7 px of text with 16 px padding each side gives 153.
        val realLen = ceil(textPaint.measureText(fontText)).toInt() + paddingLeft + paddingRight
        val realWidth: Int = when (widthMode) {
            View.MeasureSpec.EXACTLY -> View.MeasureSpec.makeMeasureSpec(widthSize, widthMode)
            // The size part is capped at the parent's limit: 153 under a 300 px limit stays 153,
            // and under a 100 px limit becomes 100.
            View.MeasureSpec.AT_MOST -> View.MeasureSpec.makeMeasureSpec(if (widthSize > realLen) realLen else widthSize, widthMode)
            View.MeasureSpec.UNSPECIFIED -> View.MeasureSpec.makeMeasureSpec(realLen, widthMode)
            else -> 0
        }
        setMeasuredDimension(realWidth, View.MeasureSpec.makeMeasureSpec(measuredHeight, heightMode))
    }
}

/*
 * Sizes a text view drawn in the Bebas-Regular face to the width its current text needs. The
 * view's own paint gets the face in init, so normal drawing uses it. onMeasure lets the superclass
 * measure first and keeps that height, then measures the text with a separate Paint set to the
 * same face and text size. It combines that text width with the parent's width mode: an exact
 * width is kept, a bounded one is capped by the text width, and an unbounded one takes the text
 * width.
 */
package com.beldanex.league.view

import app.util.FontLoader
import com.hpplay.common.utils.DensityUtil
import android.content.Context
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

class FontTextView(context: Context, attrs: AttributeSet?) : androidx.appcompat.widget.AppCompatTextView(context, attrs) {

    init {
        paint.typeface = FontLoader.getTypeface(context, "Bebas-Regular.ttf")
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthMode: Int = View.MeasureSpec.getMode(widthMeasureSpec)
        val widthSize: Int = View.MeasureSpec.getSize(widthMeasureSpec)
        val heightMode: Int = View.MeasureSpec.getMode(heightMeasureSpec)
        val heightSize: Int = View.MeasureSpec.getSize(heightMeasureSpec)
        val measuredHeight: Int = getMeasuredHeight()
        val paint = TextPaint()
        val fontText = text.toString()
        paint.setTextSize(this@FontTextView.resources.displayMetrics.scaledDensity * DensityUtil.px2sp(context, textSize.toFloat()))
        val fontSize = textSize.toFloat()
        val paddingLeft: Int = this@FontTextView.getPaddingLeft()
        val paddingRight: Int = this@FontTextView.getPaddingRight()
        val textPaint = Paint()
        textPaint.typeface = FontLoader.getTypeface(context, "Bebas-Regular.ttf")
        textPaint.textSize = fontSize
        // Text width plus left and right padding, with the fraction rounded up: 99.6 px of text and 8
        // px padding on each side give 116.
        val realLen = Math.ceil(textPaint.measureText(fontText).toDouble()).toInt() + paddingLeft + paddingRight
        val realWidth: Int = when (widthMode) {
            View.MeasureSpec.EXACTLY -> View.MeasureSpec.makeMeasureSpec(widthSize, widthMode)
            View.MeasureSpec.AT_MOST -> View.MeasureSpec.makeMeasureSpec(if (widthSize > realLen) realLen else widthSize, widthMode)
            View.MeasureSpec.UNSPECIFIED -> View.MeasureSpec.makeMeasureSpec(realLen, widthMode)
            else -> 0
        }
        // Height stays as the superclass measured it, so only the width follows the text.
        setMeasuredDimension(realWidth, View.MeasureSpec.makeMeasureSpec(measuredHeight, heightMode))
    }

}

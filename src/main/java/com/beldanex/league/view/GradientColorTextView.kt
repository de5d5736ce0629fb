/*
 * Draws its text centered with a horizontal two-color gradient in place of the normal text
 * drawing. onSizeChanged picks two colors from the view's tag and spans a gradient across the new
 * width. setColors replaces that gradient with any color array. onDraw sets the gradient as the
 * paint's shader and draws the text itself, without calling the superclass. Whichever of
 * onSizeChanged and setColors ran last decides the colors, so a later size change overwrites
 * colors set by hand.
 */
package com.beldanex.league.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.util.AttributeSet
import android.util.Log
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.beldanex.league.R

//渐变自定义TextView
class GradientColorTextView constructor(context: Context, attrs: AttributeSet) :
    AppCompatTextView(context, attrs) {

    var gradient: LinearGradient? = null
    var textPaint: Paint? = null
    var viewWidth = 0
    val textBounds = Rect()

    init {
        attrs.apply {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.GradientColorTextView)
            val startColorInt = typedArray.getInteger(1, -0x1)
            val endColorInt = typedArray.getInteger(1, -0x1)
            typedArray.recycle()
            //Log用于定位是哪一个该属性的控件
            Log.d("RRRRRREEEEEE", tag.toString())
        }
    }

    //重写onDraw方法渲染
    override fun onDraw(canvas: Canvas) {
        // viewWidth is only assigned here, so a setColors call before the first draw spans its
        // gradient over a width of 0.
        viewWidth = this.measuredWidth
        textPaint = this.paint
        //测量文本区域
        val mText = text.toString()
        textPaint!!.getTextBounds(mText, 0, mText.length, textBounds)
        textPaint!!.shader = gradient
        //渲染中心显示文本
        val x = (this.measuredWidth / 2 - textBounds.width() / 2).toFloat()
        val y = (this.measuredHeight / 2 + textBounds.height() / 2).toFloat()
        canvas.drawText(mText, x, y, textPaint!!)
    }

    //重写SizeChanged方法给渐变色定宽
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val pos = intArrayOf(-0x1, -0x1)
        //根据tag确定是哪一个控件
        when (tag.toString()) {
            "0" -> {
                pos[0] = ContextCompat.getColor(context, 2131099826)
                pos[1] = ContextCompat.getColor(context, 2131099827)
            }
            "1" -> {
                pos[0] = ContextCompat.getColor(context, 2131099832)
                pos[1] = ContextCompat.getColor(context, 2131099812)
            }
            "2" -> {
                pos[0] = ContextCompat.getColor(context, 2131099711)
                pos[1] = ContextCompat.getColor(context, 2131099801)
            }
            else -> {
            }
        }
        gradient = LinearGradient(
            0f,
            0f,
            w.toFloat(),
            0f,
            pos,
            null,
            Shader.TileMode.REPEAT
        )
    }

    //为了方便渐变色修改赋值
    fun setColors(array: IntArray) {
        gradient = LinearGradient(
            0f,
            0f,
            viewWidth.toFloat(),
            0f,
            array,
            null,
            Shader.TileMode.REPEAT
        )
        invalidate()
    }
}

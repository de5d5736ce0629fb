/*
 * Draws a ring stroked with a sweep gradient that spins one full turn every 2000 ms. The init
 * block builds the paint and starts an endlessly repeating animator whose frames rotate the
 * gradient and invalidate, so onDraw repaints the circle at the new angle; attach and detach
 * restart and cancel that animator.
 */
package com.beldanex.league.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import app.log.AppTextUtil
import com.beldanex.league.base.FitApplication

class CircleBorder @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private var paint: Paint? = null;
    var sweepAngle: Float = 0F;
    private var matrix: Matrix? = null;
    private var borderAnimator: ValueAnimator? = null

    init {

        var colorStart = Color.parseColor("#FFE228EB")
        var colorEnd = Color.parseColor("#FF0FD8FF")
        // The end colour opens and closes the stops, so no seam shows where 360° meets 0°.
        val colors = intArrayOf(colorEnd, colorStart, colorEnd)

        paint = Paint()
        paint!!.isAntiAlias = true
        paint!!.strokeWidth = (AppTextUtil.getAppDisplayMetrics(FitApplication.instance, "c", "c.resources").density * 2.0f + 0.5f).toInt().toFloat()
        paint!!.style = Paint.Style.STROKE
        paint!!.setShader(SweepGradient(width / 2.0f, height / 2.0f, colors, null))

        val gradient =
            SweepGradient(width / 2.0f, height / 2.0f, colors, null);

        // Rotate the gradient around the centre to animate the border
        val animator = ValueAnimator.ofInt(0, 360)
        animator.addUpdateListener(ValueAnimator.AnimatorUpdateListener {
            sweepAngle = (it.getAnimatedValue() as Int).toFloat()
            paint!!.setShader(gradient)
            matrix = Matrix()
            // The gradient was built while width and height were still 0, so its centre is the
            // origin; this translation moves it to the view centre before rotating about it.
            matrix!!.setTranslate(width / 2f, height / 2f)
            matrix!!.postRotate(sweepAngle, width / 2f, height / 2f)
            gradient.setLocalMatrix(matrix)
            invalidate()
        })
        // The 0..360 turn restarts forever.
        animator.setRepeatCount(ValueAnimator.INFINITE)
        animator.setDuration(2000)
        animator.start()
        borderAnimator = animator
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // isStarted turns false after the cancel in onDetachedFromWindow, so reattaching resumes
        // the spin.
        if (borderAnimator?.isStarted == false) {
            borderAnimator?.start()
        }
    }

    override fun onDetachedFromWindow() {
        borderAnimator?.cancel()
        super.onDetachedFromWindow()
    }


    public override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // The radius is inset by the whole 2dp stroke so the ring stays inside the bounds: width
        // 100 at density 2 gives 4.5, truncated to 4 px, so the radius is 46.
        canvas!!.drawCircle(
            width / 2.0f,
            height / 2.0f,
            width / 2.0f - (AppTextUtil.getAppDisplayMetrics(FitApplication.instance, "c", "c.resources").density * 2.0f + 0.5f).toInt(),
            paint!!
        )
    }
}

/*
 * Spinning loading ring: a stroked circle painted with a two-colour sweep gradient, rotated by an
 * endless 0 to 360 ValueAnimator lasting 1000 ms per turn. Each tick stores the angle, rotates the
 * gradient's local matrix about the view centre and invalidates, and onDraw then draws the circle
 * with that paint; detach cancels the animator and attach starts it again.
 */
package com.beldanex.league.main.view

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

/**
 * 作用： 下拉刷新loading
 */
class PullLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    var sweepAngle = 0f
    private var circlePaint: Paint
    private var shaderMatrix: Matrix? = null
    var listener: OnCompleteListener? =null
    private val animator: ValueAnimator

    interface OnCompleteListener{

    }
    init {
        val backCircleColor = Color.parseColor("#FFE228EB")
        val colors = intArrayOf(Color.parseColor("#FF0FD8FF"), backCircleColor)
        circlePaint = Paint()
        circlePaint.setAntiAlias(true)
        circlePaint.strokeWidth = (AppTextUtil.getAppDisplayMetrics(FitApplication.appContext,"c","c.resources").density * 3 + 0.5f).toInt().toFloat()
        circlePaint.style = Paint.Style.STROKE
        // In init the view has not been laid out, so width and height are 0 and both gradients are
        // centred at the origin; the translation in the update listener moves the gradient to the
        // view centre.
        circlePaint.setShader(SweepGradient(width / 2f, height / 2f, colors, null))
        val sweepGradient = SweepGradient(width / 2f, height / 2f, colors, null)
        animator = ValueAnimator.ofInt(0, 360)
        animator.addUpdateListener {
            sweepAngle = (it.animatedValue as Int).toFloat()
            circlePaint.setShader(sweepGradient)
            shaderMatrix = Matrix()
            shaderMatrix!!.setTranslate(width / 2f, height / 2f)
            shaderMatrix!!.postRotate(sweepAngle, (width / 2f), (height / 2f))
            sweepGradient.setLocalMatrix(shaderMatrix)
            this@PullLoadingView.invalidate()
        }
        animator.repeatCount = ValueAnimator.INFINITE
        animator.setDuration(1000).start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!animator.isStarted) animator.start()
    }

    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The radius insets the stroke: at density 3 the stroke is (9 + 0.5).toInt() = 9 px and
        // the inset (6 + 0.5).toInt() = 6 px, so a 120 px wide view gets radius 54 and the stroke
        // reaches 58.5, inside the 60 px half width.
        canvas!!.drawCircle((width / 2f), (height / 2f), (width / 2f - (AppTextUtil.getAppDisplayMetrics(FitApplication.appContext,"c","c.resources").density * 2 + 0.5f).toInt()), circlePaint)
    }
    /**
     * 设置动画完毕回调
     * @param listener
     */
    fun setCompleteCallback(listener: OnCompleteListener){
        this.listener = listener
    }
}

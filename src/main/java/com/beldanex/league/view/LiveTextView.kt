/*
 * Draws a pill-shaped background filled with a sliding gradient behind the text. onSizeChanged
 * records the first nonzero width and starts a ValueAnimator. Each tick builds a gradient twice
 * that width, shifts it by the animated offset and redraws; onDraw paints the pill with that
 * shader before the text. The animator is cancelled on detach and restarted on reattach once the
 * width is known.
 */
package com.beldanex.league.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.util.ToastHelper

class LiveTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    private lateinit var gradient: LinearGradient      //线性渐变
    /**
     * Stays 0 until the first size change with a nonzero measured width; it is set only once.
     */
    private var viewWidth = 0
    private var paint: Paint
    private var offset = 0                         //偏移量
    private lateinit var matrix: Matrix //矩阵
    private var shimmerAnimator: ValueAnimator? = null
    val startColor = Color.parseColor("#FFE228EB")
    val endColor = Color.parseColor("#FF0FD8FF")

    init {
        paint = Paint()
        paint.isAntiAlias = true
        matrix = Matrix()
        // Posting defers the first start until after construction; startShimmer cancels any
        // earlier animator, so this and onSizeChanged never leave two running.
        ToastHelper.handler.post {
            startShimmer()
        }
    }

    /**
     * 开启闪光动画
     */
    private fun startShimmer() {
        shimmerAnimator?.cancel()
        // Uses the current width. For a 300px view the offset runs from 600 down to 0 every 2000ms
        // and restarts, which slides the gradient left.
        val animator: ValueAnimator = ValueAnimator.ofInt(width * 2,0)
        animator.addUpdateListener(object :ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation : ValueAnimator) {
                offset = animation.animatedValue as Int
                // The span is 2 * viewWidth with mirror tiling and a start-end-start color list,
                // so the pattern repeats smoothly as it shifts.
                gradient = LinearGradient(0f,0f,(2 * viewWidth).toFloat(),0f,intArrayOf(
                    startColor, endColor, startColor
                ),null, Shader.TileMode.MIRROR)
                // The gradient object is replaced each tick, so the translation is set on the new
                // one before it goes on the paint.
                matrix.setTranslate(offset.toFloat(),0f)
                gradient.setLocalMatrix(matrix)
                paint.shader = gradient
                invalidate()
            }

        })
        // The shimmer loops until the view is gone.
        animator.repeatCount = ValueAnimator.INFINITE
        animator.duration = 2000L
        animator.start()
        shimmerAnimator = animator
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts only when a width was already recorded and no animator exists; a newly built
        // view waits for onSizeChanged instead.
        if (viewWidth > 0 && shimmerAnimator == null) {
            startShimmer()
        }
    }

    override fun onDetachedFromWindow() {
        shimmerAnimator?.cancel()
        // Cleared so that onAttachedToWindow can tell that it must restart.
        shimmerAnimator = null
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        // A corner radius of half the height gives fully rounded ends; drawing before super keeps
        // the text on top.
        canvas.drawRoundRect(0f,0f,width.toFloat(),height.toFloat(),height / 2f,height / 2f,paint)
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w : Int, h : Int, oldw : Int, oldh : Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val starColor = Color.parseColor("#FFE228EB")
        val endColor = Color.parseColor("#FF0FD8FF")
        //在布局发生变化时，重置布局和着色器
        if (viewWidth == 0) {
            viewWidth = measuredWidth
            if (viewWidth > 0) {
                // This two-color gradient shows only until the first animator tick replaces it.
                gradient = LinearGradient(0f,0f,2 * viewWidth.toFloat(),0f,intArrayOf(
                    starColor,endColor),null,Shader.TileMode.MIRROR)
                paint.shader = gradient
                startShimmer()
            }
        }
    }
}

/*
 * Provides a FrameLayout that consumes every non-null touch event and is moved by a main-thread
 * runnable that eases it toward a target point. A touch-down cancels any pending step of that
 * runnable, so touching the view stops its movement.
 */
package com.zenribex.floatingview

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import app.floating.view.MagnetViewListener
import com.google.android.exoplayer2.scheduler.PlatformScheduler

class FloatingMagnetView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private var lastDownTime: Long = 0

    /**
     * Its handler runs on the main looper; ACTION_DOWN removes any queued run of it.
     */
    private val moveAnimator = MoveAnimator()

    init {
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        }

        isClickable = true
        initScreenHeight()
    }

    fun initScreenHeight() {
        PlatformScheduler.d(context)
        width
        try {
            context.resources.displayMetrics.heightPixels
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                x - event.rawX
                y - event.rawY
                lastDownTime = System.currentTimeMillis()
                initScreenHeight()
                // Removing the callbacks halts an in-progress glide the moment a finger lands.
                moveAnimator.handler.removeCallbacks(moveAnimator)
            }
            MotionEvent.ACTION_UP -> {
                if (System.currentTimeMillis() - lastDownTime < 150) {
                }
            }
        }
        // Returning true for every event keeps the view receiving the rest of the gesture.
        return true
    }

    fun setMagnetViewListener(magnetViewListener: MagnetViewListener) {
    }

    /** Moves the view by the given offsets. */
    private fun moveBy(deltaX: Float, deltaY: Float) {
        x = x + deltaX
        y = y + deltaY
    }

    /** Steps the view toward the target position over 400 ms. */
    private inner class MoveAnimator : Runnable {
        private var targetX = 0f
        private var targetY = 0f
        private var startTime: Long = 0
        val handler = Handler(Looper.getMainLooper())

        override fun run() {
            if (rootView != null && rootView.parent != null) {
                // The fraction of the remaining distance covered grows with elapsed time and is
                // capped at 1; at 200 ms it is 0.5, so 100 px left becomes a 50 px move.
                val progress = Math.min(1f, (System.currentTimeMillis() - startTime) / 400f)
                val deltaX = (targetX - x) * progress
                val deltaY = (targetY - y) * progress
                moveBy(deltaX, deltaY)
                if (progress < 1) {
                    // The runnable reposts itself until 400 ms have passed, and the final step at
                    // progress 1 closes the remaining gap.
                    handler.post(this)
                }
            }
        }
    }
}

/*
 * Builds linear-interpolated ObjectAnimators for a view's alpha and X/Y translation, and holds two
 * shared fields written by GradientItemDecoration.
 */
package app.util

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator

object AnimatorUtils {
    /**
     * The animator is returned unstarted; the caller must call start() itself.
     */
    fun alphaAnimator(view: View, startAlpha: Float, endAlpha: Float, duration: Long): ObjectAnimator {
        return ObjectAnimator.ofFloat(view, "alpha", startAlpha, endAlpha).apply {
            interpolator = LinearInterpolator()
            setDuration(duration)
        }
    }

    fun translationXAnimator(view: View, startX: Float, endX: Float, duration: Long): ObjectAnimator {
        return ObjectAnimator.ofFloat(view, "translationX", startX, endX).apply {
            interpolator = LinearInterpolator()
            setDuration(duration)
        }
    }

    fun translationYAnimator(view: View, startY: Float, endY: Float, duration: Long): ObjectAnimator {
        return ObjectAnimator.ofFloat(view, "translationY", startY, endY).apply {
            interpolator = LinearInterpolator()
            setDuration(duration)
        }
    }

    /**
     * Holds the saveLayer count from GradientItemDecoration.onDraw so that onDrawOver can restore
     * it.
     */
    @JvmField
    var layerId: Int = 0
    /**
     * Holds the adapter position of the view whose offsets were computed last.
     */
    @JvmField
    var childPosition: Int = 0
}

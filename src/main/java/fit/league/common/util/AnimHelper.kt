package fit.league.common.util

import android.animation.AnimatorSet
import android.view.View
import app.util.AnimatorUtils

object AnimHelper {
    /**
     * Hides (hide = true) or shows the view by sliding it along Y and fading it. A null start or end
     * value takes the default: hidden is one view height up and transparent, shown is in place and
     * opaque. X moves only when both X values are given.
     */
    fun animate(view: View, fromX: Float?, toX: Float?, fromY: Float?, toY: Float?, fromAlpha: Float?, toAlpha: Float?, hide: Boolean, duration: Long) {
        val hiddenY = -view.height.toFloat()
        val startY = fromY ?: if (hide) 0f else hiddenY
        val endY = toY ?: if (hide) hiddenY else 0f
        val startAlpha = fromAlpha ?: if (hide) 1f else 0f
        val endAlpha = toAlpha ?: if (hide) 0f else 1f
        val set = AnimatorSet()
        val builder = set.play(AnimatorUtils.translationYAnimator(view, startY, endY, duration))
                .with(AnimatorUtils.alphaAnimator(view, startAlpha, endAlpha, duration))
        if (fromX != null && toX != null) {
            builder.with(AnimatorUtils.translationXAnimator(view, fromX, toX, duration))
        }
        set.start()
    }
}

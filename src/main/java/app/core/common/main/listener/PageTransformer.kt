package app.core.common.main.listener

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs
import kotlin.math.min

/**
 * Coach cards with rounded corners (roundRadius px); the neighbours are drawn pageWidth px closer
 * and a little smaller, so they peek in at the sides.
 */
class PageTransformer(private val pageWidth: Int, private val roundRadius: Int) : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, roundRadius.toFloat())
            }
        }
        page.clipToOutline = true
        page.translationX = -pageWidth * position
        page.scaleY = 1f - 0.1f * min(1f, abs(position))
    }
}

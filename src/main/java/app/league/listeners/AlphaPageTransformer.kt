/*
 * Fades ViewPager pages by how far they are from the centre.
 */
package app.league.listeners

import android.annotation.SuppressLint
import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

class AlphaPageTransformer : ViewPager.PageTransformer {

    @SuppressLint("NewApi")
    override fun transformPage(view: View, position: Float) {
        // A centred page gets alpha 1, a page at ±0.5 gets 0.5, and a page at ±1 gets 0.
        view.alpha = abs(abs(position) - 1)
    }
}

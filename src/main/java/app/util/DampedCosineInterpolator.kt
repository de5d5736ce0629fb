/*
 * Maps animation progress t to 1 − e^(−t/damping)·cos(frequency·t), which is 0 at t = 0 and then
 * swings around 1 with shrinking amplitude.
 */
package app.util

import android.view.animation.Interpolator
import kotlin.math.cos

class DampedCosineInterpolator(var damping: Double, var frequency: Double) : Interpolator {

    override fun getInterpolation(input: Float): Float {
        val pow: Double = Math.pow(Math.E, -input / damping)
        val den: Double = -1.0 * pow
        val cos: Double = cos(frequency * input)
        val result: Double = 1.0 + den * cos
        return result.toFloat()
    }

}

/*
 * Slides the emotion group vertically: on each animation frame, the animated value becomes the top
 * margin of the shared LinearLayout params, and those params are then reassigned to the group
 * view.
 */
package app.live.dialog.emotion

import android.animation.ValueAnimator
import android.view.View
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.beldanex.league.R
import com.beldanex.league.course.dailog.DialogLiveFell

class EmotionMarginListener(
    val dialog: DialogLiveFell,
    val layoutParams: LinearLayout.LayoutParams
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The value is parsed from its string form, so the animator must produce whole numbers.
        // The dialog's view must also exist, or requireView throws.
        layoutParams.setMargins(0, Integer.parseInt(animation.animatedValue.toString()), 0, 0)
        (dialog.requireView().findViewById<View>(R.id.emotion_group) as ConstraintLayout)
            .layoutParams = layoutParams
    }
}

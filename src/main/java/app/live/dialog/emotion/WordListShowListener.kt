/*
 * Shows the dialog's word-list layout once an animation ends, by looking it up through requireView
 * and setting it visible; the dialog's view must still exist at that moment.
 */
package app.live.dialog.emotion

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.beldanex.league.R
import com.beldanex.league.course.dailog.DialogLiveFell

class WordListShowListener(
    val dialog: DialogLiveFell
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator?) {
        super.onAnimationEnd(animation)

        (dialog.requireView().findViewById<View>(R.id.constraint_layout_word_list) as ConstraintLayout)
            .visibility = View.VISIBLE
    }
}

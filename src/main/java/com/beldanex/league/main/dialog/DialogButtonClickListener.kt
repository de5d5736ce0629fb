/*
 * Handles the picker dialog's buttons: action 0 dismisses the dialog, and action 1 sends the
 * selected height, or the weight plus its decimal, to the dialog's delegate before dismissing it.
 */
package com.beldanex.league.main.dialog

import android.view.View

/**
 * delegate must be a BodyHeightWeightSelect, or the cast throws ClassCastException; any other
 * action value does nothing.
 */
class DialogButtonClickListener(private val action: Int, private val delegate: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                (delegate as BodyHeightWeightSelect).dismiss()
            }

            1 -> {
                if ((delegate as BodyHeightWeightSelect).isShowTwo) {
                    (delegate).delegate.invoke("${delegate.weight}${delegate.weightDecimal}")
                } else {
                    (delegate).delegate.invoke(delegate.height)
                }
                delegate.dismiss()
            }
        }
    }
}

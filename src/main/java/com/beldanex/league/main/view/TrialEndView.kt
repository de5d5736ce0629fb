/*
 * Inflates an overlay layout with a purchase button and a cancel button, and the view itself
 * listens to both. A click first reports an index to the delegate, 0 for purchase and 1 for
 * cancel, then dismisses the overlay with a string resource as its text.
 */
package com.beldanex.league.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import com.beldanex.league.R
import com.beldanex.league.overlay.BaseOverlayLayout

class TrialEndView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : BaseOverlayLayout(context, attrs, defStyleAttr), View.OnClickListener {

    init {
        View.inflate(context, R.layout.main_overlay_trial_end, this)
        findViewById<Button>(R.id.trial_end_purchase_button).setOnClickListener(this)
        findViewById<Button>(R.id.trial_end_cancel_button).setOnClickListener(this)
    }

    /**
     * A null view gives a null id, which matches neither branch, so the v!! calls below cannot
     * throw.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.trial_end_purchase_button -> {
                delegate?.onPopClick(0, v!!)
                val trialActivationMessage = resources.getString(R.string.contact_customer_service)
                dismiss(trialActivationMessage)
            }
            R.id.trial_end_cancel_button -> {
                delegate?.onPopClick(1, v!!)
                val trialActivationMessage = resources.getString(R.string.cancel)
                dismiss(trialActivationMessage)
            }
        }
    }
}

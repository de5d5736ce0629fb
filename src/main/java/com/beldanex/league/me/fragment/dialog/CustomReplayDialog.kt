/*
 * Inflates the custom replay layout into this overlay and routes clicks from its close icon and
 * config view through one listener, where the close icon dismisses the overlay with an empty
 * string.
 */
package com.beldanex.league.me.fragment.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.beldanex.league.R
import com.beldanex.league.overlay.BaseOverlayLayout
import kotlinx.android.synthetic.main.custom_replay_dialog_layout.view.*

class CustomReplayDialog(context: Context
                         , attrs: AttributeSet?
                         , defStyleAttr: Int)
    : BaseOverlayLayout(context, attrs, defStyleAttr), View.OnClickListener {

    // Inflation has to come first, because the synthetic config and dialog_close_iv references
    // look up this layout's children and would find nothing before it.
    init {
        View.inflate(context, R.layout.custom_replay_dialog_layout, this)
        config.setOnClickListener(this)
        dialog_close_iv.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.dialog_close_iv -> {
                dismiss("")
            }

            R.id.config -> {

            }
        }
    }

}

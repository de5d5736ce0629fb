/*
 * Builds the same kind of bottom popup as GenderPicker, but with a single store option and a
 * cancel button. The caller's listener is attached only to the store view, while cancel just
 * dismisses. Construction dims the activity to alpha 0.4 and any dismissal restores 1. It reuses
 * the gender picker's animation style and background color.
 */
package com.beldanex.league.me.view

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import androidx.core.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView

import com.beldanex.league.R

class QrCodeStoreWindow(ac: Activity, itemClickListener: View.OnClickListener) : PopupWindow(ac) {
    private val mView: View
    var store: TextView
    var btn_cancel: Button

    init {
        val inflater = ac.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mView = inflater.inflate(R.layout.qr_code_selector, null)

        store = mView.findViewById(R.id.text_view_store) as TextView
        btn_cancel = mView.findViewById(R.id.btn_cancel) as Button

        // Clicking store does not dismiss the popup by itself; the listener decides.
        store.setOnClickListener(itemClickListener)
        btn_cancel.setOnClickListener { dismiss() }

        this.contentView = mView
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.isFocusable = true

        this.animationStyle = R.style.GenderSelectorAnimation
        val bottomWindowBackground = ContextCompat.getColor(mView.context, R.color.personal_information_background)
        this.setBackgroundDrawable(ColorDrawable(bottomWindowBackground))

        // Dim the activity while the window is shown, restore on dismiss
        val params = ac.window.attributes
        params.alpha = 0.4f
        ac.window.attributes = params
        // Fires on every dismissal, from cancel or otherwise, undoing the dim.
        setOnDismissListener {
            val params = ac.window.attributes
            params.alpha = 1f
            ac.window.attributes = params
        }
    }
}

/*
 * Builds a full-width bottom popup with female and male choices and a cancel button. The caller's
 * one listener is attached to both choice views, so it must tell them apart, for example by view
 * id, and dismiss the popup itself if wanted; cancel only dismisses. Constructing the popup
 * already dims the activity to alpha 0.4, showing it is left to the caller, and every dismissal
 * restores alpha 1.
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

class GenderPicker(ac: Activity, itemClickListener: View.OnClickListener) : PopupWindow(ac) {
    private val mView: View
    var btn_famale: TextView
    var btn_male: TextView
    var btn_cancel: Button

    init {
        val inflater = ac.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without a parent, so the popup's size comes from the width and height set
        // below.
        mView = inflater.inflate(R.layout.gender_selector, null)

        btn_famale = mView.findViewById(R.id.btn_female) as TextView
        btn_male = mView.findViewById(R.id.btn_male) as TextView
        btn_cancel = mView.findViewById(R.id.btn_cancel) as Button

        btn_famale.setOnClickListener(itemClickListener)
        btn_male.setOnClickListener(itemClickListener)
        btn_cancel.setOnClickListener { dismiss() }

        this.contentView = mView
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable lets the popup take key input, so Back dismisses it.
        this.isFocusable = true

        this.animationStyle = R.style.GenderSelectorAnimation
        val bottomWindowBackground = ContextCompat.getColor(mView.context, R.color.personal_information_background)
        this.setBackgroundDrawable(ColorDrawable(bottomWindowBackground))

        // Dim the activity while the picker is shown, restore on dismiss
        val params = ac.window.attributes
        params.alpha = 0.4f
        ac.window.attributes = params
        setOnDismissListener {
            val params = ac.window.attributes
            params.alpha = 1f
            ac.window.attributes = params
        }
    }
}

/*
 * An overlay with two buttons that each report the user's choice to the delegate before
 * dismissing. Add reports 1 and no-need reports 0, and both pass the clicked view.
 */
package com.beldanex.league.purchase.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import com.beldanex.league.R
import com.beldanex.league.overlay.BaseOverlayLayout

class PurchaseSuccView constructor(context: Context,attributeSet: AttributeSet?, defStyleAttr: Int) : BaseOverlayLayout(context, attributeSet, defStyleAttr), View.OnClickListener {
    init {
        inflate(context, R.layout.layout_newpackage_purchase_succcess,this)
        findViewById<Button>(R.id.btn_purchase_no_need).setOnClickListener(this)
        findViewById<Button>(R.id.btn_purchase_add).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.btn_purchase_add -> {
                delegate?.onPopClick(1, v!!)
                dismiss()
            }

            R.id.btn_purchase_no_need -> {
                delegate?.onPopClick(0, v!!)
                dismiss()
            }
        }
    }
}

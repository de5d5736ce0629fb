/*
 * A relative layout that inflates the purchase comparison layout and, once during construction,
 * draws its comparison price as struck-through text.
 */
package com.beldanex.league.purchase.view

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.beldanex.league.R

class PurchaseCompareView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attributeSet, defStyleAttr) {

    init {
        View.inflate(context, R.layout.layout_purchase_compare, this)
        val tvComparePrice = findViewById<TextView>(R.id.compare_price_tv)
        // Assigning flags replaces the paint's existing flags, so anti-aliasing is set again
        // alongside strike-through.
        tvComparePrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
    }
}

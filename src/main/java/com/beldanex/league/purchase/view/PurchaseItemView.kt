/*
 * A selectable card for one CoursePackage. Construction inflates the layout and strikes through
 * the original price. Assigning course fills the title, description, both prices and the extra
 * badge views. setSelected swaps the card background and recolors the title and price between a
 * fixed highlight color and the gray text color, so it and the course setter can be called in
 * either order.
 */
package com.beldanex.league.purchase.view

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.exoplayer2.scheduler.PlatformScheduler
import com.beldanex.league.R
import com.beldanex.league.purchase.model.CoursePackage

class PurchaseItemView constructor(context: Context, attributeSet: AttributeSet?, defAttr: Int) : RelativeLayout(context, attributeSet, defAttr) {
    var course: CoursePackage? = null
    set(value) {
        field = value
        // Assigning null stores null but leaves the previously shown texts and badges on screen.
        value?.let {
            val tvTitle = findViewById<TextView>(R.id.purchase_item_title_tv)
            tvTitle.text = it.name

            val tvDesc = findViewById<TextView>(R.id.purchase_item_desc_tv)
            tvDesc.text = it.desc

            val tvPrice = findViewById<TextView>(R.id.purchase_item_price_tv)
            // Each price is the escaped symbol character followed by what PlatformScheduler.b
            // returns for the raw price.
            tvPrice.text = StringBuilder().append('\uffe5').append(PlatformScheduler.b(it.price)).toString()

            val tvOriginPrice = findViewById<TextView>(R.id.purchase_item_original_tv)
            tvOriginPrice.text = resources.getString(R.string.label_original_price, StringBuilder().append('\uffe5').append(PlatformScheduler.b(it.originalPrice)).toString())

            // Only the package with id 5 shows the image badge, and its auto-monthly label shows
            // only when isFirst is true. The else branch hides both explicitly, which resets a
            // view that earlier showed package 5.
            if (it.id == 5L) {
                val tvRate = findViewById<ImageView>(R.id.purchase_item_iv)
                tvRate.visibility = View.VISIBLE

                val autoPurchaseFirst = findViewById<TextView>(R.id.purchase_item_auto_monthly_tv)
                autoPurchaseFirst.visibility = if (it.isFirst) View.VISIBLE else View.GONE

            } else {
                val tvRate = findViewById<ImageView>(R.id.purchase_item_iv)
                tvRate.visibility = View.GONE

                val autoPurchaseFirst = findViewById<TextView>(R.id.purchase_item_auto_monthly_tv)
                autoPurchaseFirst.visibility = View.GONE
            }
        }
    }

    init {
        View.inflate(context, R.layout.layout_purchase_item, this)
        val tvOriginPrice = findViewById<TextView>(R.id.purchase_item_original_tv)
        // Unlike PurchaseCompareView, only the strike-through flag is set, which replaces any
        // anti-alias flag.
        tvOriginPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
    }


    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        val highlightColor = 0xfff3b35c.toInt()
        val gary = resources.getColor(R.color.text_gray)

        if (selected) {
            findViewById<RelativeLayout>(R.id.purchase_item_content_layout)
                .setBackgroundResource(R.drawable.bg_purchase_item_selected)
            findViewById<TextView>(R.id.purchase_item_title_tv).setTextColor(highlightColor)
            findViewById<TextView>(R.id.purchase_item_price_tv).setTextColor(highlightColor)
        } else {
            findViewById<RelativeLayout>(R.id.purchase_item_content_layout)
                .setBackgroundResource(R.drawable.bg_purchase_item_unselect)
            findViewById<TextView>(R.id.purchase_item_title_tv).setTextColor(gary)
            findViewById<TextView>(R.id.purchase_item_price_tv).setTextColor(gary)
        }
    }
}

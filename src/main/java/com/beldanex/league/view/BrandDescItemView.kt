/*
 * A row that inflates a title/value layout and lets a caller fill in both texts at once.
 */
package com.beldanex.league.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.beldanex.league.R

class BrandDescItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.item_presentation, this)
    }

    /**
     * It looks up both text views each time it is called, and it overwrites any text set before.
     */
    fun setTitleAndValue(title: String, value: String) {
        findViewById<TextView>(R.id.presention_title).text = title
        findViewById<TextView>(R.id.presention_value).text = value
    }
}

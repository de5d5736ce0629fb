/*
 * Inflates share_time_item_layout into this LinearLayout on construction; @JvmOverloads generates
 * the constructors needed for creation from code and from XML.
 */
package com.beldanex.league.live.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.beldanex.league.R

class LiveShareItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.share_time_item_layout, this)
    }
}

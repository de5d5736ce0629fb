/*
 * A relative layout that inflates the privilege item layout into itself when constructed and adds
 * no behavior beyond that content.
 */
package com.beldanex.league.purchase.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.beldanex.league.R

class PrivilegeItemView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attributeSet, defStyleAttr) {

    init {
        View.inflate(context, R.layout.item_privilege, this)
    }
}

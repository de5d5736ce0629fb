package com.beldanex.league.utils

import android.util.TypedValue
import android.view.View
import android.widget.TextView

/**
 * False maps to GONE, not INVISIBLE, so a hidden view also gives up its layout space.
 */
var View.visible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        visibility = if (value) View.VISIBLE else View.GONE
    }

val Int.dp
    get() = ViewUtils.rp(this).toInt()


var TextView.textColorRes: Int
    get() {
        // Reading always throws; use this property only to set a colour.
        throw Exception()
    }
    set(colorRes) {
        this.context?.resources?.let { this.setTextColor(it.getColor(colorRes)) }
    }

var TextView.textSizeDp: Int
    get() {
        throw Exception()
    }
    set(sp) {
        // The size is in dp, so it does not follow the user's font scale setting.
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sp.toFloat())
    }

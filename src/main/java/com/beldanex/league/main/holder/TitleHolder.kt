/*
 * Shows a section title: bindView sets the text only for String items and leaves the text
 * unchanged for other items.
 */
package com.beldanex.league.main.holder

import android.content.Context
import android.widget.TextView
import com.beldanex.league.me.adapter.BaseViewHolder

/**
 * 首页分区标题
 */
class TitleHolder(private val context: Context, private val title: TextView) : BaseViewHolder(title) {

    fun bindView(bean: Any) {
        (bean as? String)?.let { title.text = it }
    }
}

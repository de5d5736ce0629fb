/*
 * Builds a vertical column in code, with a rank line on top and a list area below it; setData
 * rebuilds the list area from scratch, so each call replaces the rows rather than adding to them.
 */
package com.beldanex.league.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.beldanex.league.model.RankResultBean

/**
 * 直播间排行榜列表
 */
class RankListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val rankText = TextView(context)
    private val listLayout = LinearLayout(context)

    init {
        orientation = VERTICAL
        listLayout.orientation = VERTICAL
        addView(rankText)
        addView(listLayout)
    }

    fun setData(list: List<RankResultBean>) {
        listLayout.removeAllViews()
        list.forEachIndexed { index, bean ->
            val row = TextView(context)
            // Ranks start at 1, so index 0 prints as 1; a null name leaves an empty gap between
            // the spaces.
            row.text = "${index + 1}  ${bean.name ?: ""}  ${bean.totalTime}"
            listLayout.addView(row)
        }
    }

    fun setRankAndTotal(myRank: Int, total: Int) {
        rankText.text = "$myRank/$total"
    }
}

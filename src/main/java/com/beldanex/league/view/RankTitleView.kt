/*
 * Keeps its own copy of the ranked people, shows the first three names on one text line and hides
 * itself whenever that copy is empty. A click looks up a sibling with id rank_list_view through
 * the parent and shows it, hides the title, then calls the more listener, which may be unset.
 */
package com.beldanex.league.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.beldanex.league.R
import com.beldanex.league.model.RankResultBean

/**
 * 直播间排行榜标题：显示前几名，点击查看更多
 */
class RankTitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val rankPersons = ArrayList<RankResultBean>()
    private var moreListener: OnMoreClickListener? = null
    private val titleText = TextView(context)

    init {
        addView(titleText)
        // 点击查看完整排行榜：同一页面上的排行榜列表显示，标题隐藏
        setOnClickListener {
            (parent as? View)?.findViewById<View>(R.id.rank_list_view)?.visibility = View.VISIBLE
            hide()
            moreListener?.onMoreClick()
        }
    }

    fun setMoreListener(listener: OnMoreClickListener) {
        moreListener = listener
    }

    fun setRankPerson(list: List<RankResultBean>) {
        rankPersons.clear()
        rankPersons.addAll(list)
        // take(3) copes with short lists: two people give two names, and none gives an empty line.
        titleText.text = rankPersons.take(3).joinToString("  ") { it.name ?: "" }
        updateVisibility()
    }

    fun clearRankPersons() {
        rankPersons.clear()
        titleText.text = ""
        updateVisibility()
    }

    fun updateVisibility() {
        visibility = if (rankPersons.isEmpty()) View.GONE else View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }

    interface OnMoreClickListener {
        /**
         * onMoreClick has an empty default body, so an implementer may leave it out.
         */
        fun onMoreClick() {}
    }
}

/*
 * Holds one list row and, on bind, writes the bean's childLeftTxt into that row's child_text
 * TextView.
 */
package app.base.ui

import android.content.Context
import android.view.View
import android.widget.TextView
import com.beldanex.league.R
import com.beldanex.league.me.bean.DataBean

class ChildTextViewHolder(context: Context, itemView: View) : BaseViewHolder(itemView) {
    val rootView: View
    var childText: TextView? = null
    fun bind(dataBean: DataBean) {
        // The view is looked up again on each bind, and the cast fails if the row layout has no
        // child_text TextView.
        childText = rootView.findViewById<View>(R.id.child_text) as TextView
        childText!!.text = dataBean.childLeftTxt
    }

    init {
        rootView = itemView
    }
}

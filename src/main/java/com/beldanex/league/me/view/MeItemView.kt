/*
 * Builds a row view by inflating its layout into itself, then lets callers fill the title, icon
 * and description and toggle an unread marker and a divider.
 */
package com.beldanex.league.me.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util.ImageLoader
import com.beldanex.league.R
import com.beldanex.league.me.bean.CustomItemModel

class MeItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    init {
        // Must run before any setter, since each setter looks its child view up by id in this
        // inflated layout.
        inflate(context, R.layout.me_item_view, this)
    }

    fun setTitleAndIcon(titleId: Int, iconId: Int) {
        findViewById<TextView>(R.id.me_item_title_tv).setText(titleId)
        findViewById<ImageView>(R.id.me_item_icon_iv).setImageResource(iconId)
    }

    fun setUnreadVisible(isVisible: Boolean) {
        findViewById<View>(R.id.me_item_unread_view).visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setDividerVisible(isVisible: Boolean) {
        findViewById<View>(R.id.me_item_divider).visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * The icon comes through ImageLoader from the model instead of a resource id, so whichever of
     * this or setTitleAndIcon runs last decides the icon.
     */
    fun setData(model: CustomItemModel){
        ImageLoader.load(context, model.iconImage, findViewById<ImageView>(R.id.me_item_icon_iv))
        findViewById<TextView>(R.id.me_item_title_tv).setText(model.title)
        findViewById<TextView>(R.id.me_item_desc_tv).setText(model.desc)
    }

}

/*
 * Click handler whose onClick matches no view ids, so every click does nothing.
 */
package app.course.holder

import android.view.View
import app.base.ui.BaseViewHolder

class ItemClickTracker(itemView: View) : BaseViewHolder(itemView),
    View.OnClickListener {

    override fun onClick(view: View?) {
        if (view != null) when(view.id) {

        }
    }
}

/*
 * Row holder that binds no data; its onClick handles no view id.
 */
package app.course.holder

import android.view.View
import app.base.ui.BaseViewHolder

class EmptyHolder(v: View) : BaseViewHolder(v), View.OnClickListener {

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }
}

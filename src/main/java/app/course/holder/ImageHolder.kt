/*
 * Holds the banner ImageView of one course page, as created by PageAdapterFactory; imageView is a
 * public var.
 */
package app.course.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import app.base.ui.BaseViewHolder
import com.beldanex.league.R

class ImageHolder(private val context: Context, v: View) : BaseViewHolder(v), View.OnClickListener {

    var imageView: ImageView

    init {
        imageView = v.findViewById(R.id.iv_banner)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }
}

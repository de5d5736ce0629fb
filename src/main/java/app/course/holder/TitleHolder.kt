/*
 * Holds a list item's title TextView, looked up once at construction; the lookup throws if the
 * layout lacks R.id.title.
 */
package app.course.holder

import android.view.View
import android.widget.TextView
import app.base.ui.BaseViewHolder
import com.beldanex.league.R

class TitleHolder(view: View) : BaseViewHolder(view), View.OnClickListener{
    val title = view.findViewById<TextView>(R.id.title)!!


    override fun onClick(v: View?) {
        when(v?.id){

        }
    }
}

/*
 * Opens a WebActivity for a tapped course banner item and passes the item's text as the "url"
 * extra. A null text is sent as an empty string. The view and position are not used.
 */
package app.course.listener

import android.content.Intent
import android.view.View
import app.ui.model.ItemData
import com.beldanex.league.banner.Banner
import com.beldanex.league.course.CourseDetailActivity
import com.beldanex.league.web.WebActivity

class CourseBannerClickListener(private val activity: CourseDetailActivity) : Banner.OnItemClickListener {
    override fun onItemClick(v: View, position: Int, data: ItemData) {
        val context = activity
        val url = data.text ?: ""
        val intent = Intent(context, WebActivity::class.java)
        intent.putExtra("url", url)
        context.startActivity(intent)
    }
}

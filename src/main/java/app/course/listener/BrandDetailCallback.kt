/*
 * Fills the brand detail screen from a brand response. It returns early unless the activity is
 * alive, the code is 0 and data is present. It then stores the cast bean on the activity and, when
 * the bean has a banner list, builds a Banner sized to the activity's banner height. The banner
 * gets the landscape container and a BrandVideoFullscreenListener so that video items can go full
 * screen. Last it writes the name, subtitle, description and follow button.
 */
package app.course.listener

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.net.ApiClient
import app.ui.model.ItemData
import com.beldanex.league.R
import com.beldanex.league.banner.Banner
import com.beldanex.league.course.BrandDetaileActivity
import com.beldanex.league.model.BrandDetaileBean
import com.beldanex.league.view.FontTextView

class BrandDetailCallback(private val activity: BrandDetaileActivity) : ApiClient.RequestCallback {
    override fun requestFinished(code: Int, data: Any?, message: String?) {
        if (!com.beldanex.league.course.BrandDetaileActivity.isActivityAlive(activity) || code != 0 || data == null) return

        val a = activity
        // The bean is stored on the activity. A payload of another type stores null, and the rest
        // of the method is then skipped.
        a.brandBean = data as? BrandDetaileBean
        val brandBean = a.brandBean
        if (brandBean != null) {
            val bannerList = brandBean.banner
            if (bannerList != null) {
                val brandBanner = Banner(a)
                a.banner = brandBanner
                val landPlayLayout = a.findViewById<RelativeLayout>(R.id.land_video_play)
                brandBanner.setControlContainer(landPlayLayout, BrandVideoFullscreenListener(a))
                brandBanner.setShowController(false)
                brandBanner.setShowCorner(true)
                brandBanner.layoutParams =
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, a.bannerHeight)

                // Each banner entry becomes an ItemData with id 0 and ad space 0. selected marks
                // entries whose video URL is non-empty, and tag carries that URL. For example,
                // videoUrl null gives selected false and tag null.
                val items = java.util.ArrayList<ItemData>(bannerList.size)
                for (each in bannerList) {
                    val image = each.bannerUrl
                    val linkUrl = each.linkUrl
                    val adSpace = 0
                    val videoUrl = each.videoUrl
                    val hasVideo = videoUrl.isNullOrEmpty().not()
                    items.add(ItemData(0L, image, linkUrl, adSpace, null, null, null, null, selected = hasVideo, tag = videoUrl))
                }
                // A list with zero or one item turns auto scrolling off, since there is nothing to
                // cycle through.
                if (items.size <= 1) brandBanner.setCanAutoScroll(false)
                brandBanner.setItems(items)
                a.findViewById<LinearLayout>(R.id.brand_banner).addView(brandBanner)
            }
            // Null text fields are shown as empty strings.
            a.findViewById<FontTextView>(R.id.brand_name).text = brandBean.name ?: ""
            a.findViewById<TextView>(R.id.brand_tag).text = brandBean.subTitle ?: ""
            a.findViewById<TextView>(R.id.brand_note).text = brandBean.descHeader ?: ""
            val followState =brandBean.follow
            // Only a follow value of 1 picks the first styling. Every other value falls to the
            // else branch.
            if (followState == 1) { // 已关注
                a.findViewById<TextView>(R.id.brand_attention).background =
                    a.getDrawable(2131230902)
                a.findViewById<TextView>(R.id.brand_attention).setTextColor(a.resources.getColor(2131099751))
                a.findViewById<TextView>(R.id.brand_attention).text = a.getString(2131755080)
            } else { // 未关注
                a.findViewById<TextView>(R.id.brand_attention).background =
                    a.getDrawable(2131230904)
                a.findViewById<TextView>(R.id.brand_attention).setTextColor(a.resources.getColor(2131100024))
                a.findViewById<TextView>(R.id.brand_attention).text = a.getString(2131755077)
            }
        }
    }
}

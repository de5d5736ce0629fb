/*
 * Handles every click on the brand detail screen, choosing a branch by the integer action code and
 * working directly on the owning BrandDetaileActivity. Code 0 goes back, 1 opens a share page in
 * WebActivity, 2 expands or collapses the description, 3 toggles follow after a login check, and 4
 * calls trackSeriesView. The expand toggle depends on isFullScreen and on the description rows
 * sitting at the front of brand_presention_layout, so the add and remove branches must stay in
 * step. No branch returns early, so each click ends with the Sensors auto-track call, even for
 * unknown codes.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.common2.AppConfig
import app.util.DeviceInfo
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication
import com.beldanex.league.course.BrandDetaileActivity
import com.beldanex.league.session.SessionManager
import com.beldanex.league.view.BrandDescItemView
import com.beldanex.league.web.WebActivity

/**
 * action picks the branch in onClick; owner is typed Any and cast inside each branch, so a wrong
 * owner type fails with ClassCastException only when the view is clicked.
 */
class BrandDetailClickListener (val action: Int, val owner: Any) : View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (action){
            0 -> (owner as BrandDetaileActivity).onBackPressed()
            1 -> {
                (owner as BrandDetaileActivity).prepareShareData()
                // String.replace swaps every case-sensitive "ID" in the template, e.g.
                // ".../share?id=ID" with courseTypeId 42 becomes ".../share?id=42", while the
                // lowercase "id" stays.
                val url = AppConfig.ApiConfig.courseTypeShareUrl.replace("ID", owner.courseTypeId.toString())
                val activity: Activity = owner
                val intent = Intent(activity, WebActivity::class.java)
                intent.putExtra("url", url)
                activity.startActivity(intent)
            }
            2 -> {
                // isFullScreen false means the description is collapsed, so this branch expands it
                // and the else branch collapses it.
                if (!(owner as BrandDetaileActivity).isFullScreen){
                    // When brandBean or descBody is null, nothing in the layout changes, but
                    // isFullScreen still flips below.
                    owner.brandBean?.descBody?.let {
                        val linearLayout = owner.findViewById<View>(R.id.brand_header)
                        val params = linearLayout.layoutParams
                        var mHeightPx = DeviceInfo.screenHeight
                        // The header becomes the screen height minus 200dp in pixels, rounded by
                        // adding 0.5 before truncating; at density 3.0 on a 2340px screen that is
                        // 2340 - 600 = 1740.
                        mHeightPx -= (200 * FitApplication.appContext.resources.displayMetrics.density + 0.5f).toInt()
                        params.height = mHeightPx
                        // Each row is inserted at index i, so the rows take positions 0 to size-1
                        // ahead of any existing children; the collapse branch removes exactly
                        // those positions.
                        for (i in 0 until it.size){
                            val descView = BrandDescItemView(owner)
                            descView.setTitleAndValue(it[i].name?:"", it[i].desc?:"")
                            owner.findViewById<LinearLayout>(R.id.brand_presention_layout).addView(descView, i)
                        }

                        val marginParams = owner.findViewById<LinearLayout>(R.id.brand_presention_expand).layoutParams as ViewGroup.MarginLayoutParams
                        // 6dp in pixels with the same rounding, e.g. density 2.75 gives 16.5 + 0.5
                        // = 17.
                        marginParams.topMargin = (6 * FitApplication.appContext.resources.displayMetrics.density + 0.5f).toInt()
                        marginParams.bottomMargin = (6 * FitApplication.appContext.resources.displayMetrics.density + 0.5f).toInt()
                        owner.findViewById<LinearLayout>(R.id.brand_presention_expand).layoutParams = marginParams
                        owner.findViewById<TextView>(R.id.brand_presention_expand_tv).text = owner.resources.getString(2131755089)
                        owner.findViewById<ImageView>(R.id.brand_presention_expand_image).setImageResource(2131623938)

                    }
                } else {
                    owner.brandBean?.descBody?.let {
                        val linearLayout = owner.findViewById<View>(R.id.brand_header)
                        val params = linearLayout.layoutParams
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        // Removal runs from the highest index down so earlier indices do not shift
                        // mid-loop; it assumes descBody still has the same size as when the rows
                        // were added.
                        for (i in (it.size - 1) downTo 0) {
                            owner.findViewById<LinearLayout>(R.id.brand_presention_layout).removeViewAt(i)
                        }
                        val marginParams = owner.findViewById<LinearLayout>(R.id.brand_presention_expand).layoutParams as ViewGroup.MarginLayoutParams
                        marginParams.topMargin = 0
                        marginParams.bottomMargin = 0
                        owner.findViewById<LinearLayout>(R.id.brand_presention_expand).layoutParams = marginParams
                        owner.findViewById<TextView>(R.id.brand_presention_expand_tv).text = owner.resources.getString(2131755090)
                        owner.findViewById<ImageView>(R.id.brand_presention_expand_image).setImageResource(2131623949)
                    }
                }
                // Runs after either branch, whether or not descBody was present.
                owner.isFullScreen = !owner.isFullScreen
            }
            3 -> {
                if (SessionManager.manager.promptLogin((owner as BrandDetaileActivity))) {
                    // The follow direction comes from the button label: true when it currently
                    // reads "关注", false for any other text.
                    owner.toggleFollow(owner.findViewById<TextView>(R.id.brand_attention).text.toString() == "关注")
                }
            }
            4 -> (owner as BrandDetaileActivity).trackSeriesView()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

}

/*
 * Shows a section title in a header row whose whole item view is the label. bindText sets the text
 * and, for two known titles, dp-based padding, while onClick only reports the click to analytics.
 */
package app.course.holder

import android.content.Context
import android.view.View
import android.widget.TextView
import app.base.ui.BaseViewHolder
import app.log.AppTextUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.base.FitApplication

class TextHeaderHolder(context: Context, view: View) : BaseViewHolder(view), View.OnClickListener {
        internal val label: View

        init {
            label = view
        }

        fun bindText(bean: Any) {
            // A non-String or blank bean leaves the previous text in place. The view must be a
            // TextView for the cast below.
            val txt = bean as? String
            if (txt != null && txt.isNotBlank()) {
                (label as TextView).text = txt
            }
            // Padding is left 16dp, top 14dp, bottom 14dp and right 0, each converted as dp ×
            // density + 0.5, then truncated. At density 2.75, 16dp gives 44.5, which becomes 44
            // px. Other titles keep the padding the view already has.
            if (txt == "明星教练") {
                label .setPadding((AppTextUtil.getDisplayMetrics(FitApplication.instance, "c", "c.resources").density * 16 + 0.5f).toInt(), (AppTextUtil.getDisplayMetrics(FitApplication.instance, "c", "c.resources").density * 14 + 0.5f).toInt(), 0, (AppTextUtil.getDisplayMetrics(FitApplication.instance, "c", "c.resources").density * 14 + 0.5f).toInt())
            }
            else if (txt == "运动直播课表") {
                // Uses the same conversion with top 16dp and bottom 10dp.
                label .setPadding((AppTextUtil.getDisplayMetrics(FitApplication.instance, "c", "c.resources").density * 16 + 0.5f).toInt(), (AppTextUtil.getDisplayMetrics(FitApplication.instance, "c", "c.resources").density * 16 + 0.5f).toInt(), 0, (AppTextUtil.getDisplayMetrics(FitApplication.instance, "c", "c.resources").density * 10 + 0.5f).toInt())
            }
        }

        @SensorsDataInstrumented
        override fun onClick(v: View?) {
            if (v != null) {
                when (v!!.getId()) {

                    else -> {
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

/*
 * Fades in the course detail title bar as the page scrolls. Within a threshold of 82 dp in pixels,
 * the alpha of the white bar background follows the scroll position and the title is cleared along
 * with the first icon pair. At full alpha, or on the first scroll past the threshold, the course
 * name and the second icon pair are shown. The alpha field lets later scrolls beyond the threshold
 * skip this work once the bar is opaque.
 */
package app.course.listener

import android.graphics.Color
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import app.log.AppTextUtil
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication
import com.beldanex.league.course.CourseDetailActivity

class CourseDetailScrollListener(private val activity: CourseDetailActivity) : NestedScrollView.OnScrollChangeListener {
    /**
     * The dp value is rounded to pixels. For example, density 3.0 gives 82*3+0.5 = 246.5, which
     * truncates to 246.
     */
    private val thresholdPx: Int = (82 * AppTextUtil.getAppDisplayMetrics(FitApplication, "c", "c.resources").density + 0.5f).toInt()
    private var scrollRatio = 0f
    private var alpha = 0

    override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        val a = activity
        if (scrollY <= thresholdPx) {
            a.findViewById<TextView>(R.id.text_view_bar_title).text = ""
            a.findViewById<ImageView>(R.id.image_view_back).setImageResource(2131231092)
            a.findViewById<ImageView>(R.id.image_view_share).setImageResource(2131624038)

            scrollRatio = scrollY.toFloat() / thresholdPx
            // Alpha scales with the scroll. For example, scrollY 123 of 246 gives ratio 0.5, and
            // 127.5 rounds to alpha 128.
            alpha = Math.round(255 * scrollRatio)
            Log.d("DFADFAF", AppTextUtil.newBuilderString(" alpha :").append(alpha).toString())
            a.findViewById<ConstraintLayout>(R.id.linear_layout_title_bar).setBackgroundColor(Color.argb(alpha, 255, 255, 255))

            // In this branch only a scrollY exactly at the threshold reaches 255. That switches to
            // the title and the icons for the opaque bar.
            if (alpha == 255) {
                a.findViewById<TextView>(R.id.text_view_bar_title).text = a.courseDetail?.course_name ?: ""
                a.findViewById<ImageView>(R.id.image_view_back).setImageResource(2131231091)
                a.findViewById<ImageView>(R.id.image_view_share).setImageResource(2131231088)
            }
        } else if (alpha < 255) {
            alpha = 255
            a.findViewById<ConstraintLayout>(R.id.linear_layout_title_bar).setBackgroundColor(Color.argb(alpha, 255, 255, 255))
            a.findViewById<TextView>(R.id.text_view_bar_title).text = a.courseDetail?.course_name ?: ""
            a.findViewById<ImageView>(R.id.image_view_back).setImageResource(2131231091)
            a.findViewById<ImageView>(R.id.image_view_share).setImageResource(2131231088)
        }
    }
}

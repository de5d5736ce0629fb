/*
 * Fills CoachDetaileActivity from a coach-detail response: on success the payload becomes the
 * activity's coachDetail, and each field is written into a view, with missing text falling back to
 * empty strings and missing numbers to 0. A banner carousel is built only when the payload has a
 * banner list. Flags in the payload switch the badge, the follow styling and the review section.
 * The callback also changes activity state: banner, courseTypes and the course-type adapter.
 */
package app.league.listeners

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.beldanex.league.R
import com.beldanex.league.banner.Banner
import com.beldanex.league.main.CoachDetaileActivity
import com.beldanex.league.model.CoachDetaileBean
import com.beldanex.league.view.ExpandTextView
import app.net.ApiClient
import app.ui.model.ItemData
import app.util.ImageLoader
import java.math.BigDecimal

class CoachDetailRequestCallback(private val activity: CoachDetaileActivity) : ApiClient.RequestCallback {

    override fun requestFinished(code: Int, data: Any?, msg: String?) {
        // Nothing happens unless isActivityAlive returns true, code is 0 and data is non-null; a
        // failed request leaves the screen unchanged.
        if (CoachDetaileActivity.isActivityAlive(activity)) {
            if (code == 0 && data != null) {
                // The safe cast yields null for any other payload type, so the let below is
                // skipped.
                activity.coachDetail = data as? CoachDetaileBean
                activity.coachDetail?.let { detail ->
                    detail.banner?.let { banners ->
                        // 初始化 Banner
                        activity.banner = Banner(activity)
                        activity.banner!!.setControlContainer(
                            activity.findViewById<RelativeLayout>(R.id.coach_land_video_play),
                            CoachOrientationListener(activity)
                        )
                        activity.banner!!.setShowController(false)
                        activity.banner!!.setShowCorner(true)

                        // 设置固定高度
                        val layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            activity.bannerHeight
                        )
                        activity.banner!!.layoutParams = layoutParams

                        // 转换 banner 数据
                        val itemDataList = banners.mapTo(mutableListOf()) {
                            // An entry is marked selected exactly when its videoUrl is non-empty,
                            // and the videoUrl itself is carried in tag, so an image-only banner
                            // gets selected = false.
                            ItemData(
                                0L,
                                it.bannerUrl,
                                it.linkUrl,
                                0,
                                null,
                                null,
                                null,
                                null,
                                selected = !it.videoUrl.isNullOrEmpty(),
                                tag = it.videoUrl
                            )
                        }
                        // 如果只有一张 banner，不自动滚动
                        if (itemDataList.size <= 1) {
                            // Zero or one item turns off auto-scroll; an empty list still adds an
                            // empty Banner view.
                            activity.banner!!.setCanAutoScroll(false)
                        }
                        activity.banner!!.setItems(itemDataList)
                        activity.findViewById<LinearLayout>(R.id.coach_banner).addView(activity.banner)
                    }

                    // 设置教练信息 - 命名
                    activity.findViewById<TextView>(R.id.coach_name).text = detail.name ?: ""

                    // 设置教练信息 - 标识
                    if (detail.isKing ?: 0 == 0) {
                        // A null isKing counts as 0, so the badge shows only for a non-zero value.
                        activity.findViewById<ImageView>(R.id.king_image).visibility = View.GONE
                    } else {
                        activity.findViewById<ImageView>(R.id.king_image).let { kingImage ->
                            kingImage.visibility = View.VISIBLE
                            // Missing dimensions become 0, leaving the badge visible but
                            // zero-sized.
                            kingImage.layoutParams.height = detail.kingImageHeight ?: 0
                            kingImage.layoutParams.width = detail.kingImageWidth ?: 0
                            ImageLoader.loadImage(activity, detail.kingImageUrl ?: "", kingImage)
                        }
                    }

                    // 设置教练信息 - 关注数量
                    activity.findViewById<TextView>(R.id.coach_attention_num).text = "${detail.followUsers ?: 0}人关注"

                    // 设置教练信息 - 教练标签
                    activity.findViewById<TextView>(R.id.coach_tag).text = detail.coachTag ?: ""

                    // 设置教课分类
                    detail.teachSeries?.let {
                        // Series are appended to courseTypes, then the adapter is pointed at that
                        // list and fully refreshed; a null teachSeries leaves both untouched.
                        activity.courseTypes.addAll(it)
                        activity.teachingCourseTypeAdapter.courseTypes = activity.courseTypes
                        activity.teachingCourseTypeAdapter.notifyDataSetChanged()
                    }

                    // 设置健身时间
                    activity.findViewById<TextView>(R.id.fitness_date_year).text = (detail.trainYear ?: 0).toString()

                    // 设置授课时间
                    activity.findViewById<TextView>(R.id.teacher_date_tv).text = (detail.teachYear ?: 0).toString()

                    // 设置教课时间
                    activity.findViewById<TextView>(R.id.teaching_date_tv).text = (detail.teachTime ?: 0).toString()

                    // 设置教课学员人数
                    activity.findViewById<TextView>(R.id.teach_person_num_tv).text =
                        if ((detail.teachUsers ?: 0) < 99999) {
                            // Counts below 99999 are shown as they are, with the unit label
                            // hidden; for example, 1234 shows "1234".
                            activity.findViewById<TextView>(R.id.teach_person_num_unit).visibility = View.GONE
                            (detail.teachUsers ?: 0).toString()
                        } else {
                            activity.findViewById<TextView>(R.id.teach_person_num_unit).visibility = View.VISIBLE
                            // From 99999 up, the count is divided by 10000, rounded half-up to one
                            // decimal and stripped of a trailing ".0", with the unit label shown:
                            // 123456 gives "12.3", and 99999 gives 9.9999, rounded to "10.0" and
                            // shown as "10". The !! cannot fail here, because null takes the other
                            // branch.
                            val num = BigDecimal((detail.teachUsers!! / 10000.0f).toString()).setScale(1, BigDecimal.ROUND_HALF_UP).toString()
                            num.replace(".0", "")
                        }

                    // 设置教练寄语
                    val expandTextView = activity.findViewById<ExpandTextView>(R.id.coach_note)
                    // The note collapses after 3 lines and can be collapsed again after expanding;
                    // CoachExpandCallback is passed as its listener.
                    expandTextView.maxLineCount = 3
                    expandTextView.collapseText = "   收起"
                    expandTextView.expandText = "   展开"
                    expandTextView.collapseEnable = true
                    expandTextView.setContent(detail.sendWord ?: "", false, CoachExpandCallback(activity))

                    // 设置教练信息 - 关注 - 如果已关注
                    val attention = activity.findViewById<TextView>(R.id.coach_attention)
                    // A follow value of 1 selects one background, text colour and label; any other
                    // value, null included, selects the other set.
                    if ((detail.follow ?: 0) == 1) {
                        attention.background = activity.getDrawable(2131230902)
                        attention.setTextColor(activity.resources.getColor(2131099751))
                        attention.text = activity.getString(2131755080)
                    } else {
                        attention.background = activity.getDrawable(2131230904)
                        attention.setTextColor(activity.resources.getColor(2131100024))
                        attention.text = activity.getString(2131755077)
                    }

                    // 设置教练点评
                    if ((detail.isCommentCoach ?: 0) == 1) {
                        // Only an isCommentCoach value of 1 shows the review section.
                        activity.findViewById<LinearLayout>(R.id.coach_detaile_review_layout).visibility = View.VISIBLE
                    } else {
                        activity.findViewById<LinearLayout>(R.id.coach_detaile_review_layout).visibility = View.GONE
                    }
                }
            }
        }
    }
}

/*
 * Adds click handling to a course-banner row. bindBanners gives its title and image each a
 * BannerClickListener that holds the same banner list. A click on either view turns that list into
 * ScreenCourseBean filter entries and passes them to AllCourseActivity as the "brands" extra. It
 * then reports the click to the Sensors analytics SDK. ScrollCallback is a separate paging
 * contract for a Banner.
 */
package app.course.holder

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.base.ui.BaseViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.R
import com.beldanex.league.banner.Banner
import app.ui.model.ItemData
import com.beldanex.league.main.AllCourseActivity
import com.beldanex.league.model.HomeBannerResultBean
import com.beldanex.league.model.ScreenCourseBean

class BannerHolder(itemView: View) : BaseViewHolder(itemView) {
        // Banner 翻页回调：滚动与选中
        interface ScrollCallback : Banner.ScrollListener {
            fun onItemScrolled(list: List<ItemData>?, position: Int, positionOffset: Float)
            fun onItemSelected(list: List<ItemData>, index: Int, position: Int) {}
        }

        internal val title: TextView
        internal val image: ImageView

        init {
            title = itemView.findViewById(R.id.wt_txt_title) as TextView
            image = itemView.findViewById(R.id.iv_half_course_banner) as ImageView
        }

        /**
         * Each listener keeps a reference to this exact list rather than a copy, so later changes
         * to the same ArrayList are seen at click time.
         */
        fun bindBanners(list : ArrayList<HomeBannerResultBean>) {
            title.setOnClickListener(BannerHolder.BannerClickListener(0, this, list))
            image.setOnClickListener(BannerHolder.BannerClickListener(1, this, list))
        }

        /**
         * index selects the clicked view: 0 for the title, 1 for the image. A null list produces
         * an empty "brands" extra.
         */
        class BannerClickListener(private val index: Int, private val owner: BannerHolder, private val list : ArrayList<HomeBannerResultBean>?)
            : View.OnClickListener {

            @SensorsDataInstrumented
            override fun onClick(view: View) {
                when (index) {
                    0 -> {
                        owner.itemView.context.apply {
                            startActivity(Intent(this, AllCourseActivity::class.java).apply {
                                val arrayList = arrayListOf<ScreenCourseBean>()
                                // Example: items (All, id 0), (Yoga, id 5) and one with a null
                                // labelEnglish give [("全部", 0), ("Yoga", 5)]. The null-label item
                                // is dropped and input order is kept.
                                for (item in list.orEmpty())
                                {
                                    // The match is exact and case-sensitive, and only "All" is
                                    // replaced by the display label 全部, which keeps its
                                    // courseTypeId.
                                    if(item.labelEnglish == "All"){
                                        arrayList.add(ScreenCourseBean("全部",item.courseTypeId))
                                    }else {
                                        item.labelEnglish?.let {
                                            arrayList.add(
                                                ScreenCourseBean(
                                                    it,
                                                    item.courseTypeId
                                                )
                                            )
                                        }
                                    }
                                }
                                putExtra("brands", arrayList)
                            })
                        }
                    }
                    1 -> {
                        owner.itemView.context.apply {
                            startActivity(Intent(this, AllCourseActivity::class.java).apply {
                                val arrayList = arrayListOf<ScreenCourseBean>()
                                for (item in list.orEmpty())
                                {
                                    if(item.labelEnglish == "All"){
                                        arrayList.add(ScreenCourseBean("全部",item.courseTypeId))
                                    }else {
                                        item.labelEnglish?.let {
                                            arrayList.add(
                                                ScreenCourseBean(
                                                    it,
                                                    item.courseTypeId
                                                )
                                            )
                                        }
                                    }
                                }
                                putExtra("brands", arrayList)
                            })
                        }

                    }
                    else -> throw NullPointerException()
                }
                // Runs after the activity start for either index, so the analytics click is sent
                // only when nothing above has thrown.
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }

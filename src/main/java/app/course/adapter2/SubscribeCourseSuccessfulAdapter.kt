/*
 * Shows the rows of a subscription-success screen in a RecyclerView, with a layout chosen per row
 * from each bean's type field. setData replaces the whole row list; getItemViewType reads the
 * bean's type, onCreateViewHolder inflates a header, footer or course layout from it, and
 * onBindViewHolder dispatches on the holder's class. Header rows show a count, an image and a
 * description, and size the title from screen width and display density. Course rows show a
 * LeagueCourse's name, subtitle, start time and coach. Footer rows use no bean data and only
 * resize an image.
 */
package app.course.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.BaseViewHolder
import app.log.AppTextUtil
import app.util.DateUtils
import app.util.DeviceInfo
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication
import com.beldanex.league.course.SubscribeCourseSuccessfulActivity
import com.beldanex.league.course.bean.SubscribeCourseSuccessfulBean
import com.beldanex.league.me.CircleImageView
import com.beldanex.league.model.LeagueCourse

class SubscribeCourseSuccessfulAdapter(private val context: Context) : RecyclerView.Adapter<BaseViewHolder>() {
    /**
     * Holds its own list of row references, so later edits to the caller's list are not seen until
     * setData is called again.
     */
    private val courses = ArrayList<SubscribeCourseSuccessfulBean>()

    /**
     * Clears and refills the rows, then calls notifyDataSetChanged so every visible row rebinds;
     * an empty list shows nothing.
     */
    fun setData(lstData: ArrayList<SubscribeCourseSuccessfulBean>) {
        courses.clear()
        courses.addAll(lstData)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): BaseViewHolder {
        // p1 is the value getItemViewType returned, which is the bean's type; any value other than
        // headerType or footerType gets the course layout.
        return when (p1) {
            SubscribeCourseSuccessfulActivity.headerType -> {
                var view = LayoutInflater.from(context).inflate(R.layout.successful_head_item, p0, false)
                SuccessfulHeadViewHolder(view)
            }
            SubscribeCourseSuccessfulActivity.footerType -> {
                var view = LayoutInflater.from(context).inflate(R.layout.successful_footer_item, p0, false)
                FooterViewHolder(view)
            }
            else -> {
                var view = LayoutInflater.from(context).inflate(R.layout.successful_course_item, p0, false)
                SuccessfulCourseViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        return courses.size
    }

    /**
     * Binding is chosen by holder class, not by position, so the bean's type decides both layout
     * and binding.
     */
    override fun onBindViewHolder(p0: BaseViewHolder, p1: Int) {
        when (p0) {
            is SuccessfulHeadViewHolder -> {
                val data = courses[p1]
                p0.bind(data)
            }
            is SuccessfulCourseViewHolder -> {
                val data = courses[p1]
                p0.bind(data)
            }
            is FooterViewHolder -> {
                val imageView = p0.itemView.findViewById<ImageView>(R.id.good_congratulate)
                // (25 * density + 0.5f).toInt() is 25 dp rounded to pixels. At density 3 that is
                // 75 px.
                val density = AppTextUtil.getAppDisplayMetrics(FitApplication.INSTANCE, "c", "c.resources").density
                val layoutParams = imageView.layoutParams as ViewGroup.LayoutParams
                // Footer image height scales with the screen size
                layoutParams.height = AppTextUtil.scaleDiff(DeviceInfo.screenHeight, (25 * density + 0.5f).toInt(), 88, 350)
                imageView.layoutParams = layoutParams
            }
        }
    }

    /**
     * A bean whose type matches neither header nor footer constant is treated as a course row.
     */
    override fun getItemViewType(position: Int): Int {
        return courses[position].type
    }

    inner class SuccessfulHeadViewHolder(itemView: View) : BaseViewHolder(itemView) {
        fun bind(bean: SubscribeCourseSuccessfulBean) {
            val image = itemView.findViewById<ImageView>(R.id.medal_image)
            val title = itemView.findViewById<TextView>(R.id.medal_title)
            val count = itemView.findViewById<TextView>(R.id.vip_count)

            // data is untyped here; the header reads it as the count and shows 0 when it is null
            // or not an Int.
            val countValue: Int = bean.data as? Int ?: 0
            count.text = context.resources.getString(R.string.subscribe_course_successful_vip_count, countValue)
            image.setImageResource(bean.imageRes)
            title.text = bean.desc

            // Index 2 gets an enlarged image and a title width that reserves 32 + 115 dp; every
            // other index reserves 32 + 112 + 4 dp and keeps the image size from the layout.
            if (bean.index == 2) {
                val density = AppTextUtil.getAppDisplayMetrics(FitApplication.INSTANCE, "c", "c.resources").density
                val titleParams = title.layoutParams as ViewGroup.LayoutParams
                // At density 2 this is the screen width - 64 - 230, so the width is 294 px
                // less than that value.
                titleParams.width = DeviceInfo.screenWidth - (32 * density + 0.5f).toInt() - (115 * density + 0.5f).toInt()
                title.layoutParams = titleParams
                val layoutParams = image.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.let {
                    // Each dimension is converted from dp separately: at density 3 this gives 630
                    // px high and 657 px wide.
                    it.height = (210 * density + 0.5f).toInt()
                    it.width = (219 * density + 0.5f).toInt()
                    image.layoutParams = it
                }
            } else {
                val density = AppTextUtil.getAppDisplayMetrics(FitApplication.INSTANCE, "c", "c.resources").density
                val titleParams = title.layoutParams as ViewGroup.LayoutParams
                // Each dp term is rounded on its own before subtracting; at density 2 this removes
                // 64 + 224 + 8 = 296 px from the screen width.
                titleParams.width = DeviceInfo.screenWidth - (32 * density + 0.5f).toInt() - (112 * density + 0.5f).toInt() - (4 * density + 0.5f).toInt()
                title.layoutParams = titleParams
            }
        }
    }

    inner class FooterViewHolder(itemView: View) : BaseViewHolder(itemView)

    inner class SuccessfulCourseViewHolder(itemView: View) : BaseViewHolder(itemView) {
        fun bind(bean: SubscribeCourseSuccessfulBean) {
            val courseHead = itemView.findViewById<CircleImageView>(R.id.course_head)
            val teacherName = itemView.findViewById<TextView>(R.id.teacher_name)
            val courseTitle = itemView.findViewById<TextView>(R.id.course_title)
            val courseSubTitle = itemView.findViewById<TextView>(R.id.course_sub_title)
            val timeText = itemView.findViewById<TextView>(R.id.date_text)

            // When data is null or not a LeagueCourse, none of the views are set, so a recycled
            // row keeps its earlier contents.
            bean.data?.also {
                val course = it as? LeagueCourse
                course?.also {course ->
                    courseTitle.text = course.name
                    courseSubTitle.text = course.subTitle
                    // startTime must be non-null here, or the non-null assertion throws a
                    // NullPointerException during binding.
                    timeText.text = DateUtils.formatRelativeDate(course.startTime!!, "MM-dd", "HH:mm")

                    // With no master coach, the avatar and teacher name are left as they were last
                    // bound.
                    val user = course.masterCoach
                    if (user != null) {
                        // Glide loads the head URL asynchronously into the circular image view,
                        // scoped to the item view's context.
                        com.bumptech.glide.Glide.with(itemView.context).load(user.headUrl).into(courseHead)
                        teacherName.text = user.name
                    }

                }
            }

        }
    }
}

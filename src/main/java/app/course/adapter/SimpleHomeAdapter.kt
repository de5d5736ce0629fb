/*
 * Maps each HomeData row in items to a holder by its type. The holder is a bold text title, a date
 * title, a course item, an empty header hidden until bound, a footer, a welfare header, or a bare
 * TextView for anything else. items is a public list read by getItemCount, getItemViewType and
 * onBindViewHolder. While it is null the list shows no rows, and once set it is used as given,
 * with no filtering. Holders are built in onCreateViewHolder and filled in onBindViewHolder by
 * checking the holder's class, so footer and fallback rows receive no data.
 */
package app.course.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.BaseViewHolder
import app.course.adapter2.CourseItemHolder
import app.course.holder.ActivityClickListener
import app.course.holder.DateTitleHolder
import app.course.holder.ItemClickTracker
import app.course.holder.TextHeaderHolder
import app.course.holder.TitleHolder
import app.course.holder.WelfareViewHolder
import app.log.AppTextUtil
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication
import com.beldanex.league.main.frament.HomeData
import com.beldanex.league.model.LeagueCourse
import java.text.SimpleDateFormat
import java.util.Date

class SimpleHomeAdapter(context: Context, val dataList: MutableList<HomeData>) : RecyclerView.Adapter<BaseViewHolder>() {
    val context: Context
    val inflater: LayoutInflater

    @SuppressLint("SimpleDateFormat")
    val dateFormat: SimpleDateFormat
    /**
     * Rows to display; null means zero rows. getItemViewType and onBindViewHolder assume it is
     * non-null for any position below the count.
     */
    var items: List<HomeData>? = null //返回用这个

    init {
        this.context = context
        inflater = LayoutInflater.from(context)
        dateFormat = SimpleDateFormat("yyyy-MM-dd")
        dateFormat.format(Date())
    }

    override fun getItemCount(): Int {
        return if (items != null) items!!.size else 0
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): BaseViewHolder {
        val holder: BaseViewHolder
        if (type == HomeData.Companion.typeTitleTop() || type == HomeData.Companion.typeTitle()) {
            val textView = TextView(context)
            if (type == HomeData.Companion.typeTitleTop()) {
                textView.setId(R.id.title_top)
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            textView.setTypeface(Typeface.DEFAULT_BOLD)
            // Minimum height of 45dp, converted the same way as the padding below.
            textView.setMinHeight((45 * AppTextUtil.getAppDisplayMetrics(FitApplication.instance, "c", "c.resources").density + 0.5f).toInt())
            textView.setGravity(Gravity.BOTTOM)
            val resources = textView.getContext()?.getResources()
            if (resources != null) {
                textView.setTextColor(resources.getColor(R.color.item_desc_color_dark))
            }
            // Padding is 15dp on the sides, 40dp on top and 16dp at the bottom, each converted as
            // dp × density + 0.5 and then truncated; at density 2.0 that gives 30, 80, 30 and 32
            // pixels.
            textView.setPadding((15 * AppTextUtil.getAppDisplayMetrics(FitApplication.instance, "c", "c.resources").density + 0.5f).toInt(),
                    (40 * AppTextUtil.getAppDisplayMetrics(FitApplication.instance, "c", "c.resources").density + 0.5f).toInt(),
                    (15 * AppTextUtil.getAppDisplayMetrics(FitApplication.instance, "c", "c.resources").density + 0.5f).toInt(),
                    (16 * AppTextUtil.getAppDisplayMetrics(FitApplication.instance, "c", "c.resources").density + 0.5f).toInt())
            holder = TextHeaderHolder(context, textView)
        } else if (type == HomeData.Companion.typeDate()) {
            val v = inflater.inflate(R.layout.item_home_date, viewGroup, false)
            holder = DateTitleHolder(context, v)
        } else if (type == HomeData.Companion.typeCourse()) {
            val v = inflater.inflate(R.layout.item_home_course, viewGroup, false)
            holder = CourseItemHolder(v)
        } else if (type == HomeData.Companion.typeEmpty()) {
            val v = inflater.inflate(R.layout.item_header_empty, viewGroup, false)
            // Starts hidden; binding shows it and wires the title click.
            v.setVisibility(View.GONE)
            holder = TitleHolder(v)
        } else if (type == HomeData.Companion.typeFooter()) {
            val v = inflater.inflate(R.layout.item_match_center_footer_animation, viewGroup, false)
            holder = ItemClickTracker(v)
        } else if (type == HomeData.Companion.typeWelfare()) {
            val v = inflater.inflate(R.layout.item_header_welfare, viewGroup, false)
            holder = WelfareViewHolder(v)
        } else {
            // Unknown types get a bare TextView that onBindViewHolder never binds.
            val textView = TextView(context)
            holder = BaseViewHolder(textView)
        }
        return holder
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val vh: BaseViewHolder? = holder
        if (vh is TextHeaderHolder) {
            val data = items!![position].data
            if (data != null) {
                vh.bindText(data)
            }
        } else if (vh is TitleHolder) {
            vh.itemView.setVisibility(View.VISIBLE)
            // A new ActivityClickListener replaces the previous one on each bind.
            vh.title.setOnClickListener(ActivityClickListener(context))
        } else if (vh is WelfareViewHolder) {
            // Row data is passed through unchecked and may be null.
            vh.bind(items!![position].data)
        } else if (vh is DateTitleHolder) {
            vh.bind(context, items!![position].data)
        } else if (vh is CourseItemHolder) {
            // Course rows must carry a LeagueCourse; any other value, null included, makes this
            // cast throw. The source argument is the same fixed label for every course row.
            vh.bindCourse(context, items!![position].data as LeagueCourse, source = "公益直播")
        }
    }


    override fun getItemViewType(position: Int): Int {
        return items!![position].type
    }
}

/*
 * Shows a mixed home-page list in a RecyclerView, with a banner, section headers, coach sections,
 * text rows, course cards and a blank fallback row. getItemViewType hands each HomeData's type to
 * onCreateViewHolder, which builds the matching view and holder. onBindViewHolder then picks the
 * binding by the holder's class and feeds it the item's data. setData swaps the whole list and
 * refreshes every row.
 */
package app.course.adapter

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.BaseViewHolder
import app.course.adapter2.CoachSectionHolder
import app.course.holder.BannerHolder2
import app.course.holder.CourseViewHolder
import app.course.holder.TextHeaderHolder
import app.course.holder.TextItemHolder
import com.beldanex.league.R
import com.beldanex.league.banner.Banner
import com.beldanex.league.base.FitApplication
import com.beldanex.league.main.frament.HomeData
import com.beldanex.league.model.LeagueCourse

class HomeAdapter3(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list. Positions in getItemCount, getItemViewType and onBindViewHolder all index into
     * it, so it must only change through setData or be followed by a notify call.
     */
    var items = arrayListOf<HomeData>()
    val inflater:LayoutInflater = LayoutInflater.from(context)

    /**
     * Keeps the passed list itself as the new backing list. notifyDataSetChanged then rebinds
     * every visible row, because no per-item diff is worked out.
     */
    fun setData(data: ArrayList<HomeData>) {
        items = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Each branch compares viewType with a HomeData.typeX() value. Any type that matches none of
     * them gets an empty TextView in a BaseViewHolder, and onBindViewHolder binds nothing to it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        if (viewType == HomeData.typeBanner()) {
            val banner = Banner(context)
            banner.setShowCorner(true)
            banner.setShowController(false)
            // Banner height follows a 750x312 design ratio
            val  height = context.resources.displayMetrics.widthPixels/750f*312
            // For example, a screen 1080 px wide gives 1080 / 750 * 312 = 449.28, which toInt
            // truncates to 449 px.
            banner.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height.toInt())
            holder = BannerHolder2(context, banner)
        }else if (viewType == HomeData.typeTitle()){
            var tvHeader = TextView(context)
            tvHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16f)
            var dp24 =24
            var scale = FitApplication.appContext.resources.displayMetrics.density
            // Converts 24 dp to pixels and rounds to the nearest pixel: at density 1.33, 24 * 1.33
            // + 0.5 = 32.42 becomes 32.
            tvHeader.minHeight = (dp24 * scale + 0.5f).toInt()
            tvHeader.setTypeface(Typeface.DEFAULT_BOLD)
            tvHeader.gravity = Gravity.CENTER_VERTICAL
            tvHeader.context?.resources?.getColor(R.color.text_line_color)?.let { tvHeader.setTextColor(it) }
            holder = TextHeaderHolder(context, tvHeader)
        }else if (viewType == HomeData.typeCoach()) {
            var courseView =inflater.inflate(R.layout.home_coach_item, parent, false)
            holder = CoachSectionHolder(courseView)
        }else if (viewType == HomeData.typeText()){
            var courseView =inflater.inflate(R.layout.item_text, parent, false)
            holder = TextItemHolder(context,courseView)
        } else if (viewType == HomeData.typeCourse()){
            var courseView =inflater.inflate(R.layout.item_league_course, parent, false)
            // Fixed tab label handed to every course card this adapter creates, together with the
            // course-tag flag and accent colour below.
            val currentTab = "首页课程列表"
            val enableCourseTag = true
            val color =ContextCompat.getColor(context, R.color.cl2cfDB6)
            holder = CourseViewHolder(context, courseView, currentTab, enableCourseTag, color )
        }else{
            val textV = TextView(context)
            holder = BaseViewHolder(textV)
        }
        return holder
    }

    /**
     * Dispatch goes by the holder's class, not by the view type, so each holder built above must
     * stay a distinct class. Banner and header rows with null data are left unbound, while text
     * rows require non-null data and course rows require a LeagueCourse.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as BaseViewHolder
         if (holder is BannerHolder2){
             var data = items[position].data
            if (data != null) {
                holder.bindBanners(data)
            }
        }else  if (holder is TextHeaderHolder){
            var data = items[position].data
            if (data != null) {
                holder.bindText(data)
            }
        }else  if (holder is CoachSectionHolder){
             holder.bind(items[position])
         }else  if (holder is TextItemHolder){
             var data = items[position].data
             holder.bindData(data!!)
         }else  if (holder is CourseViewHolder){
             holder.bind(context, items[position].data as LeagueCourse)
         }
    }
    /**
     * The value returned here is the viewType that onCreateViewHolder receives.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }
}

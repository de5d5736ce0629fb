/*
 * Shows a single-choice list of screening options, highlighting one row by selectedIndex.
 * ScreenHolder is an inner class, so its bind reads the adapter's selectedIndex, and a tap writes
 * it back and redraws every row, moving the highlight from the old row to the new one.
 */
package app.course.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.BaseViewHolder
import app.log.AppTextUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.beldanex.league.R
import com.beldanex.league.model.ScreenCourseBean
import java.util.ArrayList

class ScreenAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val screenCourses = ArrayList<ScreenCourseBean>()

    fun setDataList(list: ArrayList<ScreenCourseBean>) {
        screenCourses.clear()
        screenCourses.addAll(list)
        notifyDataSetChanged()
    }
    /**
     * selectedIndex survives setDataList; if it lies past the end of a new, shorter list, no row
     * matches and none is highlighted.
     */
    var selectedIndex = 0

    override fun getItemCount(): Int {
       return screenCourses.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_screen, parent, false)
        return ScreenHolder(context, itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as BaseViewHolder
        val screenCourseBean = screenCourses[position]
        val screenHolder = viewHolder as ScreenHolder
        screenHolder.bind(screenCourseBean,position)
    }
    inner class ScreenHolder(var context: Context,itemView: View):BaseViewHolder(itemView){
        private val screenItem: TextView
        init {
            screenItem = itemView.findViewById(R.id.tv_screen_item)
        }
        fun bind(screenCourseBean: ScreenCourseBean,position: Int) {
            screenItem.text = screenCourseBean.title
            // -1 is treated as 0, so the first row is highlighted when nothing has been chosen.
            val index = if (selectedIndex == -1) 0 else selectedIndex
            if (position == index) {
                AppTextUtil.setTextColorRes(context, R.color.ying520F, screenItem)
                screenItem.setBackgroundResource(R.drawable.shape_screen_selected)
            } else {
                AppTextUtil.setTextColorRes(context, R.color.black566F, screenItem)
                screenItem.setBackgroundResource(R.drawable.shape_screen_unselect)
            }
            // The handler captures the position given at bind; because each tap redraws all rows,
            // handlers are set again with fresh positions.
            screenItem.setOnClickListener { view: View? ->
                selectedIndex = position
                notifyDataSetChanged()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }

    }

}

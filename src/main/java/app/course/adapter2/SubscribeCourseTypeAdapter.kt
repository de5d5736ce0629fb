/*
 * Lists course types as tappable cards under a head row, and reports taps by position to a
 * listener. setData replaces the rows; getItemViewType returns each bean's itemType, and
 * onCreateViewHolder inflates the head layout for SubscribeCourseActivity.defaultId and the
 * type-card layout for any other value. Only type cards are bound: each shows a title and note and
 * switches background, icon and text colours on isSelected. The adapter never changes isSelected
 * itself, so the selection highlight moves only when the beans are changed and the data is
 * reloaded.
 */
package app.course.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.BaseViewHolder
import app.log.AppTextUtil
import com.beldanex.league.R
import com.beldanex.league.course.SubscribeCourseActivity
import com.beldanex.league.course.bean.SubscribeCourseBean

class SubscribeCourseTypeAdapter(private val context: Context) : RecyclerView.Adapter<BaseViewHolder>() {
    private val courses = ArrayList<SubscribeCourseBean>()
    /**
     * Nullable, so taps made before a listener is set are dropped.
     */
    private var itemClickListener: OnCourseTypeClickListener? = null

    fun setData(lstData: ArrayList<SubscribeCourseBean>) {
        courses.clear()
        courses.addAll(lstData)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): BaseViewHolder {
        return when (p1) {
            SubscribeCourseActivity.defaultId -> {
                var view = LayoutInflater.from(context).inflate(R.layout.subscribe_course_head_item, p0, false)
                SubscribeHeadViewHolder(view)
            }
            else -> {
                var view = LayoutInflater.from(context).inflate(R.layout.subscribe_course_type_item, p0, false)
                SubscribeTypeViewHolder(view)
            }
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setOnItemClickListener(onItemClickListener: OnCourseTypeClickListener) {
        itemClickListener = onItemClickListener
    }

    override fun getItemCount(): Int {
        return courses.size
    }

    /**
     * Head rows get no binding and show their layout exactly as inflated.
     */
    override fun onBindViewHolder(p0: BaseViewHolder, p1: Int) {
        when (p0) {
            is SubscribeTypeViewHolder -> {
                val data = courses[p1]
                p0.bind(data, p1)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return courses[position].itemType
    }

    inner class SubscribeTypeViewHolder(itemView: View) : BaseViewHolder(itemView) {

        /**
         * The position is captured by the click lambda; it stays correct while rows change only
         * through setData, which rebinds every row.
         */
        fun bind(bean: SubscribeCourseBean, position: Int) {
            val typeLayout = itemView.findViewById<RelativeLayout>(R.id.type_check_layout)
            val image = itemView.findViewById<ImageView>(R.id.check_image)
            val typeTitle = itemView.findViewById<TextView>(R.id.type_title)
            val typeNote = itemView.findViewById<TextView>(R.id.type_note)
            typeTitle.text = bean.coutseType
            typeNote.text = bean.coutseTypeNote

            // Both branches set all four properties, so a recycled card never keeps the styling
            // from the other state.
            if (bean.isSelected){
                typeLayout.background = context.resources.getDrawable(R.drawable.subscribe_course_type_selected_bg)
                image.setImageResource(bean.courseCheckedImage)
                AppTextUtil.setTextColorRes(context, R.color.color_00B4FF, typeTitle)
                AppTextUtil.setTextColorRes(context, R.color.color_C8F3FF, typeNote)
            }else{
                typeLayout.background = context.resources.getDrawable(R.drawable.subscribe_course_type_bg)
                image.setImageResource(bean.courseImage)
                AppTextUtil.setTextColorRes(context, R.color.color_222631, typeTitle)
                AppTextUtil.setTextColorRes(context, R.color.color_BBBBBB, typeNote)
            }

            // A new click listener is attached on each bind, replacing the one from the row's
            // previous item.
            typeLayout.setOnClickListener{
                itemClickListener?.onItemClick(position)
            }
        }
    }

    inner class SubscribeHeadViewHolder(itemView: View) : BaseViewHolder(itemView)

    /**
     * Receives the adapter position of the tapped type card, which indexes the list last passed to
     * setData.
     */
    interface OnCourseTypeClickListener {
        fun onItemClick(position: Int)
    }
}

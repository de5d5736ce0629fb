/*
 * Drives a mixed home list of course rows, section titles, coach sections, dividers and footers,
 * where each HomeData's type doubles as its RecyclerView view type. The rows shown come either
 * from setData as given, or from flattenItems, which expands the type 1 entries of the constructor
 * list from a date-keyed course map into one row per course. onCreateViewHolder picks a layout and
 * holder from the view type, and onBindViewHolder casts each row's data to what that holder
 * expects.
 */
package app.course.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.course.adapter2.CoachAdapter
import app.course.adapter2.CoachSectionHolder
import app.league.listeners.SharedCounter
import app.course.holder.CourseViewHolder
import com.beldanex.league.R
import com.beldanex.league.main.frament.HomeData
import com.beldanex.league.model.LeagueCourse
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TreeMap

class HomeDataAdapter(var context: Context, val dataBeanList: List<HomeData>, var entry: String) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
    /**
     * Stays null until setData or flattenItems runs; getItemCount reports 0 meanwhile, so the
     * methods that dereference it are not reached.
     */
    var items: MutableList<HomeData>? = null
    var headClickListener: CoachAdapter.OnCoachClickListener? = null
    val inflater: LayoutInflater = LayoutInflater.from(context)
    @SuppressLint("SimpleDateFormat")
    val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Read only when a course holder is created, as is expanded, so changing either later affects
     * only holders made afterwards.
     */
    public var showIcon = true;

    var expanded = false

    init {
        val today = dateFormat.format(Date())
    }

    fun setData(data: List<HomeData>) {
        if(this.items == null) {
            this.items = ArrayList<HomeData>()
        }

        this.items!!.clear()
        this.items!!.addAll(data)

        notifyDataSetChanged()
    }

    fun setCoachHeadClickListener(coachHeadClickListener: CoachAdapter.OnCoachClickListener) {
        this.headClickListener = coachHeadClickListener
    }

    // Turns the course map of type 1 entries (first 7 keys only) into one row per course,
    // with an empty row (type 2) when no course was added
    fun flattenItems(expanded: Boolean) {
        // Builds a fresh list rather than editing items, so the result replaces whatever setData
        // put there.
        val items = ArrayList<HomeData>()

        for(i in dataBeanList.indices) {
            if(dataBeanList[i].type == 1) {
                // The safe cast gives null when the data is not a TreeMap, which leaves just the
                // empty row; a TreeMap is walked in ascending Date order.
                val datas = dataBeanList[i].data as? TreeMap<Date, ArrayList<LeagueCourse>>

                var empty = true
                var dates = 0
                // dates counts every key, empty ones included, so a map whose first seven days are
                // empty gets the empty row even if later days have courses. For example, first
                // keys holding 2, 0 and 3 courses give five course rows and no empty row.
                datas?.entries?.forEach { map ->
                    if (map.value.isNotEmpty() && dates < 7) {
                        empty = false

                        val values = map.value
                        for(j in values.indices) {
                            items.add(HomeData(1, values[j]))
                        }
                    }
                    dates++
                }
                if(empty) {
                    items.add(HomeData(2, null))
                }



            } else {
                // Every other entry, such as a title or coach section, passes through unchanged
                // and in its original order.
                items.add(dataBeanList[i])
            }
        }

        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        if(items == null)
            return 0

        return items!!.size
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        Log.e("fit", "AAAAA-" + p1)
        val vh: app.base.ui.BaseViewHolder
        // The divider check comes first, so if SharedCounter.count equals 2, 3 or 4, rows of that
        // type are drawn as dividers.
        if(p1 == SharedCounter.count) {
            val v = inflater.inflate(R.layout.holder_divider, p0, false)
            vh = DividerHolder(v)
        } else if(p1 == 3) {
            val v = inflater.inflate(R.layout.holder_title, p0, false)
            vh = HeaderHolder(v)
        } else if(p1 == 2) {
            val v = inflater.inflate(R.layout.holder_footer, p0, false)
            vh = FooterHolder(v)
        } else if(p1 == 4) {
            val v = inflater.inflate(R.layout.course_coach_item, p0, false)
            vh = CoachSectionHolder(v, headClickListener)
        } else {
            val v = inflater.inflate(R.layout.holder_course_list, p0, false)
            vh = CourseViewHolder(context, v, entry, expanded, null, showIcon)
        }

        return vh
    }


    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        val vhtemp: app.base.ui.BaseViewHolder = holder as app.base.ui.BaseViewHolder

        // Footer and divider rows have no content to bind; the casts below throw if a row's data
        // does not match its type, which is LeagueCourse for course rows and String for titles.
        if(vhtemp is CourseViewHolder) {
            vhtemp.bind(context, items!!.get(position).data as LeagueCourse)
        } else if(vhtemp is HeaderHolder) {
            vhtemp.bindTitle(items!!.get(position).data as String)
        } else if(vhtemp is CoachSectionHolder) {
            vhtemp.bind(items!!.get(position))
        }
    }

    override fun getItemViewType(position: Int): Int {
        return items!!.get(position).type
    }

    inner class HeaderHolder( item: View): app.base.ui.BaseViewHolder(item) {
        var rootView: View = item
        var headTitle: TextView

        init {
            headTitle = rootView.findViewById<TextView>(R.id.head_title)
        }

        fun bindTitle(title: String) {
            headTitle.setText(title)
        }
    }

    class FooterHolder(item: View) : app.base.ui.BaseViewHolder(item)

    inner class DividerHolder( item: View ) : app.base.ui.BaseViewHolder(item) {

    }

}

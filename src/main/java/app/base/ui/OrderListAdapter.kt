/*
 * Backs a RecyclerView list of order rows whose child rows are inserted and removed on demand.
 * Each DataBean's type picks the holder built in onCreateViewHolder. Parent rows get itemCallback,
 * so a tap routed through ExpandClickListener lands in onExpand or onCollapse, which find the
 * parent by id and add or drop the single row right below it. The list is changed in place, each
 * change is announced with the matching notify call, and ItemCountListener then hears the affected
 * position.
 */
package app.base.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.log.AppTextUtil
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication
import com.beldanex.league.me.bean.DataBean

class OrderListAdapter(private val context: Context, private val dataBeans: MutableList<DataBean> ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Called by ExpandClickListener: onExpand before the bean is marked expanded, onCollapse
     * before it is marked collapsed.
     */
    interface ItemActionCallback {
        fun onExpand(bean: DataBean)
        fun onCollapse(bean: DataBean)
    }

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    var listener: ItemCountListener? = null

    interface ItemCountListener {
        fun onItemToggled(position: Int)
    }

    private val itemCallback = object : ItemActionCallback {

        override fun onExpand(bean: DataBean) {
            // For a parent at 3 the child goes to 4, and 4 is also the position reported.
            val parentPos = indexOfId(bean.id)
            addItem(createChildBean(bean), parentPos + 1)
            // The local copy of the mutable property lets the null check smart-cast.
            val listener = listener
            if (listener != null) {
                listener.onItemToggled(parentPos + 1)
            }
        }

        override fun onCollapse(bean: DataBean) {
            val parentPos = indexOfId(bean.id)
            // Assumes the row directly after the parent is the child that onExpand added.
            dataBeans.removeAt(parentPos + 1)
            notifyItemRemoved(parentPos + 1)
            val listener = listener
            if (listener != null) {
                listener.onItemToggled(parentPos)
            }
        }

    }
    override fun getItemCount(): Int {
        return dataBeans.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: BaseViewHolder
        if (viewType == DataBean.TOP) {
            val view = View(context)
            view.setBackgroundColor(context.resources.getColor(R.color.castom_RED_background))
            // Ten density-independent pixels rounded to whole pixels: at density 2.0, 2.0 * 10 +
            // 0.5 = 20.5 becomes 20.
            val size = (AppTextUtil.getAppDisplayMetrics(FitApplication.Companion,"c","c.resources").density * 10 + 0.5f).toInt()
            view.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    size
            )
            holder = BaseViewHolder(view)
        } else if (viewType == DataBean.PARENT_ITEM) {
            val view = inflater.inflate(R.layout.question_form_item, parent, false)
            holder = ParentViewHolder(context,view)
        } else if (viewType == DataBean.CHILD_ITEM) {
            val view = inflater.inflate(R.layout.question_form_child_text, parent, false)
            holder = ChildTextViewHolder(context,view)
        } else if (viewType == DataBean.BOTTOM) {
            val view = inflater.inflate(R.layout.question_form_item_text, parent, false)
            holder = QuestionViewHolder(context,view)
        } else {
            // Unknown view types fall back to the parent row layout.
            val view = inflater.inflate(R.layout.question_form_item, parent, false)
            holder = ParentViewHolder(context,view)
        }
        return holder
    }

    fun addItem(bean: DataBean, position: Int) {
        dataBeans.add(position, bean)
        notifyItemInserted(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // TOP rows get nothing bound, since they are only a colored spacer.
        val baseViewHolder = holder as BaseViewHolder
        if (baseViewHolder is ParentViewHolder) {
            baseViewHolder.bindData(dataBeans[position], itemCallback)
        } else if (baseViewHolder is ChildTextViewHolder) {
            baseViewHolder.bind(dataBeans[position])
        } else if (baseViewHolder is QuestionViewHolder) {
            baseViewHolder.bind(dataBeans[position])
        }
    }

    fun indexOfId(uuid: String): Int {
        for (i in 0 until dataBeans.size) {
            val itemBean = dataBeans[i]
            // Ids are compared ignoring case; the first match wins and -1 means none.
            if (uuid.equals(itemBean.id, ignoreCase = true)) {
                return i
            }
        }
        return -1
    }

    // 生成插入到父项下方的子项数据
    private fun createChildBean(bean: DataBean): DataBean {
        val childBean = DataBean()
        // getItemViewType returns this type for the new row, so it decides which holder
        // onCreateViewHolder builds for it.
        childBean.type = 1
        childBean.parentLeftTxt = bean.parentLeftTxt
        childBean.childLeftTxt = bean.childLeftTxt
        return childBean
    }

    override fun getItemViewType(position: Int): Int {
        return dataBeans[position].type
    }
}

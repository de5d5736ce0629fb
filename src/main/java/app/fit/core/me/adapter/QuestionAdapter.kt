/*
 * Flattens help-centre groups into one row list: each group, followed by its questions while the
 * group's isExtend flag is set. A tap on a group flips the flag and rebuilds the rows, scrolling
 * the activity to the group when it opens. A tap on a question flips that question's own flag and
 * redraws only its row to show or hide the answer. The expand state lives on the beans, so it
 * survives rebuilds, and setList keeps whatever flags the beans carry.
 */
package app.fit.core.me.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.beldanex.league.R
import com.beldanex.league.me.activity.NewQuestionActivity
import com.beldanex.league.me.bean.QuestionBean
import com.beldanex.league.me.bean.QuestionGroupBean

/**
 * 帮助中心列表：分组行点击展开其问题，问题行点击展开答案
 */
class QuestionAdapter(private val activity: NewQuestionActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the caller's list itself, not a copy.
     */
    private var groups: List<QuestionGroupBean> = arrayListOf()

    /** 显示的行：分组，以及展开分组下的问题 */
    private val rows = ArrayList<Any>()

    fun setList(list: ArrayList<QuestionGroupBean>) {
        groups = list
        buildRows()
    }

    /**
     * The rows are rebuilt from scratch each time. For example, groups A (open, 2 questions) and B
     * (closed) give rows A, q1, q2, B.
     */
    private fun buildRows() {
        rows.clear()
        for (group in groups) {
            rows.add(group)
            if (group.isExtend) {
                rows.addAll(group.questionList)
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rows.size

    /**
     * The type follows the row's class, and any row that is not a group is treated as a question.
     */
    override fun getItemViewType(position: Int): Int = if (rows[position] is QuestionGroupBean) TYPE_GROUP else TYPE_QUESTION

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(activity)
        return if (viewType == TYPE_GROUP) {
            GroupHolder(inflater.inflate(R.layout.item_question_group, parent, false))
        } else {
            QuestionHolder(inflater.inflate(R.layout.item_question, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        // Checks both holder and row type, so a mismatched pair binds nothing.
        if (holder is GroupHolder && row is QuestionGroupBean) {
            holder.name.text = row.groupName
            Glide.with(activity).load(row.groupIcon).into(holder.icon)
            holder.itemView.setOnClickListener {
                // Flips first, then rebuilds, so the group's questions are inserted or removed and
                // every row is redrawn.
                row.isExtend = !row.isExtend
                buildRows()
                // 展开后滚到该分组
                if (row.isExtend) {
                    // Looked up after the rebuild, because the group's position depends on which
                    // earlier groups are open.
                    activity.scrollToPosition(rows.indexOf(row))
                }
            }
        } else if (holder is QuestionHolder && row is QuestionBean) {
            holder.title.text = row.question
            holder.answer.text = row.answer
            // Set on every bind because holders are recycled between questions.
            holder.answer.visibility = if (row.isExtend) View.VISIBLE else View.GONE
            holder.itemView.setOnClickListener {
                row.isExtend = !row.isExtend
                // The position is looked up at click time, not captured at bind, because rows may
                // have shifted since then. Only this row is redrawn.
                notifyItemChanged(rows.indexOf(row))
            }
        }
    }

    class GroupHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.question_group_icon)
        val name: TextView = itemView.findViewById(R.id.question_group_name)
    }

    class QuestionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.question_title)
        val answer: TextView = itemView.findViewById(R.id.question_answer)
    }

    companion object {
        /**
         * Row view types; the type also picks which layout is inflated.
         */
        private const val TYPE_GROUP = 0
        private const val TYPE_QUESTION = 1
    }
}

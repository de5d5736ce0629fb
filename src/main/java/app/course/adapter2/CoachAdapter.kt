/*
 * Binds coaches into a RecyclerView, showing each one's avatar, name and live indicator.
 * setCoaches refills the shared coaches list and redraws. onCreateViewHolder inflates one row
 * layout, and onBindViewHolder passes the position to CoachViewHolder.bind, which reads that coach
 * from the list. A row tap opens the coach detail screen itself when no listener is set; otherwise
 * it hands the coach id to the listener.
 */
package app.course.adapter2

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.BaseViewHolder
import app.log.AppTextUtil
import app.util.ImageLoader
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication
import com.beldanex.league.main.CoachDetaileActivity
import com.beldanex.league.me.CircleImageView
import com.beldanex.league.model.Coach
import com.beldanex.league.view.CircleBorder
import com.beldanex.league.view.LiveTextView

/**
 * 教练数据绑定
 */
class CoachAdapter(var context: Context, var listener: OnCoachClickListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows read from this list by position, so any change made outside setCoaches needs a notify
     * call before the next layout.
     */
    @JvmField var coaches = ArrayList<Coach>()

    /**
     * Copies the elements into the existing list instead of keeping the caller's reference, so
     * later edits to data do not reach the adapter until this is called again.
     */
    fun setCoaches(data: ArrayList<Coach>) {
        coaches.clear()
        coaches.addAll(data)
        notifyDataSetChanged()

    }




    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): RecyclerView.ViewHolder {
        var view = AppTextUtil.inflateView(context, R.layout.coach_item_item, p0, false, "")
        return CoachViewHolder(context, view);
    }

    override fun getItemCount(): Int {
        return coaches.size
    }


    interface OnCoachClickListener {
        fun onCoachClick(coachId: String)
    }

    /**
     * Only CoachViewHolder is created by this adapter, so the cast and type check pass for every
     * row it produced.
     */
    override fun onBindViewHolder(p0: RecyclerView.ViewHolder, p1: Int) {
        val holder: BaseViewHolder = p0 as BaseViewHolder
        if (holder is CoachViewHolder) {
            holder.bind(p1)
        }
    }

    inner class CoachViewHolder(private val context: Context, item: View) : BaseViewHolder(item) {
        private val headImage: CircleImageView = itemView.findViewById(R.id.coach_item_head)
        private val nameView: TextView = itemView.findViewById(R.id.coach_item_name)
        private val itemLayout: RelativeLayout = itemView.findViewById(R.id.rl_live_layout)
        private val border: CircleBorder = itemView.findViewById(R.id.cb_coach_present)
        private val liveView: LiveTextView = itemView.findViewById(R.id.ltv_coach_present)

        fun bind(position: Int) {
            val coach = coaches[position]
            ImageLoader.loadImage(context, coach.info?.img ?: "", headImage)
            nameView.text = coach.info?.name ?: ""
            // A null isLive counts as 0, so only an explicit 1 shows the indicator. Both branches
            // set visibility so a recycled row does not keep an earlier coach's live state.
            if ((coach.isLive ?: 0) == 1) {
                border.visibility = View.VISIBLE
                liveView.visibility = View.VISIBLE
            } else {
                border.visibility = View.GONE
                liveView.visibility = View.GONE
            }

            // The closure captures the bind-time position and reads coaches[position] only when
            // tapped.
            itemLayout.setOnClickListener {
                val l = listener
                if (l == null) {
                    // A missing info or id becomes 0; toLong throws if the id string is not
                    // numeric. The activity stack is trimmed before the detail screen starts.
                    val coachId: Long = coaches[position].info?.id?.toLong() ?: 0
                    val app = context.applicationContext as FitApplication
                    app.trimActivityStack()
                    context.startActivity(CoachDetaileActivity.createIntent(context, coachId))
                } else {
                    Log.e("fit", "AAAAAAAAAAAA-123");
                    // The listener gets the raw id string, or an empty string when absent.
                    l.onCoachClick(coaches[position].info?.id ?: "")
                };

            }

        }

    }

}

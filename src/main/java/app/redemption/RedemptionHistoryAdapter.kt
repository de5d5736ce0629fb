/*
 * Lists redemption history in a RecyclerView with one title row above the data and one extra row
 * after it. Positions are offset by one so the title sits at index 0 and mDataList maps to
 * positions 1 through size.
 */
package app.redemption

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common2.LoadMoreAdapter
import com.beldanex.league.R
import com.beldanex.league.redemptioncode.data.RedemptionInfo

class RedemptionHistoryAdapter(mContext: Context) : LoadMoreAdapter<RedemptionInfo>(mContext) {
    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val timeText: TextView = itemView.findViewById(R.id.history_item_time)
        val typeText: TextView = itemView.findViewById(R.id.history_item_type)
        val statusText: TextView = itemView.findViewById(R.id.history_item_status)
    }

    val adapterContext: Context = mContext

    /**
     * The two extra rows are the header and the footer; with 3 items the count is 5: position 0 is
     * the header, positions 1–3 are items and position 4 is the footer.
     */
    override fun getItemCount() = mDataList.size + 2

    // 2: header, 1: footer, 0: history item
    override fun getItemViewType(position: Int): Int = when {
        position == 0 -> 2
        position == mDataList.size + 1 -> 1
        else -> 0
    }

    /**
     * Only type 2 gets the title layout; every other type, including footer type 1, is inflated
     * here as a history row.
     */
    override fun createItemHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            2 -> {
                HeaderViewHolder(LayoutInflater.from(adapterContext).inflate(R.layout.include_redemption_history_title, parent, false))
            }
            else -> {
                HistoryViewHolder(LayoutInflater.from(adapterContext).inflate(R.layout.item_redemption_history, parent, false))
            }
        }
    }

    /**
     * Holders that are not HistoryViewHolder, such as the header, are left unbound.
     */
    override fun bindItem(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HistoryViewHolder) {
            // Skip the header row: position 1 maps to mDataList[0].
            val realPosition = position - 1//位置减1
            // Dashes in the time are shown as dots, so "a-b-c" becomes "a.b.c".
            holder.timeText.text = mDataList[realPosition].redemptionTime.replace("-", ".")
            holder.typeText.text = mDataList[realPosition].redemptionDesc
            // Only status 1 shows the OK string; every other value, including unknown ones, shows
            // REJECTED.
            if (mDataList[realPosition].redemptionStatus == 1) {
                holder.statusText.text = adapterContext.resources.getString(R.string.OK)
            } else {
                holder.statusText.text = adapterContext.resources.getString(R.string.REJECTED)
            }
        }
    }
}

/*
 * Shows a redemption history list in a RecyclerView, on top of LoadMoreAdapter, which supplies
 * mDataList and calls createItemHolder and bindItem. The list always has one header row at
 * position 0 and one extra row after the last record, so record i sits at position i + 1.
 * getItemCount, getItemViewType and bindItem all rely on that one-row offset and must change
 * together.
 */
package com.beldanex.league.redemptioncode

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import app.common2.LoadMoreAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.beldanex.league.R

import com.beldanex.league.redemptioncode.data.RedemptionInfo

class RedemptionHisAdapter(private val mContext: Context) : LoadMoreAdapter<RedemptionInfo>(mContext) {

    companion object {
        /**
         * Kept apart from 0, used for record rows, and 1, used for the row after the last record.
         */
        const val HEADER = 2
    }

    override fun createItemHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type other than HEADER gets the record layout from this method.
        return if (viewType == HEADER) {
            val view =
                LayoutInflater.from(mContext).inflate(R.layout.item_redemption_history_header, parent, false);
            HeadViewHolder(view)
        } else {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_redemption_history, parent, false);
            RedemptionHolder(view)
        }
    }

    /**
     * Example: 3 records give 5 rows, with the header at 0, records at 1 to 3 and the type-1 row
     * at 4.
     */
    override fun getItemCount() = mDataList.size + 2

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> HEADER
            // The row just past the last record. With an empty list this is position 1, so the
            // list still shows two rows.
            mDataList.size + 1 -> 1
            else -> 0
        }
    }

    override fun bindItem(holder: RecyclerView.ViewHolder, position: Int) {
        // Header holders are left unbound because their layout has no data fields.
        if (holder is RedemptionHolder) {
            holder.apply {
                // position - 1 skips the header row. Every dash in the time text becomes a dot.
                time.text = mDataList[position - 1].redemptionTime.replace("-", ".")
                type.text = mDataList[position - 1].redemptionDesc
                // Only status 1 shows the success text. Any other value shows the failed text.
                status.text = if (mDataList[position - 1].redemptionStatus == 1) {
                    mContext.resources.getString(R.string.text_success)
                } else {
                    mContext.resources.getString(R.string.text_failed)
                }

            }
        }
    }

    class HeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class RedemptionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val time: TextView = itemView.findViewById(R.id.history_item_time)
        val type: TextView = itemView.findViewById(R.id.history_item_type)
        val status: TextView = itemView.findViewById(R.id.history_item_status)

    }
}

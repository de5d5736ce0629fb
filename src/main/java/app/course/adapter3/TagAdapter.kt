/*
 * Shows tag strings as selectable chips, five to a row, with width and text size scaled from the
 * screen width. The text of each chip comes from `tags`, but selection is keyed by the chip's view
 * tag, which is the `TagRepository.tags` name at the same position. `addTags` also preselects the
 * first repository name. Each tap toggles that key in `selectedTags`, pushes the new selection
 * into the listener's `DialogRattingCoach` (selection flag, commit state and the "review_tag"
 * request parameter), then rebinds every row.
 */
package app.course.adapter3

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.device.TagRepository
import app.log.AppTextUtil
import app.plan.callback.dialog.DialogTagListener
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication
import com.beldanex.league.plan.fragment.dialog.DialogRattingCoach

class TagAdapter(private val mContext: Context) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    /**
     * Display text in adapter order; `getItemCount` and the text of each chip read only this list.
     */
    val tags = ArrayList<String>()
    /**
     * Holds repository names taken from view tags, not display text, so it matches `tags` only
     * where the two lists agree by position.
     */
    val selectedTags = ArrayList<String>()
    /**
     * Stays null until `setListener`; while null, a tap only toggles and rebinds.
     */
    private var listener: TagListener? = null

    /**
     * Declares nothing; the click handler casts the listener to `DialogTagListener`, so any
     * listener set here must be that type.
     */
    interface TagListener

    inner class TagHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val word: TextView = itemView.findViewById<View>(R.id.wordView) as TextView
        /**
         * Ratio of screen width in pixels to 375; a 1080px-wide screen gives 2.88, so the 12 used
         * at bind becomes 34.56px text.
         */
        fun getTextScale(): Float {
            val dm = mContext.resources.displayMetrics
            return dm.widthPixels.toFloat() / 375
        }
    }

    /**
     * 添加数据
     * @param list
     */
    fun addTags(list: ArrayList<String>) {
        // Appends rather than replaces, so calling this twice shows the list twice.
        this.tags.addAll(list)

        // Preselects the first repository name on every call, whether or not `list` is empty.
        val tags = TagRepository.tags
        if (tags != null) {
            if (!tags.isEmpty()) {
                selectedTags.add(tags.get(0).name)
            }
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_tag, parent, false)
        return TagHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TagHolder) {

            val textSize = holder.getTextScale()
            val dm = mContext.resources.displayMetrics
            val screenWidth = dm.widthPixels
            // The cast needs the chip's parent in `item_tag` to be a LinearLayout.
            val wordLayoutParams = holder.word.layoutParams as LinearLayout.LayoutParams
            // five tags per row: screen width minus 28dp of padding and four 9dp gaps
            wordLayoutParams.width = (screenWidth - (28 * AppTextUtil.getAppDisplayMetrics(FitApplication.Companion, "c", "c.resources").density + 0.5f).toInt() - (9 * AppTextUtil.getAppDisplayMetrics(FitApplication.Companion, "c", "c.resources").density + 0.5f).toInt() * 4) / 5
            holder.word.layoutParams = wordLayoutParams

            holder.word.text = tags.get(position)

            var tagIds = TagRepository.tags;
            // When the repository is null or shorter than `position`, the view tag is not set
            // here, so selection for this chip follows the tag the view already had.
            if (tagIds != null) {
                if (position < tagIds.size) {
                    if (tagIds.get(position).name != null) {
                        holder.word.tag = tagIds.get(position).name;
                    } else {
                        holder.word.tag = "";
                    }
                }
            }
            holder.word.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * textSize)
            // The check reads the view tag set above, so the highlight follows repository names
            // rather than display text.
            if (selectedTags.contains(holder.word.tag)) {
                holder.word.setTextColor(ContextCompat.getColor(mContext, R.color.bg_COlOR_WHITE))
                holder.word.setBackgroundResource(R.drawable.bg_238edd_corners_6dp)
            } else {
                holder.word.setTextColor(ContextCompat.getColor(mContext, R.color.text_COlOR_54595d))
                holder.word.setBackgroundResource(R.drawable.bg_ffffff_corners_6dp)
            }
            holder.word.setOnClickListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(v: View?) {
                    // Removing a selected key and adding an unselected one makes each tap a
                    // toggle, and the list holds no duplicates from clicks.
                    if (selectedTags.contains(holder.word.tag.toString())) {
                        selectedTags.remove(holder.word.tag.toString())
                    } else {
                        selectedTags.add(holder.word.tag.toString())
                    }
                    if (listener != null) {
                        (listener as DialogTagListener).let {
                            // The flag is set before `updateCommitState`, so the commit state is
                            // worked out from the selection that includes this tap.
                            it.dialog.hasTagSelection = selectedTags.isNotEmpty();
                            it.dialog.updateCommitState();
                            it.dialog.requestParams.put("review_tag", selectedTags)
                        }
                    }
                    // Rebinds all rows so the colors of every chip match `selectedTags`.
                    notifyDataSetChanged()

                    // Reports the click to the Sensors Data analytics SDK.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }

            })
        }
    }

    override fun getItemCount(): Int {
        return tags.size
    }

    fun setListener(listener: TagListener) {
        this.listener = listener
    }
}

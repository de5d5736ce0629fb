/*
 * Lets the user pick review tags in a live evaluation dialog. Display texts come from tags, but
 * each row's selection key is the TagRepository name at the same position, and selectedTags stores
 * those keys. The last position is a footer that shows or hides a free-text field. A tag toggle
 * casts the listener to LiveDialogEventBridge and updates that dialog's commit state and
 * review_tag request param. Every change redraws through notifyDataSetChanged.
 */
package app.course.adapter2

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.device.TagRepository
import app.live.dialog.emotion.LiveDialogEventBridge
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication
import com.beldanex.league.course.dailog.DialogLiveFell

class TagAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Display texts; the last entry's position is taken by the footer row.
     */
    private val tags = ArrayList<String>()
    @JvmField var listener: OnTagSelectListener? = null
    /**
     * Holds repository names, not display texts, and is compared against each row's view tag.
     */
    val selectedTags: ArrayList<String> = arrayListOf()

    /**
     * Appends rather than replaces. Each call also adds the first repository tag's name to the
     * selection unless it is already there, so that tag starts selected.
     */
    fun addTags(list: ArrayList<String>) {
        tags.addAll(list)
        TagRepository.tags?.let {
            if (it.size > 0 && !selectedTags.contains(it[0].name)) {
                selectedTags.add(it[0].name)
            }
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // getItemViewType returns 1 only for the last position, so that row gets the footer
        // layout.
        return if (viewType != 0) {
            val holderView = LayoutInflater.from(context).inflate(R.layout.course_cause_tag_item_footer, parent, false)
            FooterViewHolder(holderView)
        } else {
            val holderView = LayoutInflater.from(context).inflate(R.layout.live_evaluator_tag_item, parent, false)
            TagViewHolder(holderView)
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TagViewHolder) {
            // Scale is screen width over 375; for example 1080 px gives 2.88, so the text is 12 ×
            // 2.88 ≈ 34.6 px.
            var textScale = holder.getTextScale()
            var screenWidthPx = context.resources.displayMetrics.widthPixels
            var params = holder.tagView.layoutParams as LinearLayout.LayoutParams
            // Converts dp to px with rounding. At density 3: width 84 × 3 + 0.5 = 252.5 → 252,
            // height 84, top margin 48.
            params.width = (84 * FitApplication.getInstance().resources.displayMetrics.density + 0.5F).toInt()
            params.height = (28 * FitApplication.getInstance().resources.displayMetrics.density + 0.5F).toInt()
            params.setMargins(0, (16 * FitApplication.getInstance().resources.displayMetrics.density + 0.5F).toInt(), 0, 0)
            holder.tagView.layoutParams = params
            holder.tagView.text = tags[position]
            // Sets the key only when the repository has an entry at this position; otherwise the
            // view keeps whatever tag it already had.
            TagRepository.tags?.let {
                if (position < it.size) {
                    holder.tagView.tag = it[position].name ?: ""
                }
            }
            holder.tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * textScale)

            if (selectedTags.contains(holder.tagView.tag)) {
                holder.tagView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
                holder.tagView.setBackgroundResource(R.drawable.live_eval_tag_bg_selected)
            } else {
                holder.tagView.setTextColor(ContextCompat.getColor(context, R.color.colorTheme))
                holder.tagView.setBackgroundResource(R.drawable.live_eval_tag_bg_normal)
            }

            // A tap flips this row's key in selectedTags, pushes the new state to the dialog, then
            // redraws every row so the colors update.
            holder.tagView.setOnClickListener {
                if (position != tags.size - 1) {
                    val tag = holder.tagView.tag.toString()
                    if (selectedTags.contains(tag)) {
                        selectedTags.remove(tag)
                    } else {
                        selectedTags.add(tag)
                    }
                    listener?.let {
                        val bridge = it as LiveDialogEventBridge
                        // Receives true when at least one tag is selected.
                        bridge.dialog.tagEmpty = !selectedTags.isEmpty()
                        bridge.dialog.updateCommitButton()
                        // Stores the selection under "review_tag" in the dialog's request params.
                        bridge.dialog.requestParams.put("review_tag", selectedTags)
                    }
                    notifyDataSetChanged()
                }
            }
        } else if (holder is FooterViewHolder) {
            // A footer tap flips the dialog's edit text between VISIBLE and INVISIBLE; INVISIBLE
            // keeps its layout space.
            holder.itemView.setOnClickListener {
                listener?.let {
                    val bridge = it as LiveDialogEventBridge
                    val editText = bridge.dialog.requireView().findViewById<EditText>(R.id.edit_text_fill_in)
                    if (editText.visibility == View.VISIBLE) {
                        editText.visibility = View.INVISIBLE
                    } else {
                        editText.visibility = View.VISIBLE
                    }
                }
                // The view tag holds the footer state and starts null, which is not 0. The first
                // tap therefore sets 0 with the normal style and down arrow; the next sets 1 with
                // the selected style and up arrow.
                if (holder.itemView.tag != 0) {
                    holder.itemView.tag = 0
                    holder.textView.setTextColor(ContextCompat.getColor(context, R.color.colorTheme))
                    holder.itemView.background = ContextCompat.getDrawable(context, R.drawable.course_cause_footer_bg)
                    holder.arrowIcon.setImageResource(R.mipmap.course_cause_arrow_down)


                } else {
                    holder.itemView.tag = 1
                    holder.textView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    holder.itemView.background = ContextCompat.getDrawable(context, R.drawable.course_cause_footer_bg_selected)
                    holder.arrowIcon.setImageResource(R.mipmap.course_cause_arrow_up)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return tags.size
    }

    /**
     * Same effect as assigning the listener field directly.
     */
    fun setListener(listener: OnTagSelectListener) {
        this.listener = listener
    }

    inner class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tagView = itemView.findViewById<TextView>(R.id.tv_eval_tag)

        /**
         * Treats 375 as the base width, so text grows with screen width.
         */
        fun getTextScale(): Float {
            var metrics = context.resources.displayMetrics
            var screenWidthPx = metrics.widthPixels
            return screenWidthPx.toFloat() / 375
        }
    }

    inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView = itemView.findViewById<TextView>(R.id.tv_other_eval_tag)
        val arrowIcon = itemView.findViewById<ImageView>(R.id.iv_arrow)
    }


    /**
     * Has no methods. The adapter casts whatever is set to LiveDialogEventBridge, so any other
     * implementer throws ClassCastException on a tag or footer tap.
     */
    interface OnTagSelectListener

    override fun getItemViewType(position: Int): Int {
        // For an empty list there is no position, so no footer appears.
        return if (position == tags.size - 1) 1 else 0
    }
}

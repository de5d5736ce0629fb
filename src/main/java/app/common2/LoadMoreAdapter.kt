/*
 * Serves as a RecyclerView adapter base that shows a list of items followed by one footer row
 * holding a progress bar. Subclasses supply the row types, holders and binding through
 * getItemType, createItemHolder and bindItem. This class sends the extra last position to the
 * footer and every other position to those hooks. replaceItems and addItems each swap in a new
 * list, call their hook and then redraw, while setLoadFinished switches the footer spinner.
 */
package app.common2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

open class LoadMoreAdapter<T>(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds a copy of the list passed in, so later changes to the caller's list do not reach the
     * adapter.
     */
    private val items = ArrayList<T>()

    // the name the subclasses read the data rows by
    protected val mDataList: ArrayList<T> get() = items
    /**
     * True hides the footer progress bar, and false shows it while more rows load.
     */
    private var loadFinished = true

    fun replaceItems(items: ArrayList<T>) {
        this.items.clear()
        this.items.addAll(items)
        onDataChanged()
        notifyDataSetChanged()
    }

    /**
     * Clears before adding, as replaceItems does, so the result holds the new list only, and
     * onItemRangeInserted gets that list's size.
     */
    fun addItems(items: ArrayList<T>) {
        this.items.clear()
        this.items.addAll(items)
        onItemRangeInserted(items.size)
        notifyDataSetChanged()
    }

    open fun onDataChanged() {}
    open fun onItemRangeInserted(count: Int) {}

    /**
     * Rebinds every row, then the footer again, which sits at itemCount - 1.
     */
    fun setLoadFinished(loadFinished: Boolean) {
        this.loadFinished = loadFinished
        notifyDataSetChanged()
        notifyItemChanged(itemCount - 1)
    }

    open fun getItemType(position: Int): Int {
        return 0
    }

    /**
     * The default holder is the footer layout, and subclasses override this to build their
     * data-row holders.
     */
    open fun createItemHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FooterHolder(
            LayoutInflater.from(context).inflate(
                2131493061,
                parent,
                false
            )
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_FOOTER -> FooterHolder(
                LayoutInflater.from(context).inflate(
                    2131493061,
                    parent,
                    false
                )
            )
            else -> createItemHolder(parent, viewType)
        }
    }

    override fun getItemCount(): Int {
        return items.size + 1
    }

    /**
     * With 3 items, position 3 gets VIEW_TYPE_FOOTER, but with no items the only row, position 0,
     * is typed by getItemType instead.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            items.size -> if (items.isNotEmpty()) {
                VIEW_TYPE_FOOTER
            } else {
                getItemType(position)
            }
            else -> getItemType(position)
        }
    }

    /**
     * Visibility is written only when it differs from the state wanted.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is FooterHolder -> if (loadFinished) {
                if (holder.progressBar.visibility != View.INVISIBLE) {
                    holder.progressBar.visibility = View.INVISIBLE
                }
            } else {
                if (holder.progressBar.visibility != View.VISIBLE) {
                    holder.progressBar.visibility = View.VISIBLE
                }
            }

            else -> bindItem(holder, position)
        }
    }

    open fun bindItem(holder: RecyclerView.ViewHolder, position: Int) {

    }

    class FooterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val progressBar: ProgressBar = itemView.findViewById(2131297176)

        init {
            val tvMessage: TextView = itemView.findViewById(2131297508)
        }
    }

    companion object {

        /**
         * Data rows must not use type 1, or onCreateViewHolder gives them a footer holder.
         */
        const val VIEW_TYPE_FOOTER = 1
    }
}

/*
 * RecyclerView adapter that sizes each cell from the screen width and hands view creation, binding
 * and clicks to a PageRecyclerView.PageCallback. The item count is captured from the data list at
 * construction, so positions past the list's current size show as invisible placeholders.
 * setPageMargin and setSpanColumn must be called before the first view holder is created, because
 * the item width is computed and cached then.
 */
package com.beldanex.league.view

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.luck.picture.lib.tools.ScreenUtils
import com.beldanex.league.base.FitApplication

class PageAdapter(data: ArrayList<*>, callBack: PageRecyclerView.PageCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var itemWidth = 0
    private var pageMargin = 0
    private var spanColumn = 3
    var dataList: ArrayList<*>? = data
    private var mCallBack: PageRecyclerView.PageCallback? = null
    /**
     * Captured from the list at construction; later changes to dataList do not change it.
     */
    private var itemCount = 0

    init {
        mCallBack = callBack
        itemCount = dataList!!.size
    }

    fun setPageMargin(pageMargin: Int) {
        this.pageMargin = pageMargin
    }

    fun setSpanColumn(spanColumn: Int) {
        this.spanColumn = spanColumn
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var itemWidth = itemWidth
        // Computed on the first holder only, then cached: a 1080 px screen, margin 10 and 3
        // columns give (1080 - 70) / 3 = 336.
        if (itemWidth <= 0) {
            itemWidth =
                    (((ScreenUtils.getScreenWidth(FitApplication.context) - pageMargin * (spanColumn + 4)).toFloat() / spanColumn).toInt()).also {
                this.itemWidth = it
            }
        }
        val viewHolder = mCallBack!!.onCreateViewHolder(parent, viewType)
        // Zero specs are UNSPECIFIED, so the view reports its natural height.
        viewHolder.itemView.measure(0, 0)
        viewHolder.itemView.layoutParams.width = itemWidth
        viewHolder.itemView.layoutParams.height = viewHolder.itemView.measuredHeight
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val layoutParams = holder.itemView.layoutParams
        // Holders with other layout params are left entirely unbound.
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.width = itemWidth
            // item height is a fixed ratio of its width
            layoutParams.height = (layoutParams.width * 0.485f).toInt()
            layoutParams.setMargins(pageMargin, pageMargin, pageMargin, pageMargin)
            holder.itemView.layoutParams = layoutParams
            // Click listeners read this tag back as the position.
            holder.itemView.tag = position
            setListener(holder)
            if (position < dataList!!.size) {
                holder.itemView.visibility = View.VISIBLE
                if (mCallBack != null) {
                    mCallBack!!.onBindViewHolder(holder, position)
                }

            } else {
                holder.itemView.visibility = View.INVISIBLE
            }
        }
    }

    override fun getItemCount() = itemCount

    private fun setListener(holder: RecyclerView.ViewHolder) {
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (mCallBack != null) {
                    mCallBack!!.onItemClickListener(view, view.tag as Int)
                }

            }
        })
        holder.itemView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View): Boolean {
                if (mCallBack != null) {
                    mCallBack!!.onItemLongClickListener(view, view.tag as Int)
                }
                // The long press is consumed even without a callback.
                return true
            }
        })
    }
}

/*
 * Shows evaluation tags as a plain list of text rows. setData replaces the whole list and redraws
 * it, and each row shows the string at its position.
 */
package app.course.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.beldanex.league.R

class EvaluateTagAdapter (var context: Context) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    var items: ArrayList<String> = ArrayList<String>()

    /**
     * Clears before copying, so a call with an empty list empties the view, and repeated calls
     * never append.
     */
    fun setData(data: ArrayList<String>) {
        this.items.clear()
        this.items.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        // Every row uses the same layout, so the view type is not consulted.
        return EvaluateTagHolder(context, LayoutInflater.from(context).inflate(R.layout.course_evaluation_tag_item, p0, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        val vhtemp: app.base.ui.BaseViewHolder = holder as app.base.ui.BaseViewHolder

        if(vhtemp is EvaluateTagHolder) {
            vhtemp.evaluateText.setText(items.get(position))
        }
    }

    inner class EvaluateTagHolder(context: Context, item: View) : app.base.ui.BaseViewHolder(item) {
        var rootView: View = item
        var evaluateText: TextView = rootView.findViewById<TextView>(R.id.evaluation_tag_text)
    }
}

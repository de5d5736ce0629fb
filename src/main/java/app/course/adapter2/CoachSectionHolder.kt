/*
 * Hosts a horizontal coach list inside a home section row. The constructor gives a new
 * CoachAdapter the optional click listener and attaches it, and bind pushes each section's data
 * into that adapter.
 */
package app.course.adapter2

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.BaseViewHolder
import com.beldanex.league.R
import com.beldanex.league.main.frament.HomeData
import com.beldanex.league.model.Coach

class CoachSectionHolder(itemView: View, listener:  CoachAdapter.OnCoachClickListener? = null) : BaseViewHolder(itemView) {
    private val recyclerView: RecyclerView = itemView.findViewById<RecyclerView>(R.id.ml_home_section_coach)!!
    private val adapter = CoachAdapter(itemView.context, listener)

    init {
        val linearLayoutManager = LinearLayoutManager(itemView.context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter
        // Stops the inner list from taking part in nested scrolling with the outer home list.
        recyclerView.isNestedScrollingEnabled = false
    }

    fun bind(homeData: HomeData) {
        // Unchecked cast: data that is not an ArrayList throws ClassCastException here.
        adapter.setCoaches(homeData.data as ArrayList<Coach>)

    }
}

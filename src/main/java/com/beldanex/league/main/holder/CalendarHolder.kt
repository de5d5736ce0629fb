/*
 * Shows a strip of seven day labels starting today, tags each label with its Calendar, and
 * highlights the tapped one. The init order matters: the labels are collected in index order,
 * setupUI fills and tags them, index 0 is highlighted, and then the click listeners are attached.
 * A tap sends the tagged day as "yyyy-MM-dd" through the callback supplied by bindView.
 */
package com.beldanex.league.main.holder

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.beldanex.league.R
import com.beldanex.league.me.adapter.BaseViewHolder

import java.text.SimpleDateFormat
import java.util.Calendar

class CalendarHolder(private val context: Context, view: View): BaseViewHolder(view), View.OnClickListener {

    /**
     * Index i holds the label for today plus i days, and it must contain exactly seven views for
     * setupUI's 0..6 loop.
     */
    val calendars = ArrayList<View>()
    /**
     * Stays null until bindView is called, so earlier taps only move the highlight.
     */
    var mCallback: CalendarSelectCallback? = null

    init {
        calendars.add(view.findViewById(R.id.label_1))
        calendars.add(view.findViewById(R.id.label_2))
        calendars.add(view.findViewById(R.id.label_3))
        calendars.add(view.findViewById(R.id.label_4))
        calendars.add(view.findViewById(R.id.label_5))
        calendars.add(view.findViewById(R.id.label_6))
        calendars.add(view.findViewById(R.id.label_7))
        setupUI()
        selectDate(0)
        onClickListener()
    }
    
    fun onClickListener(){
        for (v in calendars) {
            v.setOnClickListener(this)
        }
    }

    fun bindView(callback: CalendarSelectCallback?){
        mCallback = callback
    }

    fun setupUI(){
        for (i in 0..6) {
            // Each label gets its own Calendar instance, which keeps the current time of day
            // shifted by i days.
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DAY_OF_MONTH, i)
            calendars[i].tag = calendar
            // Index 0 shows a fixed label instead of the weekday name.
            calendars[i].findViewById<TextView>(R.id.calendar_week).text = if (i == 0) {
                "今天"
            } else {
                getWeek(calendar)
            }
            calendars[i].findViewById<TextView>(R.id.calendar_day).text = calendar.get(Calendar.DAY_OF_MONTH).toString()
        }
    }

    /**
     * Maps Calendar.DAY_OF_WEEK to a short label, falling back to an empty string.
     */
    private fun getWeek(cal: Calendar): String{
        return when(cal.get(Calendar.DAY_OF_WEEK)){
            Calendar.MONDAY -> "周一"
            Calendar.TUESDAY -> "周二"
            Calendar.WEDNESDAY -> "周三"
            Calendar.THURSDAY -> "周四"
            Calendar.FRIDAY -> "周五"
            Calendar.SATURDAY -> "周六"
            Calendar.SUNDAY -> "周日"
            else -> ""
        }
    }

    override fun onClick(v: View?) {
        // A view that is not in calendars gives index -1, which leaves every label unselected.
        selectDate(calendars.indexOf(v))
        v?.tag?.let {calendar ->
            if (calendar is Calendar) {
                val date = calendar.time
                // Uses the same pattern as HomeAdapter's sdf so the result can serve as its filter
                // key.
                val c = SimpleDateFormat("yyyy-MM-dd").format(date)
                mCallback?.calendarSelect(c)
            }
        }
    }

    /**
     * The selected label's container is enabled and its texts turn white. All other labels are
     * disabled, with a grey weekday and a black day number.
     */
    private fun selectDate(i: Int){
        calendars.forEachIndexed { index, view ->
            if (i == index) {
                view.findViewById<LinearLayout>(R.id.calendar_leagua).isEnabled = true
                view.findViewById<TextView>(R.id.calendar_week).apply {
                    context?.resources?.getColor(R.color.white)?.let { setTextColor(it) }
                }
                view.findViewById<TextView>(R.id.calendar_day).apply {
                    context?.resources?.getColor(R.color.white)?.let { setTextColor(it) }
                }
            }else{
                view.findViewById<LinearLayout>(R.id.calendar_leagua).isEnabled = false
                view.findViewById<TextView>(R.id.calendar_week).apply {
                    context?.resources?.getColor(R.color.colorText66)?.let { setTextColor(it) }
                }
                view.findViewById<TextView>(R.id.calendar_day).apply {
                    context?.resources?.getColor(R.color.black)?.let { setTextColor(it) }
                }
            }

        }
    }

    interface CalendarSelectCallback {
        fun calendarSelect(day: String)
    }
}

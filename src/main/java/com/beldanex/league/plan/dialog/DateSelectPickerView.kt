/*
 * A bottom-anchored dialog lets the user pick a date up to the present and returns it through the
 * delegate as a "yyyy-MM-dd" string. selectedDate starts at today's date and is overwritten each
 * time the picker reports a selection. The confirm button passes the current value to the delegate
 * and then dismisses, while cancel only dismisses. onStart restyles the window, which exists by
 * then: background colour, animation, and full width at the bottom.
 */
package com.beldanex.league.plan.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.util.DateFormatter
import com.beldanex.league.R
import kotlinx.android.synthetic.main.dialog_slot_picker.*
import java.util.Date

class DateSelectPickerView(val delegate: (String) -> Unit = {}): DialogFragment(){
    // Defaulting to today means confirming without touching the picker still returns a date. If
    // the formatter yields null, the value is an empty string.
    var selectedDate = DateFormatter.format(Date(), "yyyy-MM-dd") ?: ""
    companion object {
        fun create(delegate: (String) -> Unit): DateSelectPickerView {
            return DateSelectPickerView(delegate)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_slot_picker, container, false)
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window

        if (window != null) {
            val color = ContextCompat.getColor(activity!!, R.color.bgColor)
            window?.setBackgroundDrawable(ColorDrawable(color));
        }
        dialog?.window?.attributes?.windowAnimations = R.style.BottomDialogAnimation
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        // The attributes are read, edited, then assigned back so the window applies the new
        // gravity and size.
        val params = window?.attributes
        params?.gravity = Gravity.BOTTOM
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        choose_date.setTextSize(24f, true)
        choose_date.setLabelTextSize(20f)
        // Limits selection to the current moment, so no future date can be picked.
        choose_date.setMaxDate(Date())
        choose_date.setOnDateSelectedListener { pickerView, year, month, day, date ->
            // zero-pad month and day to two digits
            var selectedMonth = if (month >= 10) "$month" else "0$month"
            var selectedDay = if (day >= 10) "$day" else "0$day"
            // For example, month 3 and day 15 become "03" and "15".
            selectedDate = "${year}-${selectedMonth}-${selectedDay}"
        }
        // The action codes are 0 for cancel and 1 for confirm.
        cancle_choose.setOnClickListener(ChooseClickListener(0, this))
        config_choose.setOnClickListener(ChooseClickListener(1, this))
    }

    // Maps an action code to cancel or confirm on the target dialog; any other code throws.
    class ChooseClickListener(private val action: Int, private val target: DateSelectPickerView): View.OnClickListener {

        override fun onClick(v: View?) {
            when (action) {
                0 -> {
                    target.dismiss()
                }
                1 -> {
                    // The delegate receives the date before the dialog is dismissed.
                    target.delegate(target.selectedDate)
                    target.dismiss()
                }
                else -> throw NullPointerException()
            }
        }

    }
}

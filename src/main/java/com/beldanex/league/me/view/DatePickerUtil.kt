/*
 * Shows a date picker in a dialog pinned to the bottom of the screen and passes the chosen date to
 * a registered listener. showDatePick builds the dialog, starts the picker on today and allows no
 * later date. After the dialog is shown, it restyles the buttons, the window and the picker's
 * dividers. A date is delivered only if setOnSelectListener was called before Done is pressed;
 * otherwise Done just closes the dialog.
 */
package com.beldanex.league.me.view

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.beldanex.league.R
import java.text.SimpleDateFormat
import java.util.Calendar

class DatePickerUtil(private val mContext: Context) {
    private var mOnSelectListener: OnSelectListener? = null

    fun showDatePick() {
        val build = AlertDialog.Builder(mContext)
        val view = LayoutInflater.from(mContext).inflate(R.layout.date_pick, null)
        val datePicker: DatePicker = view.findViewById(R.id.date_picker)
        // Future dates cannot be picked, so the starting date of today is also the latest allowed.
        datePicker.maxDate = System.currentTimeMillis()
        val calendar: Calendar = Calendar.getInstance()
        val sdf= SimpleDateFormat("MM-dd-yyyy")
        datePicker.init(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH), null
        )
        build.setView(view)
        build.setPositiveButton(
            mContext.getString(R.string.personal_information_done),
            DialogInterface.OnClickListener { dialog, which ->
                val year = datePicker.getYear()
                // DatePicker months run from 0 to 11, so the value is shifted to 1 to 12. For
                // example, March comes out as 3.
                val month = datePicker.getMonth() + 1
                val day = datePicker.getDayOfMonth()
                if (mOnSelectListener != null) {
                    mOnSelectListener!!.onSelected(year, month, day)
                }
                dialog.dismiss()
            })
        build.setNegativeButton(mContext.getString(R.string.personal_information_cancel), DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
        val dialog = build.create()
        // The buttons and window are styled only after show(), because the dialog builds its
        // buttons when it is first shown.
        dialog.show()
        //设置button的颜色
        val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        val negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        positiveButton.setTextColor(Color.BLACK)
        negativeButton.setTextColor(Color.BLACK)

        val window = dialog.window
        if (window!!.attributes != null) {
            val params = window.attributes
            window.setGravity(Gravity.BOTTOM)
            window.setBackgroundDrawableResource(R.drawable.corners_bg)
            val manager = window.windowManager
            val d = manager.defaultDisplay
            // Stretches the dialog to the full width of the default display, while the gravity
            // keeps it on the bottom edge.
            params.width = d.width
            window.setWindowAnimations(R.style.GenderSelectorAnimation)
            window.attributes = params
        }
        setDatePickerDividerColor(datePicker)
    }

    /**
     * 修改分割线颜色
     *
     * @param datePicker
     */
    private fun setDatePickerDividerColor(datePicker: DatePicker) {
        // 获取 mSpinners
        val llFirst = datePicker.getChildAt(0) as LinearLayout

        // 获取 NumberPicker
        val mSpinners = llFirst.getChildAt(0) as LinearLayout
        // Walks the spinner row nested two levels inside the DatePicker and treats every child as
        // a NumberPicker.
        val count = mSpinners.getChildCount()
        for (i in 0 until count) {
            val numberPicker = mSpinners.getChildAt(i) as NumberPicker
            // Stops a column from wrapping, so scrolling past its last value does not jump back to
            // its first.
            numberPicker.setWrapSelectorWheel(false)
            val pickerParams = numberPicker.layoutParams as LinearLayout.LayoutParams
            pickerParams.setMargins(0, 0, 0, 0)
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                pickerParams.topMargin = 0
                pickerParams.bottomMargin = 0
            }
            numberPicker.layoutParams = pickerParams
            datePicker.invalidate()
            val pickerFields = NumberPicker::class.java.declaredFields
            // The divider drawable and its height are private NumberPicker fields. They are found
            // by name among the declared fields and made accessible before being written.
            for (pf in pickerFields) {
                if (pf.name == "mSelectionDivider") {
                    pf.isAccessible = true
                    try {
                        pf.set(numberPicker, ColorDrawable(Color.parseColor("#FFFF0000")))
                    } catch (e: IllegalArgumentException) {
                        e.printStackTrace()
                    } catch (e: Resources.NotFoundException) {
                        e.printStackTrace()
                    } catch (e: IllegalAccessException) {
                        e.printStackTrace()
                    }
                }
                if (pf.name == "mSelectionDividerHeight") {
                    pf.isAccessible = true
                    // The height is set in pixels, so the divider is one pixel thick on any screen
                    // density.
                    pf.set(numberPicker, 1)
                }
            }
        }
    }

    /**
     * Only one listener is kept, so a later call replaces the earlier one.
     */
    fun setOnSelectListener( listener: OnSelectListener) {
        mOnSelectListener = listener
    }

    interface OnSelectListener {
        /**
         * month is 1-based, as computed in the Done handler.
         */
        fun onSelected( year: Int, month: Int, day: Int)
    }
}

/*
 * Shows a date picker in an AlertDialog anchored to the bottom of the screen and passes the chosen
 * date to a registered listener. A caller sets the listener with setDateListener, then calls
 * show(). show() builds the dialog and shows it, and only then restyles its buttons, its window
 * and the picker's inner NumberPicker wheels. The listener is read only when the positive button
 * is pressed, so it can be set or replaced any time before that press.
 */
package app.ui.dialog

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
import java.lang.reflect.Field
import java.text.SimpleDateFormat
import java.util.Calendar

class DatePickerDialogHelper(private val context: Context) {
    private var dateListener: DateSetListener? = null

    interface DateSetListener {
        fun onDateSet(year: Int, month: Int, day: Int)
    }

    fun setDateListener(listener: DateSetListener) {
        this.dateListener = listener
    }

    fun show() {
        val builder = AlertDialog.Builder(context)

        val inflater = LayoutInflater.from(context)
        val dialogView = inflater.inflate(R.layout.dialog_date_picker, null)

        val datePicker : DatePicker = dialogView.findViewById(R.id.datePicker)
        // Setting maxDate to the current time keeps future dates from being selected.
        datePicker!!.maxDate = System.currentTimeMillis()

        val calendar = Calendar.getInstance()
        val dateFormat = SimpleDateFormat("MM-dd-yyyy")
        // Starts the picker at today's date. No change listener is passed, so the chosen value is
        // read only when the positive button is pressed.
        datePicker?.init(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH),
            null
        )

        builder.setView(dialogView)

        builder.setPositiveButton(context.getString(R.string.select)) { dialog, _ ->
            val year = datePicker.year
            // DatePicker months are zero-based, so the listener gets 1 to 12: picking March reads
            // 2 here and reports 3.
            val month = datePicker.month + 1
            val day = datePicker.dayOfMonth
            dateListener?.onDateSet(year, month, day)
            dialog.dismiss()
        }
        builder.setNegativeButton(context.getString(R.string.cancel), DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
        val alertDialog: AlertDialog? = builder.create()

        // set the text color of the positive and negative buttons
        alertDialog!!.show()
        // The buttons are looked up after show() because the dialog creates them when it is shown.
        val positiveButton = alertDialog!!.getButton(AlertDialog.BUTTON_POSITIVE)
        val negativeButton =
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        positiveButton.setTextColor(Color.BLACK)
        negativeButton.setTextColor(Color.BLACK)

        val window = alertDialog.window

        if (window!!.attributes != null) {
            val wlp = window.attributes

            window.setGravity(Gravity.BOTTOM)

            window.setBackgroundDrawableResource(R.drawable.bg_border_spinner)

            val wm =
                window.windowManager
            val d = wm.defaultDisplay
            // Bottom gravity plus the full display width makes the dialog a sheet along the bottom
            // edge.
            wlp.width = d.width

            window.setWindowAnimations(R.style.DialogAnimation)
            window.attributes = wlp
        }

        // These casts expect a fixed view tree inside the picker: a LinearLayout, then another
        // LinearLayout, then one NumberPicker per date field. If the tree differs, the casts throw
        // ClassCastException.
        val pickers = datePicker.getChildAt(0) as LinearLayout

        val layout_ll = pickers.getChildAt(0) as LinearLayout

        for (i in 0 until layout_ll.childCount) {
            val member =
                layout_ll.getChildAt(i) as NumberPicker
            // With wrapping off, each wheel stops at its first and last value instead of cycling
            // round.
            member.wrapSelectorWheel = false
            val params = member.layoutParams as LinearLayout.LayoutParams

            params.setMargins(0, 0, 0, 0)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                params.topMargin = 0
                params.bottomMargin = 0
            }

            member.layoutParams = params
            datePicker.invalidate()
            // recolor and thin the selection divider through NumberPicker's private fields
            for (pf: Field in NumberPicker::class.java.getDeclaredFields()) {
                if (pf.name == "mSelectionDivider") {
                    pf.isAccessible = true
                    try {
                        // If setting the divider drawable fails, the error is printed and the loop
                        // goes on to the next field.
                        pf.set(member, ColorDrawable(Color.parseColor("#FFFF0000")))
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
                    // Sets the divider thickness to 1 through the same reflective field access.
                    pf[member] = 1
                }
            }
        }
    }
}

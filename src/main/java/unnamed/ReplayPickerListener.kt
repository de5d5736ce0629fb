/*
 * Listens to the three wheels of a date-and-time picker and writes each selection into the owning
 * CustomReplayActivity. Column 0 sets currentDate and selectedDateIndex, column 1 sets
 * currentHour, and column 2 sets currentMinute, each stored as t.toString(). Each branch stores
 * its value before calling updateTimeTips, so the tips see the new selection.
 */
package unnamed

import android.util.Log
import com.beldanex.league.me.activity.CustomReplayActivity
import com.zyyoona7.wheel.WheelView

/**
 * T is only used through toString(), so any item type works as long as its string form is what the
 * activity expects.
 */
class ReplayPickerListener<T>(val column: Int, val owner: Any) : WheelView.OnItemSelectedListener<T> {
    override fun onItemSelected(wheelView: WheelView<T>, t: T, position: Int) {
        when (column){
            0 -> {
                (owner as CustomReplayActivity).selectedDateIndex = position
                owner.currentDate = t.toString()
                Log.e("fit", "----date=${owner.currentDate}-${owner.currentHour}-${owner.currentMinute}")
                owner.updateTimeTips()
            }
            1 -> {
                (owner as CustomReplayActivity).currentHour = t.toString()
                Log.e("fit", "----hour=${owner.currentDate}-${owner.currentHour}-${owner.currentMinute}")
                owner.updateTimeTips()
            }
            2 -> {
                (owner as CustomReplayActivity).currentMinute = t.toString()
                Log.e("fit", "----minute=${owner.currentDate}-${owner.currentHour}-${owner.currentMinute}")
                owner.updateTimeTips()
            }
        }
    }
}

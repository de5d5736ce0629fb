/*
 * Listens to selections on the picker dialog's wheels: action 0 stores the item text as weight or
 * height depending on isShowTwo, and action 1 stores it as the weight decimal, so the confirm
 * button can read them.
 */
package com.beldanex.league.main.dialog

import com.zyyoona7.wheel.WheelView

class WheelSelectListener<T>(private val action: Int, private val delegate: Any) :
    WheelView.OnItemSelectedListener<T> {
    /**
     * selectData is cast to String, so the wheels must hold strings.
     */
    override fun onItemSelected(selectedView: WheelView<T>, selectData: T?, position: Int) {
        when (action) {
            0 -> {
                if ((delegate as BodyHeightWeightSelect).isShowTwo) {
                    (delegate).weight = selectData as String
                } else {
                    (delegate).height = selectData as String
                }
            }

            1 -> {
                (delegate as BodyHeightWeightSelect).weightDecimal = selectData as String
            }
        }
    }
}

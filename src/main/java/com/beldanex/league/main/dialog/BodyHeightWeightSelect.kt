/*
 * Shows a bottom sheet where the user picks either a height or a weight on wheel pickers, and
 * passes the chosen text to the delegate lambda. The isShowTwo flag picks the mode in
 * onViewCreated. That method fills the wheels and attaches WheelSelectListener and
 * DialogButtonClickListener instances that both hold this fragment. The wheel listeners write the
 * picks into the public height, weight and weightDecimal fields. The confirm listener then reads
 * those same fields to build the result before dismissing.
 */
package com.beldanex.league.main.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.beldanex.league.R
import com.zyyoona7.wheel.WheelView

/**
 * isShowTwo true means weight mode with two wheels, and false means height mode with one wheel;
 * delegate receives the final string only when the user confirms.
 */
class BodyHeightWeightSelect(val isShowTwo: Boolean = false, val delegate: (result: String) -> Unit = {}) :
    DialogFragment() {
    companion object {
        fun newInstance(
            isShowTwo: Boolean,
            delegate: (result: String) -> Unit
        ): BodyHeightWeightSelect {
            return BodyHeightWeightSelect(isShowTwo, delegate)
        }
    }

    // Each list is filled only in the mode that uses it: heightItems in height mode, and
    // weightItems and decimalItems in weight mode.
    val heightItems = ArrayList<String>()
    val weightItems = ArrayList<String>()
    val decimalItems = ArrayList<String>()

    // These defaults are sent if the user confirms without moving a wheel; the wheel listeners
    // overwrite them with the selected item text.
    var height: String = "175cm"
    var weight: String = "80"
    var weightDecimal: String = ".0kg"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Requested here because a window feature has to be set before the dialog's content view
        // is attached.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = inflater.inflate(
            R.layout.dialog_select_height_weight,
            container, false
        )
        return view
    }

    override fun onStart() {
        super.onStart()
        //设置window背景
        dialog?.window?.setBackgroundDrawable(
            ColorDrawable(
                ContextCompat.getColor(
                    activity!!,
                    R.color.analyze_dialog
                )
            )
        )
        //设置弹出动画
        dialog?.window?.attributes?.windowAnimations = R.style.BottomDialog_Animation
        //获取屏幕尺寸
        val metrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
        //设置宽度为屏宽、靠近屏幕底部。
        val wlp: WindowManager.LayoutParams? = dialog?.window?.attributes
        // Anchors the window to the bottom edge at full screen width, with the height sized to the
        // layout.
        wlp?.gravity = Gravity.BOTTOM
        wlp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        wlp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Assigns the attributes back so the window applies the changed gravity and size.
        dialog?.window?.attributes = wlp

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isShowTwo) {
            requireView().findViewById<TextView>(R.id.dialog_select_title)
                .setText("选择你的体重")
            requireView().findViewById<WheelView<String>>(R.id.choose_body_weight)
                .visibility = View.VISIBLE

            // Whole kilograms from 20 to 200 give 181 items, so index 60 selected below is "80",
            // the same as the weight default.
            for (i in 20..200) {
                weightItems.add(i.toString())
            }

            // Ten entries from ".0 kg" to ".9 kg"; confirm appends the chosen one to the
            // whole-kilogram text, so "80" and ".5 kg" give "80.5 kg".
            for (i in 0..9) {
                decimalItems.add(".$i kg")
            }

            // In weight mode the height wheel is reused for whole kilograms, and the second wheel
            // holds the decimals.
            requireView().findViewById<WheelView<String>>(R.id.choose_body_hegiht).setData(weightItems)
            requireView().findViewById<WheelView<String>>(R.id.choose_body_weight).setData(decimalItems)
            requireView().findViewById<WheelView<String>>(R.id.choose_body_hegiht)
                .selectedItemPosition = 60
            requireView().findViewById<WheelView<String>>(R.id.choose_body_weight)
                .selectedItemPosition =
                0
        } else {
            requireView().findViewById<TextView>(R.id.dialog_select_title)
                .text = "选择你的身高"
            requireView().findViewById<WheelView<String>>(R.id.choose_body_weight)
                .visibility = View.GONE

            // Heights from 110 to 220 cm give 111 items, so index 65 selected below is "175 cm".
            for (i in 110..220) {
                heightItems.add("$i cm")
            }

            requireView().findViewById<WheelView<String>>(R.id.choose_body_hegiht).setData(heightItems)
            requireView().findViewById<WheelView<String>>(R.id.choose_body_hegiht)
                .selectedItemPosition = 65
        }

        // Action 0 on the first wheel writes height or weight depending on the mode, and action 1
        // on the second wheel writes weightDecimal.
        requireView().findViewById<WheelView<String>>(R.id.choose_body_hegiht)
            .setOnItemSelectedListener(
                WheelSelectListener<String>(
                    action = 0,
                    delegate = this@BodyHeightWeightSelect
                )
            )

        requireView().findViewById<WheelView<String>>(R.id.choose_body_weight)
            .setOnItemSelectedListener(
                WheelSelectListener<String>(
                    action = 1,
                    delegate = this@BodyHeightWeightSelect
                )
            )

        // Action 0 on cancel only dismisses, while action 1 on confirm delivers the result first
        // and then dismisses.
        requireView().findViewById<TextView>(R.id.cancle_choose)
            .setOnClickListener(
                DialogButtonClickListener(
                    action = 0,
                    delegate = this@BodyHeightWeightSelect
                )
            )

        requireView().findViewById<TextView>(R.id.config_choose)
            .setOnClickListener(
                DialogButtonClickListener(
                    action = 1,
                    delegate = this@BodyHeightWeightSelect
                )
            )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

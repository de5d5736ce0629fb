/*
 * Shows a bottom-anchored, full-width dialog holding a two-level province and city picker built
 * from a bundled JSON asset. onViewCreated reads and parses the asset into a list of provinces
 * plus a parallel list of each province's cities, then hands both to the picker. The two name
 * fields hold the current selection: they are seeded from the picker's initial position and
 * overwritten by its selection listener. The OK button passes those names to the hosting activity
 * when it is one of two known screens, and both buttons dismiss the dialog.
 */
package com.beldanex.league.me.fragment.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.beldanex.league.R
import com.beldanex.league.base.FitApplication
import com.beldanex.league.main.CompletePersonalInformationActivity
import com.beldanex.league.me.activity.PersonalInformationActivity
import com.beldanex.league.me.bean.CityEntity
import com.zyyoona7.picker.OptionsPickerView
import com.zyyoona7.picker.listener.OnOptionsSelectedListener
import com.alibaba.fastjson.JSON as JsonUtils
import kotlinx.android.synthetic.main.dialog_city_choose.*

import java.io.IOException

import org.json.JSONException
import org.json.JSONObject

class DialogCitySelect : DialogFragment() {

    /**
     * Read by the OK handler, so it must always reflect the picker's latest first-level choice.
     */
    private var provinceName: String = ""
    private var cityName: String = ""

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // A window feature must be requested before the dialog's content is added, which is why it
        // happens here rather than in onStart.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_city_choose, container, false)
    }

    /**
     * Window attributes are set here because the dialog's window exists by onStart, and it is
     * styled as a bottom sheet spanning the screen width with content height.
     */
    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = dialog
        val window: Window? = dialog?.window
        window?.setBackgroundDrawable(
                ColorDrawable(ContextCompat.getColor(activity!!, R.color.color_80000000)))

        dialog?.window?.attributes?.windowAnimations = R.style.bottom_dialog_animation_style
        // 设置对话框的大小
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        val params: WindowManager.LayoutParams? = window?.attributes
        params?.gravity = Gravity.BOTTOM
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dataOptions1: MutableList<CityEntity> = mutableListOf()
        val dataOptions2: MutableList<MutableList<CityEntity>> = mutableListOf()

        //省数据
        val context: Context = activity!!
        var bytes: ByteArray? = null
        try {
            // The whole asset is read in one call into a buffer sized by available().
            val stream = context.assets.open("AreaLevel_2.json")
            bytes = ByteArray(stream.available())
            stream.read(bytes)
            stream.close()
        } catch (e: IOException) {
            Log.e("AssetUtils", "Failed to load asset AreaLevel_2.json: $e")
        }
        var string = String(bytes!!)
        // A parse failure leaves result null instead of throwing here.
        var result = try {
            JSONObject(string)
        } catch (e: JSONException) {
            Log.e("AssetUtils", "Failed to parse JSON asset AreaLevel_2.json: $e")
            null
        }

        // Takes the first entry of the top-level "districts" array and parses its own "districts"
        // string as the province list; a JSONException falls back to an empty list, giving the
        // picker no data.
        var list = try {
            JsonUtils.parseArray(result!!.getJSONArray("districts").getJSONObject(0).getString("districts"), CityEntity::class.java )
        } catch (e: JSONException) {
            Log.d("ParseHelper", "" + e.message)
            mutableListOf<CityEntity>()
        }

        dataOptions1.addAll(list)

        // Builds dataOptions2 in step with dataOptions1, so index i holds the cities of province
        // i; with 3 provinces there are 3 city lists, which the linked picker needs to match its
        // second column to the first.
        list.forEach {
            var options2: MutableList<CityEntity> = mutableListOf()
            options2.addAll(it.districts!!)
            dataOptions2.add(options2)
        }

        val cityPickerView = view.findViewById<OptionsPickerView<CityEntity>>(R.id.city_picker_view).apply {
            setData(dataOptions1, dataOptions2)
            setTextSize(16f, true)
            setShowDivider(true)
            setVisibleItems(7)
            setDividerColor(ContextCompat.getColor(activity!!, R.color.color_e5e5e5))
            setRefractRatio(0.95f)
            // 8dp converted to pixels
            var lineSpacing = 8.0f
            val appContext: Context = FitApplication.getContext()
            // Converts 8dp to pixels with a +0.5 rounding offset; at density 3.0 this gives 0.5 +
            // 24 = 24.5.
            if (8.0f > 0) {
                lineSpacing = 0.5f + appContext.resources.displayMetrics.density * 8.0f
            }
            setLineSpacing(lineSpacing)
            setNormalItemTextColor(ContextCompat.getColor(activity!!, R.color.color_969696))

            setOnOptionsSelectedListener(object : OnOptionsSelectedListener<CityEntity> {
                override fun onOptionsSelected(
                    pos1: Int,
                    op1: CityEntity?,
                    pos2: Int,
                    op2: CityEntity?,
                    pos3: Int,
                    op3: CityEntity?
                ) {
                    // If either level has no item, the previously stored names are kept.
                    if (null == op1 || null == op2) {
                        return
                    }
                    Log.d(
                        TAG, "onOptionsSelected: two Linkage op1Pos=" +
                                "$pos1,op1Data=${op1.name}" +
                                "$pos2,op2Data=${op2.name}" +
                                "$pos3,op3Data=$op3"
                    )
                    provinceName = op1.name?: ""
                    cityName = op2.name?: ""
                }
            })
        }

        // Seeds the names from the picker's starting position so pressing OK without scrolling
        // still reports a choice.
        provinceName = cityPickerView.opt1SelectedData.name ?: ""
        cityName = cityPickerView.opt2SelectedData.name ?: ""

        select_cancel.setOnClickListener {
            dismiss()
        }

        select_ok.setOnClickListener {
            // isAdded guards that the fragment still has a host activity; hosts of any other type
            // receive nothing, yet the dialog is dismissed either way.
            if (isAdded) {
                activity.let {
                    if (it is PersonalInformationActivity) {
                        it.updateCity(provinceName, cityName)
                    } else if (it is CompletePersonalInformationActivity){
                        it.setLocation(provinceName, cityName)
                    }
                }
            }
            dismiss()
        }
    }

    companion object {
        val TAG = this::class.java.simpleName
        /**
         * Takes no arguments and sets no bundle, so the picker always starts from its default
         * selection.
         */
        fun newInstance(): DialogCitySelect {
            return DialogCitySelect()
        }
    }
}

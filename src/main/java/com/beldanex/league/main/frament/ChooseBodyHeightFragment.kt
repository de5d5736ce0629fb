/*
 * Collects body height and weight in the personal-information completion flow. Tapping either
 * field opens a BodyHeightWeightSelect dialog, created with false for height and true for weight.
 * The dialog's callback writes the chosen value back without its unit suffix. The host reads the
 * results through bodyHeight and bodyWeight.
 */
package com.beldanex.league.main.frament

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.beldanex.league.R
import com.beldanex.league.base.BaseFragment
import com.beldanex.league.main.CompletePersonalInformationActivity
import com.beldanex.league.main.dialog.BodyHeightWeightSelect
import kotlinx.android.synthetic.main.fragment_pick_body.*

class ChooseBodyHeightFragment : BaseFragment() {

    // Reads the field's current text, so it needs the fragment's view to exist.
    val bodyHeight: String?
        get() {
            return body_height.text.toString()
        }

    val bodyWeight: String?
        get() {
            return body_weight.text.toString()
        }

    override val pageTitle: String get() {
        return "完善个人信息2"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pick_body, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        body_height.setOnClickListener { v ->
            val bodyHeightSelect = BodyHeightWeightSelect.newInstance(false) {
                // A selection of "170cm" is stored as "170".
                body_height.setText(it.replace("cm", ""))
            }
            // The cast requires the host to be CompletePersonalInformationActivity; any other host
            // throws ClassCastException.
            bodyHeightSelect.show((context as CompletePersonalInformationActivity).supportFragmentManager, "body_height_select")
            // Reports the click to Sensors Data analytics after the dialog is shown.
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        body_weight.setOnClickListener { v ->
            val bodyWeightSelect = BodyHeightWeightSelect.newInstance(true) {
                // A selection of "65kg" is stored as "65".
                body_weight.setText(it.replace("kg", ""))
            }
            bodyWeightSelect.show((context as CompletePersonalInformationActivity).supportFragmentManager, "body_weight_select")
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}

/*
 * Third step of completing the personal profile. Tapping the location text opens a city picker
 * dialog on the host activity's fragment manager, and the chosen city is shown through
 * setLocationText. The host context must be CompletePersonalInformationActivity, or the cast in
 * the click handler throws.
 */
package com.beldanex.league.main.frament

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.beldanex.league.R
import com.beldanex.league.base.BaseFragment
import com.beldanex.league.main.CompletePersonalInformationActivity
import com.beldanex.league.me.fragment.dialog.DialogCitySelect

/**
 * 选择位置的fragment
 * 完善信息三
 */
class ChooseLocationFragment : BaseFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_choose_location, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.fragment_location).apply {
            setOnClickListener {
                DialogCitySelect.newInstance().show((this@ChooseLocationFragment.context as CompletePersonalInformationActivity).supportFragmentManager, "city_select")
            }
        }
    }
    override val pageTitle: String get() {
        return "完善个人信息3"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    /**
     * Writes into the location TextView. requireView throws IllegalStateException if this is
     * called before onCreateView or after the view is destroyed.
     */
    fun setLocationText(locationStr:String) {
        requireView().findViewById<TextView>(R.id.location).apply {
            text = locationStr
        }
    }
}

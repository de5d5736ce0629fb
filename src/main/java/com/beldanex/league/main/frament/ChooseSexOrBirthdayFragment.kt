/*
 * Lets the user pick a sex and a birthday, and passes each choice to
 * CompletePersonalInformationActivity through putParam. onViewCreated builds the date picker and
 * gives each control a ChooseOptionClickListener with option 0, 1 or 2. The two sex options
 * restyle both choices, store a code in selectedSex and send it as "sex". Option 2 opens the
 * picker, whose DateSetListener fills the birthday field and sends "birth_date". onViewCreated
 * must run before any click, since the listeners need both the view and the picker.
 */
package com.beldanex.league.main.frament

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import app.ui.dialog.DatePickerDialogHelper
import com.beldanex.league.R
import com.beldanex.league.base.BaseFragment
import com.beldanex.league.main.CompletePersonalInformationActivity

class ChooseSexOrBirthdayFragment : BaseFragment() {
    /**
     * Stays 0 until a sex is picked. Option 0 stores 1 and option 1 stores 2, so a click never
     * sends 0 to the activity.
     */
    private var selectedSex = 0

    fun setSelectedSex(sex: Int) {
        selectedSex = sex
    }

    fun getSelectedSex(): Int {
        return selectedSex
    }

    val dateSetListener = DateSetListener()

    inner class DateSetListener : DatePickerDialogHelper.DateSetListener {

        override fun onDateSet(year: Int, month: Int, day: Int) {
            // Month and day get no zero padding, so a one-digit month or day stays one digit in
            // both the field and the value sent.
            val birthday = "$year-$month-$day"
            // Forwarding below is skipped when the host is not
            // CompletePersonalInformationActivity, but this field is still filled.
            requireView().findViewById<EditText>(R.id.birthday).setText(birthday)

            (context as? CompletePersonalInformationActivity)?.putParam("birth_date", birthday)
        }
    }

    /**
     * Set in onViewCreated. If option 2 reads it before then, the uninitialized lateinit throws.
     */
    lateinit var mDatePickerUtil: DatePickerDialogHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(2131492990, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // context!! throws if the fragment is detached. Each new view gets a new helper, and the
        // listener is set on it again below.
        mDatePickerUtil = DatePickerDialogHelper(context!!)

        mDatePickerUtil.setDateListener(dateSetListener)

        requireView().findViewById<FrameLayout>(R.id.male_layout)
            .setOnClickListener(ChooseOptionClickListener(0, this))

        requireView().findViewById<FrameLayout>(R.id.female_layout)
            .setOnClickListener(ChooseOptionClickListener(1, this))

        requireView().findViewById<EditText>(R.id.birthday)
            .setOnClickListener(ChooseOptionClickListener(2, this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override val pageTitle: String get() {
        return "完善个人信息1"
    }

    // option 0: male chosen, 1: female chosen, 2: open the birthday picker
    class ChooseOptionClickListener(private val option: Int, private val fragment: ChooseSexOrBirthdayFragment) : View.OnClickListener {
        /**
         * Every click looks the controls up again through requireView, so a click after the view
         * is gone throws. Any option other than 0, 1 or 2 also throws.
         */
        override fun onClick(v: View?) {
            when (option) {
                // The clicked frame gets the background that branch 1 gives its own clicked frame,
                // and the other frame gets the other drawable, so the two branches mirror each
                // other.
                0 -> {
                    fragment.requireView().findViewById<FrameLayout>(R.id.male_layout)
                        .setBackgroundDrawable(fragment.resources.getDrawable(2131230927))
                    fragment.requireView().findViewById<ImageView>(R.id.male_image)
                        .setImageResource(2131624071)

                    fragment.requireView().findViewById<FrameLayout>(R.id.female_layout)
                        .setBackgroundDrawable(fragment.resources.getDrawable(2131230926))
                    fragment.requireView().findViewById<ImageView>(R.id.female_image)
                        .setImageResource(2131624003)

                    fragment.setSelectedSex(1)
                    (fragment.context as? CompletePersonalInformationActivity)?.putParam("sex", fragment.getSelectedSex())
                }
                1 -> {
                    fragment.requireView().findViewById<FrameLayout>(R.id.male_layout)
                        .setBackgroundDrawable(fragment.resources.getDrawable(2131230926))
                    fragment.requireView().findViewById<ImageView>(R.id.male_image)
                        .setImageResource(2131624070)

                    fragment.requireView().findViewById<FrameLayout>(R.id.female_layout)
                        .setBackgroundDrawable(fragment.resources.getDrawable(2131230927))
                    fragment.requireView().findViewById<ImageView>(R.id.female_image)
                        .setImageResource(2131624004)

                    fragment.setSelectedSex(2)
                    (fragment.context as? CompletePersonalInformationActivity)?.putParam("sex", fragment.getSelectedSex())
                }
                2 -> {
                    fragment.mDatePickerUtil.show()
                }
                else -> throw NullPointerException()
            }
        }
    }
}

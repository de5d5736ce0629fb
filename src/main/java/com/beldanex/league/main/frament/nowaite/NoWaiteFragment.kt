/*
 * Shows one upcoming league course with a live countdown to its start, its name with duration, its
 * coach, its start time and a replay button. newInstance puts the course in the arguments,
 * onViewCreated binds it, and bindCourse can rebind a newer course later, cancelling the running
 * timer first. Each tick rebuilds a styled day/hour/minute/second string and stores it in
 * MainActivity.spannable. When the countdown ends, a MainActivity host is asked to refresh home
 * courses, and onDestroyView stops the timer.
 */
package com.beldanex.league.main.frament.nowaite

import app.util.DateFormatter
import app.util.FontLoader as FontManager
import app.util.CourseNavigator as MemberPurchaseHelper
import app.util.NameFormatter
import app.extra.base.helper.DisplayUtil

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.beldanex.league.R
import com.beldanex.league.base.BaseFragment
import com.beldanex.league.main.ExclusiveReplayActivity
import com.beldanex.league.main.MainActivity
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.model.NoWaitBtn
import com.beldanex.league.utils.CustomTypefaceSpan

class NoWaiteFragment : BaseFragment() {

    var countdownText: TextView? = null
    var courseNameText: TextView? = null
    var startTimeText: TextView? = null
    var coachText: TextView? = null
    var replayButton: TextView? = null

    /**
     * Holds at most one live countdown, because bindCourse cancels the old one before creating the
     * next.
     */
    var timer: CountDownTimer? = null
    var course: LeagueCourse? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.item_home_no_wait, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops ticks and the end-of-countdown refresh once the view is gone.
        timer?.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        countdownText = view.findViewById<TextView>(R.id.nocourse_stattime_count_down_text)!!

        Log.d("GGEEeeee", "onViewCreated" )

        courseNameText = view.findViewById(R.id.nowaite_course_name_text)
        startTimeText = view.findViewById(R.id.nowaite_start_time_text)
        coachText = view.findViewById(R.id.coach_text)
        replayButton = view.findViewById(R.id.replay_button)
        // Reads the course stored by newInstance; if it is absent, bindCourse returns early and
        // nothing is filled in.
        course = arguments?.getParcelable("leagueCourse")
         bindCourse(course, null)
        val topViewRoot: LinearLayout? = view.findViewById(R.id.linear_root)
        // 点击课程
        topViewRoot?.setOnClickListener {
            // Uses the current course field, which a later bindCourse call may have replaced.
            MemberPurchaseHelper.openCourse(activity!!, course!!.id,"no_wait")
        }
    }

    @SuppressLint("SetTextI18n")
    fun bindCourse(course: LeagueCourse?, btn: NoWaitBtn?) {
        // A null course leaves the previous course, texts and timer untouched.
        if (course ==null)return
        this.course = course
        // Cancelling before replacing keeps two timers from writing into the same countdown text.
        this.timer?.cancel()

        if (this.course?.startTime == null) return

        // Shows the last countdown text built by any instance, so the view is not blank before the
        // first tick.
        this.countdownText?.text = MainActivity.spannable ?: ""
        // Length is start minus now; CountDownTimer calls onFinish at once when this is zero or
        // negative, so an already-started course triggers a refresh right away.
        timer = object : CountDownTimer(course.startTime!!.time - System.currentTimeMillis(), 1000) {
            override fun onFinish() {
                timer?.cancel()
                if (activity is MainActivity)
                    (activity as MainActivity).refreshHomeCourses()  // 倒计时结束
            }

            override fun onTick(millisUntilFinished: Long) {
                activity?.let { updateCountdown(it, millisUntilFinished) }
            }
        }
        timer!!.start()

        // 课程名称
        val startTime = course.startTime!!
        val endTime = course.endTime!!
        val duration = if (startTime == null || endTime == null)
            " "
        else
            DisplayUtil.formatDuration(endTime.time - startTime.time, 60_000, StringBuilder(), "' ")

        courseNameText?.text = NameFormatter.formatCourseName(activity!!, duration, course.name ?: "")

        // 教练
        coachText?.text = course.masterCoach!!.name

        // 回放按钮
        replayButton?.setOnClickListener {
           // Each bind replaces this listener, so the replay screen gets the btn from the latest
           // bind and isNew from the current course.
           val act= activity!! as MainActivity
            val intent = Intent( act, ExclusiveReplayActivity::class.java)
            intent.putExtra("isNew", this.course?.isNew)
            intent.putExtra("noWaiteBtn", btn)
            act.startActivity(intent);
        }

        startTimeText?.text = DateFormatter.formatDate(course.startTime!!, "HH:mm")
    }


    @SuppressLint("SetTextI18n")
    fun updateCountdown(context: Context, millis: Long) {
        // Example: millis = 90,061,000 gives d=1, h=25-24=1, m=1501-1440-60=1,
        // s=90061-86400-3600-60=1, which formats as "01 天 01 时 01 分 01 秒".
        val d = millis / (1000 * 60 * 60 * 24)
        val h = millis / (1000 * 60 * 60) - d * 24
        val m = millis / (1000 * 60) - d * 24 * 60 - h*60
        val s = millis / 1000 - d * 24 * 60 * 60 - h*60*60 - m * 60
        val text = "${formatTwoDigits(d)} 天 ${formatTwoDigits(h)} 时 ${formatTwoDigits(m)} 分 ${formatTwoDigits(s)} 秒"
        val spannableString = SpannableString(text)

        // 字体加载
        val f = FontManager.getTypeface(context, "Bebas-Regular.ttf")!!

        val customTypefaceSpan1 = CustomTypefaceSpan("", f)
        val customTypefaceSpan2 = CustomTypefaceSpan("", f)
        val customTypefaceSpan3 = CustomTypefaceSpan("", f)
        val customTypefaceSpan4 = CustomTypefaceSpan("", f)

        // The ranges 0-2, 5-7, 10-12 and 15-17 cover the four numbers only while formatTwoDigits
        // returns exactly two characters, because each unit label adds " X " (three characters)
        // between them.
        spannableString.setSpan(customTypefaceSpan1, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(customTypefaceSpan2, 5, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(customTypefaceSpan3, 10, 12, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(customTypefaceSpan4, 15, 17, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        // Separate span objects are needed because setting the same span object again moves it
        // instead of adding a second range.
        val dScaleSpan = RelativeSizeSpan(1.6F)
        val hScaleSpan = RelativeSizeSpan(1.6F)
        val minScaleSpan = RelativeSizeSpan(1.6F)
        val sScaleSpan = RelativeSizeSpan(1.6F)
        spannableString.setSpan(dScaleSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(hScaleSpan, 5, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(minScaleSpan, 10, 12, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(sScaleSpan, 15, 17, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // This is saved in the shared static field, so the next bindCourse call can show it
        // immediately.
        MainActivity.spannable = spannableString
        
        // update ui
        countdownText?.text = spannableString
    }
    /**
     * Pads single digits with a leading zero and keeps only the first two digits of longer values,
     * so 123 days shows as "12".
     */
    fun formatTwoDigits(number: Long): String {
        return if (number < 10) { // 个位
            "0$number"
        } else {
            if (number.toString().length>2)
                number.toString().substring(0,2)
            else
                number.toString()
        }
    }

    companion object Factory {
        /**
         * The course is stored under the "leagueCourse" key, the same key onViewCreated reads.
         */
        fun newInstance(bean: LeagueCourse): NoWaiteFragment {
            return NoWaiteFragment().apply {
                arguments = Bundle().also { it.putParcelable("leagueCourse", bean) }
            }
        }
    }
}

/*
 * Shows a course that has already started. newInstance stores the LeagueCourse in the arguments,
 * and onViewCreated reads it back and passes it to bindCourse, which fills the coach, duration and
 * elapsed-time views and sets up two tap targets. bindCourse also starts a Timer that posts
 * showElapsedTime through MainHandler.handler once a second. That method rebuilds the styled
 * minutes-and-seconds text and stores it in MainActivity.spannable, so the next bound instance
 * shows it before its own first tick. The timer is cancelled in onDestroyView, or ends itself once
 * endTime has passed inside MainActivity.
 */
package com.beldanex.league.main.frament.nowaite

import app.util.NameFormatter as CourseTextFormatter
import app.util.ToastHelper as MainHandler
import app.util.CourseNavigator as MemberPurchaseHelper
import app.util.FontLoader as TypefaceLoader
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.beldanex.league.R
import com.beldanex.league.base.BaseFragment
import com.beldanex.league.live.ui.LiveRoomActivity
import com.beldanex.league.main.MainActivity
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.utils.CustomTypefaceSpan
import java.util.Date
import java.util.Timer
import java.util.TimerTask

class CourseAlreadyPlayFragment() : BaseFragment() {
	companion object {
		/**
		 * The course travels as a Parcelable under the "leagueCourse" key, which onViewCreated
		 * reads back.
		 */
		fun newInstance(bean: LeagueCourse): CourseAlreadyPlayFragment {
			val fragment = CourseAlreadyPlayFragment()
			val bundle = Bundle()
			bundle.putParcelable("leagueCourse", bean)
			fragment.arguments = bundle
			return fragment
		}
	}
	var timeView: TextView? = null
	var enterButton: TextView? = null
	var durationView: TextView? = null
	var coachNameView: TextView? = null
	override fun onCreateView(
			inflater: LayoutInflater, container: ViewGroup?,
			savedInstanceState: Bundle?
	): View? {
		return inflater.inflate(R.layout.course_already_play_layout, null)
	}
	override fun onDestroyView() {
		super.onDestroyView()
		// Stops the per-second ticks so they no longer post updates for a destroyed view.
		timer?.cancel()
	}
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		timeView = view!!.findViewById<TextView>(R.id.course_play_left_view)
		enterButton = view!!.findViewById<TextView>(R.id.button_enter)
		durationView = view!!.findViewById<TextView>(R.id.tv_description)
		coachNameView = view!!.findViewById<TextView>(R.id.course_name)
		Log.d("GGEEeeee", "onViewCreated")
		// With no arguments or no parcelled course, nothing is bound and neither click target gets
		// a listener.
		arguments?.let {
			val bean = it.getParcelable<LeagueCourse>("leagueCourse")
			if (bean != null) {
				course = bean;
				bindCourse(course);
				// Tapping the whole row opens the course by id through MemberPurchaseHelper with
				// the "no_wait" tag, but only while an activity is attached.
				this.view?.findViewById<LinearLayout>(R.id.linear_play_root)?.setOnClickListener(object :
						View.OnClickListener {
					override fun onClick(v: View?) {
						activity?.let {
							MemberPurchaseHelper.openCourse(
									activity!!,
									course!!.id, "no_wait"
							)
						}

					}
				})
			}

		}
	}
	/**
	 * Set by bindCourse; each call creates a new Timer and overwrites this reference.
	 */
	var timer: Timer? = null
	var course: LeagueCourse? = null
	@SuppressLint("SetTextI18n")
	fun bindCourse(b: LeagueCourse?) {
		if (b != null) {
			// The enter button launches LiveRoomActivity for a result with request code 2, passing
			// the course and a source label.
			enterButton?.setOnClickListener(object : View.OnClickListener {
				override fun onClick(v: View?) {
					(activity as Activity).startActivityForResult(
							Intent(activity, LiveRoomActivity::class.java)
									.putExtra("COURSE", b)
									.putExtra("source", "首页开播课程板块"),
							2
					)
				}
			});
			// Shows the last elapsed text rendered by any instance until this fragment's first
			// tick replaces it.
			timeView?.text = MainActivity.spannable
			// Without a start time there is nothing to count from, so the timer, the coach name
			// and the duration below are all skipped.
			if (b.startTime == null) {
				return
			}
			timer = Timer()
			// Runs at once and then every 1000 ms; each tick is posted through MainHandler.handler
			// and does nothing if the fragment has lost its activity.
			timer?.scheduleAtFixedRate(object : TimerTask() {
				override fun run() {
					MainHandler.handler.post(Runnable() {
						if (activity == null || b.startTime == null) return@Runnable

						showElapsedTime(activity!!, System.currentTimeMillis() - b.startTime!!.time)

						// After endTime, a MainActivity host reloads the home courses, and
						// cancel() here ends this TimerTask so no further ticks run.
						if (Date().after(b.endTime)) {
							if (activity!! is MainActivity) {
								(activity!! as? MainActivity)?.refreshHomeCourses()
								cancel()
							}
						}
					});

				}
			}, 0, 1000)
			coachNameView?.text = b.masterCoach!!.name
			var diffMs: String = " "
			val t1 = b.startTime!!
			val t2 = b.endTime!!
			if (t1 != null && t2 != null) {
				// course length in whole minutes
				diffMs = StringBuilder().append((t2.time - t1.time) / 60000).append("' ").toString()
			}

			// The duration is in whole minutes by integer division. For example, a 10:00 to 10:45
			// course gives 2,700,000 / 60000 = 45, so the formatter receives "45' " with the
			// course name, or an empty name when it is null.
			durationView?.text = CourseTextFormatter.format(
					activity!!,
					diffMs,
					b.name ?: ""
			)
			coachNameView?.text = b.masterCoach!!.name

		}
	}

	@SuppressLint("SetTextI18n")
	fun showElapsedTime(context: Context, elapsedMillis: Long) {


		// Worked example: 3,725,000 ms gives days 0, hours 1 and minutes 62, so hourMinutes is 60,
		// minuteOfHour is 2 and sec is 3725 − 3600 − 120 = 5.
		val elapsedDays = elapsedMillis / (24 * 60 * 60 * 1000)
		val elapsedHours = elapsedMillis / (60 * 60 * 1000)
		val elapsedMinutes = elapsedMillis / (60 * 1000)
		// split the elapsed time into whole minutes and the remaining seconds
		val dayMinutes = elapsedDays * 24 * 60
		val hourMinutes = (elapsedHours - elapsedDays * 24) * 60
		val minuteOfHour = elapsedMinutes - dayMinutes - hourMinutes
		val sec: Long =
				elapsedMillis / 1000 - dayMinutes * 60 - hourMinutes * 60 - 60 * minuteOfHour
		Log.d("NNNNN", "min :" + minuteOfHour + "  sec " + sec)

		// Days and hours are folded back into a single minute count, so hours are never shown: the
		// example gives "62", and counts under 10 get a leading zero.
		val totalMinutes = dayMinutes + hourMinutes + minuteOfHour
		val min: String
		val second = sec
		if (totalMinutes < 10) {
			min = "0$totalMinutes"
		} else {
			min = totalMinutes.toString()
		}


		// The example yields "62 分 05 秒"; the span offsets below assume exactly one space on each
		// side of 分.
		val someData = min + " 分 " + formatTimeUnit(second) + " 秒"
		val spannableString = SpannableString(someData)

		val someFont = 1.6f
		val largerTextSize = RelativeSizeSpan(someFont)
		val largerTextSize1 = RelativeSizeSpan(someFont)
		// Enlarges the minutes (0 up to min.length) and the two seconds digits (min.length + 3 up
		// to + 5), which is "05" at 5–7 in the example.
		spannableString.setSpan(largerTextSize, 0, min.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
		spannableString.setSpan(
				largerTextSize1,
				min.length + 3,
				min.length + 5,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE
		)

		val typeface = TypefaceLoader.loadTypeface(context, "Bebas-Regular.ttf")
		val customFont = CustomTypefaceSpan("", typeface!!)
		val customFont1 = CustomTypefaceSpan("", typeface)
		// Applies the Bebas face to the minutes and to the range from min.length + 2 to the end of
		// the seconds, which is " 05" at 4–7 in the example.
		spannableString.setSpan(customFont, 0, min.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
		spannableString.setSpan(
				customFont1,
				min.length + 2,
				min.length + 2 + formatTimeUnit(second).length + 1,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE
		);
		// Stored globally so a newly bound instance can show this text at once.
		MainActivity.spannable = spannableString
		timeView?.text = spannableString

	}

	/**
	 * Pads single digits with a leading zero and keeps only the first two characters of longer
	 * values: 7 → "07", 42 → "42", 123 → "12".
	 */
	fun formatTimeUnit(timeUnit: Long): String {
		return if (timeUnit < 10) {
			"0${timeUnit}"
		} else {
			if (timeUnit.toString().length > 2) {
				timeUnit.toString().substring(0, 2)
			} else {
				timeUnit.toString()
			}
		}
	}

}

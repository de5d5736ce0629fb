/*
 * Binds a LeagueCourse to a list row and keeps a minutes-and-seconds countdown in it. bindCourse
 * sets the enter-room click listener and first shows the last countdown text stored in
 * MainActivity.spannable. When the course has a start time, it also starts a Timer that runs a
 * CourseProgressTask every second and fills in the title and coach fields. showCountdown builds
 * the styled countdown text, shows it, and writes it back to MainActivity.spannable so that the
 * next bind starts from the latest value.
 */
package app.course.holder

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.View
import android.widget.TextView
import app.base.ui.BaseViewHolder
import app.util.FontLoader
import com.beldanex.league.R
import com.beldanex.league.main.MainActivity
import com.beldanex.league.main.frament.HomeData
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.utils.CustomTypefaceSpan
import java.util.Timer

class CourseViewHolder3(itemView: View) : BaseViewHolder(itemView) {
    /**
     * Holds the Timer created by the most recent bind whose course has a start time.
     */
    var timer: Timer? = null

    private val timeText: TextView
    private val enterButton: TextView
    private val courseTitle: TextView
    private val courseTitlePre: TextView
    private val coachName: TextView

    init {
        // The !! makes construction fail at once if the layout lacks these two ids.
        timeText = itemView.findViewById<TextView>(R.id.tv_time)!!
        enterButton = itemView.findViewById<TextView>(R.id.tv_enter_room)!!;
        courseTitle = itemView.findViewById(R.id.tv_course_name_end)
        courseTitlePre = itemView.findViewById(R.id.tv_course_name_pre)
        coachName = itemView.findViewById(R.id.tv_coach_name)
    }

    fun bindCourse(data: HomeData?) {
        val course = data?.data as? LeagueCourse
        if (course != null) {
            enterButton.setOnClickListener(LiveRoomClickListener(this, course))
            // Shows the shared countdown text before the task's first tick, so a rebound row does
            // not flash empty.
            timeText.setText(MainActivity.spannable)
            // Without a start time no timer starts, and the title and coach views keep whatever an
            // earlier bind put there.
            if (course.startTime == null) return
            timer = Timer()
            val task = CourseProgressTask(this, course)
            // Zero delay and a 1000 ms period: the task runs at once, then once a second on the
            // Timer's own background thread.
            timer?.scheduleAtFixedRate(task, 0, 1000)
            // masterCoach!! throws if a course with a start time has no coach.
            coachName.setText(course.masterCoach!!.name);
            courseTitle.setText(course.courseNameEnd)
            courseTitlePre.setText(course.courseNamePre)
            coachName.setText(course.masterCoach!!.name)
        }
    }

    @SuppressLint("SetTextI18n")
    fun showCountdown(context: Context, totalMillis: Long) {
        // Example: totalMillis 90061000 gives day 1, hour 1, min 1, sec 1.
        val day = totalMillis / (1000 * 60 * 60 * 24) // 天数
        val hour = totalMillis / (1000 * 60 * 60) - day * 24 // 小时数
        val min = totalMillis / (1000 * 60) - day * 24 * 60 - hour * 60 // 分钟数
        val sec = totalMillis / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60 // 秒数
        Log.d("NNNNN", "min :" + min + "  sec " + sec)

        // Days and hours fold back into minutes, so that example shows 1501 minutes. Padding only
        // applies below 10, so 5 becomes "05" and 1501 stays as it is.
        var minutes = day * 24 * 60 + hour * 60 + min
        var minutesStr = minutes.toString()
        if (minutes < 10) {
            minutesStr = "0${minutesStr}"
        }

        var secondsStr = formatTwoDigits(sec)
        // Yields text such as "05 分 07 秒": minutes, space, 分, space, two seconds digits, space, 秒.
        val content = "$minutesStr 分 ${secondsStr} 秒"
        val sp = SpannableString(content)
        val sizeSpan = RelativeSizeSpan(1.6f)
        val sizeSpan1 = RelativeSizeSpan(1.6f)
        sp.setSpan(sizeSpan, 0, minutesStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // The offsets length+3 to length+5 cover just the two seconds digits, for example indices
        // 5 to 7 in "05 分 07 秒".
        sp.setSpan(sizeSpan1, minutesStr.length + 3, minutesStr.length + 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // !! throws if the font file cannot be loaded.
        var font = FontLoader.getTypeface(context, "Bebas-Regular.ttf")!!
        val typefaceSpan1 = CustomTypefaceSpan("", font)
        val typefaceSpan2 = CustomTypefaceSpan("", font)
        sp.setSpan(typefaceSpan1, 0, minutesStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // This range runs from length+2 to length+5, for example indices 4 to 7 for "05", so it
        // covers the space before the seconds and both digits.
        sp.setSpan(
            typefaceSpan2,
            minutesStr.length + 1 + 1,
            minutesStr.length + 1 + 1 + formatTwoDigits(sec).length + 1,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // Stored so that the next bindCourse can show it straight away.
        MainActivity.spannable = sp
        timeText.setText(sp)
    }

    /**
     * Values below 10 get a leading zero. Values longer than two digits keep their first two, so
     * 123 becomes "12".
     */
    fun formatTwoDigits(n: Long): String {
        if (n < 10) {
            return "0$n"
        }
        return if (n.toString().length > 2) n.toString().substring(0, 2) else n.toString()
    }

}

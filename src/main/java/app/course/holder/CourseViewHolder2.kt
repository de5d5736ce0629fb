/*
 * Binds an upcoming-course card and keeps its title showing a live countdown to the start time.
 * bind cancels any earlier timer, starts a CourseCountdownTimer that calls updateCountdown once
 * per second, and fills the name, duration, coach and start hour. updateCountdown splits the
 * milliseconds into day, hour, minute and second fields and styles their two-digit numbers. The
 * latest styled text is also stored in MainActivity.spannable, so a rebound card shows it at once.
 */
package app.course.holder

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.TextView
import app.base.ui.BaseViewHolder
import app.util.DateFormatter
import app.util.FontLoader
import com.beldanex.league.R
import com.beldanex.league.main.MainActivity
import com.beldanex.league.main.frament.HomeData
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.model.NoWaitBtn
import com.beldanex.league.utils.CustomTypefaceSpan

class CourseViewHolder2(itemView: View) : BaseViewHolder(itemView) {

    val titleView: TextView = itemView.findViewById<TextView>(R.id.title)!!
    val courseName: TextView = itemView.findViewById<TextView>(R.id.courseNameView)  // 课程名称前半部分
    val courseTitle: TextView = itemView.findViewById<TextView>(R.id.courseTitleView)  // 课程名称后半部分
    val hourStart: TextView = itemView.findViewById<TextView>(R.id.hourStartView)
    val coachName: TextView = itemView.findViewById<TextView>(R.id.coachNameView)
    val bookButton: TextView? = itemView.findViewById<TextView>(R.id.book2TextView)

    /**
     * Owned by this holder and replaced on each bind; CourseCountdownTimer.onFinish also cancels
     * it through this field.
     */
    var countDownTimer: CountDownTimer? = null

    @SuppressLint("SetTextI18n")
    fun bind(bean: HomeData?, btn: NoWaitBtn?) {
        val course = bean?.data as? LeagueCourse
        if (course != null) {
            // A recycled holder may still have a timer from its previous course; without this
            // cancel, two timers would write into the same title.
            countDownTimer?.cancel()
            // With no start time the bind stops here, and the other fields keep whatever the
            // previous bind set.
            val startTime = course.startTime ?: return
            // Shows the last countdown text produced by any card until this timer's first tick.
            titleView.text = MainActivity.spannable ?: ""

            // 更新倒计时
            val remindTime = startTime.time - System.currentTimeMillis()

            countDownTimer = CourseCountdownTimer(this,remindTime,remindTime,1000).also {
                    it.start()
            }

            // 课程时长
            courseName.text = "${(course.endTime!!.time - startTime.time) / 60000}' ${course.courseNamePre}"
            courseTitle.text = course.courseNameEnd
            coachName.text = course.masterCoach!!.name

            // 去回看
            bookButton?.setOnClickListener(ReplayClickListener(this, course, btn))

            hourStart.text = DateFormatter.format(startTime, "HH:mm")
        }

    }

    @SuppressLint("SetTextI18n")
    fun updateCountdown(context: Context, time: Long) {
        // 将毫秒转换为天、时、分、秒
        val dayCount = (time / (24 * 60 * 60 * 1000))
        val hourCount = (time / (60 * 60 * 1000)) - (24 * dayCount)
        val minuteCount = (time / (60 * 1000)) - (24 * 60 * dayCount) - (60 * hourCount)
        val secondCount = (time / (1000)) - (60 * 24 * 60 * dayCount) - (60 * 60 * hourCount) - (60 * minuteCount)

        // 更新倒计时显示
        val timeString = "${formatTimeUnit(dayCount)} 天 ${formatTimeUnit(hourCount)} 时 ${formatTimeUnit(minuteCount)} 分 ${formatTimeUnit(secondCount)} 秒"

        val spannableString = SpannableString(timeString)

        val typeface: Typeface = FontLoader.getTypeface(context, "Bebas-Regular.ttf")!!

        // 创建自定义字体样式
        val typefaceSpan1 = CustomTypefaceSpan("", typeface)
        val typefaceSpan2 = CustomTypefaceSpan("", typeface)
        val typefaceSpan3 = CustomTypefaceSpan("", typeface)
        val typefaceSpan4 = CustomTypefaceSpan("", typeface)

        // 为各个数字设置字体样式
        spannableString.setSpan(typefaceSpan1, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(typefaceSpan2, 5, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(typefaceSpan3, 10, 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(typefaceSpan4, 15, 17, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        val fontSize = 1.6f

        // 为各个数字设置字体大小
        val sizeSpan1 = RelativeSizeSpan(fontSize)
        val sizeSpan2 = RelativeSizeSpan(fontSize)
        val sizeSpan3 = RelativeSizeSpan(fontSize)
        val sizeSpan4 = RelativeSizeSpan(fontSize)

        // Enlarges the same four digit ranges to 1.6 times the base text size, leaving the unit
        // characters at normal size.
        spannableString.setSpan(sizeSpan1, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(sizeSpan2, 5, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(sizeSpan3, 10, 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(sizeSpan4, 15, 17, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        MainActivity.spannable = spannableString
        titleView.text = spannableString
    }

    /**
     * Pads single digits ("7" to "07") and keeps only the first two characters of longer values,
     * so 123 days displays as "12".
     */
    fun formatTimeUnit(count: Long): String {
        return if (count < 10) {
            "0$count"
        } else if (count.toString().length > 2) {
            count.toString().substring(0, 2)
        } else {
            count.toString()
        }
    }
}

/*
 * A pop-up panel for a finished league course that shows its start time, this session's and the
 * total exercise minutes, and the user's rank, and switches between a summary state and a share
 * state. Callers feed it data through setCourse, setThisTime and setRank, while init also fetches
 * the stored training total from the server. The minutes shown for this session and the total
 * share one pair of fields, so the displayed sum is correct whichever of setThisTime or the server
 * reply comes first. Clicks are handled in onClick and passed outward through ShareListener.
 */
package com.beldanex.league.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import app.common2.AppConfig
import app.net.ApiClient
import app.util.DateFormatter
import app.util.DeviceInfo
import app.util.FontLoader
import com.beldanex.league.R
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.model.StatisticalResultBean
import com.beldanex.league.session.SessionManager
import com.beldanex.league.utils.CustomTypefaceSpan
import com.beldanex.league.web.WebActivity

class AchievementView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Stays null until setCourse gets a non-null value, so the share URLs may carry "null" as
     * course_id before then.
     */
    private var course: LeagueCourse? = null
    private var myRank: Int = 0
    private var totalRank: Int = 0
    private var shareListener: ShareListener? = null
    private var thisExerciseMinutes: Int = 0
    /**
     * Training total from the stats request; it stays 0 if that request fails or hasn't returned
     * yet.
     */
    private var totalExerciseMinutes: Int = 0

    init {
        inflate(context, R.layout.view_achievement, this)
        findViewById<ImageView>(R.id.icon_close).setOnClickListener(this)
        // Runs before any setter, so the reply can arrive before or after setThisTime.
        loadStatistics()
        updateVipState()
        findViewById<LinearLayout>(R.id.linear_vip).setOnClickListener(this)
        findViewById<TextView>(R.id.text_view_achievement).setOnClickListener(this)
        findViewById<TextView>(R.id.text_view_go_to_vip).setOnClickListener(this)
        findViewById<TextView>(R.id.text_view_not_vip_share).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.achievement_root)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.image_view_close)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.linear_store_card)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.share_to_we_chat)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.linear_share_to_friends)?.setOnClickListener(this)
    }

    /**
     * Returns null when there is no course or start time. Each span covers only the digits and
     * skips the one-character unit after each part: month "03", day "15", hour "19:30" give
     * "03月15日19:30开始" with spans [0,2), [3,5) and [6,11).
     */
    private fun getStartTime(): SpannableString? {
        course?.startTime?.let {
            val month = DateFormatter.format(it, "MM") ?: ""
            val day = DateFormatter.format(it, "dd") ?: ""
            val hour = DateFormatter.format(it, "HH:mm") ?: ""
            val englishTypeface = FontLoader.loadTypeface(context, "Bebas-Regular.ttf")
            val typefaceSpanMonth = CustomTypefaceSpan("", englishTypeface)
            val typefaceSpanDay = CustomTypefaceSpan("", englishTypeface)
            val typefaceSpanHour = CustomTypefaceSpan("", englishTypeface)
            val fontSizeSpanMonth = RelativeSizeSpan(1.6f)
            val fontSizeSpanDay = RelativeSizeSpan(1.6f)
            val fontSizeSpanHour = RelativeSizeSpan(1.6f)
            val us = "${month}月${day}日${hour}开始"
            val spannableString = SpannableString(us)
            spannableString.setSpan(typefaceSpanMonth, 0, month.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(fontSizeSpanMonth, 0, month.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(typefaceSpanDay, month.length + 1, month.length + day.length + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(fontSizeSpanDay, month.length + 1, month.length + day.length + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(typefaceSpanHour, month.length + day.length + 2, month.length + day.length + hour.length + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(fontSizeSpanHour, month.length + day.length + 2, month.length + day.length + hour.length + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            return spannableString
        }
        return null
    }


    fun isVisible(): Boolean {
        return visibility == View.VISIBLE
    }

    /**
     * Only a zero error code with non-null data updates the total, and the reply arrives on the
     * main thread, so it can touch views directly. On failure the previous total stays as it is.
     */
    fun loadStatistics() {
        val method = ApiClient.HttpMethod.GET
        ApiClient.request(method, "/api/curriculum/stats", null, modelClass = StatisticalResultBean::class, callbackOnMainThread = true, callback = object : ApiClient.RequestCallback {
            override fun requestFinished(errorCode: Int, data: Any?, errorMessage: String?) {
                if (errorCode == 0 && data != null) {
                    (data as StatisticalResultBean).let { bean ->
                        totalExerciseMinutes = bean.trainingTime
                        findViewById<TextView>(R.id.text_view_total_exercise).apply {
                            // Adds the current session's minutes so the total includes it even if
                            // setThisTime ran first.
                            text = formatMinutes(thisExerciseMinutes + bean.trainingTime)
                        }
                    }
                }
            }
        })
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden views' layout space, so the share panel doesn't
     * shift the surrounding content.
     */
    fun showShareAchievement() {
        findViewById<Group>(R.id.group).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.linear_vip).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.text_view_not_vip_share).visibility = View.INVISIBLE
        findViewById<View>(R.id.share_achievement).visibility = View.VISIBLE
    }

    fun show() {
        visibility = View.VISIBLE
    }

    /**
     * A VIP user sees the direct share text instead of the upgrade promotion, and a non-VIP user
     * sees the reverse. A missing user counts as non-VIP.
     */
    fun updateVipState() {
        if (SessionManager.manager.accountStore.getCurrentUser() != null && SessionManager.manager.accountStore.getCurrentUser()!!.isVip) {
            findViewById<LinearLayout>(R.id.linear_vip).visibility = View.GONE
            findViewById<TextView>(R.id.text_view_not_vip_share).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.linear_vip).visibility = View.VISIBLE
            findViewById<TextView>(R.id.text_view_not_vip_share).visibility = View.GONE
        }
    }

    interface ShareListener {
        fun onShare(type: Int, url: String)
        fun onExtraAction()
        fun onClose()
        fun onMoreClick()
    }

    /**
     * The achievement_root click has no branch, so taps on the panel background do nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.image_view_close -> {
                // Goes back from the share panel to the summary. It calls updateVipState to pick
                // which VIP-related view to show, since showShareAchievement hid both.
                findViewById<Group>(R.id.group).visibility = View.VISIBLE
                updateVipState()
                findViewById<View>(R.id.share_achievement).visibility = View.GONE}

            R.id.icon_close -> {
                // INVISIBLE keeps the view's space in its parent. The store-card branch uses GONE
                // instead.
                visibility = View.INVISIBLE
                shareListener?.onClose()
            }

            R.id.text_view_achievement, R.id.text_view_not_vip_share -> showShareAchievement()

            R.id.share_to_we_chat -> {
                // Type 0 and type 1 share the same URL and differ only in the type code passed to
                // the listener.
                shareListener?.onShare(0, "${AppConfig.pageShareUrl}?course_id=${course?.id}&vCode=${DeviceInfo.osVersion}&oauth_token=${SessionManager.manager.accountStore.getToken()}")
            }

            R.id.linear_share_to_friends -> {
                shareListener?.onShare(1, "${AppConfig.pageShareUrl}?course_id=${course?.id}&vCode=${DeviceInfo.osVersion}&oauth_token=${SessionManager.manager.accountStore.getToken()}")
            }

            R.id.text_view_go_to_vip -> shareListener?.onExtraAction()

            // Needs the context to be an Activity, because the cast throws otherwise. The URL
            // carries the stored minutes, rank and course values as they are at the moment of the
            // tap.
            R.id.linear_store_card-> {
                val url = "${AppConfig.attainmentShareUrl}?token=${SessionManager.manager.accountStore.getToken()}&vcode=${DeviceInfo.osVersion}&this_exercise=${thisExerciseMinutes}&total_exercise=${totalExerciseMinutes}&course_id=${course?.id}&my_rank=${myRank}&total_rank=${totalRank}"
                (context as Activity).startActivity(
                    Intent(
                        (context as Activity),
                        WebActivity::class.java
                    ).putExtra(
                        "url",
                        url
                    )
                )

                visibility = View.GONE
                shareListener?.onMoreClick()
            }
        }
    }

    /**
     * A null argument is ignored, so the previously set course and its texts stay on screen.
     */
    fun setCourse(course: LeagueCourse?) {
        if (course != null) {
            this.course = course
            findViewById<TextView>(R.id.time).text = getStartTime()

            findViewById<FontTextView>(R.id.tv_title_english).text = this.course?.courseNamePre
            findViewById<TextView>(R.id.tv_title).text = this.course?.courseNameEnd
        }
    }



    fun setOnShareClick(listener: ShareListener) {
        shareListener = listener
    }

    /**
     * A null value leaves both the minutes and the total unchanged. The total is recomputed here
     * as well as in loadStatistics, so the order of the two calls doesn't change the result.
     */
    fun setThisTime(thisTime: Int?) {
        thisTime?.let {
            thisExerciseMinutes = it
            findViewById<TextView>(R.id.tv_exercise_min).apply {
                text = formatMinutes(it)
            }
            findViewById<TextView>(R.id.text_view_total_exercise).apply {
                text = formatMinutes(thisExerciseMinutes + totalExerciseMinutes)
            }
        }
    }

    /**
     * The values are kept for the store-card URL and shown as "rank/total", for example 3 and 120
     * give "3/120".
     */
    fun setRank(rank: Int, total: Int) {
        myRank = rank
        totalRank = total
        findViewById<FontTextView>(R.id.text_view_rank_achievement).apply {
            text = "$rank/$total"
        }
    }

    /**
     * Only the digits get the typeface and the 1.6× size. For 45, "45 分钟" is styled over [0,2). A
     * negative value counts its minus sign within that length.
     */
    fun formatMinutes(minutes: Int): SpannableString {
        val minutesString = "$minutes 分钟"
        val spannableString = SpannableString(minutesString)
        val englishTypeface = FontLoader.loadTypeface(context, "Bebas-Regular.ttf")
        val typefaceSpan = CustomTypefaceSpan("", englishTypeface)
        val fontSizeSpan = RelativeSizeSpan(1.6f)
        spannableString.setSpan(typefaceSpan, 0, minutes.toString().length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(fontSizeSpan, 0, minutes.toString().length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableString
    }
}

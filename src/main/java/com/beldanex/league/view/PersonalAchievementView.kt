/*
 * Inflates its layout once in init and sends all three buttons to the one onClick, which turns the
 * tapped view's id into a position; any id it does not know counts as close. The title and the
 * listener are set from outside, and a listener set after the panel was tapped is never called.
 */
package com.beldanex.league.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.main.core.listener.ActionListener
import com.beldanex.league.R
import com.beldanex.league.model.PersonalCourse

/**
 * The small-class room's closing share panel: the course name, share to WeChat friends (0) or
 * Moments (1), or close (-1). Any choice removes the panel and then tells the listener.
 */
class PersonalAchievementView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private var shareListener: ActionListener? = null

    init {
        inflate(context, R.layout.view_personal_achievement, this)
        findViewById<View>(R.id.personal_achievement_wx_friend).setOnClickListener(this)
        findViewById<View>(R.id.personal_achievement_wx_circle).setOnClickListener(this)
        findViewById<View>(R.id.personal_achievement_close).setOnClickListener(this)
    }

    fun setPersonalCourse(course: PersonalCourse?) {
        // A null course clears the title, since course?.name is then null.
        findViewById<TextView>(R.id.personal_achievement_title).text = course?.name
    }

    fun setOnShareClick(listener: ActionListener) {
        shareListener = listener
    }

    override fun onClick(v: View) {
        val pos = when (v.id) {
            R.id.personal_achievement_wx_friend -> 0
            R.id.personal_achievement_wx_circle -> 1
            else -> -1
        }
        (parent as? ViewGroup)?.removeView(this)
        // The listener gets the tapped view and 0, 1 or -1; with no listener set the panel still
        // closes.
        shareListener?.onAction(v, pos)
    }
}

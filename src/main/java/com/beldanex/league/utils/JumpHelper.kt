/*
 * Starts this app's screens from a calling Activity, one explicit intent per target. Some methods
 * add a single extra under a string key. The target screen must read that extra with the same key
 * and type.
 */
package com.beldanex.league.utils

import android.app.Activity
import android.content.Intent
import com.beldanex.league.course.CourseDetailActivity
import com.beldanex.league.course.CourseTypeActivity
import com.beldanex.league.live.ui.LiveRoomActivity
import com.beldanex.league.login.PreLoginActivity
import com.beldanex.league.main.MainActivity
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.purchase.PurchaseActivity
import com.beldanex.league.redemptioncode.CheckRedemptionCodeActivity
import com.beldanex.league.web.WebActivity

object JumpHelper {

    fun jumpLogin(activity: Activity) {
        activity.startActivity(Intent(activity, PreLoginActivity::class.java))
    }

    fun jumpPurchase(activity: Activity) {
        activity.startActivity(Intent(activity, PurchaseActivity::class.java))
    }

    fun startClassRoom(activity: Activity, leagueCourse: LeagueCourse) {
        val i = Intent(activity, LiveRoomActivity::class.java)
        // The course goes in under the key "COURSE" and must be read back with that key.
        i.putExtra("COURSE", leagueCourse)
        activity.startActivity(i)
    }

    fun jumpExchangePage(activity: Activity) {
        activity.startActivity(Intent(activity, CheckRedemptionCodeActivity::class.java))
    }

    fun jumpCourseDetail(activity: Activity, courseId: Long) {
        val intent = Intent(activity, CourseDetailActivity::class.java)
        // The id goes in as a Long, so the target must read it as a long under "course_id".
        intent.putExtra("course_id", courseId)
        activity.startActivity(intent)
    }

    fun jumpCourseType(activity: Activity, courseTypeId: Long) {
        val intent = Intent(activity, CourseTypeActivity::class.java)
        intent.putExtra("course_type_id", courseTypeId)
        activity.startActivity(intent)
    }

    fun jumpWebPage(activity: Activity, url: String) {
        val intent = Intent(activity, WebActivity::class.java)
        intent.putExtra("url", url)
        activity.startActivity(intent)
    }

    fun jumpMainPage(activity: Activity) {
        val intent = Intent(activity, MainActivity::class.java)
        // Index 0 is passed as the tab or page the main screen should pick.
        intent.putExtra("index", 0)
        // Together with SINGLE_TOP, this finishes every activity above an existing MainActivity
        // and gives the new intent to that instance instead of creating another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        activity.startActivity(intent)
    }
}

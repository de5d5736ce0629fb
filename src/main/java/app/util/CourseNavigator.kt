package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import app.common2.AppConfig
import app.device.TagRepository
import com.alibaba.fastjson.JSON
import com.beldanex.league.ad.Inapp
import com.beldanex.league.course.BrandDetaileActivity
import com.beldanex.league.course.CourseDetailActivity
import com.beldanex.league.course.share.ShareBottomDialog
import com.beldanex.league.live.ui.LiveRoomActivity
import com.beldanex.league.missioncenter.MissionCenterActivity
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.purchase.NewPurchaseActivity
import com.beldanex.league.redemptioncode.CheckRedemptionCodeActivity
import com.beldanex.league.utils.JumpHelper
import com.beldanex.league.web.WebActivity

/**
 * Opens the course pages: course detail, live room, purchase page, web page, the course tab, and
 * in-app jumps ({jump, payload, url}) from links with the app's scheme or from products.
 */
object CourseNavigator {

    val navigator: CourseNavigator
        get() = this

    //购买页，entry 为进入购买页的来源
    fun openPurchasePage(activity: Activity?, entry: String) {
        val context = activity ?: return
        val intent = Intent(context, NewPurchaseActivity::class.java)
        intent.putExtra("entry", entry)
        context.startActivity(intent)
    }

    fun navigate(activity: Activity?, entry: String) = openPurchasePage(activity, entry)

    fun goToOrderPage(activity: Activity, entry: String) = openPurchasePage(activity, entry)

    fun openPayPage(activity: Activity, entry: String) = openPurchasePage(activity, entry)

    // VIP purchase for a course that needs it (e.g. a replay)
    fun purchase(activity: Activity, course: LeagueCourse) = openPurchasePage(activity, "")

    //课程详情页
    fun openCourseDetail(activity: Activity, courseId: Long, entry: String?) {
        JumpHelper.jumpCourseDetail(activity, courseId)
    }

    fun navigate(activity: Activity, courseId: Long, entry: String) = openCourseDetail(activity, courseId, entry)

    // The detail page shows ended courses (playback) itself.
    fun openCourse(activity: Activity, courseId: Long, entry: String, playback: Boolean = false) = openCourseDetail(activity, courseId, entry)

    fun openCourseById(activity: Activity, courseId: Long, source: String?) = openCourseDetail(activity, courseId, source)

    fun goToPreviewPage(activity: Activity, courseId: Long, entry: String) = openCourseDetail(activity, courseId, entry)

    /**
     * Opens the live room for the course. It is started for a result, so the caller gets the id,
     * coach_id and is_show_review extras when the room closes.
     */
    fun enterCourseRoom(activity: Activity, course: LeagueCourse, entry: String?, requestCode: Int = 1) {
        val intent = Intent(activity, LiveRoomActivity::class.java)
        intent.putExtra("COURSE", course)
        intent.putExtra("source", entry)
        activity.startActivityForResult(intent, requestCode)
    }

    fun navigate(activity: Activity, course: LeagueCourse, requestCode: Int = 1, entry: String) =
        enterCourseRoom(activity, course, entry, requestCode)

    fun navigateAppoint(activity: Activity, course: LeagueCourse, source: String) = enterCourseRoom(activity, course, source)

    fun openCourse(activity: Activity, course: LeagueCourse, source: String?) = enterCourseRoom(activity, course, source)

    fun courseSubscribe(activity: Activity, course: LeagueCourse, entry: String) = enterCourseRoom(activity, course, entry)

    fun openCourseSubscribe(activity: Activity, course: LeagueCourse, source: String) = enterCourseRoom(activity, course, source)

    fun handleCourse(activity: Activity, course: LeagueCourse, from: String) = enterCourseRoom(activity, course, from)

    //课程列表（首页第一个标签）
    fun openCourse(activity: Activity) = JumpHelper.jumpMainPage(activity)

    fun open(activity: Activity) = openCourse(activity)

    fun openCourses(activity: Activity) = openCourse(activity)

    fun navigateToCourse(activity: Activity) = openCourse(activity)

    fun startTravel(activity: Activity) = openCourse(activity)

    fun openUrl(activity: Activity, url: String) = JumpHelper.jumpWebPage(activity, url)

    // Lets the user share the page (url) to a WeChat chat or Moments.
    fun share(activity: FragmentActivity, url: String, title: String?, desc: String?, icon: String?) {
        val dialog = ShareBottomDialog.createInstance()
        dialog.setDescription(desc)
        dialog.setTitle(title)
        dialog.setImageUrl(icon)
        dialog.setShareUrl(url)
        TagRepository.courseDate = null
        dialog.show(activity.supportFragmentManager, "share_bottom")
    }

    fun open(activity: FragmentActivity, url: String, title: String?, desc: String?, icon: String?) = share(activity, url, title, desc, icon)

    /**
     * inappJump is the JSON text of an [Inapp]. A url opens the web page; otherwise the jump code
     * decides: 3 purchase, 4 redemption code, 5 mission centre, 8 course series (payload = type
     * id), 9 and 10 course detail (payload = course id).
     */
    fun openInApp(context: Context, inappJump: String) {
        val inapp = try {
            JSON.parseObject(inappJump, Inapp::class.java)
        } catch (e: Exception) {
            null
        } ?: return
        route(context, inapp.jump, inapp.payload, inapp.url)
    }

    /**
     * A link with the app's scheme carries the same fields as query parameters, for example
     * league://app?jump=9&payload=12 or league://app?url=https%3A%2F%2F.... Only a url of the app's own
     * web pages (http or https) opens; another address is passed over.
     */
    fun openFromScheme(activity: Activity) {
        val uri: Uri = activity.intent?.data ?: return
        val jump = uri.getQueryParameter("jump")?.toIntOrNull() ?: -1
        val url = uri.getQueryParameter("url")?.takeIf { Uri.parse(it).run { (scheme == "http" || scheme == "https") && AppConfig.isOwnHost(host) } }
        route(activity, jump, uri.getQueryParameter("payload"), url)
    }

    private fun route(context: Context, jump: Int, payload: String?, url: String?) {
        // -1 when the payload is missing or not a number
        val id = payload?.toLongOrNull() ?: -1L
        val intent: Intent? = when {
            !url.isNullOrEmpty() -> Intent(context, WebActivity::class.java).putExtra("url", url)
            jump == 3 -> Intent(context, NewPurchaseActivity::class.java).putExtra("payload", id)
            jump == 4 -> Intent(context, CheckRedemptionCodeActivity::class.java)
            jump == 5 -> Intent(context, MissionCenterActivity::class.java)
            jump == 8 && id != -1L -> Intent(context, BrandDetaileActivity::class.java).putExtra("course_type_id", id)
            (jump == 9 || jump == 10) && id != -1L -> Intent(context, CourseDetailActivity::class.java).putExtra("course_id", id)
            else -> null
        }
        if (intent != null) {
            context.startActivity(intent)
        }
    }
}

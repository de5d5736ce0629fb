package com.beldanex.league.live.ui

import app.json.core.JsonUtils
import app.course.CourseConstants
import app.main.core.course.listener.FreeWatchTimeCallback
import app.live.listener.OverlayClickListener
import app.net.ApiClient
import app.util.KvStore
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.umeng.analytics.MobclickAgent
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.base.FitApplication
import com.beldanex.league.live.model.ShareTimeRecordModel
import com.beldanex.league.live.model.WatchLiveTimeData
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.overlay.OverlayView
import com.beldanex.league.session.SessionManager
import com.beldanex.league.view.AchievementView
import com.beldanex.league.view.RankTitleView
import com.beldanex.league.view.SendEmojiView
import java.util.Date
import java.util.Timer
import org.json.JSONObject

class LiveRoomActivity : BaseActivity(), View.OnClickListener {

    private var course: LeagueCourse? = null
    private var currentTitle: String? = null
    private var isCountdownStarted = false
    /**
     * Volatile so that a write from another thread is seen here on the main thread.
     */
    @Volatile
    private var hadRemote = false
    private var isActive2 = true

    private var heartbeatTimer2: Timer? = null
    private var elapsedTime = 0L
    private var lastShareTime = 0L

    private var pollTimer: Timer? = null

    private val maxChatSize: Int

    private var shareTimeRecord: ShareTimeRecordModel? = null

    private val shareClickListener: PlayerListener
    private val eventListener: PollTask

    override fun onBackPressed() {
        val duration = shareTimeRecord ?.duration?.toInt() ?: 0
        // The duration is in milliseconds and is cut down to whole minutes, so 150000 gives 2.
        val time = duration / 1000 / 60
        findViewById<AchievementView>(R.id.achievement).setThisTime(time)

        // 全埋点
        val properties = JSONObject()
        properties.put("\$element_content", "返回")
        SensorsDataAPI.sharedInstance().trackViewAppClick(findViewById<ImageView>(R.id.iv_back), properties)

        // 非VIP用户退出时弹窗确认
        val user = SessionManager.manager.userStore.currentUser()
        // Only a non-VIP user who leaves after the countdown has started and a remote stream was
        // seen gets the confirmation overlay. Everyone else falls through to the achievement or
        // exit path.
        if (user != null && !user.isVip  && isCountdownStarted && hadRemote) {
            // 显示遮罩提示
            OverlayView.show(
                this , resources . getString (R.string.leave_live_room_remind) , "确认退出", "我在想想", OverlayClickListener ( this ), "直播页面", "退出直播间"
            )
        } else {
            // The achievement panel appears only strictly inside the course time window with a
            // remote stream present. The room then stays open until a listener callback acts.
            if (hadRemote && Date().after(course!!.startTime) && Date().before(course!!.endTime)) {
                findViewById<AchievementView>(R.id.achievement).show()
                findViewById<AchievementView>(R.id.achievement).setCourse(course)
                findViewById<AchievementView>(R.id.achievement).onShareClick = object :
                    AchievementView.ShareListener {
                    override fun onShare(shareType: Int, url: String) {
                        // 分享
                        shareCourse(shareType, url)
                        Log.w("fit", "Log envent  key = " + "live_exit")
                        MobclickAgent.onEvent(FitApplication.context, "live_exit")
                        // Sharing leaves the room, while close and more only refresh it.
                        exitLiveRoom()
                    }
                    override fun onClose() {
                        Log.w("fit", "Log envent  key = " + "live_exit")
                        MobclickAgent.onEvent(FitApplication.context, "live_exit")
                        triggerRefresh(this@LiveRoomActivity)
                    }

                    override fun onMoreClick() {
                        Log.w("fit", "Log envent  key = " + "live_exit")
                        MobclickAgent.onEvent(FitApplication.context, "live_exit")
                        triggerRefresh(this@LiveRoomActivity)
                    }

                    override fun onExtraAction() {
                        runRefresh(this@LiveRoomActivity)
                    }
                }
            } else {
                Log.w("fit", "Log envent  key = " + "live_exit")
                MobclickAgent.onEvent(FitApplication.context, "live_exit")
                exitLiveRoom()
            }
        }
    }

    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.send_message_emoji -> {
               findViewById<SendEmojiView>(R.id.send_message_emoji).visibility = View.VISIBLE
            }
            R.id.iv_message -> {
                if (hideOverlayViews()) {
                    // Request code 100 identifies the message screen's result.
                    startActivityForResult(LeavingMessageActivity.start(this, isActive2, currentTitle), 100)
                }
            }
            R.id.btn_try -> {
                val courseId = course!!.id

                // 记录已浏览课程
                val viewedCourses = run {
                    val json = KvStore.getString(CourseConstants.KEY_TRY_VIEWED_COURSES, true, "")
                    val viewedCourses =
                        if (!json.isNullOrEmpty()) {
                            // An empty or unparsable stored list is replaced with a new mutable
                            // list, so the add below always has a list to work on.
                            JsonUtils.parseList(json, Long::class.java)?.takeIf { it.isNotEmpty() } ?: mutableListOf()
                        } else {
                            mutableListOf()
                        }

                    // Ids are kept unique, so clicking the same course again adds nothing.
                    if (!viewedCourses.contains(courseId)) {
                        viewedCourses.add(courseId)
                    }

                    // At most one id is added per click, so dropping the oldest entry at index 0
                    // holds the list at MAX_COURSES. For example, with a limit of 10, an 11th id
                    // evicts the first.
                    if (viewedCourses.size > CourseConstants.MAX_COURSES) {
                        viewedCourses.removeAt(0)
                    }

                    viewedCourses
                }

                // 保存数据
                run {
                    // The list is written back even when it did not change.
                    val newJson = JsonUtils.toJson(viewedCourses)
                    KvStore.put(CourseConstants.KEY_TRY_VIEWED_COURSES, newJson, true)
                }

                findViewById<TextView>(R.id.tv_purchase).setVisibility(View.VISIBLE)
                // 上报消耗免费观看时长
                ApiClient.request<WatchLiveTimeData>(
                    ApiClient.Method.GET, "/api/user/free_watch_time",
                    mapOf("expend_watch_time" to "1"), FreeWatchTimeCallback(), true
                )
                findViewById<RankTitleView>(R.id.rank_title_view).updateVisibility()
                findViewById<LinearLayout>(R.id.linear_num).visibility = View.VISIBLE
                showPlayer(null)

            }
            R.id.iv_share -> {
                // This early return still reports the click, because every path out of this
                // SensorsData-instrumented handler must call trackViewOnClick.
                if (findViewById<AchievementView>(R.id.achievement).isVisible) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return;
                }

                findViewById<LinearLayout>(R.id.live_share_layout).visibility = View.VISIBLE

                // Sharing counts as live only when both times are set and now lies strictly
                // between them.
                val isLiving = course != null && course!!.startTime != null && course!!.endTime != null
                        && Date().after(course!!.startTime) && course!!.endTime!!.after(Date())
                if (isLiving) {
                    shareCourse("直播中分享")
                }
            }
            R.id.rl_content_live_room -> {
                Log.w("fit", "Log envent  key = " + "live_blank_click")
                MobclickAgent.onEvent(FitApplication.context, "live_blank_click")
                if (hideOverlayViews()) {
                    toggleMessagePanel()
                }
            }
            R.id.iv_share_cancel -> {
                findViewById<LinearLayout>(R.id.live_share_layout).visibility = View.GONE
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}

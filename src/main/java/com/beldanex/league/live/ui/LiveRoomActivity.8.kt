package com.beldanex.league.live.ui

import a.b.a.JSON
import a.b.a.JSONObject
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.common2.AppConfig
import app.course.CourseConstants
import app.course.CourseProductRepository
import app.course.listener.LiveDurationCallback
import app.course.listener.StatusTimerTask
import app.net.ApiCallback
import app.net.ApiClient
import app.util.DateFormatter
import app.util.DeviceInfo
import app.util.KvStore
import com.example.videoplayer.VideoPlayerView
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.umeng.analytics.MobclickAgent
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.base.FitApplication
import com.beldanex.league.live.model.ShareTimeRecordModel
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.network.EmptyModel
import com.beldanex.league.socket.SocketHandler
import com.beldanex.league.socket.SocketManager
import com.beldanex.league.socket.model.BaseRoomMessage
import com.beldanex.league.view.RankListView
import com.beldanex.league.view.RankTitleView
import java.net.URL
import java.util.Date
import java.util.HashMap
import java.util.Timer
import s.HttpUrl
import s.MediaType
import s.RequestBody

class LiveRoomActivity : BaseActivity(), View.OnClickListener {

    private var course: LeagueCourse? = null
    private var pollTimer: Timer? = null

    private var countTimer: Timer? = null

    @Volatile
    private var hadRemote = false
    private var isActive2 = true
    private lateinit var liveShoppingProductUtils: CourseProductRepository
    private var livePlayer: TXLivePlayer? = null
    private val eventListener = PollTask()
    private var isCountdownStarted = false
    private var isCounting = false
    private var entry: String? = null
    private var hideableViews: ArrayList<View> = ArrayList()
    private var heartbeatTimer2: Timer? = null
    private var shareTimeRecords = mutableListOf<ShareTimeRecordModel>()
    private var shareTimeRecord: ShareTimeRecordModel? = null
    private var roomId = ""
    private var duration = 0L

    companion object {

        @JvmStatic
        fun releasePlayers(activity: LiveRoomActivity) {
            activity.apply {
                // Each view is released only if the current layout contains it.
                if (findViewById<TXCloudVideoView?>(R.id.tencent_video_view) != null) {
                    // The player is stopped with true before its view is destroyed.
                    livePlayer?.stopPlay(true)
                    findViewById<TXCloudVideoView?>(R.id.tencent_video_view).onDestroy()
                }
                if (findViewById<VideoPlayerView?>(R.id.live_video_player_view) != null) {
                    // The listener is detached before release so no state callbacks arrive during
                    // teardown.
                    findViewById<VideoPlayerView?>(R.id.live_video_player_view).setStateListener(null)
                    findViewById<VideoPlayerView?>(R.id.live_video_player_view).release()
                }
            }
        }
    }

    /**
     * Reports the watch duration of the current record, then leaves the room.
     */
    fun exitLiveRoom() {
        val application = FitApplication.getInstance()
        val intent = Intent("exit_live_room")
        application.sendBroadcast(intent)
        // The exit time is stamped before any check, so the record keeps it even when nothing is
        // reported.
        shareTimeRecord?.exitDate = Date()
        if (shareTimeRecord != null && shareTimeRecord!!.duration > 0L) {
            if (shareTimeRecord!!.date != null) {
                val exitDate = shareTimeRecord!!.exitDate ?: Date()
                val time = exitDate.time - shareTimeRecord!!.date!!.time
                // When the time since entry is longer than the record's duration minus the
                // duration field, the record's duration becomes elapsed time plus that field. For
                // example, with a field of 60000 ms, a record of 100000 ms and entry 50 s ago,
                // 50000 > 40000, so the duration becomes 110000 ms.
                if (time > shareTimeRecord!!.duration - duration) {
                    shareTimeRecord!!.duration = time + duration
                }
            }
            // The duration is in milliseconds and integer division truncates it to whole seconds,
            // so 1999 ms is reported as "1". This throws if course is null.
            val map = mapOf(course!!.id.toString() to (shareTimeRecord!!.duration / 1000).toString())
            Log.w("fit", "logEvent key = live_watch_time map = $map")
            if (map.isNotEmpty()) {
                MobclickAgent.onEvent(FitApplication.getInstance(), "live_watch_time", map)
            } else {
                MobclickAgent.onEvent(FitApplication.getInstance(), "live_watch_time")
            }
            if (shareTimeRecord?.date != null) {
                Log.e(
                    "fit",
                    "记录时间-提交- 进入=${DateFormatter.format(shareTimeRecord!!.date!!)}  退出=${DateFormatter.format(Date())}---${shareTimeRecord?.duration}"
                )
                val map1 = HashMap<String, Any?>().apply {
                    put("room_number", course?.roomId ?: "")
                    put("time_entry", DateFormatter.format(shareTimeRecord!!.date!!) ?: "")
                    put("time_exit", DateFormatter.format(Date()) ?: "")
                    put("c_time", DateFormatter.format(course?.startTime ?: Date()) ?: "")
                    put("end_time", DateFormatter.format(course?.endTime ?: Date()) ?: "")
                    put("entry", entry)
                }
                // The record is flagged as committed before the list is persisted, so the stored
                // copy carries the flag.
                shareTimeRecord?.commit = true

                KvStore.put("record_live_view_time", JSON.toJSON(shareTimeRecords).toString(), true)

                val callback = LiveDurationCallback(this)
                val modelClass = EmptyModel::class
                val method = ApiClient.Method.POST
                val baseUrl = AppConfig.baseUrl()
                val url = try {
                    if (baseUrl == null) URL("/api/course/course_user_duration")
                    else URL(baseUrl, "/api/course/course_user_duration")
                } catch (e: Exception) {
                    Log.e("fit", "Failed to createURI /api/course/course_user_duration $baseUrl")
                    null
                }
                val finalUrl = url.toString()
                val request = if (method == ApiClient.Method.GET) {
                    val urlBuilder = HttpUrl.parse(finalUrl)!!.newBuilder()
                    for ((key, value) in map1) {
                        urlBuilder.addQueryParameter(key, value.toString())
                    }
                    ApiClient.newRequest().url(urlBuilder.build()).build()
                } else {
                    val body = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        JSONObject(map1).toJSONString()
                    )
                    val builder = ApiClient.newRequest()
                    builder.url(finalUrl)
                    when (method) {
                        ApiClient.Method.POST -> builder.method("POST", body)
                        ApiClient.Method.PUT -> builder.method("PUT", body)
                        else -> {
                        }
                    }
                    builder.build()
                }
                val call = ApiClient.client().newCall(request)
                call.enqueue(ApiCallback(callback, true, "/api/course/course_user_duration", modelClass))
                // The curriculum report follows the duration request here. The else branch sends
                // only that report, and both branches finish the activity.
                postCurriculumReport(isExit = true)
            }
            finish()
        } else {
            postCurriculumReport(isExit = true)
            finish()
        }

    }

    fun sendCourseRoomMessage() {
        // Custom courses send no room message and do not schedule the socket stop.
        if (course?.isCustom == 1) {
            return
        }
        val message = BaseRoomMessage(2014).apply {
            // The coach id falls back to 0 when the course or coach is missing.
            coachId = course?.masterCoach?.id ?: 0L
            roomId = this@LiveRoomActivity.course?.roomId
        }
        SocketHandler.sendMessage(message)
        SocketManager.delayStopSocket()
    }

    /**
     * Hides all overlay views; returns true when none of them was visible.
     */
    fun hideOverlayViews(): Boolean {
        // This starts true and stays true only if no view was visible, so true means nothing was
        // hidden.
        var hadVisibleIt = true
        hideableViews.forEach {
            if (it.visibility == View.VISIBLE){
                hadVisibleIt = false
            }
            if (it == findViewById<RankListView>(R.id.rank_list_view)){
                // The title is updated while the rank list still has its previous visibility.
                findViewById<RankTitleView>(R.id.rank_title_view).updateVisibility()
            }
            it.visibility = View.GONE
        }
        return hadVisibleIt
    }

    fun hideNewMessageTip() {
        findViewById<View>(R.id.linear_new_message).visibility = View.GONE
    }

    fun onConfigurationChanged(landscape: Boolean) {
        // The landscape flag is volatile, so other threads read the current orientation.
        hadRemote = landscape

        if (hadRemote) {
            Log.e(
                "fit",
                "----${DeviceInfo.densityDpi} -- ${DeviceInfo.screenHeight}--${DeviceInfo.densityDpi / DeviceInfo.screenHeight.toFloat()}--1.9444444444444444"
            )
            // Screens wider than the configured ratio get a per-second timer task
            if (DeviceInfo.densityDpi / DeviceInfo.screenHeight.toDouble() > CourseConstants.wideAspectRatio) {
                // A cancelled Timer cannot be rescheduled, so the old one is cancelled and a new
                // one created. This keeps only one task running, starting at once and repeating
                // every 1000 ms.
                countTimer?.cancel()
                countTimer = Timer()
                countTimer!!.schedule(StatusTimerTask(this), 0L, 1000L)
            }
            if (isCounting){
                findViewById<ImageView>(R.id.throwing_screen).visibility = View.GONE
            }else{
                findViewById<ImageView>(R.id.throwing_screen).visibility = View.VISIBLE
            }
            if (isSpecialCourseType().not()) {
                findViewById<ImageView>(R.id.image_view_share).visibility = View.VISIBLE
            }
        } else {
            findViewById<ImageView>(R.id.throwing_screen).visibility = View.GONE
            if (isSpecialCourseType().not()) {
                findViewById<ImageView>(R.id.image_view_share).visibility = View.VISIBLE
            }

            // In portrait the per-second task stops, and the cancelled timer is left in place.
            countTimer?.cancel()

        }
    }

    fun buildShareTitle(): String = course?.run {
        val now = Date()
        when {
            // These assertions throw if startTime, endTime or masterCoach is null. A null course
            // yields "".
            startTime!!.after(now) -> {
                // The roomId field is overwritten with a share-scene label as a side effect of
                // building the title.
                this@LiveRoomActivity.roomId = "直播间课程结束后分享"
                "${masterCoach!!.name}教练的${name}课即将开始直播，快来预约上课"
            }
            startTime!!.before(now) && endTime!!.after(now) -> {
                this@LiveRoomActivity.roomId = "直播中分享"
                "${masterCoach!!.name}教练的${name}课正在直播，快来和我一起运动吧！"
            }
            endTime!!.before(now) -> {
                this@LiveRoomActivity.roomId = "直播间课程结束后分享"
                "${masterCoach!!.name}教练的${name}课等你一起来运动"
            }
            else -> {
                ""
            }
        }

    }?:""

    fun initShoppingUtils() {
        // Each call replaces the repository. The callback shows the badge with the product count
        // only when it is above zero. This throws if course is null.
        liveShoppingProductUtils = CourseProductRepository()
        liveShoppingProductUtils.loadProducts(course!!.id) {
            if (liveShoppingProductUtils.productNumber > 0) {
                findViewById<RelativeLayout>(R.id.shopping_image_layout).visibility =
                    View.VISIBLE
                findViewById<TextView>(R.id.shopping_product_num).text =
                    liveShoppingProductUtils.productNumber.toString()
            } else {
                findViewById<RelativeLayout>(R.id.shopping_image_layout).visibility = View.GONE
            }
        }
    }
}

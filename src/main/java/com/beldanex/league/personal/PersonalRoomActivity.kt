/*
 * Runs one small-group training session: onCreate rebuilds the course from the launch intent, lays
 * out six student tiles beside a coach view, and then either joins a real-time video channel plus
 * a socket side channel (live mode) or plays a recorded video. In live mode, checkCourseState runs
 * only after camera and microphone are granted, and it picks the pre-start, waiting, live or ended
 * screen from the course times. RTC callbacks and socket actions both drive tile status and share
 * remoteVideoMuted, remoteAudioMuted and userStatuses. Network callbacks and a retry timer rejoin
 * the socket, and onDestroy stops the socket, channel, timers and network callback.
 */
package com.beldanex.league.personal

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.BitmapFactory
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkInfo
import android.net.NetworkRequest
import android.os.Bundle
import android.os.CountDownTimer
import android.util.ArrayMap
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.example.videoplayer.VideoPlayerView
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerControlView
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.base.FitApplication
import com.beldanex.league.live.model.WorkerThread
import com.beldanex.league.model.PersonalCourse
import com.beldanex.league.network.EmptyModel
import com.beldanex.league.personal.view.CoachPreStartView
import com.beldanex.league.personal.view.PersonalItemView
import com.beldanex.league.personal.view.PersonalSettingView
import com.beldanex.league.session.SessionManager
import com.beldanex.league.socket.SocketHandler
import com.beldanex.league.socket.SocketListenerTransform
import com.beldanex.league.socket.SocketManager
import com.beldanex.league.socket.model.BanPersonalModel
import com.beldanex.league.socket.model.BasePersonalMessage
import com.beldanex.league.socket.model.BaseRoomMessage
import com.beldanex.league.socket.model.SendPersonalModel
import com.beldanex.league.view.PersonalAchievementView
import app.main.core.listener.ActionListener
import app.common2.AppConfig as ApiConfig
import app.net.ApiCallback
import app.net.ApiClient
import fit.league.common.personal.item.ItemRole
import fit.league.common.personal.item.MediaStatus
import fit.league.common.personal.rtc.EngineConstants
import fit.league.common.personal.rtc.RoomEventListener
import fit.league.common.util.AnimHelper
import app.util.DeviceInfo
import app.util.ImageLoader
import app.util.ToastHelper as MainHandler
import app.util.NameFormatter
import app.util.KvStore as PrefsHelper
import app.util.ShareHelper
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.video.VideoCanvas
import kotlinx.android.synthetic.main.activity_video_personal_room.*
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import java.lang.ref.WeakReference
import java.net.URL
import java.util.ArrayList
import java.util.Date
import java.util.Timer
import java.util.TimerTask

/**
 * Tile position and RTC uid share one numbering: the user at course.users[i] is tile i+1 and
 * userViews[i], this client joins with selfPosition as its uid, and remote uids 1 to 6 map to
 * userViews[uid - 1]. Uid 999 is handled as the coach throughout.
 */
class PersonalRoomActivity : BaseActivity(), View.OnClickListener, RoomEventListener {

    companion object Launcher {

        val TAG = "Personal11RoomActivity"

        /**
         * Serializes the whole course to JSON under the "personal" extra, which onCreate parses
         * back with fastjson; without that extra onCreate returns right after setContentView.
         */
        fun createIntent(activity: Activity, bean: PersonalCourse) =
                Intent(activity, PersonalRoomActivity::class.java).apply {
                    putExtra("personal", JSON.toJSONString(bean))
                }
    }

    /**
     * Names the four stages that checkCourseState tells apart from the course start and end times.
     */
    enum class Phase {
        /**
         * 课程开始前
         */
        PRE,
        /**
         * 等待课程中
         */
        WAITING,
        /**
         * 课程中
         */
        LIVING,
        /**
         * 课程结束
         */
        END
    }

    /**
     * Exactly six tiles, built in onCreate only when course.users is non-null and non-empty. The
     * index is position minus one, so every reader must run after that setup and pass a position
     * from 1 to 6.
     */
    private lateinit var userViews: List<PersonalItemView>

    /**
     * Side panel created in onCreate and attached to the root layout only when the setting button
     * is tapped; it is also in utilHelper so hideAllViews can close it.
     */
    private var settingView: PersonalSettingView? = null

    /**
     * Parsed from the launch intent; most methods dereference it with !!, so they rely on onCreate
     * having set it.
     */
    private var course: PersonalCourse? = null

    /**
     * 用户位置
     */
    private var selfPosition: Int = 0

    /**
     * Pending leaveChannel posted by scheduleEndCheck, kept so a later schedule can remove the
     * earlier one before posting its own.
     */
    private var delayedRunnable: Runnable? = null

    /**
     * Single countdown shared by the waiting branch of checkCourseState and the pre-start branch
     * of updateRoomState; both cancel the old one before replacing it, so at most one runs.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * 是否注册了接听事件
     */
    private var eventHandlerRegistered = false

    /**
     * 教练是否加入
     */
    private var coachJoined = false

    /**
     * socket 是否已连接
     */
    private var socketConnected = false

    /**
     * Retry timer created by scheduleSocketReconnect and cancelled in onDestroy.
     */
    private var reconnectTimer: Timer? = null

    /**
     * 是否直播
     */
    private var isLiveMode: Boolean = true

    /**
     * 跳过第一次网络回调
     */
    private var skipNetworkCallback = true

    /**
     * Registered in onCreate. The first onAvailable is swallowed through skipNetworkCallback,
     * later ones rejoin the socket or resume the recorded video, and onLost tears the socket down.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network?) {
            if (skipNetworkCallback) {
                skipNetworkCallback = false
                return
            }

            // Waits 2000 ms after a network appears before acting; in live mode the socket is
            // rejoined only when socketConnected is still false.
            MainHandler.handler.postDelayed({
                //如果是直播间且 Socket 未连接，重新连接 Socket
                if (!socketConnected && isLiveMode) {
                    joinPersonalSocket()
                }

                if (isLiveMode) {
                    Log.d(TAG, "网络恢复")
                } else {
                    //网络恢复，视频得继续播放
                    live_personal_video_player_view.resume()
                }
            }, 2000)

        }

        override fun onLost(network: Network?) {
            // Posted to the main handler; clearing socketConnected lets the next onAvailable
            // rejoin the socket.
            MainHandler.handler.post {
                //网络断开后socket状态
                socketConnected = false

                //离开socket
                leaveSocketRoom()
            }
        }
    }

    /**
     * 已经重连过一次了，用来控制socket重连
     */
    private var reconnectPending = true

    /**
     * Receives socket events once joinPersonalSocket registers it. Connect re-arms
     * reconnectPending, so each successful connection allows one more reconnect schedule after a
     * drop.
     */
    private val socketListener = object : SocketListenerTransform() {
        override fun personalConnect() {
            Log.d("Socket", "Socket进入私教房间")
            socketConnected = true
            reconnectPending = true
        }

        override fun personalHandle(action: Int, message: BasePersonalMessage) {
            // Actions about a user whose tile shows NOT_IN are dropped. findUserPosition falls
            // back to 1 for unknown ids, so such messages are checked against the first tile.
            if (userViews[findUserPosition(message.userId) - 1].status == MediaStatus.NOT_IN) {
                return
            }

            // Four action codes are handled: 2060 sets a user's visibility, 2062 switches one
            // medium, 2064 renames a tile and 2066 reloads the course. Other codes only reach the
            // log line.
            when (action) {
                2060 -> {
                    val sendPersonalModel = message as? SendPersonalModel
                    if (sendPersonalModel != null) {
                        val visible = sendPersonalModel.visible
                        // uid is the tile position, which is also the RTC uid passed to the engine
                        // calls below.
                        val uid = findUserPosition(sendPersonalModel.userId)
                        when (visible) {
                            // Visibility 0 reopens. For this user it unmutes local streams muted
                            // by earlier 2062 messages and selects option 0 in the panel; for
                            // others it re-enables their remote audio and video through
                            // WorkerThread. The tile status then follows the mute maps: for
                            // example, video muted and audio not recorded gives ONLY_OPEN_VOICE.
                            // When both are muted, the status is left unchanged.
                            0 -> {
                                if (uid == selfPosition) {
                                    if (localVideoMuted) {
                                        WorkerThread.getInstance().muteLocalVideoStream(false)
                                    }
                                    if (localAudioMuted) {
                                        WorkerThread.getInstance().muteLocalAudioStream(false)
                                    }
                                    settingView?.selectRadio(0)
                                } else {
                                    WorkerThread.getInstance().enableRemoteAudio(uid, true)
                                    WorkerThread.getInstance().enableRemoteVideo(uid, true)
                                }
                                // The mute maps are keyed by user id, not tile position, matching
                                // how 2062 fills them.
                                val userId = sendPersonalModel.userId.toInt()
                                if (remoteVideoMuted[userId] != true && remoteAudioMuted[userId] != true) {
                                    userViews[uid - 1].status = MediaStatus.NORMAL
                                } else if (remoteVideoMuted[userId] != true) {
                                    userViews[uid - 1].status = MediaStatus.ONLY_OPEN_VIDEO
                                } else if (remoteAudioMuted[userId] != true) {
                                    userViews[uid - 1].status = MediaStatus.ONLY_OPEN_VOICE
                                }
                            }
                            // Visibility 1 disables another user's remote audio and video through
                            // WorkerThread and marks the tile ALL_CLOSE; for this user it only
                            // syncs the panel selection.
                            1 -> if (uid != selfPosition) {
                                WorkerThread.getInstance().enableRemoteAudio(uid, false)
                                WorkerThread.getInstance().enableRemoteVideo(uid, false)

                                userViews[uid - 1].status = MediaStatus.ALL_CLOSE
                            } else {
                                settingView?.selectRadio(1)
                            }
                            // Visibility 2 turns off local capture when it concerns this user. The
                            // tile becomes ALL_CLOSE either way, but remote streams are not
                            // disabled here.
                            2 -> {
                                if (uid == selfPosition) {
                                    WorkerThread.getInstance().enableLocalAudio(false)
                                    WorkerThread.getInstance().enableLocalVideo(false)
                                    settingView?.selectRadio(2)
                                }
                                userViews[uid - 1].status = MediaStatus.ALL_CLOSE
                            }
                        }
                    }
                }
                // switch 1 means open; media 0 is audio and 1 is video. Example: media 1 with
                // switch 0 for another user sets remoteVideoMuted[id] to true and the tile to
                // ONLY_DISABLE_VIDEO. A message of another type yields user id 0 and null media,
                // so no branch applies.
                2062 -> {
                    val banModel = message as? BanPersonalModel
                    val userId = banModel?.userId ?: 0L
                    val media = banModel?.media
                    val isOpen = (banModel?.switch ?: 0) == 1
                    val position = findUserPosition(userId) - 1

                    // For this user only the local stream mute and its flag change; the user's own
                    // tile status is not touched.
                    if (SessionManager.manager.user.getUserId() == userId) {
                        if (media == 0) {
                            WorkerThread.getInstance().muteLocalAudioStream(!isOpen)
                            localAudioMuted = !isOpen
                        } else if (media == 1) {
                            WorkerThread.getInstance().muteLocalVideoStream(!isOpen)
                            localVideoMuted = !isOpen
                        }
                    } else if (media == 0) {
                        remoteAudioMuted[userId.toInt()] = !isOpen
                        if (isOpen) {
                            userViews[position].status = MediaStatus.ONLY_OPEN_VOICE
                        } else {
                            userViews[position].status = MediaStatus.ONLY_DISABLE_VOICE
                        }
                    } else if (media == 1) {
                        remoteVideoMuted[userId.toInt()] = !isOpen
                        if (isOpen) {
                            userViews[position].status = MediaStatus.ONLY_OPEN_VIDEO
                        } else {
                            userViews[position].status = MediaStatus.ONLY_DISABLE_VIDEO
                        }
                    }
                }
                // Renames the sender's tile; an unknown id renames tile 1.
                2064 -> {
                    val msg = message as? SendPersonalModel
                    if (msg != null) {
                        setUserName(msg.userId, msg.name)
                    }
                }
                // Tells other screens the course status changed, then refetches the course so tile
                // names reflect the new user list.
                2066 -> {
                    LocalBroadcastManager.getInstance(FitApplication.instance())
                            .sendBroadcast(Intent("course_status_change"))
                    requestCourseDetail()
                }
                else -> Unit
            }

            Log.d("555TT", "执行之后 ：${userViews[1].status}")
        }

        // Posted to the main handler. Only the first drop after a connection schedules retries,
        // since reconnectPending stays false until personalConnect sets it again.
        override fun reEnterRoom() {
            MainHandler.handler.post {
                Log.d("Socket", "连接断开了")

                socketConnected = false

                if (reconnectPending) {
                    reconnectPending = false

                    Log.d("SocketTTTT", "socket 尝试一次")

                    // No retry timer is started once isAlive is false.
                    if (isAlive) {
                        scheduleSocketReconnect()
                    }
                }
            }
        }
    }

    /**
     * 本地视频是否禁用视频
     */
    private var localVideoMuted: Boolean = true

    /**
     * 本地视频是否禁用音频
     */
    private var localAudioMuted: Boolean = true

    /**
     * 远程用户Id是否禁用视频
     */
    private val remoteVideoMuted = ArrayMap<Int, Boolean>()

    /**
     * 远程用户Id是否禁用音频
     */
    private val remoteAudioMuted = ArrayMap<Int, Boolean>()

    /**
     * Overlay views closed by hideAllViews: the share layout and settingView, both added in
     * onCreate.
     */
    private var utilHelper = ArrayList<View>()

    /**
     * Starts at creation time, so toggleTitleBar ignores taps in the first 300 ms as well as taps
     * within 300 ms of the last toggle.
     */
    private var lastClickTime = System.currentTimeMillis()

    /**
     * Passed to AnimHelper and then flipped on each accepted toggle.
     */
    private var titleVisible = true

    /**
     * 用户离线前的状态
     */
    private var userStatuses = ArrayMap<Int, MediaStatus>()

    /**
     * Waiting overlay in the video container. It is created by the waiting branch of
     * checkCourseState or by showPreStartView, and removed by removePreStartView or finishWaiting
     * when the coach shows up or the countdown ends.
     */
    private var preStartView: CoachPreStartView? = null

    //根据课程时间决定房间状态
    fun checkCourseState() {
        // Start and end times are required; the !! calls throw if either is missing.
        val startAt = course!!.startTime
        val endAt = course!!.endTime

        val start = startAt!!.time
        val end = endAt!!.time

        val now = System.currentTimeMillis()

        // millisUntilStart is the time until start in ms. Example: a start 10 min away gives
        // 600000, which is above 300000, so the room shows the pre-start screen.
        val millisUntilStart = start - now

        // PRE: updateRoomState(true, false) shows the pre-start page and starts a timer that runs
        // this method again at the start time.
        if (millisUntilStart > 5 * 60 * 1000) {//课程晚于5分钟
            val state = Phase.PRE
            updateRoomState(true, false)
        } else {
            // The course is already over, so the end screen is shown with its animation.
            if (end < now) {
                val state = Phase.END
                updateRoomState(true, true)
            } else {
                // Times and clock are read again; checkNow can lie a few milliseconds after now.
                val startTime = course!!.startTime
                val endTime = course!!.endTime
                val checkStart = startTime!!.time
                val checkEnd = endTime!!.time
                val checkNow = System.currentTimeMillis()
                Log.e("fit", "---")
                // Within the 5 minutes before start, the countdown runs for millisUntilStart ms and
                // then drops the waiting view and enters the live layout.
                if (checkStart - checkNow <= 5 * 60 * 1000 && checkEnd > checkNow && checkStart > checkNow) { // 提前五分钟到课程开始之间
                    // Example: a start 3 minutes away with the end later gives WAITING with a
                    // 180000 ms countdown. The event handler is added now and the user's own
                    // camera previewed, while joining the channel waits for showLiveLayout when
                    // the countdown ends.
                    val state = Phase.WAITING
                    updateRoomState(false, false)
                    if (preStartView == null) {
                        preStartView = CoachPreStartView(applicationContext)
                        preStartView!!.loadImage()
                        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                        params.addRule(RelativeLayout.LEFT_OF, R.id.video_player_view)

                        personal_room_video_container.addView(preStartView, params)
                        preStartView?.setOnClickListener(this)
                    }

                    // Replaces any timer started by updateRoomState so only this countdown fires.
                    cancelCountDown()

                    countDownTimer = object : CountDownTimer(millisUntilStart, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                        }

                        override fun onFinish() {
                            finishWaiting()
                            showLiveLayout()
                        }
                    }
                    countDownTimer!!.start()
                    showUpdateGuide()

                    WorkerThread.getInstance().eventHandler().addEventHandler(this)

                    // Preview happens only when this user was found in course.users; configEngine
                    // receives 1 whatever the position.
                    if (selfPosition in 1..6) {
                        configEngine(1)
                        val selfView = userViews[selfPosition - 1]
                        Log.d(TAG, "preview selfuid: $selfPosition")
                        selfView.status = MediaStatus.NORMAL
                        WorkerThread.getInstance().preview(true, selfView.surfaceView, selfPosition)
                    }
                } else if (start + 1 > now || end <= now) {
                    finish()
                } else {
                    // LIVING: the live layout is entered directly, without the waiting overlay or
                    // countdown.
                    val state = Phase.LIVING
                    //直接播放直播间

                    Log.d(TAG, "课程中进入")

                    showLiveLayout()
                    showUpdateGuide()
                }
            }
        }
    }

    /**
     * Does nothing when no timer exists, so callers can invoke it freely.
     */
    fun cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
    }

    fun refreshUserNames() {
        // Walks at most six positions. Users beyond the sixth have no tile, and positions past the
        // list keep their names; a null name is shown as "1".
        for (i in 0 until 6) {
            if (i < course!!.users!!.size) {
                val name = course?.users?.get(i)?.name

                Log.d("userss", " i $i   $name")

                // 刷新名字
                val itemView = userViews[i]
                itemView.refreshName(name ?: "1")
            }
        }
    }

    //重新拉取数据
    fun requestCourseDetail() {
        // Fetches the course again and, on success, swaps in its user list and refreshes tile
        // names. The request is assembled by hand from ApiConfig.baseUrl() and handed to
        // ApiCallback with PersonalCourse as the response class.
        val client = ApiClient
        val method = ApiClient.Method.GET
        val responseClass = PersonalCourse::class
        // A missing course id is sent as 0.
        val params: Map<String, Any> = mapOf("course_id" to (course?.courseId ?: 0L))
        val listener = object : ApiClient.RequestCallback {
            override fun requestFinished(code: Int, data: Any?, message: String?) {
                // Only the users list is replaced, and only while the activity is alive and code
                // is 0; selfPosition and tile roles are not recomputed.
                if (isAlive && code == 0 && data != null) {
                    val result = data as? PersonalCourse
                    if (result?.users != null) {
                        //重置用户信息
                        course!!.users = result.users
                        val users = course!!.users!!
                        Log.d("userss", users.size.toString())
                        //刷新名字
                        refreshUserNames()
                    }
                }
            }
        }
        val path = "/api/small_course/course_detail"
        val baseUrl = ApiConfig.baseUrl()
        // URL(base, path) resolves path against the base, and the leading slash keeps only the
        // base scheme, host and port. If construction throws, url is null, finalUrl becomes the
        // text "null", and HttpUrl.parse(...)!! throws.
        val url = try {
            if (baseUrl == null) URL(path) else URL(baseUrl, path)
        } catch (e: Exception) {
            Log.e("fit", "Failed to createURI $path $baseUrl")
            null
        }
        val finalUrl = url.toString()
        val request: Request
        if (method == ApiClient.Method.GET) {
            // Parameters become the query string; for example, course id 42 appends course_id=42.
            val urlBuilder = HttpUrl.parse(finalUrl)!!.newBuilder()
            for ((key, value) in params) {
                urlBuilder.addQueryParameter(key, value.toString())
            }
            request = client.newRequest().url(urlBuilder.build()).build()
        } else {
            val json = JSONObject(params)
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toJSONString())
            val builder = client.newRequest()
            builder.url(finalUrl)
            when (method) {
                ApiClient.Method.POST -> builder.method("POST", body)
                ApiClient.Method.PUT -> builder.method("PUT", body)
                else -> Unit
            }
            request = builder.build()
        }
        // enqueue returns at once, so the result can arrive after the activity has closed; the
        // isAlive check in the listener covers that.
        val call = client.httpClient().newCall(request)
        call.enqueue(ApiCallback(listener, true, path, responseClass))
    }

    /**
     * Accepts a toggle only when more than 300 ms have passed since the last one, and animates the
     * title bar over 200 ms.
     */
    fun toggleTitleBar() {
        if (System.currentTimeMillis() - lastClickTime > 300) {
            // 分享按钮和设置按钮
            AnimHelper.animate(personal_room_rl_title, null, null, null, null, null, null, titleVisible, 200L)
            titleVisible = !titleVisible
            lastClickTime = System.currentTimeMillis()
        }
    }

    /**
     * Views are matched by identity in order. The coach view is itself a PersonalItemView, so its
     * branch must stay above the generic tile check.
     */
    override fun onClick(view: View?) {
        when {
            view == personal_room_iv_back -> onBackPressed()
            view == personal_room_iv_share -> {
                live_share_personal_layout.visibility = View.VISIBLE
            }
            view == personal_room_iv_setting -> {
                // Opens only after the start time, in live mode. The panel is removed before
                // adding because a view that already has a parent cannot be added again. Width is
                // 245 dp in pixels; for example, density 2 gives 490.
                if (Date().after(course!!.startTime!!) && isLiveMode && settingView != null) {
                    personal_room_root_layout.removeView(settingView)
                    settingView!!.actionListener = ActionListener { _, option -> updateLocalMedia(option) }
                    val width = (FitApplication.instance().resources.displayMetrics.density * 245 + 0.5f).toInt()
                    val lParams = RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT)
                    lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)

                    personal_room_root_layout.addView(settingView, lParams)
                    settingView?.setVisibility(View.VISIBLE)
                }
            }
            view == personal_room_remote_view -> {
                // hideAllViews returns false when an overlay was open, so the first tap only
                // closes it. The coach view's tag holds the position of the user now in the big
                // window, with 0 meaning the coach is big; a positive tag swaps the coach back.
                if (hideAllViews()) {
                    val tag = (view?.getTag() as? Int) ?: 0
                    if (tag > 0) {
                        swapCoachPosition(0)
                    } else {
                        toggleTitleBar()
                    }
                }
            }
            view is PersonalItemView -> {
                if (hideAllViews()) {
                    // A tile's tag is read as its position. Tapping the user already in the big
                    // window returns the coach there, tapping another user moves that user in, and
                    // a tag of 0 or none toggles the title bar.
                    val pos = (view.getTag() as? Int) ?: 0
                    val remotePos = (personal_room_remote_view.getTag() as? Int) ?: 0

                    swapCoachPosition(if (pos != remotePos) pos else 0)

                    if (pos == 0) toggleTitleBar()
                }
            }
            // Taps on the waiting overlay or the empty background close overlays first, then
            // toggle the title bar.
            view == preStartView || view == personal_room_root_layout -> {
                // 点击预约中，隐藏分享按钮和设置按钮，只显示标题
                if (hideAllViews()) {
                    toggleTitleBar()
                }
            }
            view == linear_wx_friend -> {
                // The share URL comes from formatting ApiConfig.shareUrl() with the current user
                // id; 0 here and 1 below are passed to ShareHelper.share as its second argument.
                val shareUrl = String.format(ApiConfig.shareUrl(), SessionManager.manager.getUserId().toString())
                val shareModel = ShareHelper.buildShareModel(this, shareUrl, null, getResources().getString(R.string.invitation_title),
                        getResources().getString(R.string.new_share_text))
                val bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_share_gray)
                ShareHelper.share(this, 0, bitmap, shareModel, course!!)
            }
            view == linear_wx_circle -> {
                val shareUrl = String.format(ApiConfig.shareUrl(), SessionManager.manager.getUserId().toString())
                val shareModel = ShareHelper.buildShareModel(this, shareUrl, null, getResources().getString(R.string.invitation_title),
                        getResources().getString(R.string.new_share_text))
                val bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_share_gray)
                ShareHelper.share(this, 1, bitmap, shareModel, course!!)
            }
            view == update_window_guide_layout || view == update_window_guide_btn -> {
                // Stores the flag that showUpdateGuide reads, so the guide stays hidden on later
                // visits.
                PrefsHelper.put("personal_course_update_window_guide_state", true)
                update_window_guide_layout.visibility = View.GONE
            }
            view == linear_live_share_cancel -> {
                live_share_personal_layout?.visibility = View.GONE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_personal_room)

        // Without the extra nothing else is set up, not even the network callback.
        val params = intent.getStringExtra("personal") ?: return
        course = JSON.parseObject(params, PersonalCourse::class.java)
        // cStatus 0 means live; any other value or a missing status selects recorded playback.
        isLiveMode = course?.cStatus?.let { it == 0 } ?: false //是否直播

        Log.d(TAG, "userId :" + SessionManager.manager.user.getUserId())
        // Tiles are built only when the course has a user list; otherwise userViews stays
        // uninitialized.
        if (course!!.users != null) {
            live_personal_video_player_view.visibility = View.GONE
            recycler_border.visibility = View.GONE

            val users = course!!.users!!
            val count = users.size
            // Tile sizes come from screen height: for example, height 1080 gives borderWidth 360
            // and borderHeight 334 (360 * 116 / 125, truncated). Each tile is borderHeight wide
            // and borderWidth tall, and the user area is two tiles wide.
            val borderWidth = DeviceInfo.screenHeight / 3
            val borderHeight = borderWidth * 116 / 125
            val params = personal_room_user_layout.layoutParams
            params.width = 2 * borderHeight
            personal_room_user_layout.layoutParams = params
            if (count <= 0) { // no user
                MainHandler.showToast("课程错误", true)
                finish()
            } else {
                val selfId = SessionManager.manager.user.getUserId()
                // Six tiles fill two columns and three rows: tile i sits at column i % 2, row i /
                // 2, so with the sizes above i = 3 lands at left 334 and top 360. Positions past
                // the user list get an empty name and the USER role.
                userViews = (0..5).map { i ->
                    val itemView = PersonalItemView(applicationContext)
                    val lParams = RelativeLayout.LayoutParams(borderHeight, borderWidth)
                    lParams.leftMargin = 0
                    if (i % 2 != 0) {
                        //右边
                        lParams.leftMargin = borderHeight
                    }

                    lParams.topMargin = i / 2 * borderWidth
                    personal_room_user_layout.addView(itemView, lParams)

                    val style: ItemRole
                    var name = ""
                    if (i < count) {
                        val user = users[i]
                        // The tile whose user id matches the logged-in user becomes SELF and sets
                        // selfPosition; with no match, selfPosition stays 0 and no preview or
                        // channel join happens.
                        if (selfId == user.id) {
                            selfPosition = i + 1
                            style = ItemRole.SELF
                        } else {
                            style = ItemRole.USER
                        }
                        name = user.name ?: ""
                    } else {
                        style = ItemRole.USER
                    }
                    itemView.bindUser(name, i + 1, style)
                    itemView.setOnClickListener(this@PersonalRoomActivity)
                    itemView
                }
            }

            // The coach view takes position 0 and style 1, the style swapCoachPosition gives
            // whichever view sits in the big container; small tiles get 0.
            personal_room_remote_view.bindUser("", 0, ItemRole.COACH)
            personal_room_remote_view.style = 1
            personal_room_remote_view.setOnClickListener(this)
            personal_room_iv_setting.setOnClickListener(this)
            personal_room_iv_share.setOnClickListener(this)
            personal_room_iv_back.setOnClickListener(this) //状态栏的返回按钮
            personal_room_root_layout.setOnClickListener(this)
            val setTitle = personal_room_tv_title
            val myContext = WeakReference<Context>(this).get()
            val startTime = course?.startTime
            val endTime = course?.endTime

            // Duration in whole minutes: for example, a 45-minute course gives "45' ", and a
            // missing time gives a single space.
            val time = when {
                startTime == null || endTime == null -> " "
                else -> "${(endTime.time - startTime.time) / 60000}' "
            }

            setTitle.text = NameFormatter.format(myContext, time, course?.name ?: "")
            linear_wx_friend.setOnClickListener(this)
            linear_wx_circle.setOnClickListener(this)

            linear_live_share_cancel?.setOnClickListener(this)

            settingView = PersonalSettingView(applicationContext)
            utilHelper.add(live_share_personal_layout)
            utilHelper.add(settingView!!)
        }

        // Listens to every network matching a default request; onDestroy unregisters it.
        val connMgr = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val request = NetworkRequest.Builder().build()
        connMgr.registerNetworkCallback(request, networkCallback)

        // Live mode needs microphone and camera. If either is missing, checkCourseState waits for
        // onRequestPermissionsResult with request code 0.
        if (isLiveMode) {
            val permissions = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
            val notGranted = ArrayList<String>()

            for (permission in permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PERMISSION_GRANTED) {
                    notGranted.add(permission)
                }
            }

            if (notGranted.size > 0) {
                ActivityCompat.requestPermissions(this, notGranted.toTypedArray(), 0)
            } else {
                checkCourseState()
            }
        } else {
            // Recorded mode skips course-time checks, sockets and RTC, and starts the player.
            showLiveLayout()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the socket, leaves the channel or releases the player, then cancels the retry
        // timer and countdown.
        leaveSocketRoom()
        leaveChannel()
        reconnectTimer?.cancel()
        cancelCountDown()
        Log.d(TAG, "ondestroy")
        // unregisterNetworkCallback throws when the callback was never registered, as after an
        // early return in onCreate, so the exception is swallowed.
        try {
            val connMgr = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            connMgr.unregisterNetworkCallback(networkCallback)
        } catch (e: Exception) {
        }
    }

    override fun onPause() {
        super.onPause()
        // Turns off the camera while paused only if the user's own tile is NORMAL; onResume turns
        // it back on under the same test, so both must check the same status.
        if (selfPosition in 1..6) {
            val selfView = userViews[selfPosition - 1]
            if (selfView.status == MediaStatus.NORMAL) {
                WorkerThread.getInstance().enableLocalVideo(false)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 0) {
            // Any denied permission shows a toast and finishes; an empty result array leaves grant
            // true and continues into checkCourseState.
            var grant = true
            for (result in grantResults) {
                if (result != PERMISSION_GRANTED) {
                    grant = false
                }
            }

            if (grant) {
                Log.d(TAG, "permission :  授权成功")
                checkCourseState()
            } else {
                MainHandler.showToast(R.string.tips_4, true)
                finish()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()

        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        // This assignment replaces the one above, leaving hidden navigation, fullscreen and sticky
        // immersive mode; the screen is also kept on.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        if (selfPosition in 1..6) {
            val selfView = userViews[selfPosition - 1]
            if (selfView.status == MediaStatus.NORMAL) {
                WorkerThread.getInstance().enableLocalVideo(true)
            }
        }
    }

    override fun dismissStatusBar(): Boolean {
        return true
    }

    override fun needLandscape() = true


    override fun showTitleBar(): Boolean {
        return false
    }

    override fun onBackPressed() {
        // During the course in live mode, and always in recorded mode, back opens the achievement
        // overlay, which finishes the activity after any share choice; outside the course time,
        // back behaves normally.
        if (isLiveMode) {
            if (Date().after(course!!.startTime!!) && Date().before(course!!.endTime!!)) {
                showShareView(true)
            } else {
                super.onBackPressed()
            }
        } else {
            showShareView(true)
        }
    }

    /**
     * Hides every overlay and returns true only when none was visible, so callers treat false as a
     * tap spent on closing overlays; an empty list returns true.
     */
    fun hideAllViews(): Boolean {
        var state = true
        Log.d("UUUIO", "size :" + utilHelper.size)
        for (view in utilHelper) {
            Log.d("UUUIO", (view.getVisibility() == View.VISIBLE).toString())
            if (view.getVisibility() == View.VISIBLE) state = false
            view.setVisibility(View.GONE)
        }

        return state
    }

    fun leaveChannel() {
        if (isLiveMode) {
            // Leaves the channel named in the engine config and stops receiving RTC callbacks.
            WorkerThread.getInstance().leaveChannel(WorkerThread.getInstance().getEngineConfig().channel ?: "")
            WorkerThread.getInstance().eventHandler().removeEventHandler(this)
        } else {
            // Recorded mode releases the player on the main handler instead.
            MainHandler.handler.post {
                releasePlayer()
            }
        }
    }

    /**
     * Stops the socket through SocketManager; socketConnected is not cleared here, and onLost does
     * that before calling.
     */
    fun leaveSocketRoom() {
        val message = BaseRoomMessage(2014)
        message.coachId = this.course?.coach?.id ?: 0L
        message.roomId = this.course?.roomId
        SocketManager.stopSocket()
    }

    fun sendSocketMessage(visible: Int? = null, name: String? = null) {
        // visible wins when both arguments are given: visible 2, for example, sends action 2060
        // with visible 2. With neither argument, the model goes out without an action set.
        val message = SendPersonalModel()

        when {
            visible != null -> {
                message.visible = visible
                message.action = 2060
            }
            name != null -> {
                message.name = name
                message.action = 2064
            }
        }

        Log.d("socket", "sendSocketMessage -- name :$name" + "  vis:$visible")
        SocketHandler.sendMessage(message)
    }

    /**
     * Unlike finishWaiting, this leaves any running countdown alone.
     */
    fun removePreStartView() {
        if (preStartView != null) {
            personal_room_video_container.removeView(preStartView)
            preStartView = null
        }
    }

    private fun finishWaiting() {
        cancelCountDown()
        if (preStartView != null) {
            personal_room_video_container.removeView(preStartView)
            preStartView = null
        }
    }

    private fun releasePlayer() {
        if (live_personal_video_player_view != null) {
            // The state listener is cleared before release, so the finish-on-end and
            // finish-on-back callbacks set in showLiveLayout are detached.
            live_personal_video_player_view.setStateListener(null)
            live_personal_video_player_view.release()
        }
    }

    /**
     * Handles the setting panel's three options: it broadcasts the choice first, then sets local
     * capture and the user's own tile. Options 0 and 1 do the same locally and differ only in the
     * broadcast value, which other clients handle under action 2060. It needs selfPosition to be
     * at least 1.
     */
    fun updateLocalMedia(state: Int) {
        when (state) {
            0 -> {
                sendSocketMessage(0)
                WorkerThread.getInstance().enableLocalAudio(true)
                WorkerThread.getInstance().enableLocalVideo(true)
                userViews[selfPosition - 1].status = MediaStatus.NORMAL
            }
            1 -> {
                sendSocketMessage(1)
                WorkerThread.getInstance().enableLocalAudio(true)
                WorkerThread.getInstance().enableLocalVideo(true)
                userViews[selfPosition - 1].status = MediaStatus.NORMAL
            }
            2 -> {
                sendSocketMessage(2)
                WorkerThread.getInstance().enableLocalAudio(false)
                WorkerThread.getInstance().enableLocalVideo(false)
                userViews[selfPosition - 1].status = MediaStatus.ALL_CLOSE
            }
        }
    }

    fun scheduleEndCheck(uid: Int, checkNow: Boolean) {
        // Only the coach leaving (uid 999) is handled.
        if (uid != 999) {
            return
        }
        // Milliseconds left until the end, read before posting, so the value can be negative.
        val diff = course!!.endTime!!.time - System.currentTimeMillis()
        MainHandler.handler.post {
            val connectivityManager = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo

            // When online and either past the end or asked to check now, the channel is left and
            // the end screen shown.
            if (networkInfo != null && networkInfo.isConnected && networkInfo.state == NetworkInfo.State.CONNECTED && (diff <= 0 || checkNow)) {
                leaveChannel()
                updateRoomState(true, true)
            } else {
                // Otherwise, with under 5 minutes left (negative included), a single leaveChannel
                // is scheduled for the end time, replacing any earlier one; a coach dropping 3
                // minutes early, for example, schedules it after 180000 ms. The waiting overlay is
                // shown in either case.
                if (diff < 5 * 60 * 1000) {
                    this.delayedRunnable?.let {
                        MainHandler.handler.removeCallbacks(it)
                        delayedRunnable = null
                    }
                    this.delayedRunnable = Runnable {
                        if (isFinishing) return@Runnable

                        leaveChannel()
                    }
                    MainHandler.handler.postDelayed(this.delayedRunnable!!, diff)
                }

                showPreStartView()
                //网络抖动
                Log.d(TAG, "onRemoteUserLeft 网络波动")
            }
        }
    }

    fun setUserName(userId: Long?, name: String?) {
        // Unknown or null ids resolve to tile 1.
        val position = findUserPosition(userId)
        val itemView = userViews[position - 1]
        itemView.refreshName(name.orEmpty())
    }

    fun setupRemoteVideo(uid: Int) {
        val notIn = if (uid == 999) {
            personal_room_remote_view.status == MediaStatus.NOT_IN
        } else if (uid in 1..6) {
            userViews[uid - 1].status == MediaStatus.NOT_IN
        } else {
            false
        }
        Log.w("fit", "GGGGGGG  setupRemoteVideo $notIn")

        // uid 999 binds the coach view; uids up to the tile count bind that tile, and larger ones
        // fall back to the first tile.
        val bindRemoteView: PersonalItemView = when {
            uid == 999 -> personal_room_remote_view
            uid <= userViews.size -> userViews[uid - 1]
            else -> userViews[0]
        }

        // The coach's first video frame removes the waiting overlay.
        if (uid == 999) removePreStartView()

        // Status becomes NORMAL only for uids never recorded as offline; a returning user keeps
        // the status onUserJoined restored.
        if (userStatuses[uid] == null) {
            bindRemoteView.status = MediaStatus.NORMAL
        }

        Log.d("TTT^666", " 1 :${userStatuses[uid]}")

        val rtcEngine = WorkerThread.getInstance().getRtcEngine()
        // RENDER_MODE_HIDDEN fills the surface and crops what does not fit.
        rtcEngine!!.setupRemoteVideo(VideoCanvas(bindRemoteView.surfaceView,
                VideoCanvas.RENDER_MODE_HIDDEN, uid))
    }

    /**
     * Returns a 1-based position: for example, users with ids 7, 9 and 12 and userId 12 give 3. No
     * course, no user list, a null id or no match all return 1, never 0.
     */
    fun findUserPosition(userId: Long?): Int {
        val currentCourse = course ?: return 1
        if (currentCourse.users == null) return 1

        val users = course?.users!!
        for (i in users.indices) {
            if (userId != null && users[i].id == userId) return i + 1 //第一个用户是 1
        }
        return 1
    }

    /**
     * end with animation shows the finished screen, broadcasts the status change and opens the
     * achievement overlay without finishing. end without animation shows the pre-start page, and
     * end false hides that page.
     */
    fun updateRoomState(end: Boolean, isAnimate: Boolean) {
        if (end) {
            if (isAnimate) {
                personal_room_course_end.visibility = View.VISIBLE
                personal_room_course_end.setBg(course?.liveBackgroundImage)
                LocalBroadcastManager.getInstance(FitApplication.instance()).sendBroadcast(Intent("course_status_change"))
                personal_room_course_end.show(true)
                personal_room_iv_setting.setVisibility(View.INVISIBLE)
                showShareView(false)
                personal_room_pre_start.setVisibility(View.GONE)
            } else {
                personal_room_pre_start.setVisibility(View.VISIBLE)

                personal_room_iv_share.visibility = View.VISIBLE

                recommend_view.load(true)
                live_down.setOnClickListener { onBackPressed() }

                val bgUrl = course!!.liveBackgroundImage
                ImageLoader.loadImage(this, bgUrl, image_view_live_bg)

                val startAt = course!!.startTime!!
                // More than 5 minutes before start, a timer runs to the start time and then
                // re-runs checkCourseState; for example, a start 20 minutes away gives a 1200000
                // ms timer.
                if (startAt.time - Date().time > 5 * 60 * 1000) { // 倒计时
                    val millisUntilStart = course!!.startTime!!.time - Date().time
                    cancelCountDown()
                    countDownTimer = object : CountDownTimer(millisUntilStart, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                        }

                        override fun onFinish() {
                            checkCourseState()
                        }
                    }
                    countDownTimer!!.start()
                }
                personal_room_course_end.visibility = View.GONE
            }
        } else {
            personal_room_pre_start.setVisibility(View.GONE)
        }
    }

    override fun onUserJoined(uid: Int, elapsed: Int) {
        Log.d(TAG, "Personal room onUserJoined $uid")
        // Moves the work to the UI thread before touching views. A joining coach sets coachJoined
        // and drops the overlay, and a returning user gets the status saved by onUserOffline.
        // Saved statuses are never removed, so each later rejoin restores them too.
        runOnUiThread {
            if (uid == 999) {  // 教练加入
                coachJoined = true
                removePreStartView()
            }

            if (userStatuses[uid] != null && uid - 1 < userViews.size) {
                val itemView = userViews[uid - 1]
                itemView.status = userStatuses[uid]!!
            }
        }
    }

    override fun onUserOffline(uid: Int, reason: Int) {
        MainHandler.handler.post(Runnable {
            Log.d(TAG, "Personal room onUserOffline $uid reason = $reason")

            // The course counts as over only when the end time exists and has passed.
            val isCourseEnd = course!!.endTime?.let {
                Date().after(course!!.endTime)
            } ?: false

            if (isCourseEnd) {
                scheduleEndCheck(uid, true)
            } else {
                // Before the end, a leaving user's current status is saved and the tile shows
                // NOT_IN; scheduleEndCheck then handles the coach case.
                if (uid != 999 && uid - 1 < userViews.size) { //显示Offline
                    userStatuses[uid] = userViews[uid - 1].status
                    userViews[uid - 1].status = MediaStatus.NOT_IN
                }
                scheduleEndCheck(uid, false)
            }
        })
    }

    /**
     * Binding waits for the first decoded frame, which also removes the waiting overlay when the
     * frame is the coach's.
     */
    override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
        Log.d(TAG, "Personal room onFirstRemoteVideoDecoded $uid $width * $height")

        runOnUiThread {
            setupRemoteVideo(uid)
        }
    }

    override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
        Log.d(TAG, "Personal room onJoinChannelSuccess $uid $channel")

        runOnUiThread {
            if (isFinishing) {
                return@runOnUiThread
            }
            // Stores the uid the engine confirmed; coachJoined becomes true only when this client
            // itself joined as 999.
            WorkerThread.getInstance().getEngineConfig().setUid(uid)
            if (uid == 999) {
                coachJoined = true
            }
        }
    }

    /**
     * The statistics and quality callbacks below have empty bodies, so those events are ignored
     * here.
     */
    override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
    }

    override fun onLastmileProbeResult(result: IRtcEngineEventHandler.LastmileProbeResult) {
    }

    override fun onLocalVideoStats(stats: IRtcEngineEventHandler.LocalVideoStats) {
    }

    override fun onRemoteAudioStats(stats: IRtcEngineEventHandler.RemoteAudioStats) {
    }

    override fun onRemoteVideoStats(stats: IRtcEngineEventHandler.RemoteVideoStats) {
    }

    override fun onRtcStats(stats: IRtcEngineEventHandler.RtcStats) {
    }

    override fun onLastmileQuality(quality: Int) {
    }

    /**
     * Needs live mode and a room id. It starts the socket for the room, sends join message 2010
     * with the coach and room ids, and then registers socketListener. It is called from
     * showLiveLayout, the network callback, the retry timer and RoomActionTask.
     */
    private fun joinPersonalSocket() {
        if (isLiveMode) {
            if (course != null && course?.roomId != null) {
                SocketManager.startSocket(course!!.roomId!!)
                val message = BaseRoomMessage(2010)
                message.coachId = course?.coach?.id ?: 0L
                message.roomId = course?.roomId
                SocketHandler.sendMessage(message, true)
                SocketHandler.setReceive(socketListener)
            }
        }
    }

    fun configEngine(selfUid: Int) {
        // Uses the entry at index 4 of EngineConstants.videoDimensions() on every call.
        val dimension = EngineConstants.videoDimensions()[4]
        WorkerThread.getInstance().configEngine(selfUid, dimension)
    }

    fun showLiveLayout() {
        // eventHandlerRegistered makes the live setup happen once, although several paths call
        // this method.
        if (isLiveMode) {
            live_personal_video_player_view.visibility = View.GONE
            personal_room_video_container.visibility = View.VISIBLE

            if (!eventHandlerRegistered) {
                eventHandlerRegistered = true
                WorkerThread.getInstance().eventHandler().addEventHandler(this)

                // Only a user found in the course list previews and joins, with the room id as the
                // channel name and selfPosition as the uid.
                if (selfPosition in 1..6) {
                    val roomName = course?.roomId ?: ""
                    configEngine(1)

                    val selfView = userViews[selfPosition - 1]
                    selfView.status = MediaStatus.NORMAL
                    WorkerThread.getInstance().preview(true, selfView.surfaceView, selfPosition)

                    Log.w("fit", "GGGGGGGGGGG join live id = $selfPosition")
                    WorkerThread.getInstance().joinChannel(roomName, selfPosition)
                }
                // The socket join is posted, and 1500 ms later the waiting overlay appears if no
                // coach has joined yet.
                MainHandler.handler.post { joinPersonalSocket() }
                MainHandler.handler.postDelayed({
                    // 教练未进入时显示等待页
                    if (!coachJoined) showPreStartView()
                }, 1500)
            }
        } else {
            // Recorded mode shows the player instead of the tiles, starts it at once, and finishes
            // the activity on the player's back button or at the end of playback.
            personal_room_video_container.visibility = View.GONE
            live_personal_video_player_view.visibility = View.VISIBLE
            live_personal_video_player_view.setVideoUrl(course!!.videoUrl)
            live_personal_video_player_view.setUserController(true)
            live_personal_video_player_view.startPlay(true)
            Log.d(TAG, "video Url :" + course!!.videoUrl)
            live_personal_video_player_view.setOnTouchHindProgressBar(false)
            live_personal_video_player_view.setShowTimeoutMs(Int.MAX_VALUE)
            live_personal_video_player_view.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT)
            live_personal_video_player_view.setStateListener(object : VideoPlayerView.StateListener {
                override fun onBackClick() {
                    super.onBackClick()
                    finish()
                }

                override fun onPlayEnd() {
                    super.onPlayEnd()
                    finish()
                }
            })

            val control = findViewById<PlayerControlView>(R.id.exo_controller)
            val speedLayout = control.findViewById<LinearLayout>(R.id.exo_speed)
            // Tapping the controller hides its speed panel if present.
            control.setOnClickListener {
                speedLayout?.visibility = View.GONE
            }
            live_personal_video_player_view.setVideoSizeChangedListener(object : VideoPlayerView.VideoSizeChangedListener {
                override fun onVideoSizeChanged(width: Int, height: Int, unAppliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
                }
            })
        }
    }

    fun showUpdateGuide() {
        // Shows the guide until tapping it sets the stored flag. The corner radius is 17 dp in
        // pixels plus 0.5; for example, density 3 gives 51.5.
        val pValue = PrefsHelper.getBoolean("personal_course_update_window_guide_state")
        if (pValue) {
            update_window_guide_layout.visibility = View.GONE
        } else {
            val updateBtn = update_window_guide_btn

            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.RECTANGLE
            val radius = 17f
            val density = FitApplication.instance().resources.displayMetrics.density

            drawable.cornerRadius = if (radius > 0) 0.5f + density * radius else radius
            drawable.setColor(ContextCompat.getColor(updateBtn.context, R.color.text_apple_blue))

            updateBtn.background = drawable
            update_window_guide_btn.setOnClickListener(this)
            update_window_guide_layout.setOnClickListener(this)
            update_window_guide_layout.visibility = View.VISIBLE
        }
    }

    /**
     * Reports the abort for the given schedule id (the course id when called from the overlay) as
     * a JSON POST body. Success resets the overlay's feedback state, and any other code shows a
     * network toast; the request is built the same way as in requestCourseDetail.
     */
    fun sendAbortAlarm(scheduleId: Long) {
        val client = ApiClient
        val method = ApiClient.Method.POST
        val params: Map<String, Any> = mapOf("small_course_schedule_id" to scheduleId)
        val listener = object : ApiClient.RequestCallback {
            override fun requestFinished(code: Int, data: Any?, message: String?) {
                if (code == 0) {
                    preStartView?.setFeedBackState(false)
                } else {
                    MainHandler.showToast("请求失败,请检查网络", true)
                }
            }
        }
        val responseClass = EmptyModel::class
        val path = "/api/small_course/alarm_live_room_abort"
        val baseUrl = ApiConfig.baseUrl()
        val url = try {
            if (baseUrl == null) URL(path) else URL(baseUrl, path)
        } catch (e: Exception) {
            Log.e("fit", "Failed to createURI $path $baseUrl")
            null
        }
        val finalUrl = url.toString()
        val request: Request
        if (method == ApiClient.Method.GET) {
            val urlBuilder = HttpUrl.parse(finalUrl)!!.newBuilder()
            for ((key, value) in params) {
                urlBuilder.addQueryParameter(key, value.toString())
            }
            request = client.newRequest().url(urlBuilder.build()).build()
        } else {
            val json = JSONObject(params)
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toJSONString())
            val builder = client.newRequest()
            builder.url(finalUrl)
            when (method) {
                ApiClient.Method.POST -> builder.method("POST", body)
                ApiClient.Method.PUT -> builder.method("PUT", body)
                else -> Unit
            }
            request = builder.build()
        }
        val call = client.httpClient().newCall(request)
        call.enqueue(ApiCallback(listener, true, path, responseClass))
    }

    /**
     * The coach view's tag records which user is in the big window, 0 when the coach is. Moving
     * straight between two users: with user 2 big and a tap on user 5, user 5 takes the big
     * layout, user 2 returns to its own slot, and the coach view moves into user 5's slot.
     */
    fun swapCoachPosition(coachPos: Int) {
        val oldPos = (personal_room_remote_view.getTag() as? Int) ?: 0
        Log.d(TAG, "oldPos: $oldPos  coachPods $coachPos")

        if (oldPos != coachPos) {
            personal_room_remote_view.setTag(coachPos)
            if (coachPos != 0 && oldPos != 0) {
                // 大窗口切换成小窗口，小窗口切换为大窗口
                val staticView = userViews[oldPos - 1]
                val staticParams = staticView.getLayoutParams()
                val remoteParams = personal_room_remote_view.getLayoutParams()
                val dynamicView = userViews[coachPos - 1]
                val dynamicParams = dynamicView.getLayoutParams()

                personal_room_user_layout.removeView(personal_room_remote_view)
                personal_room_user_layout.removeView(dynamicView)
                personal_room_video_container.removeView(staticView)

                personal_room_remote_view.setLayoutParams(dynamicParams)
                dynamicView.setLayoutParams(staticParams)
                dynamicView.style = 1
                staticView.setLayoutParams(remoteParams)
                staticView.style = 0
                personal_room_user_layout.addView(staticView)
                personal_room_user_layout.addView(personal_room_remote_view)
                personal_room_video_container.addView(dynamicView, 0)
                Log.d(TAG, "11111:oldPos: $oldPos  coachPods $coachPos")
            } else {
                // 教练窗口与用户窗口互换
                val toCoach = coachPos == 0
                // One side is the coach: whichever of the user view and the coach view is big
                // trades layout params and containers with the other. The view entering the big
                // container is inserted at index 0, so later children such as the overlay draw
                // over it.
                val staticPos = if (toCoach) oldPos else coachPos

                val staticView = userViews[staticPos - 1]
                val params = staticView.getLayoutParams()
                val oldParams = personal_room_remote_view.getLayoutParams()

                personal_room_video_container.removeView(if (toCoach) staticView else personal_room_remote_view)
                personal_room_user_layout.removeView(if (toCoach) personal_room_remote_view else staticView)
                staticView.setLayoutParams(oldParams)
                staticView.style = if (toCoach) 0 else 1
                personal_room_remote_view.setLayoutParams(params)
                personal_room_remote_view.style = if (toCoach) 1 else 0
                personal_room_video_container.addView(if (!toCoach) staticView else personal_room_remote_view, 0)

                // The waiting overlay is shown only while the coach is in the big window.
                if (preStartView != null) {
                    if (toCoach) {
                        Log.d(TAG, "vvvvvvv")
                        preStartView!!.visibility = View.VISIBLE
                    } else {
                        Log.d(TAG, "IIIIIIIII")
                        preStartView!!.setVisibility(View.INVISIBLE)
                    }
                }
                personal_room_user_layout.addView(if (!toCoach) personal_room_remote_view else staticView)
            }
        }
    }

    /**
     * Each call adds a new full-screen achievement view over the root layout. A share position
     * other than -1 shares through ShareHelper, and when the view was opened by back, any choice
     * finishes the activity.
     */
    fun showShareView(isBackClick: Boolean) {
        val shareView = PersonalAchievementView(applicationContext)

        shareView.setPersonalCourse(course)
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        personal_room_root_layout.addView(shareView, params)
        shareView.setOnShareClick(object : ActionListener {
            override fun onAction(view: View, pos: Int) {
                if (pos != -1) {
                    val shareUrl = String.format(ApiConfig.shareUrl(), SessionManager.manager.getUserId().toString())
                    val shareModel = ShareHelper.buildShareModel(this@PersonalRoomActivity, shareUrl, null,
                            resources.getString(R.string.invitation_title),
                            resources.getString(R.string.new_share_text))

                    val bitmap = BitmapFactory.decodeResource(resources, R.drawable.bg_share_gray)
                    ShareHelper.share(this@PersonalRoomActivity, pos, bitmap, shareModel, course!!)
                    if (isBackClick) {
                        finish()
                    }
                } else if (isBackClick) {
                    finish()
                }
            }
        })
    }

    /**
     * Starts retries only when a network is connected and the socket is down.
     */
    fun scheduleSocketReconnect() {
        //网络可用
        val connectivityManager = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo

        if (networkInfo != null && networkInfo.isConnected && networkInfo.state == NetworkInfo.State.CONNECTED) {
            if (socketConnected) {
                return
            }

            Log.d("SocketTTT", "断开 。。。重连开始")

            reconnectTimer = Timer()
            // Fires at once and then every 5000 ms, running joinPersonalSocket on the UI thread
            // until the socket connects or the activity is no longer alive. cancel() there stops
            // this TimerTask, while the Timer itself is cancelled in onDestroy.
            reconnectTimer?.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    runOnUiThread {
                        Log.d("SocketTTT", "socket 重试 $socketConnected")

                        if (!socketConnected && isAlive) {
                            joinPersonalSocket()
                        } else {
                            cancel()
                        }
                    }
                }
            }, 0L, 5000L)
        }
    }

    /**
     * Creates the overlay only when none exists. This variant also shows the feedback prompt and
     * calls sendAbortAlarm on action, which the overlay created in checkCourseState does not.
     */
    private fun showPreStartView() {
        if (preStartView == null) {
            preStartView = CoachPreStartView(applicationContext)
            preStartView!!.loadImage()
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            params.addRule(RelativeLayout.LEFT_OF, R.id.video_player_view)
            personal_room_video_container.addView(preStartView, params)
            preStartView?.setOnClickListener(this)
            preStartView!!.showFeedBackPrompt()
            preStartView!!.actionListener = ActionListener { _, _ ->
                sendAbortAlarm(course?.courseId ?: 0L)
            }
        }
    }

    /**
     * type 0: 加入socket；type 1: 进房后检查教练是否已加入
     */
    internal class RoomActionTask(private val type: Int, private val target: Any) : Runnable {
        /**
         * Type 0 joins the socket, and type 1 shows the overlay if the coach is absent. target
         * must be the activity, and any other type throws NullPointerException.
         */
        override fun run() {
            when (type) {
                0 -> (target as PersonalRoomActivity).joinPersonalSocket()
                1 -> {
                    Launcher.TAG
                    Log.d("Personal11RoomActivity", "coachJoin:  ${(target as PersonalRoomActivity).coachJoined}")
                    if (!target.coachJoined) target.showPreStartView()
                }
                else -> throw NullPointerException()
            }
        }
    }
}

/*
 * Runs a single course's live room, showing a pre-start screen, a short countdown, the live stream
 * or a replay, or an end screen depending on where the current time falls between the course's
 * start and end. onCreate reads the course from the intent, wires click handlers and the chat
 * list, creates the TXLivePlayer and finally calls recordLiveViewTime, which loads the stored
 * watch records and runs refreshCourseState to pick the screen. From there showPlayer starts
 * playback and initSocket joins the chat room. Socket callbacks post their work to
 * ToastHelper.handler and append to pendingMessages, which a 500 ms timer drains into
 * MessageAdapter. Watch time accumulates in shareTimeRecord, is persisted under
 * record_live_view_time and is reported by exitLiveRoom before finish() returns a rating decision
 * to the caller, while phoneStateListener drives screen casting through castController.
 */
package com.beldanex.league.live.ui

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkInfo
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.ArrayMap
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common2.AppConfig
import app.course.CourseConstants
import app.course.CourseProductRepository
import app.course.MessageAdapter
import app.course.listener.LiveDurationCallback
import app.course.listener.StatusTimerTask
import app.device.DeviceReporter
import app.device.ShareStatusManager
import app.device.TagRepository
import app.live.listener.AchievementListener
import app.live.listener.CourseCountDownTimer
import app.live.listener.CourseEndCheckTask
import app.live.listener.CourseListCallback
import app.live.listener.EmojiSendListener
import app.live.listener.FreeWatchTimeCallback
import app.live.listener.GlobalLayoutListener
import app.live.listener.LiveMessageRunnable
import app.live.listener.LiveOffNetListener
import app.live.listener.LiveScrollTouchListener
import app.live.listener.MessageScrollListener
import app.live.listener.NewMessageClickListener
import app.live.listener.OverlayClickListener
import app.live.listener.PlayerStateListener
import app.live.listener.ProgressUpdateTask
import app.live.listener.RankTitleListener
import app.live.listener.ReportCallback
import app.live.listener.ShareRecord
import app.live.listener.SocketRetryTask
import app.live.listener.StageToggleClickListener
import app.live.listener.ToastOnTrueLambda
import app.live.listener.TouchScaleListener
import app.net.ApiCallback
import app.net.ApiClient
import app.net.ApiClient as HttpManager
import app.util.AnimatorUtils
import app.util.AutoLayout
import app.util.CourseNavigator
import app.util.DateFormatter
import app.util.DateUtils
import app.util.DeviceInfo
import app.util.FontLoader
import app.util.GradientItemDecoration
import app.util.ImageLoader
import app.util.KvStore
import app.util.PermissionUtils
import app.util.ShareManager
import app.util.ToastHelper
import app.zenleren.ZenlerenHelper
import app.zenleren.ZenlerenUiListener
import com.alibaba.fastjson.JSON
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.base.FitApplication
import com.beldanex.league.live.model.EngineConfig
import com.beldanex.league.live.model.LiveingShowProductData
import com.beldanex.league.live.model.ReportBean
import com.beldanex.league.live.model.ShareTimeRecordModel
import com.beldanex.league.live.model.WatchLiveTimeData
import com.beldanex.league.manager.ShareCardModel
import com.beldanex.league.model.ClickShareCourseDate
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.model.LiveContent
import com.beldanex.league.model.RankResultBean
import com.beldanex.league.network.EmptyModel
import com.beldanex.league.overlay.OverlayView
import com.beldanex.league.plan.data.DialogRattingCoachEventData
import com.beldanex.league.session.SessionManager
import com.beldanex.league.session.model.CoachUser
import com.beldanex.league.socket.SocketHandler
import com.beldanex.league.socket.SocketManager
import com.beldanex.league.socket.model.BaseRoomMessage
import com.beldanex.league.socket.model.LeaveMessageModel
import com.beldanex.league.socket.model.SendMessageModel
import com.beldanex.league.socket.model.SocketBanMessage
import com.beldanex.league.socket.model.SocketLiveStatus
import com.beldanex.league.socket.model.SocketMessage
import com.beldanex.league.utils.CustomTypefaceSpan
import com.beldanex.league.view.AchievementView
import com.beldanex.league.view.FontTextView
import com.beldanex.league.view.LiveOffNetView
import com.beldanex.league.view.LiveProductView
import com.beldanex.league.view.LiveShoppingProductView
import com.beldanex.league.view.RankListView
import com.beldanex.league.view.RankTitleView
import com.beldanex.league.view.SendEmojiView
import com.beldanex.league.view.TTProgressBar
import com.beldanex.league.view.ThrowingScreenDeviceView
import com.beldanex.league.zenleren.bean.MessageDeatail
import com.example.videoplayer.VideoPlayerView
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.util.DateFormatUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.umeng.analytics.MobclickAgent
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.net.URL
import java.net.URLEncoder
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.activity_live_room.*
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import unnamed.LiveRoomClickListener
import unnamed.LiveStatsClickListener

/**
 * Also serves as the click listener for the views registered with setOnClickListener(this) in
 * onCreate; onClick dispatches on view id and reports every click to SensorsDataAutoTrackHelper at
 * the end.
 */
class LiveRoomActivity : BaseActivity(), View.OnClickListener {
    /**
     * 直播间id
     */
    var roomId: String = ""
    /**
     * Set after the enter_player event has been sent, so trackEnterPlayer reports at most once per
     * activity instance.
     */
    var hasTrackedEnter = false
    /**
     * Written by onConfigurationChanged, true when that is called with landscape = true, and read
     * from timer and handler callbacks; it gates the course-end check in checkNetworkAndCourse,
     * the exit prompt in onBackPressed and scheduleRoomExitCheck.
     */
    @Volatile
    var hadRemote = false
    //投屏工具类
    var castController: ZenlerenHelper? = null
    /**
     * Device dialog returned by OverlayView.showThrowingScreenDevice; phoneStateListener fills it
     * with search results and toggles its loading state, and every use is null-safe because the
     * dialog may not have been opened yet.
     */
    var throwingScreenView: ThrowingScreenDeviceView? = null
    /**
     * When true, onCourseViewed treats the course like a free one and skips the trial bookkeeping;
     * refreshCourseState calls onCourseViewed only while it is false.
     */
    var alreadyViewed = false
    /**
     * True after the socket reports a connection or any message, false after reEnterRoom;
     * startReconnectTimer does nothing while it is true.
     */
    var isConnected = false
    /**
     * 课程是否开始倒计时
     */
    var isCountdownStarted = false
    /**
     * Volatile flag cleared at the start of onDestroy.
     */
    @Volatile
    var isActive: Boolean = false
    // 被踢相关
    @Volatile
    var isActive2 = true
    //直播中是否是没有观看权限的底下提示界面
    var isFinished = false
    /**
     * Chooses between the live URL and the replay URL when a cast connects, and whether a start
     * position is sent with it; the network onLost callback also calls handleRemoteUserLeft only
     * when it is true.
     */
    var autoScroll = true
    /**
     * Guard that limits trackExitPlayer to one exit_player event.
     */
    var isExitTracked = false
    /**
     * Parcelable read from the COURSE extra in onCreate; most methods dereference it and its start
     * and end times with !!, so the activity expects all three to be present.
     */
    var course: LeagueCourse? = null
    /**
     * Runs eventListener every 500 ms from onCreate; cancelled first thing in onDestroy.
     */
    var pollTimer: Timer? = null
    /**
     * Width in pixels of each blurred side band, computed in showPlayer as half of the screen
     * width left over after the video; setBlurredSides crops strips of this width from each edge.
     */
    var chatItemCount = 0
    /**
     * Width in pixels of the video area on wide screens: the screen height times
     * CourseConstants.aspectRatio, set in showPlayer.
     */
    var chatPageCount = 0
    /**
     * Socket reconnect timer from startReconnectTimer, running SocketRetryTask every 5000 ms;
     * cancelled in onDestroy.
     */
    var heartbeatTimer: Timer? = null
    /**
     * Watch-time timer from startDurationRecording; cancelReconnectTimer cancels this timer, not
     * heartbeatTimer.
     */
    var heartbeatTimer2: Timer? = null
    /**
     * Per-second StatusTimerTask timer, started on wide screens when onConfigurationChanged gets
     * landscape = true and cancelled when it gets false.
     */
    var countTimer: Timer? = null
    /**
     * Seconds since the course start, set by startProgressTimer as the progress bar's starting
     * value.
     */
    @JvmField var elapsedTime = 0L
    /**
     * After initSocket nulls receiveMessageListener, this weak reference is the activity's only
     * handle on the socket listener and does not keep it alive.
     */
    var receiveMessageRef: WeakReference<SocketHandler.ReceiveMessage>? = null
    /**
     * Trial countdown from startCountdown; its onFinish replaces the player with the finished
     * view.
     */
    var countDownTimer: CountDownTimer? = null
    var receiveMessageListener: SocketHandler.ReceiveMessage? = null
    /**
     * Countdown used when the room opens within five minutes before the start; cancelled in
     * onDestroy.
     */
    var previewCountDownTimer: CountDownTimer? = null
    /**
     * Countdown started by showCourseState when the start is more than five minutes away; starting
     * a new one cancels the previous one.
     */
    var bufferTimer: CountDownTimer? = null

    /**
     * Entry source from the source extra, empty when missing; copied into the watch records, the
     * duration report and the enter_player event.
     */
    var entry:String? = null
    /**
     * Watch duration already stored for this course when the room was entered; exitLiveRoom uses
     * it as the baseline when reconciling the timer total with wall-clock time.
     */
    var duration = 0L
    /**
     * Online head count shown in text_view_person_num; seeded from course.personNum and adjusted
     * by socket enter and leave events.
     */
    var personCount = 0
    var chatLayoutManager: LinearLayoutManager? = null
    /**
     * Last room status from the socket, or -1 for non-live courses after handleRemoteUserLeft;
     * values 0, 2 and 3 select the msg_542 warning there.
     */
    var liveStatus = 0
    var reapTimer:Timer? = null
    var livePlayer:TXLivePlayer? = null
    /**
     * 课程结束检测定时器
     */
    var sendTimer: Timer? = null
    /**
     * Set when refreshCourseState starts the pre-start countdown; while true,
     * startDurationRecording, startProgressTimer, updateRefreshingView and the
     * handleRemoteUserLeft runnable return early, and landscape mode hides the cast button.
     */
    var isCounting = false
    /**
     * Thirty-second search window started by startZenlerenBrowse(true); cancelled when search
     * results arrive and in onDestroy.
     */
    var zenlerenSearchTimer: CountDownTimer? = null
    var totalPausedTime = 0L
    /**
     * Also returned by permissionRequestCode, so 50 doubles as the request code for the
     * phone-state permission.
     */
    val maxChatSize = 50
    /**
     * Filled by socket callbacks through ToastHelper.handler posts and drained every 500 ms by
     * eventListener on the UI thread, which clears it after handing its contents to the adapter.
     */
    var pendingMessages = ArrayList<SocketMessage>()
    /**
     * 直播消息列表
     */
    val messageRecyclerView get() = mMessageRecyclerView
    /**
     * 直播消息列表适配器
     */
    val messageAdapter get() = mMessageAdapter
    var playbackSpeed = 0f
    /**
     * Record for the current course inside shareTimeRecords; its duration is in milliseconds,
     * grown by startDurationRecording and reconciled in exitLiveRoom. Being an element of that
     * list, its changes are saved whenever the list is persisted.
     */
    var shareTimeRecord: ShareTimeRecordModel? = null
    /**
     * All stored watch records, parsed from and written back to the record_live_view_time key;
     * recordLiveViewTime keeps at most two when it has to add one.
     */
    var shareTimeRecords:MutableList<ShareTimeRecordModel> ? = null
    /**
     * Written by toggleNewMessageBadge, which the end of the trial countdown and replay errors
     * call with false.
     */
    @Volatile
    var isActive3 = false
    /**
     * 聊天面板是否处于展开状态
     */
    var isForeground:Boolean = false
    /**
     * The four overlays registered in onCreate; hideOverlayViews closes them all and reports
     * whether any was open, which lets a tap close an overlay instead of acting.
     */
    var hideableViews: ArrayList<View> = arrayListOf()



    // 定义音频焦点请求
    var audioFocusRequest: AudioFocusRequest? = null

    /**
     * 声音是否暂停
     */
    var isAudioPaused = false
    /**
     * Preset chat contents keyed by message id; sendLiveMessage reads the text and image from here
     * and sends empty strings for an unknown id.
     */
    val contentMap = ArrayMap<String, LiveContent>()
    /**
     * Remaining trial time in milliseconds, updated on every countdown tick.
     */
    var lastShareTime = 0L
    /**
     * Delayed end-of-course runnable from handleRemoteUserLeft; cancelRefreshTask removes it from
     * the handler before a new one is scheduled, so at most one is pending.
     */
    var pendingRunnable: Runnable? = null
    /**
     * Removed from ToastHelper.handler in onDestroy when set.
     */
    var hideControlsTask: Runnable? = null
    /**
     * Unsent draft returned as store_message from the compose screen and handed back to it on the
     * next open; becomes empty after a message is sent.
     */
    var currentTitle:String? = null

    private var liveCountDownTimer: CountDownTimer? = null
    private var tipCountDownTimer: CountDownTimer? = null
    private val messageLayoutManager get() = chatLayoutManager
    private var isReady = false
    private var shareStartTime: Long = 0
    private var shareTimer: Timer? = null
    private var shareDuration: Long = 0
    private var messageTimer: Timer? = null
    private lateinit var mMessageAdapter: MessageAdapter
    /**
     * Alias for pendingMessages used by eventListener.
     */
    private val messageQueue get() = pendingMessages
    private val defaultPage = 1
    /**
     * Shared by the two WeChat share items; the clicked view's tag picks the target, 0 for a chat
     * and 1 for the timeline, and any other tag only records the click.
     */
    private val shareClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            val shareView = findViewById<LinearLayout>(R.id.live_share_layout)
            shareView.visibility = View.GONE
            Log.d("SSSSHARE", "SSSSSS")
            val shareBitmap: Bitmap
            val cardModel = ShareCardModel(0)
            Log.d("SSSSHARE", "DDDDDDDDD")
            // The base URL carries an ID placeholder that is replaced with the course id.
            cardModel.shareUrl = ShareStatusManager.baseUrl.replace("ID", course!!.id.toString())
            // buildShareTitle must run before the ClickShareCourseDate below, because it also
            // writes the share entry label into roomId, which that record reads four times.
            cardModel.shareTitle = buildShareTitle()
            cardModel.shareBody = getString(2131755639)
            shareBitmap = BitmapFactory.decodeResource(resources, 2131624032)
            // A view without a tag counts as 0; a tag whose text does not parse as an integer
            // throws NumberFormatException.
            val type = v?.getTag() ?: 0
            when (type.toString().toInt()) {
                0, 1 -> {
                    // Kept in TagRepository so shareToWeChat can mark it failed with a reason and
                    // report it when WeChat is not installed.
                    TagRepository.courseDate = ClickShareCourseDate(
                        roomId,
                        roomId,
                        "H5",
                        if (type.toString().toInt() == 0) "微信好友" else "朋友圈",
                        false,
                        "",
                        "课程",
                        course!!.id,
                        course!!.name ?: "",
                        course!!.courseTypeId,
                        course!!.masterCoach?.gender ?: null,
                        course!!.masterCoach?.name ?: "",
                        roomId,
                        "课程"
                    )
                    shareToWeChat(type.toString().toInt(), shareBitmap, cardModel)
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    /**
     * Registered for all networks in onCreate and unregistered in onDestroy; its callbacks arrive
     * off the UI thread, so both post their work to ToastHelper.handler.
     */
    private val networkCallback: ConnectivityManager.NetworkCallback = object : ConnectivityManager.NetworkCallback() {
        // Skipped while casting, when isAudioPaused is true. Otherwise a restore toast shows at
        // once and 5000 ms later runRefresh calls goToPurchase, which opens the purchase page and
        // finishes the activity.
        override fun onAvailable(network: Network?) {
            if (!isAudioPaused) {
                ToastHelper.handler.postDelayed(
                    Runnable { ToastHelper.showToast("直播链接已恢复", true) },
                    0
                )
                ToastHelper.handler.postDelayed(
                    Runnable { runRefresh(this@LiveRoomActivity) },
                    5000
                )
            }
        }

        // While not casting: sets the portrait layout state, sends the leave-room message and
        // schedules the socket stop, marks isFinished, and when autoScroll is set shows the end or
        // warning state through handleRemoteUserLeft.
        override fun onLost(network: Network?) {
            ToastHelper.handler.post(
                Runnable {
                    if (!isAudioPaused) {
                        onOrientationChanged(false)
                        Log.d("HHHFFFF", "网络断开 mHadRemote$hadRemote")
                        sendCourseRoomMessage()
                        isFinished = true
                        if (autoScroll) {
                            handleRemoteUserLeft(false)
                        }
                    }
                }
            )
        }
    }

    /**
     * The adapter gets a listener whose callbacks all keep their default empty behaviour.
     */
    private var messageListener: MessageAdapter.Callback = object : MessageAdapter.Callback {}
    /**
     * Focus changes are ignored, so losing audio focus does not pause playback.
     */
    private val audioFocusListener = AudioManager.OnAudioFocusChangeListener { }
    private var currentUrl = ""
    private var overlayViews = ArrayList<View>()
    private var isFirstPlay = true
    private val liveContents = ArrayMap<String, LiveContent>()
    @Volatile
    private var isFirstConnect = true
    private var showTips = true
    private var lastMessageId = ""
    private var isFirstFocus = true
    /**
     * 上次点击显示隐藏聊天输入框按钮的时间
     */
    var lastPlayTime: Long = System.currentTimeMillis()

    // Flushes the queued socket messages into the message list on the UI thread.
    private val eventListener = object : TimerTask() {
        override fun run() {
            runOnUiThread {
                if (!messageQueue.isEmpty()) {
                    // If the last visible row is not the adapter's last item, the user has
                    // scrolled up: the batch is appended and the new-message badge grows instead
                    // of jumping. With 3 queued messages while row 10 of 20 is the last visible,
                    // the badge adds 3 and the list stays where it is.
                    val lastPosition = messageLayoutManager!!.findLastVisibleItemPosition()
                    if (lastPosition != mMessageAdapter.getItemCount() - 1) {
                        showNewMessageCount(messageQueue.size)
                        mMessageAdapter.addMessages(messageQueue)
                    } else {
                        mMessageAdapter.addMessages(messageQueue)
                        scrollToLatestMessage()
                    }
                    // Clearing after the add keeps the same batch from being appended again on the
                    // next tick.
                    messageQueue.clear()
                }
            }
        }
    }

    // Reacts to the state callbacks of the screen-casting SDK.
    private val phoneStateListener: ZenlerenUiListener = object : ZenlerenUiListener {
        override fun onUpdate(type: Int, deatail: MessageDeatail) {
            Log.e("fit", "--IUIUpdateListener state:" + type + " text:" + deatail.text)
            ZenlerenUiListener.Codes.code1()
            // Devices found: the 30-second window stops and the list is shown. When castController
            // is null or has no list, the update is dropped.
            if (type == 1) {
                Log.e("fit", "--search success")
                zenlerenSearchTimer?.cancel()
                val deviceInfos = if (castController == null) null else castController!!.serviceInfos
                if (deviceInfos == null) return
                throwingScreenView?.setDevicesVisible(true)
                throwingScreenView?.hideLoading()
                throwingScreenView?.setDevices(deviceInfos)
                return
            }
            ZenlerenUiListener.Codes.code2()
            if (type == 2) {
                Log.e("fit", "--授权失败")
                ToastHelper.showToast("抱歉,授权失败", true)
                trackProjectScreen(false, "授权失败")
                return
            }
            ZenlerenUiListener.Codes.code3()
            // Search ended with no result: the spinner and the device list are hidden.
            if (type == 3) {
                Log.e("fit", "--search no result")
                throwingScreenView?.hideLoading()
                throwingScreenView?.setDevicesVisible(false)
                return
            }
            ZenlerenUiListener.Codes.code10()
            // Connected to a device. With no connected device the user gets a toast; otherwise the
            // stream URL is sent, plus a start position in seconds for replays. Ten minutes after
            // the start getElapsedTime returns 900,000 ms, so position 900 is sent.
            if (type == 10) {
                Log.e("fit", "--connect success:" + deatail.text)
                val deviceInfos2 = if (castController == null) null else castController!!.serviceInfos
                if (deviceInfos2 == null) return
                throwingScreenView?.setDevices(deviceInfos2)
                val connectedInfos: List<LelinkServiceInfo> =
                    castController!!.caster.player!!.connectZenlerenServiceInfos
                if (connectedInfos.isEmpty()) {
                    ToastHelper.showToast("未连接设备", true)
                    return
                }
                AppConfig.isDebugMode
                val url: String? = if (autoScroll) course!!.tencentLiveUrl else course!!.videoUrl
                var position: Int? = null
                if (!autoScroll) {
                    position = (getElapsedTime() / 1000).toInt()
                }
                castController!!.play(
                    url!!, 102,
                    null, position
                )
                return
            }
            ZenlerenUiListener.Codes.code11()
            // Disconnected: only when the cast overlay was showing does the local player come
            // back, with the casting flag cleared.
            if (type == 11) {
                Log.e("fit", "--disConnect success:" + deatail.text)
                if (isActivityAlive(this@LiveRoomActivity) && findViewById<View>(R.id.throwing_screen_connect_layout).visibility == View.VISIBLE) {
                    isAudioPaused = false
                    findViewById<View>(R.id.throwing_screen_connect_layout).visibility = View.GONE
                    showPlayer(null)
                    return
                }
                return
            }
            ZenlerenUiListener.Codes.code12()
            // Connect failure: reported to analytics with the SDK text; if the cast overlay was
            // up, the local player is restored and a toast is shown.
            if (type == 12) {
                Log.e("fit", "--connect failure:" + deatail.text)
                val t = deatail.text
                trackProjectScreen(false, if (t != null) t else "")
                if (isAlive && findViewById<View>(R.id.throwing_screen_connect_layout).visibility == View.VISIBLE) {
                    isAudioPaused = false
                    findViewById<View>(R.id.throwing_screen_connect_layout).visibility = View.GONE
                    showPlayer(null)
                    ToastHelper.showToastRes(2131755665, true)
                    return
                }
                return
            }
            ZenlerenUiListener.Codes.code20()
            // Playback started on the device: isAudioPaused is set so the network callbacks and
            // the device dialog know casting is active, and refreshLiveState(true) releases the
            // local players while leaving the watch-time timer running.
            if (type == 20) {
                Log.e("fit", "--callback play")
                trackProjectScreen(true, "")
                if (isAlive && findViewById<View>(R.id.throwing_screen_connect_layout).visibility == View.VISIBLE) {
                    isAudioPaused = true
                    val deviceConnectState: TextView = findViewById(R.id.device_connect_state)
                    deviceConnectState.setText(resources.getString(2131755670))
                    refreshLiveState(true)
                    return
                }
                return
            }
            ZenlerenUiListener.Codes.code27()
            // Loading: the cast overlay is shown and stays visible until a later state hides it.
            if (type == 27) {
                Log.e("fit", "--callback loading")
                findViewById<View>(R.id.throwing_screen_connect_layout).visibility = View.VISIBLE
                return
            }
            ZenlerenUiListener.Codes.code21()
            if (type == 21) {
                Log.e("fit", "--callback pause")
                return
            }
            ZenlerenUiListener.Codes.code23()
            // Device playback stopped: the local player returns if the overlay was showing, and
            // the casting flag is cleared in either case.
            if (type == 23) {
                Log.e("fit", "--播放结束")
                if (isActivityAlive(this@LiveRoomActivity) && findViewById<View>(R.id.throwing_screen_connect_layout)
                        .visibility == View.VISIBLE
                ) {
                    findViewById<View>(R.id.throwing_screen_connect_layout).visibility = View.GONE
                    showPlayer(null)
                }
                isAudioPaused = false
                return
            }
            ZenlerenUiListener.Codes.code24()
            if (type == 24) {
                Log.e("fit", "--callback seek:" + deatail.text)
                return
            }
            ZenlerenUiListener.Codes.code26()
            // Error: for replays the old state listener is detached before showPlayer attaches a
            // new one; the SDK text, when present, is shown as a toast.
            if (type == 26) {
                Log.e("fit", "--callback error:" + deatail.text)
                val t = deatail.text
                trackProjectScreen(false, if (t != null) t else "")
                if (isAlive && findViewById<View>(R.id.throwing_screen_connect_layout).visibility == View.VISIBLE) {
                    findViewById<View>(R.id.throwing_screen_connect_layout).visibility = View.GONE
                    if (!autoScroll) {
                        (findViewById<View>(R.id.live_video_player_view) as VideoPlayerView).setStateListener(null)
                    }
                    showPlayer(null)
                    val errorText = deatail.text
                    if (errorText != null) {
                        ToastHelper.showToast(errorText, true)
                    }
                }
                isAudioPaused = false
                return
            }
            ZenlerenUiListener.Codes.code25()
            if (type == 25) {
                Log.e("fit", "--callback position update:" + deatail.text)
                val timeList = deatail.obj as LongArray
                timeList[0]
                timeList[1]
                return
            }
            ZenlerenUiListener.Codes.code22()
            // Device playback completed: casting ends and handleRemoteUserLeft(true) treats it as
            // the user's own end of session, which can show the end screen.
            if (type == 22) {
                Log.e("fit", "--callback completion  播放完成")
                setCasting(this@LiveRoomActivity, false)
                findViewById<View>(R.id.throwing_screen_connect_layout).visibility = View.GONE
                handleRemoteUserLeft(true)
                return
            }
            ZenlerenUiListener.Codes.code28()
            if (type == 28) {
                Log.e("fit", "--input screencode")
                return
            }
            ZenlerenUiListener.Codes.code29()
            if (type == 29) {
                Log.e("fit", "--unsupport relevance data")
                return
            }
            ZenlerenUiListener.Codes.code30()
            if (type == 30) {
                Log.e("fit", "--unsupport relevance data")
            }
        }
    }












    //购物工具栏
    private lateinit var liveShoppingProductUtils: CourseProductRepository



    // 投屏重连相关
    private var refreshTimer: Timer? = null
    private var invisibleNum = 10
    private val INTERVAL: Long = 1000


    /**
     * Static entry points that take the activity; helper classes call them to reach private
     * members such as liveShoppingProductUtils or to run instance methods.
     */
    companion object {
        @JvmStatic
        fun setCasting(mActivity: LiveRoomActivity, isAudioPaused: Boolean) {
            mActivity.isAudioPaused = isAudioPaused
        }

        @JvmStatic
        fun getShoppingProductUtils(mActivity: LiveRoomActivity): CourseProductRepository {
            return mActivity.liveShoppingProductUtils
        }

        @JvmStatic
        fun getMessageAdapter(mActivity: LiveRoomActivity): MessageAdapter {
            return mActivity.messageAdapter
        }

        @JvmStatic
        fun getMessageRecyclerView(mActivity: LiveRoomActivity): RecyclerView {
            return mActivity.messageRecyclerView
        }

        @JvmStatic
        fun runRefresh(mActivity: LiveRoomActivity) {

            mActivity.goToPurchase()
        }

        @JvmStatic
        fun runStatusCheck(mActivity: LiveRoomActivity) {

            mActivity.recordLiveViewTime()
        }

        @JvmStatic
        fun isActivityAlive(mActivity: LiveRoomActivity): Boolean {
            return mActivity.isAlive // 使用Activity的isAlive方法
        }

        @JvmStatic
        fun checkNetworkAndCourse(mActivity: LiveRoomActivity) {
            val connectivityManager =
                mActivity.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val nInfo = connectivityManager.activeNetworkInfo
            val netOk =
                nInfo != null && nInfo.isConnected && nInfo.state === NetworkInfo.State.CONNECTED
            if (mActivity.course!!.endTime!!.after(Date()) && netOk && !mActivity.hadRemote) {
                mActivity.sendTimer?.cancel()
                mActivity.sendTimer = Timer()
                // The first check fires 2000 ms after scheduling and then every 3000 ms.
                mActivity.sendTimer?.scheduleAtFixedRate(
                    CourseEndCheckTask(mActivity),
                    2000,
                    3000
                ) //每隔3秒执行一次，一开始等待2秒

            } else if (mActivity.course!!.endTime!!.before(Date())) {
                mActivity.onOrientationChanged(false)
                mActivity.handleRemoteUserLeft(true)
                mActivity.sendTimer?.cancel()
            }
        }

        @JvmStatic
        fun triggerSync(mActivity: LiveRoomActivity) {
            mActivity.scrollToLatestMessage()
        }

        @JvmStatic
        fun triggerRefresh(mActivity: LiveRoomActivity) {
            mActivity.exitLiveRoom()
        }

        @JvmStatic
        fun triggerFinish(mActivity: LiveRoomActivity) {
            mActivity.refreshCourseState()
        }

        @JvmStatic
        fun releasePlayers(activity: LiveRoomActivity) {
            activity.apply {
                if (findViewById<TXCloudVideoView?>(R.id.tencent_video_view) != null) {
                    livePlayer?.stopPlay(true)
                    findViewById<TXCloudVideoView?>(R.id.tencent_video_view).onDestroy()
                }
                if (findViewById<VideoPlayerView?>(R.id.live_video_player_view) != null) {
                    findViewById<VideoPlayerView?>(R.id.live_video_player_view).setStateListener(null)
                    findViewById<VideoPlayerView?>(R.id.live_video_player_view).release()
                }
            }
        }

        /**
         * KvStore key whose JSON list of longs is parsed in reportCourseEnter and handed to
         * ReportCallback.
         */
        private const val COURSE_ENTER_TIME = "course_enter_time"

        /**
         * 300,000 ms; if the start is further away than this the pre-start screen shows, if it is
         * this close or closer the short countdown starts.
         */
        private const val START_PLAY_TIME = 5 * 60 * 1000L
        /**
         * Tolerance for is_on_time in trackEnterPlayer: entering within 300,000 ms on either side
         * of the start counts as on time.
         */
        private const val FIVE_MINUTE = 5 * 60 * 1000L

        @JvmStatic
        fun isLiveActive(mActivity: LiveRoomActivity): Boolean {
            return mActivity.hideOverlayViews()
        }
    }

    /**
     * Stops device playback only when castController reports at least one connected device; with
     * no controller or no connection it does nothing.
     */
    fun stopZenlerenCast(){
        // With a non-null castController, the !! here throws if zenlerenPlayer is null.
        val infos = castController?.let { it.caster.player!!.connectZenlerenServiceInfos }
        if (castController != null) {
            if (infos != null) {
                if (!infos.isEmpty()) {
                    AppConfig.isDebugMode
                    castController!!.caster.player!!.stop();
                }
            }
        }
    }

    /**
     * Cancels heartbeatTimer2, the watch-time timer; heartbeatTimer, the socket retry timer, is
     * cancelled in onDestroy.
     */
    fun cancelReconnectTimer() {

        if (heartbeatTimer2 != null) {
            heartbeatTimer2!!.cancel()
            heartbeatTimer2 = null
        }

    }

    /**
     * Cancels refreshTimer and drops it; called before the progress timer starts and in onDestroy.
     */
    fun cancelSearchTimer() {
        if (refreshTimer != null) {
            refreshTimer!!.cancel()
        }
        refreshTimer = null
    }

    /**
     * 设置隐藏/展开动画
     */
    fun toggleMessagePanel() {
        // Taps within 300 ms of the previous toggle are ignored, so a second animation cannot
        // start while one runs. lastPlayTime starts at creation time, so a toggle in the first 300
        // ms is ignored too.
        val current = System.currentTimeMillis()
        if (current - lastPlayTime > 300) {
            val oa1: ObjectAnimator
            val oa2: ObjectAnimator
            val oa3: ObjectAnimator
            val oa4: ObjectAnimator
            val oa6: ObjectAnimator
            val oa7: ObjectAnimator
            val oa8: ObjectAnimator
            val oa9: ObjectAnimator
            val oa10: ObjectAnimator
            val oa11: ObjectAnimator
            val oa12: ObjectAnimator
            val oa13: ObjectAnimator
            //展开
            if (!isForeground) {
                oa1 = AnimatorUtils.alphaAnimator(
                    findViewById(R.id.rl_title),
                    0f,
                    1f,
                    200
                )
                oa2 = AnimatorUtils.translationYAnimator(
                    findViewById(R.id.rl_title),
                    (-(40 * FitApplication.c.resources.displayMetrics.density + 0.5f)).toInt()
                        .toFloat(),
                    0f,
                    200
                )
                oa3 = AnimatorUtils.alphaAnimator(
                    messageRecyclerView,
                    0f,
                    1f,
                    200
                )
                oa4 = AnimatorUtils.translationXAnimator(
                    messageRecyclerView,
                    (-(225 * FitApplication.c.resources.displayMetrics.density + 0.5f)).toInt()
                        .toFloat(),
                    0f,
                    200
                )
                oa6 = AnimatorUtils.translationXAnimator(
                    findViewById(R.id.linear_live_message),
                    (-(225 * FitApplication.c.resources.displayMetrics.density + 0.5f)).toInt()
                        .toFloat(),
                    0f,
                    200
                )
                oa7 = AnimatorUtils.translationXAnimator(
                    findViewById(R.id.linear_new_message),
                    (-(225 * FitApplication.c.resources.displayMetrics.density + 0.5f)).toInt()
                        .toFloat(),
                    0f,
                    200
                )
                oa8 = AnimatorUtils.alphaAnimator(
                    findViewById(R.id.image_view_show_send),
                    0f,
                    1f,
                    200
                )
                oa9 = AnimatorUtils.translationXAnimator(
                    findViewById(R.id.image_view_show_send),
                    (126 * FitApplication.c.resources.displayMetrics.density + 0.5f).toInt().toFloat(),
                    0f,
                    200
                )
                oa10 = AnimatorUtils.alphaAnimator(
                    findViewById(R.id.linear_num),
                    0f,
                    1f,
                    200
                )
                oa11 = AnimatorUtils.translationYAnimator(
                    findViewById(R.id.linear_num),
                    -(40 * FitApplication.c.resources.displayMetrics.density + 0.5f).toInt()
                        .toFloat(),
                    0f,
                    200
                )
                oa12 = AnimatorUtils.alphaAnimator(
                    findViewById(R.id.shopping_image_layout),
                    0f,
                    1f,
                    200
                )
                oa13 = AnimatorUtils.translationXAnimator(
                    findViewById(R.id.shopping_image_layout),
                    (170 * FitApplication.c.resources.displayMetrics.density + 0.5f).toInt()
                        .toFloat(),
                    0f,
                    200
                )
            } else {
                oa1 = AnimatorUtils.alphaAnimator(
                    findViewById(R.id.rl_title),
                    1f,
                    0f,
                    200
                )
                oa2 = AnimatorUtils.translationYAnimator(
                    findViewById(R.id.rl_title),
                    0f,
                    (-(40 * FitApplication.c.resources.displayMetrics.density + 0.5f)).toInt()
                        .toFloat(),
                    200
                )
                // On collapse the chat list fades over 500 ms, while its slide and every other
                // animator take 200 ms.
                oa3 = AnimatorUtils.alphaAnimator(
                    messageRecyclerView,
                    1f,
                    0f,
                    500
                )
                oa4 = AnimatorUtils.translationXAnimator(
                    messageRecyclerView,
                    0f,
                    (-(225 * FitApplication.c.resources.displayMetrics.density + 0.5f)).toInt()
                        .toFloat(),
                    200
                )
                oa6 = AnimatorUtils.translationXAnimator(
                    findViewById(R.id.linear_live_message),
                    0f,
                    (-(225 * FitApplication.c.resources.displayMetrics.density + 0.5f)).toInt()
                        .toFloat(),
                    200
                )
                oa7 = AnimatorUtils.translationXAnimator(
                    findViewById(R.id.linear_new_message),
                    0f,
                    (-(225 * FitApplication.c.resources.displayMetrics.density + 0.5f)).toInt()
                        .toFloat(),
                    200
                )
                oa8 = AnimatorUtils.alphaAnimator(
                    findViewById(R.id.image_view_show_send),
                    1f,
                    0f,
                    200
                )
                oa9 = AnimatorUtils.translationXAnimator(
                    findViewById(R.id.image_view_show_send),
                    0f,
                    (126 * FitApplication.c.resources.displayMetrics.density + 0.5f).toInt().toFloat(),
                    200
                )
                oa10 = AnimatorUtils.alphaAnimator(
                    findViewById(R.id.linear_num),
                    1f,
                    0f,
                    200
                )
                oa11 = AnimatorUtils.translationYAnimator(
                    findViewById(R.id.linear_num),
                    0f,
                    -(40 * FitApplication.c.resources.displayMetrics.density + 0.5f).toInt()
                        .toFloat(),
                    200
                )
                oa12 = AnimatorUtils.alphaAnimator(
                    findViewById(R.id.shopping_image_layout),
                    1f,
                    0f,
                    200
                )
                oa13 = AnimatorUtils.translationXAnimator(
                    findViewById(R.id.shopping_image_layout),
                    0f,
                    (170 * FitApplication.c.resources.displayMetrics.density + 0.5f).toInt()
                        .toFloat(),
                    200
                )
            }
            val oas =
                arrayOf(oa1, oa2, oa3, oa4, oa6, oa7, oa8, oa9, oa10, oa11, oa12, oa13)
            val set = AnimatorSet()
            // All twelve animators play together: each one after the first is attached with
            // builder.with.
            val builder = set.play(oas[0])
            for (i in oas.indices) {
                if (i != 0) {
                    builder.with(oas[i])
                }
            }
            set.start()
            // The state flips when the animation starts, not when it ends.
            isForeground = !isForeground
            lastPlayTime = System.currentTimeMillis()
        }
    }


    /**
     * 课程结束界面
     */
    private fun showSeeFinishedView() {
        // Shows the end-of-trial screen: hides the countdown and ranking, loads the course
        // background or a default one, offers continue_see_live with the remaining trial count to
        // VIP users or users with trials left, and otherwise shows the finished text.
        // refreshLiveState(false) then releases the players and stops the watch-time timer.
        isCountdownStarted = false
        findViewById<TextView>(R.id.tv_remain).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.no_vip_see_finish_layout).visibility = View.VISIBLE
        findViewById<RankTitleView>(R.id.rank_title_view)
            .visibility = View.GONE
        findViewById<LinearLayout>(R.id.linear_num).visibility = View.GONE
        val imageBg = course?.liveBackgroundImage ?: ""

        if (imageBg.isEmpty()) {
            findViewById<ImageView>(R.id.no_vip_see_finish_bg).setImageResource(R.drawable.bg_live_finished)
        } else {
            ImageLoader.display(
                this@LiveRoomActivity,
                course?.liveBackgroundImage,
                findViewById<ImageView>(R.id.no_vip_see_finish_bg)
            )
        }
        if (SessionManager.manager.currentUser?.isVip == true || SessionManager.manager.getSeeLiveNum() > 0) {
            showTrialSurplusNum()
            findViewById<TextView>(R.id.continue_see_live).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.no_vip_see_finish_surplus_num).text =
                resources.getString(R.string.live_has_finished)
            findViewById<TextView>(R.id.continue_see_live).visibility = View.GONE
        }

        findViewById<TextView>(R.id.tv_purchase).visibility = View.GONE
        refreshLiveState(false)
    }


    @SuppressLint("SetTextI18n")
    fun refreshCourseState() {
        val course = this.course!!
        // The duration in whole minutes comes before the name: a 45-minute course gets 45'
        // followed by courseNamePre.
        findViewById<FontTextView>(R.id.tv_title_live_english).text =
            ((((course.endTime!!.time - course.startTime!!.time) / 60000).toString() + "' ") + course.courseNamePre)
        findViewById<TextView>(R.id.tv_live_title).text = course.courseNameEnd

        this.showWarning()
        this.findViewById<View>(R.id.rl_to_start).visibility = View.GONE
        val startTime = course.startTime!!.time
        val endTime = course.endTime!!.time
        val currentTime = System.currentTimeMillis()
        val leftTime = startTime - currentTime
        if (leftTime > START_PLAY_TIME) {
            //大于5分钟
            this.showCourseState(true, false)
            this.trackEnterPlayer("未开始",0)
        } else if (endTime < currentTime) {
            //课程已结束
            this.showCourseState(true, true)
            this.trackEnterPlayer("已结束",0)
        } else if (leftTime <= START_PLAY_TIME && endTime > currentTime && startTime > currentTime) {
            //开课前5分钟内
            Log.d("HHHFFFF","课程中进入，${startTime} ${currentTime}  ${leftTime}")
            // Counts from leftTime down to zero in 1000 ms steps; isCounting is set alongside it,
            // which blocks duration recording and the progress bar.
            this.previewCountDownTimer = CourseCountDownTimer( this, leftTime, leftTime, 1000)
            this.previewCountDownTimer!!.start()
            this.isCounting = true
            this.findViewById<View>(R.id.rl_to_start).visibility = View.VISIBLE
            this.findViewById<ImageView>(R.id.image_view_share).visibility = View.VISIBLE
            this.findViewById<TextView>(R.id.text_view_stage_title_in_five).text =
                this.buildStageTitle()
            this.findViewById<TextView>(R.id.text_view_stage_tip_in_five).text =
                ((((course.stageNames + "\n") + "更新频率  ") + course.upDateFrequency + '｜') + course.classTip)
            this.hideWarning()
            val imgUrl = course.liveBackgroundImage
            ImageLoader.load( this, imgUrl, this.findViewById<ImageView>(R.id.image_view_live_bg_in_five))
            this.findViewById<RankTitleView>( R.id.rank_title_view).hide()
            this.showCourseState(false)
            this.showPlayer("未开始")
        } else if (startTime + 1 <= currentTime && endTime > currentTime) {
            this.showPlayer("进行中")
            if (!this.alreadyViewed) {
                this.onCourseViewed()
            }
        } else {
            this.finish()
        }
    }

    /**
     * When WeChat is missing, the pending share record is marked failed with the reason and
     * reported, and nothing is sent. Otherwise a webpage message is built from the card; scene 0
     * goes to a chat and any other value to the timeline.
     */
    fun shareToWeChat(scene: Int, bitmap: Bitmap?, shareCard: ShareCardModel) {
        if (!DeviceReporter.wxApi.isWXAppInstalled) {
            ToastHelper.showToast(R.string.text_wechat_uninstalled,false)
            val courseShareInfoDate = TagRepository.courseDate
            if (courseShareInfoDate != null) {
                courseShareInfoDate.isShareSuccess = false
                courseShareInfoDate.failureCause = this.resources.getString(R.string.text_wechat_uninstalled)
                ShareManager.trackShare(courseShareInfoDate)
            }
            return
        }
        val msg = WXMediaMessage()
        msg.title = shareCard.shareTitle
        msg.description = shareCard.shareBody
        msg.setThumbImage(bitmap)
        val webpage = WXWebpageObject()
        val course = this.course!!
        val date: Date? = course.startTime
        val name = course.name
        // The start time as yyyy-MM-dd HH:mm and the course name are URL-encoded and appended to
        // shareUrl as ctime and name; if either is missing, the webpage URL is empty.
        webpage.webpageUrl = if (date != null && name != null) {
            String.format(
                "%s&ctime=%s&name=%s",
                shareCard.shareUrl,
                URLEncoder.encode(DateFormatter.format(date, "yyyy-MM-dd HH:mm"), "UTF-8"),
                URLEncoder.encode(name, "UTF-8")
            )
        } else {
            ""
        }
        msg.mediaObject = webpage
        val req = SendMessageToWX.Req()
        req.transaction = "webpage"
        req.message = msg
        req.scene = if (scene != 0) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        DeviceReporter.wxApi.sendReq(req)
    }

    /**
     * Adds a result only once the course has started: whether it has ended, the coach and course
     * ids, the rating decision and the event data. Before the start, finish sets no result.
     */
    override fun finish() {
        val now = Date()
        val course = this.course!!
        if (now.after(course.startTime)) {
            val intent = Intent()
            intent.putExtra("finish", now.after(course.endTime))
            intent.putExtra("coach_id", course.masterCoach!!.id)
            intent.putExtra("id", course.curId)

            val watchedDuration = (this.shareTimeRecord?.duration ?: 0L).toDouble()
            // Example for a 60-minute course, 3,600,000 ms: 20 watched minutes, 1,200,000 ms,
            // exceed the 30 percent mark of 1,080,000 ms; closing 50 minutes after the start
            // passes the 80 percent mark of 48 minutes. Either way the prompt is offered only if
            // this record has not shown it yet.
            val courseLength = course.endTime!!.time - course.startTime!!.time
            // 观看超过课程时长30%或课程已过80%，且未弹过评价时才弹出评价
            val isShow = if (watchedDuration > courseLength * 0.3 ||
                Date().time - course.startTime!!.time > (course.endTime!!.time - course.startTime!!.time) * 0.8) {
                shareTimeRecord?.showedReview != true
            } else {
                false
            }
            if (isShow) {
                // Marks the current course's record as reviewed and persists the whole list, so the
                // prompt is not offered again.
                shareTimeRecords?.let { items ->
                    shareTimeRecord?.showedReview = true
                    KvStore.put(
                        "record_live_view_time",
                        JSON.toJSON(items).toString(),
                        true
                    )
                }
            }
            intent.putExtra("is_show_review", isShow)

            val activityEventData = DialogRattingCoachEventData(
                course.curId,
                course.name,
                course.courseTypeId,
                course.masterCoach?.gender,
                course.masterCoach?.name ?: "",
                course.startTime,
                course.endTime,
                "", course.id.toString()
            )
            val bundle = Bundle().apply {
                putSerializable("eventCourseData", activityEventData)
            }
            intent.putExtras(bundle)
            this.setResult(Activity.RESULT_FIRST_USER, intent)
        }
        super.finish()
    }

    /**
     * Opens the purchase page tagged as entered from the live room, then closes this activity
     * through finish, so the result logic there still runs.
     */
    fun goToPurchase() {
        CourseNavigator.openPurchasePage( this, "直播间进入购买页")
        this.finish()
    }

    fun registerPhoneStateListener() {
        // Cast callbacks are attached only once phone-state permission is granted; otherwise it is
        // requested with permissionRequestCode as the request code.
        if (PermissionUtils.checkPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            castController = (applicationContext as FitApplication).manager
            castController!!.setUiListener(this.phoneStateListener)
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.READ_PHONE_STATE), this.permissionRequestCode
            )
        }
    }

    /**
     * Course types 6, 7 and 10 hide the share button in onCreate and onConfigurationChanged; a
     * missing course counts as not special.
     */
    fun isSpecialCourseType(): Boolean {
        val course = this.course
        return when (course?.courseTypeId) {
            6,
            7,
            10 -> true
            else -> false
        }
    }

    /**
     * Handles the compose screen opened with request code 100. A non-empty send_message is sent
     * over the socket as a leave message with action 2013 and the list scrolls to the end;
     * otherwise store_message is kept as the draft. After a send the draft becomes empty, so the
     * next compose opens blank.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            val dataMessage = data?.getStringExtra("send_message")
            var storeMessage = ""
            if (dataMessage != null && dataMessage.isNotEmpty()) {
                this.trackInteraction("留言")
                val leaveMessage = LeaveMessageModel()
                leaveMessage.action = 2013
                leaveMessage.chatRoom = this.course?.roomId ?: ""
                leaveMessage.coachId = this.course!!.masterCoach!!.id.toString()
                leaveMessage.senderId = SessionManager.manager.account.getUserTag()
                leaveMessage.createAt = DateFormatUtils.formatDate(Date())
                leaveMessage.message = dataMessage
                leaveMessage.name = SessionManager.manager.account.getCurrentUser()?.name ?: ""
                leaveMessage.icon = SessionManager.manager.account.getCurrentUser()?.headUrl ?: ""
                leaveMessage.isLeaveMessage = 1
                SocketHandler.sendMessage( leaveMessage, false, ToastOnTrueLambda)
                this.scrollToLatestMessage()
            } else if (data != null) {
                storeMessage = data.getStringExtra("store_message") ?: ""
            }
            this.currentTitle = storeMessage
        }
    }







    override fun onBackPressed() {
        // Milliseconds to whole minutes: 125,000 ms becomes 2.
        val duration = shareTimeRecord ?.duration?.toInt() ?: 0
        val time = duration / 1000 / 60
        findViewById<AchievementView>(R.id.achievement).setThisTime(time)

        // 全埋点
        val properties = JSONObject()
        properties.put("\$element_content", "返回")
        SensorsDataAPI.sharedInstance().trackViewAppClick(findViewById<ImageView>(R.id.iv_back), properties)

        // 非VIP用户退出时弹窗确认
        val user = SessionManager.manager.getCurrentUser()
        // Non-VIP users with the trial countdown running and hadRemote set must confirm leaving in
        // an overlay.
        if (user != null && !user.isVip  && isCountdownStarted && hadRemote) {
            // 显示遮罩提示
            OverlayView.showExitLiveRoom(
                this , resources . getString (R.string.leave_live_room_remind) , "确认退出", "我在想想", OverlayClickListener ( this ), "直播页面", "退出直播间"
            )
        } else {
            // While the course is running and hadRemote is set, leaving goes through the
            // achievement card, whose buttons share then exit, exit, or open the purchase page.
            // Outside that window the room is left at once.
            if (hadRemote && Date().after(course!!.startTime) && Date().before(course!!.endTime)) {
                findViewById<AchievementView>(R.id.achievement).show()
                findViewById<AchievementView>(R.id.achievement).setCourse(course)
                findViewById<AchievementView>(R.id.achievement).setOnShareClick(object :
                    AchievementView.ShareListener {
                    override fun onShare(shareType: Int, url: String) {
                        // 分享
                        shareCourse(shareType, url)
                        Log.w("fit", "Log envent  key = " + "live_exit")
                        MobclickAgent.onEvent(FitApplication.context, "live_exit")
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
                })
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
            R.id.image_view_show_send -> {
               findViewById<SendEmojiView>(R.id.send_message_emoji).visibility = View.VISIBLE
            }
            R.id.edit_text_send_message -> {
                // The compose screen opens only when no overlay was open; otherwise this tap just
                // closes the overlays.
                if (hideOverlayViews()) {
                    startActivityForResult(LeavingMessageActivity.createIntent(this, isActive2, currentTitle ?: ""), 100)
                }
            }
            // Consumes a trial: the course id joins the persisted tried list, once only and with
            // the oldest dropped past CourseConstants.maxCourses; the server is told one free
            // watch was used; and playback restarts through showPlayer.
            R.id.continue_see_live -> {
                val courseId = course!!.id

                // 记录已浏览课程
                val viewedCourses = run {
                    val json = KvStore.getString(CourseConstants.tryViewedCoursesKey, true, "")
                    val viewedCourses =
                        if (!json.isNullOrEmpty()) {
                            JSON.parseArray(json, Long::class.java)?.takeIf { it.isNotEmpty() } ?: mutableListOf()
                        } else {
                            mutableListOf()
                        }

                    if (!viewedCourses.contains(courseId)) {
                        viewedCourses.add(courseId)
                    }

                    // Only one id is added per click, so dropping a single entry is enough to stay
                    // within the limit.
                    if (viewedCourses.size > CourseConstants.maxCourses) {
                        viewedCourses.removeAt(0)
                    }

                    viewedCourses
                }

                // 保存数据
                run {
                    val newJson = JSON.toJSONString(viewedCourses)
                    KvStore.put(CourseConstants.tryViewedCoursesKey, newJson, true)
                }

                findViewById<TextView>(R.id.tv_purchase).setVisibility(View.VISIBLE)
                // 上报消耗免费观看时长
                ApiClient.request<WatchLiveTimeData>(
                    ApiClient.Method.GET, "/api/user/free_watch_time",
                    mapOf("expend_watch_time" to "1"), FreeWatchTimeCallback()
                )
                findViewById<RankTitleView>(R.id.rank_title_view).updateVisibility()
                findViewById<LinearLayout>(R.id.linear_num).visibility = View.VISIBLE
                showPlayer(null)

            }
            // Ignored while the achievement card is open. Otherwise the share panel opens, and the
            // share click is tracked only while the course is running.
            R.id.iv_share -> {
                if (findViewById<AchievementView>(R.id.achievement).isVisible) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return;
                }

                findViewById<LinearLayout>(R.id.live_share_layout).visibility = View.VISIBLE

                val isLiving = course != null && course!!.startTime != null && course!!.endTime != null
                        && Date().after(course!!.startTime) && course!!.endTime!!.after(Date())
                if (isLiving) {
                    shareCourse("直播中分享")
                }
            }
            R.id.rl_content_live_room -> {
                Log.w("fit", "Log envent  key = " + "live_blank_click")
                MobclickAgent.onEvent(FitApplication.context, "live_blank_click")
                // A tap on blank space toggles the chat panel only when no overlay was open to
                // close.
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



    private lateinit var mMessageRecyclerView: RecyclerView

    private var isLive = true


    private var isTryViewed = false

    private var timer: Timer? = null
    private var taskTimer: Timer? = null

    /**
     * Order matters here: the chat list, the player, the shopping data and the cast listener are
     * set up before recordLiveViewTime, because that call runs refreshCourseState, which may start
     * playback, the socket and product display straight away.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AutoLayout.init(this, 750f, 1334f)
        setContentView(R.layout.activity_tencent_player)

        // Required: later code dereferences it with !!, starting with the tried-course check
        // below.
        course = intent.getParcelableExtra("COURSE")
        entry = intent.getStringExtra("source") ?: ""


        val vipTextview = findViewById<TextView>(R.id.tv_purchase)
        // The purchase button shows for guests and non-VIP users and hides for VIP users.
        if (SessionManager.manager.currentUser != null) {
            if (SessionManager.manager.currentUser!!.isVip) {
                findViewById<TextView>(R.id.tv_purchase).visibility = View.GONE
            } else {
                vipTextview.visibility = View.VISIBLE
            }
        } else {
            vipTextview.visibility = View.VISIBLE
        }
        vipTextview.setOnClickListener(
                LiveRoomClickListener(
                        6,
                        this
                )
        )
        findViewById<TextView>(R.id.go_to_purchase).setOnClickListener(
                LiveRoomClickListener(
                        7,
                        this
                )
        )
        findViewById<TextView>(R.id.continue_see_live).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(
                LiveRoomClickListener(
                        8,
                        this
                )
        )
        SensorsDataAPI.sharedInstance().ignoreView(findViewById<ImageView>(R.id.iv_back))
        findViewById<RelativeLayout>(R.id.container).setOnClickListener(
                this
        )
        findViewById<RelativeLayout>(R.id.refreshing_model_layout).setOnClickListener(
                LiveRoomClickListener(
                        9,
                        this
                )
        )
        findViewById<Button>(R.id.refreshing_model_btn).setOnClickListener(
                LiveRoomClickListener(
                        10,
                        this
                )
        )
        findViewById<RecyclerView>(R.id.recycler_message).setOnTouchListener(
                LiveScrollTouchListener(
                        this
                )
        )
        findViewById<TTProgressBar>(R.id.live_progress_bar).setOnClickListener(
                LiveStatsClickListener.progressListener
        )
        findViewById<LinearLayout>(R.id.linear_num).setOnClickListener(
                LiveStatsClickListener.hotNumberListener
        )
        findViewById<TextView>(R.id.cancle_throwing_screen).setOnClickListener(
                LiveRoomClickListener(
                        11,
                        this
                )
        )
        findViewById<TextView>(R.id.switch_device).setOnClickListener(
                LiveRoomClickListener(
                        0,
                        this
                )
        )

        // Share panel background: transparent at the top, fading to a dark overlay at the bottom.
        val drawable = GradientDrawable()
        drawable.orientation = GradientDrawable.Orientation.TOP_BOTTOM
        drawable.colors = intArrayOf(
                Color.TRANSPARENT, Color.parseColor("#dd000000")
        )
        val linearLayputShare = findViewById<LinearLayout>(R.id.live_share_layout)
        linearLayputShare.background = drawable
        findViewById<LinearLayout>(R.id.linear_wx_friend).setOnClickListener(shareClickListener)
        findViewById<LinearLayout>(R.id.linear_wx_circle).setOnClickListener(shareClickListener)
        findViewById<LinearLayout>(R.id.linear_live_share_cancel).setOnClickListener(this)
        findViewById<ImageView>(R.id.image_view_share)?.setOnClickListener(this)
        // 消费点击事件
        findViewById<LinearLayout>(R.id.live_share_layout)?.setOnClickListener(null)
        findViewById<ConstraintLayout>(R.id.no_vip_see_finish_layout)?.setOnClickListener(null)

        findViewById<View>(R.id.linear_new_message).visibility = View.GONE
        findViewById<View>(R.id.linear_new_message)?.setOnClickListener(NewMessageClickListener(this))

        findViewById<ImageView>(R.id.image_view_show_send).setOnClickListener(this)
        findViewById<EditText>(R.id.edit_text_send_message)?.setOnClickListener(this)
        findViewById<RankTitleView>(R.id.rank_title_view).setMoreListener(RankTitleListener(this))

        // 设置直播关闭背景图
        val backgroundImage = course?.liveBackgroundImage
        ImageLoader.loadBackground(this, backgroundImage, findViewById<ImageView>(R.id.image_view_live_off_bg))

        findViewById<View>(R.id.tv_warn).setOnClickListener(
                LiveRoomClickListener(
                        1,
                        this
                )
        )

        // 设置投屏点击事件
        findViewById<ImageView>(R.id.throwing_screen).setOnClickListener(
                LiveRoomClickListener(
                        2,
                        this
                )
        )

        // These four views are what hideOverlayViews closes.
        hideableViews.add(findViewById<RankListView>(R.id.rank_list_view))
        hideableViews.add(findViewById<SendEmojiView>(R.id.send_message_emoji))
        hideableViews.add(findViewById<LinearLayout>(R.id.live_share_layout))
        hideableViews.add(findViewById<LiveShoppingProductView>(R.id.shopping_layout))

        // 设置观看完成界面点击
        findViewById<ImageView>(R.id.no_vip_see_finish_icon).setOnClickListener(
                LiveRoomClickListener(
                        3,
                        this
                )
        )
        findViewById<TextView>(R.id.no_vip_see_finish_surplus_num).setOnClickListener(
                LiveRoomClickListener(
                        4,
                        this
                )
        )

        // 设置购物按钮点击
        findViewById<RelativeLayout>(R.id.shopping_image_layout).setOnClickListener(
                LiveRoomClickListener(
                        5,
                        this
                )
        )

        // region 消息相关UI及监听设置

        pollTimer = Timer()
        mMessageRecyclerView = findViewById<RecyclerView>(R.id.recycler_message)
        mMessageAdapter = MessageAdapter(this)
        mMessageAdapter.setMessageListener(messageListener)
        mMessageRecyclerView.adapter = mMessageAdapter
        chatLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // stackFromEnd keeps the newest messages at the bottom, as in a chat.
        chatLayoutManager?.stackFromEnd = true
        chatLayoutManager?.scrollToPositionWithOffset(mMessageAdapter.itemCount - 1, Integer.MIN_VALUE)
        mMessageRecyclerView.layoutManager = chatLayoutManager

        // 消息列表渐变遮罩
        val recyclerView: RecyclerView? = mMessageRecyclerView
        if (recyclerView != null) {
            val paint = Paint()
            val xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            paint.xfermode = xfermode
            // The shader runs from alpha 0 at y=0 to full
            // alpha at y=100, and CLAMP holds full alpha below that. Under DST_IN, content masked
            // with it is hidden at the top edge and fully shown from 100 px down.
            val gradient = LinearGradient(0f, 0f, 0f, 100f, intArrayOf(Color.TRANSPARENT, Color.BLACK), null,
                    Shader.TileMode.CLAMP)
            // The paint reaches the decoration without a transfer mode; the DST_IN mode and the
            // gradient are passed as separate arguments.
            paint.xfermode = null
            recyclerView.addItemDecoration(GradientItemDecoration(paint, xfermode, gradient))
        }

        findViewById<SendEmojiView>(R.id.send_message_emoji).setSendEmojiListener(EmojiSendListener(this))
        val imageViewShowSend = findViewById<ImageView>(R.id.image_view_show_send)
        imageViewShowSend.setOnTouchListener(TouchScaleListener(imageViewShowSend))
        val shoppingImageLayout = findViewById<RelativeLayout>(R.id.shopping_image_layout)
        shoppingImageLayout.setOnTouchListener(TouchScaleListener(shoppingImageLayout))
        // Change animations take no time, so updating an existing row does not cross-fade.
        mMessageRecyclerView.itemAnimator!!.changeDuration = 0L
        // First flush right away, then every 500 ms on the timer thread; eventListener moves its
        // work to the UI thread itself.
        pollTimer?.schedule(eventListener, 0L, 500L)
        mMessageRecyclerView.addOnScrollListener(MessageScrollListener(this))

        findViewById<LinearLayout>(R.id.linear_num).clearAnimation()
        findViewById<ImageView>(R.id.image_view_show_send).clearAnimation()
        findViewById<ImageView>(R.id.image_view_show_send).visibility = View.VISIBLE

        // 当前课程是否已试看过
        val courseId = course!!.id
        CourseConstants.tryViewedCoursesKey
        // Tried courses are stored as a JSON array of ids; isTryViewed is true when this course is
        // among them and false for an empty string or a list that parses as empty.
        val viewedCourses = KvStore.getString("try_viewed_courses", true, "")
        var tryViewed = false
        if (!TextUtils.isEmpty(viewedCourses)) {
            val list = JSON.parseArray(viewedCourses, Long::class.java)
            if (list != null && !list.isEmpty()) {
                tryViewed = list.contains(courseId)
            }
        }
        isTryViewed = tryViewed

        // Live means neither a recording nor a custom course; live courses play tencentLiveUrl
        // through TXLivePlayer, the others play videoUrl through VideoPlayerView.
        isLive = !course!!.isRecord && course!!.isCustom != 1

        val layout = findViewById<View>(android.R.id.content)
        layout.viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutListener(this, layout))

        livePlayer = TXLivePlayer(this)
        livePlayer!!.setPlayerView(findViewById<TXCloudVideoView>(R.id.tencent_video_view))
        EngineConfig.setConfig(livePlayer!!, 3)
        initShoppingUtils()
        registerPhoneStateListener()
        livePlayer!!.setPlayListener(PlayerStateListener(this))
        // Must come after the player and listener setup: it loads the watch record and calls
        // refreshCourseState.
        recordLiveViewTime()

        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // On Android O and later the focus request is kept so onDestroy can abandon it; older
        // versions request transient focus through the listener, and onDestroy abandons focus only
        // on the O path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build())
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(audioFocusListener)
                    .build()
            Log.w("fit", "requestFocusResult > 8.0 " + audioManager.requestAudioFocus(audioFocusRequest!!))
        } else {
            Log.w("fit", "requestFocusResult <= 8.0" + audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT))
        }

        (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
                .registerNetworkCallback(NetworkRequest.Builder().build(), networkCallback)

        // 请求直播内容
        val method = ApiClient.Method.GET
        // Sent as a query parameter, giving /api/user/live_content?version=2 on the resolved host.
        val params: Map<String, Any>? = mapOf("version" to 2)
        val listener = CourseListCallback(this)
        val baseUrl = AppConfig.baseUrl()
        // URL(base, path) replaces any path of the base with this absolute path, so only the
        // base's scheme, host and port carry over.
        val url = try {
            if (baseUrl == null) URL("/api/user/live_content") else URL(baseUrl, "/api/user/live_content")
        } catch (e: Exception) {
            Log.e("fit", "Failed to createURI /api/user/live_content $baseUrl")
            null
        }
        val finalUrl = url.toString()
        val request: Request
        if (method == ApiClient.Method.GET) {
            val urlBuilder = HttpUrl.parse(finalUrl)!!.newBuilder()
            if (params != null) {
                for ((key, value) in params) {
                    urlBuilder.addQueryParameter(key, value.toString())
                }
            }
            request = ApiClient.newRequest().url(urlBuilder.build()).build()
        } else {
            val json: JSON = if (params != null) com.alibaba.fastjson.JSONObject(params) else com.alibaba.fastjson.JSONObject()
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toJSONString())
            val builder = ApiClient.newRequest()
            builder.url(finalUrl)
            when (method) {
                ApiClient.Method.POST -> builder.method("POST", body)
                ApiClient.Method.PUT -> builder.method("PUT", body)
                else -> {
                }
            }
            request = builder.build()
        }
        val call = ApiClient.client().newCall(request)
        // Runs asynchronously; CourseListCallback receives the response parsed as LiveContent.
        call.enqueue(ApiCallback(listener, true, "/api/user/live_content", LiveContent::class))

        // Initial head count from the course, shown before the socket reports a live number.
        personCount = course?.personNum ?: 0
        updatePersonCount(personCount)
        if (isSpecialCourseType()) {
            findViewById<ImageView>(R.id.image_view_share).visibility = View.GONE
        }
    }

    var baseExitTime = 0L







    var liveRoomId: String = ""




    var firstEnter: Boolean = true










    var socketMessages = ArrayList<SocketMessage>()

    /**
     * Shares the value 50 with maxChatSize.
     */
    val permissionRequestCode get() = maxChatSize


    /**
     * While the pre-start countdown runs nothing changes. Otherwise the refresh hint shows until
     * the live_refreshing_state flag reads true.
     */
    fun updateRefreshingView() {
        Log.e("fit", "-----refreshingState=${isCounting}")
        if (isCounting)
            return

        val dispose = KvStore.defaultMmkv.getBoolean("live_refreshing_state", false)
        if (dispose) {
            findViewById<RelativeLayout>(R.id.refreshing_model_layout).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.refreshing_model_layout).visibility = View.VISIBLE
        }
    }

    /**
     * Removes the pending end-of-course runnable, if any, so it cannot fire after a reschedule or
     * after onDestroy.
     */
    fun cancelRefreshTask() {
        if (pendingRunnable != null) {
            ToastHelper.handler.removeCallbacks(pendingRunnable!!)
            pendingRunnable = null
        }
    }

    /**
     * 屏蔽耳机和媒体按键
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes headset and media keys so they never reach the players; every
        // other key goes to the default handling.
        return when (keyCode) {
            KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_CLOSE,
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_STOP,
            KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PREVIOUS -> true
            else -> super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Long presses of the same keys are consumed as well.
     */
    override fun onKeyLongPress(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_CLOSE,
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_STOP,
            KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PREVIOUS -> true
            else -> super.onKeyLongPress(keyCode, event)
        }
    }

    override fun onResume() {
        super.onResume()
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        // Re-applied on every resume: hides the status and navigation bars in sticky immersive
        // mode.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

        // 屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        livePlayer?.resume()
    }

    override fun onPause() {
        super.onPause()
        // Lets the screen sleep again while the room is not in the foreground.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {

        // hasGrant ends up true when any result is not PERMISSION_GRANTED, and that case shows a
        // toast. With every result granted, registerPhoneStateListener attaches the cast listener.
        // An empty result array, as when the request is interrupted, also leads to
        // registerPhoneStateListener, which checks again and may ask again.
        if (requestCode == permissionRequestCode) {
            var hasGrant = false
            for (i in grantResults) {
                hasGrant = hasGrant || (i != PackageManager.PERMISSION_GRANTED)
            }
            if (hasGrant) {
                ToastHelper.show("请开启设备信息权限", true)
            } else {
                registerPhoneStateListener()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Stores live_refreshing_state as true and hides the hint at once.
     */
    fun markRefreshingShown() {
        KvStore.put("live_refreshing_state", true)
        findViewById<RelativeLayout>(R.id.refreshing_model_layout).visibility = View.GONE
    }

    /**
     * Posting the scroll lets it run after the adapter's pending changes are laid out; the
     * new-message badge is hidden first.
     */
    fun scrollToLatestMessage() {
        findViewById<View?>(R.id.linear_new_message)?.visibility = View.GONE
        mMessageRecyclerView.postDelayed({
            mMessageRecyclerView.scrollToPosition(
                messageAdapter.itemCount - 1
            )
        }, 0)
    }

    /**
     * Enlarges three characters by 1.5x, the ones 13 to 10 positions from the end of the formatted
     * text: for a 30-character text that is indices 17 to 19. The text must be at least 13
     * characters long or setSpan throws.
     */
    fun showTrialSurplusNum() {
        val text = resources.getString(R.string.live_have_try_see_num_note)
        val hintMessage = String.format(text, SessionManager.manager.account.getSeeLiveNum())
        val spannableString = SpannableString(hintMessage)
        val mSpan = RelativeSizeSpan(1.5f)
        spannableString.setSpan(mSpan, spannableString.length - 13, spannableString.length - 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.no_vip_see_finish_surplus_num).highlightColor = Color.TRANSPARENT
        findViewById<TextView>(R.id.no_vip_see_finish_surplus_num).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.no_vip_see_finish_surplus_num).text = spannableString

    }


    /**
     * Base for the device dialog's menu callbacks, giving each anonymous subclass a handle on the
     * activity.
     */
    abstract inner class ThrowingScreenMenuListener : ThrowingScreenDeviceView.MenuClickListener {
        val liveRoomActivity = this@LiveRoomActivity
    }

    /**
     * If casting is active, local playback resumes first; either way device playback is stopped
     * before the device dialog opens and a 30-second search starts.
     */
    fun showThrowingScreenDialog() {
        if (isAudioPaused) {
            isAudioPaused = false
            showPlayer(null)
        } else {
            findViewById<ConstraintLayout>(R.id.throwing_screen_connect_layout).visibility = View.GONE
        }
        stopZenlerenCast()

        throwingScreenView = OverlayView.showThrowingScreenDevice(this@LiveRoomActivity, object : ThrowingScreenMenuListener() {
            // A tapped device shows the connecting overlay, wires its close button to stop
            // casting, connects and stops the search; connection results then arrive in
            // phoneStateListener.
            override fun onZenlerenDeviceItemClicked(item: LelinkServiceInfo?) {
                findViewById<ConstraintLayout>(R.id.throwing_screen_connect_layout).visibility = View.VISIBLE
                findViewById<View>(R.id.tv_close_screening).setOnClickListener {
                    stopZenlerenCast()
                }
                val caster = castController?.caster
                caster?.connect(item!!)
                castController?.stopBrowse()

            }

            override fun onZenlerenDeviceItemDisconnectClicked(item: LelinkServiceInfo?) {
                stopZenlerenCast()
            }

            override fun onZenlerenDeviceScanRestartClicked() {
                startZenlerenBrowse(true)
            }
        }, "直播间", "设备列表弹框")
        startZenlerenBrowse(true)
    }

    /**
     * 课程进行中时，延迟检查是否有远程用户，没有则刷新直播状态
     */
    fun scheduleRoomExitCheck() {
        // While the course is running, waits 2000 ms for live courses or 2500 ms for replays and
        // then, if hadRemote is still false, shows the end or warning state through
        // handleRemoteUserLeft.
        val now = Date()
        if (course!!.startTime!!.before(now) && course!!.endTime!!.after(now)) {
            ToastHelper.handler.postDelayed({
                if (!hadRemote) {
                    Log.d("HHHFFFF","课程不在了 ，onRemoteUserLeft")
                    handleRemoteUserLeft()
                }
            }, (2000 + if (isLive) 0 else 500).toLong())
        }

    }

    /**
     * 记录观看的课程，非 VIP 首次试看收费课程时开始试看倒计时
     */
    fun onCourseViewed() {
        // VIP users, free courses with needVip 0 and already viewed rooms just get the playback
        // controls and the exit check. Other users get the finished view if this course is in
        // viewed_courses; otherwise the course is added there and a trial countdown starts.
        hideWarning()
        showCourseState(false)
        val courseId = course!!.id
        val save = SessionManager.manager
        CourseConstants.viewedCoursesKey
        val viewd = KvStore.getString("viewed_courses",true,"")
        Log.w("live","save courses:$viewd"+" courseId:$courseId")
        val isViewed = if (TextUtils.isEmpty(viewd)) false
                        else {
                            val hadViewCourseIds = JSON.parseArray(viewd, Long::class.java)
                            hadViewCourseIds != null && hadViewCourseIds.filterNotNull().any { it == courseId }
                        }

        if ( save.account.currentUser!!.isVip ||
                (course != null && course!!.needVip == 0) ||
                alreadyViewed
        ) { // 如果查看过，或者是vip或者是免费课程
            findViewById<View>(R.id.rl_to_start).visibility = View.GONE
            if (findViewById<ImageView>(R.id.throwing_screen).visibility == View.GONE) {
                findViewById<ImageView>(R.id.throwing_screen).visibility = View.VISIBLE
            }
            scheduleRoomExitCheck()
            return
        }

        //判断 这节课 是否 看过
        if (isViewed) {
            showSeeFinishedView()

        } else {
            val realCourseID = course!!.id
            CourseConstants.viewedCoursesKey
            val viewedJson = KvStore.getString("viewed_courses",true,"")
            Log.d("live","get before save:${viewedJson!!}")
            val viewedCourseIds =  if (!TextUtils.isEmpty(viewedJson)) {
                JSON.parseArray(viewedJson, Long::class.java)?.takeIf { it.isNotEmpty() } ?: mutableListOf<Long>()
            } else mutableListOf<Long>()
            //保存 该课程看过
            if(!viewedCourseIds.contains(realCourseID)){
                viewedCourseIds.add(realCourseID)
            }

            val size = viewedCourseIds.size
            CourseConstants.maxCourses
            // At most eight ids are kept: adding a ninth drops the oldest, which is first in the
            // list.
            if (size > 8) /*超过最大量更新*/
                viewedCourseIds.removeAt(0)

            val json = JSON.toJSONString(viewedCourseIds)
            Log.d("live", "json:${json}")
            CourseConstants.viewedCoursesKey
            KvStore.put("viewed_courses",json,true)

            findViewById<View>(R.id.rl_to_start).visibility = View.GONE
            if (findViewById<ImageView>(R.id.throwing_screen).visibility == View.GONE)
                findViewById<ImageView>(R.id.throwing_screen).visibility = View.VISIBLE

            //判断直播时长是 >30分钟 正常显示倒计时
            val startTime: Long = course!!.startTime!!.time
            // Courses longer than 30 minutes, 1,800,000 ms, get a 10-minute trial and shorter ones
            // 5 minutes; a 45-minute course gets 600,000 ms.
            val liveDuration: Long = course!!.endTime!!.time - startTime
            //判断时长显示倒计时
            if (liveDuration > 1800000L)
                startCountdown(600000L)
            else
                startCountdown(300000L)

            //安排退出直播间 逻辑
            scheduleRoomExitCheck()


        }
    }




    /**
     * 开始计算直播停留时间
     */
    fun startDurationRecording() {
        // Does nothing during the pre-start countdown. Otherwise it restarts heartbeatTimer2,
        // which every CourseConstants.durationMs adds one period to the record's duration, stamps
        // the exit time and persists all records, so an abrupt exit loses at most one period.
        if(isCounting) return
        cancelReconnectTimer()
        heartbeatTimer2 = Timer()
        heartbeatTimer2!!.schedule(object : TimerTask() {
            override fun run() {
                //计算时间
                val duration = shareTimeRecord!!.duration
                // The total grows by the timer period, not by measured time; exitLiveRoom later
                // corrects it from wall-clock time.
                shareTimeRecord!!.duration = CourseConstants.durationMs + duration
                shareTimeRecord!!.exitDate = Date()

                Log.w("fit","统计上课时长---" +JSON.toJSON(shareTimeRecords).toString() )
                KvStore.put("record_live_view_time",
                                    JSON.toJSON(shareTimeRecords).toString(),true)
            }
        }, CourseConstants.durationMs, CourseConstants.durationMs) //定时存储数据
    }

    /**
     * Stops every timer and task, releases audio focus and the network callback, tells the room
     * the user left, and shuts down device search and playback before calling super.
     */
    override fun onDestroy() {
        isActive = false
        pollTimer?.cancel()
        //取消任务
        hideControlsTask?.let { ToastHelper.handler.removeCallbacks(it) }
        refreshLiveState(false)
        findViewById<VideoPlayerView>(R.id.live_video_player_view).release()
        sendTimer?.cancel()
        progressTimer?.cancel()
        heartbeatTimer?.cancel()
        countDownTimer?.cancel()
        previewCountDownTimer?.cancel()
        countTimer?.cancel()
        bufferTimer?.cancel();
        //停止定时任务
        findViewById<LiveProductView>(R.id.liveing_production_layout).cancelTimer()

        //关闭重连
        cancelReconnectTimer()
        cancelRefreshTask()

        val mAudioManager: AudioManager =
            getSystemService(Context.AUDIO_SERVICE) as AudioManager
        //释放焦点
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val result = mAudioManager.abandonAudioFocusRequest(audioFocusRequest!!)
            Log.w("fit", "releaseAudioFocus $result")
        }

        val connManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connManager.unregisterNetworkCallback(networkCallback)

        // Sends the leave message and schedules the socket stop; custom courses skip both.
        sendCourseRoomMessage()

        cancelSearchTimer();
        zenlerenSearchTimer?.cancel();

        castController?.run {
            caster.serviceManager!!.stopBrowse()
        }

        castController?.run {
            caster.player!!.stop();
        }

        castController?.run {
            caster.player!!.release()
        }


        Log.w("fit", "Destory live activity------")

        super.onDestroy()
    }





    /**
     * Reports the watch duration of the current record, then leaves the room.
     */
    fun exitLiveRoom() {
        // Broadcasts exit_live_room, then, if any watch time was recorded, reconciles it, reports
        // it to analytics and to the server, persists the records and reports leaving; with no
        // watch time only the leave report is sent. Both paths finish the activity.
        val application = FitApplication.getInstance()
        val intent = Intent("exit_live_room")
        application.sendBroadcast(intent)
        shareTimeRecord?.exitDate = Date()
        if (shareTimeRecord != null && shareTimeRecord!!.duration > 0L) {
            if (shareTimeRecord!!.date != null) {
                val exitDate = shareTimeRecord!!.exitDate ?: Date()
                val time = exitDate.time - shareTimeRecord!!.date!!.time
                // Wall-clock time wins when it exceeds what the timer added this session. Example:
                // entered with 120,000 ms stored, the timer added 60,000 for a total of 180,000,
                // but 75,000 ms passed since entry; 75,000 is more than 60,000, so the total
                // becomes 195,000.
                if (time > shareTimeRecord!!.duration - duration) {
                    shareTimeRecord!!.duration = time + duration
                }
            }
            // Reported in whole seconds under the course id.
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
                // Marked committed before the records are saved, so the stored copy already
                // reflects the report.
                shareTimeRecord?.isCommit = true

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
                        com.alibaba.fastjson.JSONObject(map1).toJSONString()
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
                reportCourseEnter(isLeave = true)
            }
            finish()
        } else {
            reportCourseEnter(isLeave = true)
            finish()
        }

    }

    fun sendCourseRoomMessage() {
        if (course?.isCustom == 1) {
            return
        }
        // Action 2014 carries the coach and room id; the socket stop is then handed to
        // SocketManager.delayStopSocket.
        val message = BaseRoomMessage(2014).apply {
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
        var noneVisible = true
        hideableViews.forEach {
            if (it.visibility == View.VISIBLE){
                noneVisible = false
            }
            // When the rank list is among the views, the rank title's own visibility rule is
            // re-applied before the list is hidden.
            if (it == findViewById<RankListView>(R.id.rank_list_view)){
                findViewById<RankTitleView>(R.id.rank_title_view).updateVisibility()
            }
            it.visibility = View.GONE
        }
        return noneVisible
    }

    fun hideNewMessageTip() {
        findViewById<View>(R.id.linear_new_message).visibility = View.GONE
    }

    fun toggleNewMessageBadge(isActive3: Boolean) {
        this.isActive3 = isActive3
    }

    /**
     * Not the framework callback: it takes the orientation as a flag. landscape = true sets
     * hadRemote, starts StatusTimerTask every second on wide screens, and shows the cast button
     * unless the pre-start countdown runs; false hides the cast button and stops that timer. The
     * share button shows in both cases except for special course types.
     */
    fun onConfigurationChanged(landscape: Boolean) {
        hadRemote = landscape

        if (hadRemote) {
            Log.e(
                "fit",
                "----${DeviceInfo.densityDpi} -- ${DeviceInfo.screenHeight}--${DeviceInfo.densityDpi / DeviceInfo.screenHeight.toFloat()}--1.9444444444444444"
            )
            // Screens wider than the configured ratio get a per-second timer task
            if (DeviceInfo.densityDpi / DeviceInfo.screenHeight.toDouble() > CourseConstants.wideAspectRatio) {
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

            countTimer?.cancel()

        }
    }

    /**
     * Alias used throughout the activity; refreshLiveState, handleRemoteUserLeft and onLost pass
     * false, while showPlayer and refreshCourseView pass true.
     */
    fun onOrientationChanged(landscape: Boolean) = onConfigurationChanged(landscape)

    /**
     * Also stores the share entry label in roomId, which the share record built after this call
     * reads. Returns an empty title for a missing course or when no time branch matches.
     */
    fun buildShareTitle(): String = course?.run {
        val now = Date()
        when {
            startTime!!.after(now) -> {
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

    /**
     * Loads the course's products; when the load calls back, the shopping button shows with the
     * count if there is at least one product and hides otherwise.
     */
    fun initShoppingUtils() {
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














    private var isFirst = true


    // Allows a single reconnect attempt after a successful connect or message
    private var enabled = false


    /**
     * 返回课程标题
     */
    fun buildStageTitle(): SpannableString {


        // Returns plain text unless boldIndex holds at least two [start, end] pairs. With the text
        // 12 weeks 3 times and boldIndex [[0,2],[9,10]], characters 0 to 1 and character 9 get
        // 1.6x size, the Bebas font and white colour; the ends are exclusive.
        if (course == null || course?.stageTitle == null) {
            return SpannableString(course?.stageTitle?.text ?: "")
        }

        val boldIndex = JSON.parseArray(course!!.stageTitle!!.boldIndex)

        if (boldIndex.size < 2) return SpannableString(course?.stageTitle?.text)
        if (boldIndex.getJSONArray(0).size < 2) return SpannableString(course?.stageTitle?.text)
        if (boldIndex.getJSONArray(1).size < 2) return SpannableString(course?.stageTitle?.text)

        val courseTitle = course?.stageTitle?.text
        var str = SpannableString(courseTitle)

        // A null typeface from FontLoader throws here.
        val font = FontLoader.getTypeface(this, "Bebas-Regular.ttf")!!
        val spanFont1 = CustomTypefaceSpan("", font)
        val spanFont2 = CustomTypefaceSpan("", font)
        val span1 = RelativeSizeSpan(1.6f)
        val span2 = RelativeSizeSpan(1.6f)
        val startIndex1 = boldIndex.getJSONArray(0).getIntValue(0)
        val endIndex1 = boldIndex.getJSONArray(0).getIntValue(1)
        val startIndex2 = boldIndex.getJSONArray(1).getIntValue(0)
        val endIndex2 = boldIndex.getJSONArray(1).getIntValue(1)
        str.setSpan(span1, startIndex1, endIndex1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        str.setSpan(spanFont1, startIndex1, endIndex1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        str.setSpan(spanFont2, startIndex2, endIndex2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        str.setSpan(span2, startIndex2, endIndex2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        str.setSpan(ForegroundColorSpan(Color.WHITE), startIndex1, endIndex1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        str.setSpan(ForegroundColorSpan(Color.WHITE), startIndex2, endIndex2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return str
    }

    /**
     * Milliseconds since the start plus five minutes: ten minutes after the start it returns
     * 900,000. The cast start position and replay seeks both use it; with no start time it returns
     * 0.
     */
    private fun getElapsedTime(): Long {
        val startTime = course!!.startTime
        return if (startTime != null) {
            System.currentTimeMillis() - startTime.time + 5 * 60 * 1000
        } else {
            0
        }
    }

    /**
     * 显示提示文字，隐藏排名标题
     */
    fun showWarning() {
        findViewById<View>(R.id.tv_warn).visibility = View.VISIBLE
        findViewById<RankTitleView>(R.id.rank_title_view)?.visibility = View.INVISIBLE
    }

    /**
     * 隐藏提示文字
     */
    fun hideWarning() {
        findViewById<View>(R.id.tv_warn).visibility = View.GONE
        val rankTitleView = findViewById<RankTitleView>(R.id.rank_title_view)
        rankTitleView?.updateVisibility()
    }

    /**
     * 初始化 Socket
     */
    fun initSocket() {
        // Returns early when the times are missing or the start is 300,000 ms or more away, so the
        // socket joins only within five minutes of the start or later. Custom courses show their
        // fixed head count, start no socket and hide the chat input row.
        Log.d("SocketTTT", "receiveMessage  mIsStartCounting ${isCounting}")
        if (course?.startTime == null || course?.endTime == null) {
            return
        }

        val beforeStart = course!!.startTime!!.time - Date().time
        if (beforeStart >= 5 * 60 * 1000) return

        if (course!!.isCustom == 1) {
            updatePersonCount(course?.personNum ?: 0)
            val textViewPersonNum = findViewById<FontTextView>(R.id.text_view_person_num)
            textViewPersonNum.text = course?.personNum.toString()
        }

        // Every callback moves its work to ToastHelper.handler before touching views or shared
        // fields.
        receiveMessageListener = object : SocketHandler.ReceiveMessage {
            // Joined the room: the initial history is queued for eventListener and, except for
            // custom courses, LiveMessageRunnable is posted to run after 20 seconds.
            override fun connect(onLinePerson: Int, messageList: ArrayList<SocketMessage>) {
                Log.d("SocketTTTT", "socket 进入房间成功了")
                ToastHelper.handler.post(Runnable {
                    this@LiveRoomActivity.isConnected = true
                    this@LiveRoomActivity.enabled = true
                    this@LiveRoomActivity.personCount = onLinePerson
                    updatePersonCount(personCount)
                    pendingMessages.addAll(messageList)
                    if (course == null || course?.isCustom != 1) {
                        mMessageRecyclerView.postDelayed(LiveMessageRunnable(this@LiveRoomActivity), 20000L)
                    }
                })
            }

            // Clears isConnected, and starts the retry timer only if enabled was set, clearing it
            // so a further drop waits for a new connect or message.
            override fun reEnterRoom() {
                ToastHelper.handler.post(Runnable {

                    isConnected = false
                    if (enabled) {
                        enabled = false


                        Log.d("SocketTTTT", "socket 尝试一次")

                        if (isAlive) {
                            startReconnectTimer()
                        }
                    }
                })
            }

            override fun receiveMessage(messageList: ArrayList<SocketMessage>) {
                Log.d("SocketTTTT", "receiveMessage")
                ToastHelper.handler.post(Runnable {
                    isConnected = true
                    enabled = true
                    pendingMessages.addAll(messageList)
                    updatePersonCount(personCount)
                })
            }

            override fun otherLiveRoom(messageList: ArrayList<SocketMessage>) {
                Log.d("SocketTTTT", "otherLiveRoom")
                ToastHelper.handler.post(Runnable {

                    // Users left: the count drops by the list size, so 120 with three leavers
                    // becomes 117.
                    personCount -= messageList.size
                    val textViewPersonNum = findViewById<FontTextView>(R.id.text_view_person_num)
                    textViewPersonNum.text = personCount.toString()
                })
            }

            override fun otherEnterRoom(messageList: ArrayList<SocketMessage>) {
                Log.d("SocketTTTT", "otherEnterRoom ")
                ToastHelper.handler.post(Runnable {
                    isConnected = true
                    // updatePersonCount runs with the old count first, then the label is
                    // overwritten with the incremented value: 117 with two arrivals shows 119.
                    updatePersonCount(personCount)

                    pendingMessages.addAll(messageList)

                    personCount += messageList.size
                    val textViewPersonNum = findViewById<FontTextView>(R.id.text_view_person_num)
                    textViewPersonNum.text = personCount.toString()
                })
            }

            override fun banMessage(list: java.util.ArrayList<SocketBanMessage>) {
                ToastHelper.handler.post(Runnable {
                    // Only the first ban entry of a batch is applied.
                    if (!list.isEmpty()) {
                        val send: SocketBanMessage = list.get(0)
                        onMessageReceived(send.isBan == 1, send.sendId ?: "")
                    }
                })
            }


            override fun rankMessage(list: ArrayList<RankResultBean>, myRank: Int, total: Int, thisTime: Int?) {
                Log.d("HHHFFF", "rankMessage")
                ToastHelper.handler.post {


                    // The rank title updates only when no warning is showing and none of the
                    // pre-start, countdown or finished screens is visible; the full rank list and
                    // the achievement card update regardless.
                    if (findViewById<View>(R.id.tv_warn).visibility == View.INVISIBLE || findViewById<View>(R.id.tv_warn).visibility == View.GONE) {

                        if (findViewById<View>(R.id.constraint_course_pre_start).visibility != View.VISIBLE &&
                            findViewById<View>(R.id.rl_to_start).visibility != View.VISIBLE &&
                            findViewById<ConstraintLayout>(R.id.no_vip_see_finish_layout).visibility != View.VISIBLE
                        ) {
                            findViewById<RankTitleView>(R.id.rank_title_view)
                                .setRankPerson(list)
                        }
                    }

                    findViewById<RankListView>(R.id.rank_list_view).setData(list)
                    findViewById<RankListView>(R.id.rank_list_view).setRankAndTotal(myRank, total)
                    findViewById<AchievementView>(R.id.achievement).setRank(myRank, total)
                    Log.d("YYUUUU", "${myRank}   $total")
                    if (findViewById<RankListView>(R.id.rank_list_view).visibility == View.VISIBLE) {
                        findViewById<RankTitleView>(R.id.rank_title_view).hide()
                    }
                }
            }

            override fun liveStatus(list: ArrayList<SocketLiveStatus>) {
                ToastHelper.handler.post(Runnable {
                    if (!list.isEmpty()) {
                        Log.d("HHHFFFF", "shoudao :::${liveStatus}")
                        // Only the first status of a batch is kept; the log line prints the
                        // previous value.
                        liveStatus = list.get(0).status
                    }
                })
            }

            override fun showLiveProduct(liveingShowProductData: LiveingShowProductData) {
                ToastHelper.handler.post {
                    showProduct(
                        liveingShowProductData.showDuration ?: 0L,
                        liveingShowProductData.productId ?: ""
                    )
                }
            }
        }
        // From here receiveMessageListener is null and the activity refers to the listener only
        // through the weak reference.
        receiveMessageRef = WeakReference<SocketHandler.ReceiveMessage>(receiveMessageListener)
        SocketHandler.setReceive(receiveMessageRef?.get())
        receiveMessageListener = null
        // Custom courses neither open the socket nor send the enter message; all others start the
        // socket for the room and send action 2010 with the coach and room id.
        if (course!!.isCustom != 1) {
            SocketManager.startSocket(course!!.roomId ?: "")

        }
        if (course!!.isCustom != 1) {

            val baseRoomMessage = BaseRoomMessage(2010)
            baseRoomMessage.coachId = course!!.masterCoach?.id ?: 0L
            baseRoomMessage.roomId = course!!.roomId

            SocketHandler.sendMessage(baseRoomMessage)
            Log.d("SocketTTTT", "开始连接SOCKET")
        }
        if (course!!.isCustom == 1) {
            findViewById<LinearLayout>(R.id.linear_live_message).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.linear_live_message).visibility = View.VISIBLE
        }
    }


    private var alreadyEnd = false
    private var searchTimer: Timer? = null
    private var progressTimer: Timer? = null
    @Volatile
    private var isStopped = false
    private var isOpenAudio = true
    private val yearspeed: Int = 0

    /**
     * Skipped during the pre-start countdown. A 60-minute course gives a maximum of 3,600 seconds,
     * and 15 minutes in the bar starts at 900. ProgressUpdateTask then ticks every second, sharing
     * totalSeconds through the Ref holder.
     */
    fun startProgressTimer() {
        if (!isCounting) {
            cancelSearchTimer()
            live_progress_bar.visibility = View.VISIBLE
            live_left_image.visibility = View.VISIBLE
            // 课程总时长（秒）
            val totalSeconds = Ref.LongRef()
            totalSeconds.element = (course!!.endTime!!.time - course!!.startTime!!.time) / 1000
            live_progress_bar.setMax(totalSeconds.element.toInt())
            live_progress_bar.setStages(course!!.stageTimeTips, course!!.startTime)
            elapsedTime = (Date().time - course!!.startTime!!.time) / 1000
            live_progress_bar.setProgress(elapsedTime.toInt())
            progressTimer?.cancel()
            progressTimer = Timer()
            progressTimer!!.schedule(ProgressUpdateTask(this, totalSeconds), 1000L, 1000L)
        }
    }

    /**
     * Sends exit_player once, and only when the formatted start time has both a date and a time
     * part. The watch time is minutes since entering, rounded to two places: 125 seconds give
     * 2.08. It needs shareTimeRecord with an entry date, which the !! below assumes.
     */
    fun trackExitPlayer(currentCount: Int){
        if (isExitTracked ||course == null) return
            val startTime = course!!.startTime
            if (startTime != null) {
                val startTimeStr = DateFormatter.format(startTime)
                if (!startTimeStr.isNullOrEmpty() && startTimeStr.contains(" ")) {
                    // 课程名称、授课教练等
                    val className = course?.name
                    val courseTypeId = course?.courseTypeId
                    val coachName = course?.masterCoach?.name
                    val coachGender = course?.masterCoach?.gender


                    // 课程状态：未开始 / 进行中 / 已结束
                    val now = Date()
                    // The end screen's visibility, not the clock, decides the 已结束 state.
                    val classState = when {
                        now.before(course!!.startTime) -> "未开始"
                        constraint_course_end.isVisible -> "已结束"
                        else -> "进行中"
                    }
                    Log.e("fit","记录时间- 进入=${DateFormatter.format(shareTimeRecord!!.date!!)}  退出=${DateFormatter.format(Date())}")
                    var duration = (Date().getTime() - shareTimeRecord!!.date!!.getTime()) / 1000;
                    // 观看时长（分钟），保留两位小数
                    var between: Double = duration.toDouble() / 60
                    if (between > 0) {
                        try {
                            between = BigDecimal(between).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
                        } catch (e: Exception) { }
                    } else {
                        between = 0.0
                    }

                    // class_duration：课程时长
                    val classDuration = calculateDurationMinutes(course!!)

                    // 班级开始时间 HHmm：从 start_time 使用 DateFormatter 格式化为 HHmm
                    val classStartTimeHhmm = DateFormatter.format(startTime, "HHmm")

                    // 上课日期：startTime 转 String 取日期部分；星期几：根据日期得到一周中的哪天
                    val classDate = startTimeStr.split(" ")[0]
                    val dayOfWeek = DateUtils.getWeekday(startTimeStr)

                    val properties = mapOf<String, Any?>(
                        "is_class_finish" to constraint_course_end.isVisible,
                        "class_state" to classState,
                        "watch_duration" to between,
                        "present_running_time" to getLiveMinutes(classState),
                        "present_user_number" to currentCount,
                        "class_id" to course?.id,
                        "class_name" to className,
                        "class_type" to AppConfig.formatSeriesName(courseTypeId),
                        "coach_gender" to coachGender,
                        "coach_name" to coachName,
                        "class_duration" to classDuration,
                        "class_start_time" to classStartTimeHhmm,
                        "class_date" to classDate,
                        "day_of_the_week" to dayOfWeek
                    )
                    try {
                        val sensorsProperties = JSONObject()
                        properties.forEach { (key, value) ->
                            sensorsProperties.put(key, value ?: "")
                        }
                        SensorsDataAPI.sharedInstance().track("exit_player", sensorsProperties)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    isExitTracked = true
                }
            }
    }

    /**
     * Sets the portrait layout state, posts releasePlayers, and unless isOnline is true also stops
     * the watch-time timer; casting passes true so watch time keeps counting.
     */
    fun refreshLiveState(isOnline: Boolean) {
        // 刷新横竖屏布局
      this.onOrientationChanged(false)

        // 释放旧播放器
        ToastHelper.handler.post {
            releasePlayers(this@LiveRoomActivity)
        }

        // 非在线时取消重连定时器
        if (!isOnline)
           cancelReconnectTimer()
    }
    /**
     * Hides the head count while the finished or end screen is up, shows it otherwise, and writes
     * the number in both cases.
     */
    fun  updatePersonCount(count: Int){


        if (no_vip_see_finish_layout.visibility ==View.VISIBLE||constraint_course_end.visibility == View.VISIBLE)
        {
            linear_num.visibility=View.GONE;
        }else {
            linear_num.visibility=View.VISIBLE;
        }
        text_view_person_num.text=count.toString()
    }
    /**
     * Records a share-button click with the entry label; nothing is shared here.
     */
    fun shareCourse(entryName: String) {
        if (course == null)
            return
        val courseId = course!!.id
        val courseNameStr = course!!.name ?: ""
        val seriesName = course!!.courseTypeId
        val coachGender = course!!.masterCoach?.gender
        val coachName = course!!.masterCoach?.name ?: ""
        TagRepository.courseDate = ClickShareCourseDate(entryName, entryName, "H5", "", false, "", "课程",
            courseId, courseNameStr, seriesName, coachGender, coachName, entryName, "课程")
        ShareManager.trackClickShareButton(TagRepository.courseDate)
    }
    /**
     * Decides between the end screen and a warning once playback stops. While the course is still
     * running, a visible trial countdown or purchase button stops here. The posted runnable does
     * nothing during the pre-start countdown; with network and either the end passed or isMySelf
     * true it shows the end screen and starts a device search. Otherwise, with under a minute
     * left, the end screen is scheduled for the end time, and a warning is picked from liveStatus
     * and the network state.
     */
    fun handleRemoteUserLeft(isMySelf: Boolean=false) {

        Log.d("HHHFFFF","onRemoteUserLeft")
        if (!isMySelf) {
            onOrientationChanged(false)
        }
        if(!isLive) {
            liveStatus = -1
        }
        // 距离课程结束的剩余时间（毫秒）；课程未结束且剩余/购买提示可见时不处理
        val left = course!!.endTime!!.time - System.currentTimeMillis()
        Log.w("fit","timeoff $left" + "   "+(tv_remain.isVisible))
        if (left> 0) {
            if(tv_remain.isVisible)
                return
            if(tv_purchase.isVisible)
                return
        }
       var runInside = object: Runnable{
            override fun run() {
                if (isCounting){
                    Log.w("fit","startCounting!!!!")
                    return
                }
                    val connectivityManager = applicationContext.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
                    val networkInfo = connectivityManager.activeNetworkInfo
                    val isNetworkAvailable = networkInfo != null && networkInfo.isConnected && networkInfo.state == NetworkInfo.State.CONNECTED

                if (isNetworkAvailable && (left <= 0 || isMySelf)) {
                    showCourseState(true, true)
                     // Called without the auto flag: no search-window timer, and a toast if
                     // castController is null.
                     startZenlerenBrowse()
                    Log.d("HHHFFFF","分支一`")
                } else {
                    // 如果离结束时间还有1分钟以下，启动结束倒计时
                    if (left < 60000) {
                        cancelRefreshTask()
                        pendingRunnable = Runnable {
                            // 页面已关闭则不再处理
                            if (this@LiveRoomActivity.isFinishing) return@Runnable
                            showCourseState(true, true)
                             startZenlerenBrowse()
                        }
                        // Example: 40,000 ms before the end, the end screen is posted 40 seconds
                        // later; a negative left, when the end has passed without network, posts
                        // it with no wait.
                        ToastHelper.handler.postDelayed(pendingRunnable!!, left)
                    }
                    Log.d("HHHFFFF","分支二` live_status :$liveStatus")
                    // Statuses 0, 2 and 3 show msg_542; any other status shows network_invalid
                    // when the network is up and msg_543 when it is down.
                    if (liveStatus==0 || liveStatus==2||liveStatus==3)
                {
                    val message = this@LiveRoomActivity.resources.getString(R.string.msg_542)
                    tv_warn.text = message
                    showWarning()
                } else {
                    val message: String = if (isNetworkAvailable) resources.getString(R.string.network_invalid) else resources.getString(R.string.msg_543)
                    tv_warn.text = message
                    showWarning()
                }
                }
            }
        }
        ToastHelper.handler.post(runInside!!)
    }

    /**
     * Sets the landscape state, which makes hadRemote true, and posts ShareRecord.
     */
    fun  refreshCourseView(){
        onOrientationChanged(true)
        ToastHelper.handler.post(ShareRecord(this@LiveRoomActivity))
    }


    /**
     * Starts only when the network is up and the socket is not connected; SocketRetryTask runs at
     * once and then every 5000 ms.
     */
    private fun startReconnectTimer() {
        val connectivityManager = applicationContext.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        val isNetworkAvailable = networkInfo != null && networkInfo.isConnected && networkInfo.state == NetworkInfo.State.CONNECTED

        if (!isNetworkAvailable || isConnected) return
            Log.d("SocketTTT","断开 。。。重连开始")
            heartbeatTimer = Timer()
            heartbeatTimer?.scheduleAtFixedRate(SocketRetryTask(this@LiveRoomActivity), 0, 5000)
    }


    // 记录上课时间查看情况
    fun recordLiveViewTime() {
        val recordTimeList = KvStore.getString("record_live_view_time", true, "")!!
        Log.w("fit", "本地保存的 统计上课时长信息  $recordTimeList")

        shareTimeRecords = if (recordTimeList.isEmpty()) {
            ArrayList<ShareTimeRecordModel>(2)
        } else {
            JSON.parseArray(recordTimeList, ShareTimeRecordModel::class.java)
        }

        shareTimeRecords!!.run {
            val courseId = course!!.curId
            if (size > 0) {
                for (record in this) {
                    if (record.id == courseId) {
                        shareTimeRecord = record
                        shareTimeRecord?.run {
                            this.date = Date()
                            this.isCommit = false
                            this.cTime = course?.startTime
                            this.endTime = course?.endTime
                            this.entry = this@LiveRoomActivity.entry
                        }
                        break
                    }
                }
                if (shareTimeRecord == null) {
                    // 最多记录两条数据
                    shareTimeRecord = ShareTimeRecordModel(
                        course!!.curId,
                        false,
                        0L,
                        Date(),
                        false,
                        null,
                        false,
                        course?.startTime,
                        course?.startTime,
                        this@LiveRoomActivity.entry
                    )
                    if (size >= 2) {
                        val firstRecord = get(0)
                        val lastRecord = get(1)

                        lastRecord.copy(firstRecord)
                        firstRecord.copy(shareTimeRecord!!)
                        shareTimeRecord = firstRecord
                    } else {
                        // With one stored record the new one goes in front, making two.
                        this.add(0, shareTimeRecord!!)
                    }
                }
            } else if (size <= 0) {
                shareTimeRecord = ShareTimeRecordModel(
                    course!!.curId,
                    false,
                    0L,
                    Date(),
                    false,
                    null,
                    false,
                    course?.startTime,
                    course?.startTime,
                    this@LiveRoomActivity.entry
                )
                this.add(shareTimeRecord!!)
            }

            // Baseline for the wall-clock check in exitLiveRoom.
            duration = shareTimeRecord!!.duration

            Log.w(
                "fit",
                "----统计上课时长-记录进入时间-${shareTimeRecord!!.duration}---${DateFormatter.formatTime(shareTimeRecord!!.date!!)}}"
            )
            KvStore.put("record_live_view_time", JSON.toJSON(this).toString(), true)

            // Runs on every call, including the one from runStatusCheck, so the screen is
            // re-picked each time the records are reloaded.
            refreshCourseState()
        }
    }

    /**
     * Sends the preset message messageId. Custom courses have no socket, so the message is
     * appended locally, flagged 1 when the user is banned from chat (isActive2 false); all others
     * go through SocketHandler with action 2013.
     */
    fun sendLiveMessage(messageId: String) {
        val request = SendMessageModel()
        val content2 = contentMap[messageId]
        request.chatRoom = course?.roomId ?: ""
        request.messageId = messageId
        request.message = content2?.content ?: ""
        request.icon = content2?.imageUrl ?: ""
        request.action = 2013
        request.name = SessionManager.manager?.currentUser?.name ?: ""
        request.isLeaveMessage = 0

        if (course?.isCustom == 1) {
            val socketMessage = SocketMessage(
                request.name,
                request.action,
                request.messageId,
                request.icon,
                request.message,
                SessionManager.manager.getUserId().toString(),
                0,
                if (isActive2) 0 else 1
            )

            mMessageAdapter.messages.add(socketMessage)
            mMessageAdapter.updater.update()
            scrollToLatestMessage()
        } else {
            SocketHandler.sendMessage(request)
            scrollToLatestMessage()
        }

    }

    // 按课程状态计算已上课分钟数
    fun getLiveMinutes(status: String): Long {
        // 已结束 gives the whole length, 未开始 gives 0, and any other state the minutes since the
        // start: 90 seconds in gives 1.
        when (status) {
            "已结束" -> return (course!!.endTime!!.time - course!!.startTime!!.time) / 1000 / 60
            "未开始" -> return 0L
        }
        return (Date().time - course!!.startTime!!.time) / 1000 / 60
    }

    /**
     * Sends project_screen with the result and failure reason. The returns inside the inline run
     * blocks leave the whole function when the formatted start is empty or lacks a time part.
     */
    fun trackProjectScreen(isSuccess: Boolean, reasion: String) {
        course?.run courseRun@{
            startTime?.run {
                val startTimeStr = DateFormatter.formatTime(this)
                if (startTimeStr == null || startTimeStr.isEmpty()) return
                if (!startTimeStr.contains(" ")) return

                val mapProperties = mapOf<String, Any?>(
                    "is_success" to isSuccess,
                    "failure_cause" to reasion,
                    "class_id" to id,
                    "class_name" to name,
                    "class_type" to AppConfig.formatSeriesName(courseTypeId),
                    "coach_gender" to masterCoach?.gender,
                    "coach_name" to masterCoach?.name,
                    "class_duration" to calculateDurationMinutes(this@courseRun),
                    "class_start_time" to DateFormatter.formatTime(this, "HHmm"),
                    "class_date" to startTimeStr.split(" ")[0],
                    "day_of_the_week" to DateUtils.getWeekday(startTimeStr)
                )

                try {
                    val jsonObject = JSONObject()
                    mapProperties.forEach { (key, value) ->
                        jsonObject.put(key, value ?: "")
                    }
                    SensorsDataAPI.sharedInstance().track("project_screen", jsonObject)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

    }

    /**
     * The badge's tag holds the running count. With 97 already shown and 5 more arriving, the text
     * becomes 99+条新消息 and the tag 102; a hidden badge starts again from count.
     */
    fun showNewMessageCount(count: Int) {
        if (linear_new_message.visibility == View.VISIBLE) {
            val newMsgCount = text_view_new_message.getTag() as Int
            if (newMsgCount + count > 99) {
                text_view_new_message.text = "99+条新消息"
            } else {
                text_view_new_message.text = "${newMsgCount + count}条新消息"
            }
            text_view_new_message.tag = newMsgCount + count
        } else {
            linear_new_message.visibility = View.VISIBLE
            text_view_new_message.text = "${count}条新消息"
            text_view_new_message.tag = count
        }
    }

    /**
     * Shows a product card for showTime, ignoring non-positive times and ids missing from the
     * loaded product map, then calls CourseProductRepository.fetch with the product's showUrl.
     */
    fun showProduct(showTime: Long, prouctionId: String) {
        if (showTime <= 0) return
        liveShoppingProductUtils.productMap[prouctionId]?.run {
            liveing_production_layout.setProductionDate(this)
            liveing_production_layout.showFor(0, showTime)
            CourseProductRepository.fetch(showUrl)
        }
    }

    /**
     * A ban aimed at this user disables chat input and shows a toast, and a banned sender's
     * messages are hidden for everyone; an unban only restores this user's chat flag.
     */
    fun onMessageReceived(isMsgForbidden: Boolean, senderId: String) {
        if (isMsgForbidden) {
            if (senderId == SessionManager.manager.getUserTag()) {
                isActive2 = false
                ToastHelper.show(R.string.msg_live_banned_chat, true)
            }
            mMessageAdapter.hideMessagesFrom(senderId)
        } else {
            if (senderId == SessionManager.manager.getUserTag()) {
                isActive2 = true
            }
        }
    }



    private lateinit var extraText: String

    /**
     * Hides the cast and finished overlays, sizes the video on wide screens, then starts either
     * the live stream or the replay and joins the socket through initSocket. Watch-time recording
     * starts unless the pre-start screen is up, and an enter report is sent on every call.
     */
    fun showPlayer(entryName: String? = null) {
        Log.d("HHHFFFF", "mIsLive :" + isLive)
        this.findViewById<ConstraintLayout>(R.id.throwing_screen_connect_layout).visibility = View.GONE
        this.findViewById<ConstraintLayout>(R.id.no_vip_see_finish_layout).visibility = View.GONE


        // On screens wider than the video, the side bands get their own width for the blurred images
        if (DeviceInfo.screenWidth.toFloat() / DeviceInfo.screenHeight > CourseConstants.wideAspectRatio) {
            this.chatPageCount = (DeviceInfo.screenHeight * CourseConstants.aspectRatio).toInt()
            this.chatItemCount = (DeviceInfo.screenWidth - this.chatPageCount) / 2

            if (this.isLive) {
                val layoutParams = this.findViewById<TXCloudVideoView>(R.id.tencent_video_view).layoutParams
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                this.findViewById<TXCloudVideoView>(R.id.tencent_video_view).layoutParams = layoutParams
            } else {
                val layoutParams = this.findViewById<VideoPlayerView>(R.id.live_video_player_view).layoutParams
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                this.findViewById<VideoPlayerView>(R.id.live_video_player_view).layoutParams = layoutParams
            }

            var layoutParams = this.findViewById<ImageView>(R.id.left_blur).layoutParams
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.width = this.chatItemCount
            this.findViewById<ImageView>(R.id.left_blur).layoutParams = layoutParams

            layoutParams = this.findViewById<ImageView>(R.id.right_blur).layoutParams
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.width = this.chatItemCount
            this.findViewById<ImageView>(R.id.right_blur).layoutParams = layoutParams
        }

        if (this.isLive) {
            Log.d("HHHFFFF", "tencent live url :" + this.course!!.tencentLiveUrl)
            this.findViewById<TXCloudVideoView>(R.id.tencent_video_view).visibility = View.VISIBLE
            this.livePlayer?.startPlay(this.course?.tencentLiveUrl, 3)
            this.initSocket()
        } else {
            this.onOrientationChanged(true)
            this.findViewById<TXCloudVideoView>(R.id.tencent_video_view).visibility = View.GONE
            this.findViewById<VideoPlayerView>(R.id.live_video_player_view).release()
            this.findViewById<VideoPlayerView>(R.id.live_video_player_view).visibility = View.VISIBLE
            Log.d("HHHFFFF", "video url :" + this.course!!.videoUrl)
            this.findViewById<VideoPlayerView>(R.id.live_video_player_view)
                    .setVideoUrl(this.course!!.videoUrl)
            // In ready state 3, if the elapsed course time is already past the replay's length the
            // end state shows; otherwise the player seeks only when the drift from the last seek
            // exceeds 5000 ms. For example, elapsed 900,000 and last seek 890,000 differ by
            // 10,000, so it seeks.
            this.findViewById<VideoPlayerView>(R.id.live_video_player_view).setStateListener { state ->
                if (state == 3) {
                    val duration = this.findViewById<VideoPlayerView>(R.id.live_video_player_view).getDuration()
                    val currentPosition = this.getElapsedTime()
                    this.onOrientationChanged(true)
                    if (this.getElapsedTime() > duration) {
                        // The elapsed course time is already past the end of the replay
                        AppConfig.isDebugMode()
                        this.handleRemoteUserLeft(true)
                    } else {
                        this.findViewById<VideoPlayerView>(R.id.live_video_player_view).visibility = View.VISIBLE
                        if (currentPosition - this.findViewById<VideoPlayerView>(R.id.live_video_player_view).getLastSeekPosition() > 5000) {
                            this.findViewById<VideoPlayerView>(R.id.live_video_player_view).seekTo(currentPosition)
                        }
                        this.startProgressTimer()
                        this.updateRefreshingView()
                        this.refreshCourseView()
                    }
                } else if (state == 7 || state == 4 || state == 1) {
                    Log.d("HHHFFFF", " 播放异常 " + state + " ，onRemoteUserLeft")
                    this.toggleNewMessageBadge(false)
                    this.handleRemoteUserLeft(state != 7)
                }
            }
            this.initSocket()
        }

        // No watch time is counted while the pre-start screen is up.
        if (this.findViewById<View>(R.id.rl_to_start).visibility != View.VISIBLE) {
            this.startDurationRecording()
        }
        this.reportCourseEnter(entryName)
    }


    /**
     * Shows the trial countdown label and replaces any running countdown. Each tick writes mm:ss
     * after the prefix: 600,000 ms shows 10:00 and 65,000 ms shows 01:05. When it ends, casting
     * stops and the finished view replaces the player.
     */
    fun startCountdown(duration: Long) {
        findViewById<TextView>(R.id.tv_remain).visibility = View.VISIBLE
        val prefix = getString(2131755324)
        countDownTimer?.cancel()

        countDownTimer = object : CountDownTimer(duration, 1000L) {
           override fun onTick(millisUntilFinished: Long) {

               lastShareTime = millisUntilFinished
               val formattedTime = StringBuilder().append(prefix).apply {
                   val totalSeconds = millisUntilFinished / 1000
                   val minutes = totalSeconds / 60
                   val seconds = totalSeconds % 60

                   append(when {
                       minutes < 10 && seconds < 10 -> "0$minutes:0$seconds" // 格式化为 mm:ss
                       minutes < 10 -> "0$minutes:$seconds"
                       seconds < 10 -> "${minutes}:0$seconds"
                       else -> "${minutes}:$seconds"
                   })
               }
               findViewById<TextView>(R.id.tv_remain).text = formattedTime.toString()
            }

            override fun onFinish() {
                toggleNewMessageBadge(false)
                isAudioPaused = false
                stopZenlerenCast()
                findViewById<ConstraintLayout>(R.id.throwing_screen_connect_layout).visibility = View.GONE
                showSeeFinishedView()
            }
        }

        countDownTimer!!.start()
        isCountdownStarted = true
    }


    /**
     * Sends interact with the point in the course as a percentage: 15 minutes into a 60-minute
     * course gives 25.0%. Skipped without a start time or when the formatted date lacks a time
     * part.
     */
    fun trackInteraction(interactType: String) {
        this.course?.let { course ->
            course.startTime?.let { startTime ->
                val date = DateFormatter.formatDate(startTime)
                if (!date.isNullOrEmpty() && date.contains(" ")) {
                    val elapsedTimeMillis = Date().time - startTime.time
                    val totalCourseTimeMillis = course.endTime!!.time - startTime.time
                    val interactionTimePercentage = (elapsedTimeMillis / totalCourseTimeMillis.toFloat()) * 100f

                    val coach: CoachUser? = course.masterCoach
                    val properties = mapOf(
                        "interact_type" to interactType,
                        "interaction_time" to "${interactionTimePercentage}%",
                        "class_state" to if (isLive) "直播" else "重播",
                        "class_id" to course.id,
                        "class_name" to course.name,
                        "class_type" to AppConfig.formatSeriesName(course.courseTypeId),
                        "coach_gender" to coach?.gender,
                        "coach_name" to coach?.name,
                        "class_duration" to calculateDurationMinutes(course),
                        "class_start_time" to DateFormatter.formatDate(startTime, "HHmm"),
                        "class_date" to date.split(" ")[0],
                        "day_of_the_week" to DateUtils.getWeekday(date)
                    )
                    try {
                        val jsonObject = JSONObject()
                        for ((k, v) in properties) {
                            jsonObject.put(k, v ?: "")
                        }
                        SensorsDataAPI.sharedInstance().track("interact", jsonObject)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Crops a chatItemCount-wide strip from each side of the frame, blurs each on a background
     * thread and posts both into the side ImageViews. chatItemCount must be positive and no wider
     * than the bitmap, which holds only after showPlayer's wide-screen branch; otherwise
     * createBitmap throws.
     */
    fun setBlurredSides(screenBitmap: Bitmap) {
        Thread(Runnable {
            // 处理左侧模糊
            val leftPart = Bitmap.createBitmap(
                screenBitmap,
                0,
                0,
                chatItemCount,
                screenBitmap.height
            )

            val leftBitmap = Bitmap.createBitmap(leftPart.width, leftPart.height, Bitmap.Config.ARGB_8888)

            // 左侧模糊处理
            var rs = RenderScript.create(this)
            val leftScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
            val tmpInLeft = Allocation.createFromBitmap(rs, leftPart)
            val tmpOutLeft = Allocation.createFromBitmap(rs, leftBitmap)
            // 20 lies within ScriptIntrinsicBlur's allowed radius range, which goes up to 25.
            leftScript.setRadius(20f)
            leftScript.setInput(tmpInLeft)
            leftScript.forEach(tmpOutLeft)
            tmpOutLeft.copyTo(leftBitmap)
            // The crop is recycled once blurred; the output bitmap is kept for display.
            leftPart.recycle()
            rs.destroy()

            // 处理右侧模糊
            val rightPart = Bitmap.createBitmap(
                screenBitmap,
                screenBitmap.width - chatItemCount,
                0,
                chatItemCount,
                screenBitmap.height
            )

            val rightBitmap = Bitmap.createBitmap(rightPart.width, rightPart.height, Bitmap.Config.ARGB_8888)

            // 右侧模糊处理
            rs = RenderScript.create(this)
            val rightScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
            val tmpInRight = Allocation.createFromBitmap(rs, rightPart)
            val tmpOutRight = Allocation.createFromBitmap(rs, rightBitmap)
            rightScript.setRadius(20f)
            rightScript.setInput(tmpInRight)
            rightScript.forEach(tmpOutRight)
            tmpOutRight.copyTo(rightBitmap)
            rightPart.recycle()
            rs.destroy()

            // 设置到主线程显示
            ToastHelper.handler.post(Runnable {
                findViewById<ImageView>(R.id.left_blur).setImageBitmap(leftBitmap)
                findViewById<ImageView>(R.id.right_blur).setImageBitmap(rightBitmap)
            })
        }).start()
    }


// region 课程相关变量








    private var isPaused = false





    private var courseTimer: Timer? = null
// endregion

// region 投屏相关变量

    // 启动搜索
    fun startZenlerenBrowse(isAutoStart: Boolean = false) {

        if (castController != null) {

            throwingScreenView?.showLoading()

            Log.e("fit","--mZenlerenTimer browse")
            if (isAutoStart) {
                zenlerenSearchTimer?.cancel()
                zenlerenSearchTimer = object : CountDownTimer(5 * 6000L, 1000L) {
                    override fun onTick(millisUntilFinished: Long) {
                        Log.e("fit", "--mZenlerenTimer $millisUntilFinished")
                    }

                    override fun onFinish() {
                        Log.e("fit", "搜索结束")
                        if (isActivityAlive(this@LiveRoomActivity)) {
                            castController?.stopBrowse()
                        }
                    }
                }.apply {
                    start()
                }
            }
            castController?.let {
                it.caster.serviceManager!!.browse(0)
            }

        } else {
            ToastHelper.show("请开启设备信息权限", true)
        }

    }
// endregion

    // 上报进入或离开课程
    fun reportCourseEnter(entryName: String? = null, isLeave: Boolean = false) {
        val curId = course!!.curId
        val enterTimeJson = KvStore.getString(COURSE_ENTER_TIME, true) ?: ""
        val enterTimes = if (enterTimeJson.isNotEmpty()) JSON.parseArray(enterTimeJson, Long::class.java) else ArrayList<Long>(3)

        val params = HashMap<String, Any>()
        params["c_id"] = curId
        params["is_enter"] = if (isLeave) 0 else 1

        val manager = HttpManager
        val method = HttpManager.Method.POST
        val responseClass = ReportBean::class
        val callback = ReportCallback(this, isLeave, entryName, enterTimes, curId)
        val baseUrl = AppConfig.baseUrl()
        val url = try {
            if (baseUrl == null) URL("/api/curriculum/report") else URL(baseUrl, "/api/curriculum/report")
        } catch (e: Exception) {
            Log.e("fit", "Failed to createURI /api/curriculum/report $baseUrl")
            null
        }
        val finalUrl = url.toString()

        val request = if (method == HttpManager.Method.GET) {
            val urlBuilder = HttpUrl.parse(finalUrl)!!.newBuilder()
            for ((key, value) in params) {
                urlBuilder.addQueryParameter(key, value.toString())
            }
            manager.newRequest().url(urlBuilder.build()).build()
        } else {
            val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                com.alibaba.fastjson.JSONObject(params).toJSONString()
            )
            val builder = manager.newRequest()
            builder.url(finalUrl)
            when (method) {
                HttpManager.Method.POST -> builder.method("POST", body)
                HttpManager.Method.PUT -> builder.method("PUT", body)
                else -> {
                }
            }
            builder.build()
        }
        val call = manager.client().newCall(request)
        call.enqueue(ApiCallback(callback, true, "/api/curriculum/report", responseClass))
    }

    /**
     * The isLive parameter shadows the field. (true, true) shows the end screen, resets the
     * ranking and head count, broadcasts course_status_change to this package and shows the
     * achievement card; (true, false) shows the pre-start screen; (false, any) only hides the
     * pre-start screen.
     */
    fun showCourseState(isLive: Boolean = false, isOver: Boolean = false) {

        if (isLive) {
            if (isOver) {

                Log.d("TTYTTR","class is Over")
                findViewById<LiveOffNetView>(R.id.constraint_course_end).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_title).visibility = View.VISIBLE

                findViewById<LiveOffNetView>(R.id.constraint_course_end).setBg(course?.liveBackgroundImage)

                // 清空排行榜
                findViewById<RankTitleView>(R.id.rank_title_view).clearRankPersons()
                findViewById<LinearLayout>(R.id.linear_num).visibility = View.INVISIBLE

                // 通知课程状态变化
                val application = FitApplication.getInstance()
                val intent = Intent("course_status_change")
                intent.setPackage(application.packageName)
                application.sendBroadcast(intent)

                findViewById<LiveOffNetView>(R.id.constraint_course_end).setContainerListener(LiveOffNetListener(this))
                findViewById<AchievementView>(R.id.achievement)?.apply {
                    setCourse(this@LiveRoomActivity.course)
                }
                findViewById<AchievementView>(R.id.achievement).show()

                // 本次运动的时长（分钟）
                val thisTime = (shareTimeRecord?.duration?.toInt() ?: 0) / 60000

                // 1,500,000 ms of watch time give 25 minutes.
                findViewById<AchievementView>(R.id.achievement).setThisTime(thisTime)
                findViewById<AchievementView>(R.id.achievement)?.setOnShareClick(AchievementListener(this))
                findViewById<View>(R.id.constraint_course_pre_start).visibility = View.GONE

            } else {
                findViewById<View>(R.id.constraint_course_pre_start).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.image_view_share).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.live_down).setOnClickListener(StageToggleClickListener(this))

                val bg = course!!.liveBackgroundImage
                ImageLoader.loadImage(this, bg, findViewById<ImageView>(R.id.image_view_live_bg))


                // With more than five minutes to go, a countdown to the start runs, replacing any
                // earlier one.
                if (course!!.startTime!!.time - Date().time > START_PLAY_TIME) {
                    val remainingTime = course!!.startTime!!.time - Date().time
                    bufferTimer?.cancel()
                    bufferTimer = CourseCountDownTimer(this, remainingTime, remainingTime, 1000L)
                    bufferTimer!!.start()
                }

                findViewById<LiveOffNetView>(R.id.constraint_course_end).visibility = View.GONE
            }
        } else {
            findViewById<View>(R.id.constraint_course_pre_start).visibility = View.GONE
        }
    }


    /**
     * Shares a card with the given URL to a chat or the timeline, using the launcher image as
     * thumbnail.
     */
    fun shareCourse(platform: Int, url: String) {

        ShareCardModel(0).apply {
            shareUrl = url
            shareTitle = buildShareTitle()
            shareBody = getString(R.string.adjust_nick_name)
            val bitmapImg = BitmapFactory.decodeResource(resources, R.drawable.ic_launcher_middle)
            shareToWeChat(platform, bitmapImg, this)
        }


    }


// region 直播过程中数据上报
    fun trackEnterPlayer(classState: String, personCount: Int) {
        // Sends enter_player once; is_first_time is always true, and is_on_time is true when
        // entering within five minutes of the start.
        if (!hasTrackedEnter) {
            val courseData = course
            if (courseData != null) {
                val startTime = courseData.startTime
                if (startTime != null) {
                    val scheduleTime = DateFormatter.format(startTime)
                    if (!scheduleTime.isNullOrEmpty() && scheduleTime.contains(" ")) {
                        val currentTime = Date().time
                        val isFirstEnter = true

                        // 课程进度
                        val progress = (currentTime - startTime.time) / (courseData.endTime!!.time - startTime.time)

                        // 课程时间是否准时
                        val onTime = Math.abs(Date().time - course!!.startTime!!.time) <= FIVE_MINUTE

                        // 计算课程时长
                        val durationMinutes = calculateDurationMinutes(courseData)

                        val properties = mapOf<String, Any?>(
                            "\$is_first_time" to isFirstEnter,
                            "entry" to entry,
                            "is_on_time" to onTime,
                            "class_state" to classState,
                            "recorded_or_broadcast" to if (isLive) "直播" else "重播",
                            "present_running_time" to getLiveMinutes(classState),
                            "present_user_number" to personCount,
                            "class_id" to courseData.id,
                            "class_name" to courseData.name,
                            "class_type" to AppConfig.formatSeriesName(courseData.courseTypeId),
                            "coach_gender" to courseData.masterCoach?.gender,
                            "coach_name" to courseData.masterCoach?.name,
                            "class_duration" to durationMinutes,
                            "class_start_time" to DateFormatter.format(startTime, "HHmm"),
                            "class_date" to scheduleTime.split(" ")[0],
                            "day_of_the_week" to DateUtils.getWeekday(scheduleTime)
                        )
                        try {
                            val jsonObject = JSONObject()
                            for ((key, value) in properties) {
                                jsonObject.put(key, value ?: "")
                            }
                            SensorsDataAPI.sharedInstance().track("enter_player", jsonObject)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        hasTrackedEnter = true
                    }
                }
            }
        }
    }

    /**
     * Whole minutes between start and end: a 45-minute course gives 45, and 89.5 minutes truncate
     * to 89.
     */
    fun calculateDurationMinutes(courseData: LeagueCourse): Long {
        return (courseData.endTime!!.time - courseData.startTime!!.time) / (60 * 1000)
    }
// endregion

    override fun dismissStatusBar(): Boolean {
        return true
    }

    override fun sensorTitle(): String = "直播页面"

    override fun needLandscape(): Boolean {
        return true
    }

    override fun showTitleBar(): Boolean {
        return false
    }
}

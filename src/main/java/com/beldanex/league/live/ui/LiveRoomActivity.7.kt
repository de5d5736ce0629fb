package com.beldanex.league.live.ui

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.course.CourseConstants
import app.course.adapter.MessageAdapter
import app.json.JsonUtils
import app.zenleren.ZenlerenHelper
import app.util.KvStore
import app.util.ToastHelper
import com.example.videoplayer.VideoPlayerView
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.tencent.rtmp.TXLivePlayer
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.live.model.ShareTimeRecordModel
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.overlay.OverlayView
import com.beldanex.league.session.SessionManager
import com.beldanex.league.socket.model.SocketMessage
import com.beldanex.league.view.LiveProductView
import com.beldanex.league.view.ThrowingScreenDeviceView
import java.util.Date
import java.util.Timer
import java.util.TimerTask

class LiveRoomActivity : BaseActivity(), View.OnClickListener {

    // 定义音频焦点请求
    var audioFocusRequest: AudioFocusRequest? = null
    var course: LeagueCourse? = null
    var heartbeatTimer2: Timer? = null
    var shareTimeRecords: List<ShareTimeRecordModel>? = null
    var shareTimeRecord: ShareTimeRecordModel? = null
    var baseExitTime = 0L
    var pendingRunnable: Runnable? = null
    var hideControlsTask: Runnable? = null
    var previewCountDownTimer: CountDownTimer? = null

    var bufferTimer: CountDownTimer? = null

    var countDownTimer: CountDownTimer? = null

    var sendTimer: Timer? = null

    var heartbeatTimer: Timer? = null

    var pollTimer: Timer? = null

    var countTimer: Timer? = null

    var liveRoomId: String
    var zenlerenSearchTimer: CountDownTimer? = null

    var isCountdownStarted = false

    var isLive = true
    var throwingScreenView: ThrowingScreenDeviceView? = null

    var lastPlayTime: Long

    var firstEnter: Boolean = true

    var alreadyViewed: Boolean = false

    var isAudioPaused = false

    var isCounting = false

    @Volatile
    var hadRemote = false

    @Volatile
    var isActive: Boolean

    var livePlayer: TXLivePlayer? = null

    var castController: ZenlerenHelper? = null

    lateinit var mMessageRecyclerView: RecyclerView

    lateinit var messageAdapter: MessageAdapter

    var socketMessages = ArrayList<SocketMessage>()

    val permissionRequestCode: Int

    val networkCallback: LiveNetworkCallback

    fun updateRefreshingView() {
        Log.e("fit", "-----refreshingState=${isCounting}")
        // While counting, the layout is left unchanged.
        if (isCounting)
            return

        // Once markRefreshingShown has stored the flag, the layout stays hidden on every later
        // call.
        val dispose = KvStore.defaultStore.getBoolean("live_refreshing_state")
        if (dispose) {
            findViewById<RelativeLayout>(R.id.refreshing_model_layout).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.refreshing_model_layout).visibility = View.VISIBLE
        }
    }

    fun cancelRefreshTask() {
        if (pendingRunnable != null) {
            // Removing the runnable from the shared handler keeps it from firing after this
            // activity is gone.
            ToastHelper.handler.removeCallbacks(pendingRunnable!!)
            pendingRunnable = null
        }
    }

    /**
     * 屏蔽耳机和媒体按键
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes headset and media keys so the system does not act on them in the
        // live room. onKeyLongPress filters the same set.
        return when (keyCode) {
            KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_CLOSE,
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_STOP,
            KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PREVIOUS -> true
            else -> super.onKeyDown(keyCode, event)
        }
    }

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
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

        // 屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        livePlayer?.resume()
    }

    override fun onPause() {
        super.onPause()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {

        if (requestCode == permissionRequestCode) {
            var hasGrant = false
            for (i in grantResults) {
                // hasGrant turns true as soon as any result is not PERMISSION_GRANTED, so the
                // toast appears on any denial and the phone state listener is registered only when
                // every requested permission was granted.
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

    fun markRefreshingShown() {
        KvStore.defaultStore.put("live_refreshing_state", true)
        findViewById<RelativeLayout>(R.id.refreshing_model_layout).visibility = View.GONE
    }

    fun scrollToLatestMessage() {
        findViewById<View?>(R.id.linear_new_message)?.visibility = View.GONE
        // Posting defers the call to a later pass of the main thread's queue. With an empty
        // adapter the index passed is -1.
        mMessageRecyclerView.postDelayed({
            mMessageRecyclerView.e(
                messageAdapter.itemCount - 1
            )
        }, 0)
    }

    fun showTrialSurplusNum() {
        val text = resources.getString(R.string.live_have_try_see_num_note)
        val hintMessage = String.format(text, SessionManager.manager.account.seeLiveNum)
        val spannableString = SpannableString(hintMessage)
        val mSpan = RelativeSizeSpan(1.5f)
        // The enlarged span covers the three characters that end ten characters before the end of
        // the formatted text. For a 40-character text that is indices 27 to 30. The text must be
        // at least 13 characters long or setSpan throws.
        spannableString.setSpan(mSpan, spannableString.length - 13, spannableString.length - 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.no_vip_see_finish_surplus_num).highlightColor = Color.TRANSPARENT
        findViewById<TextView>(R.id.no_vip_see_finish_surplus_num).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.no_vip_see_finish_surplus_num).text = spannableString

    }


    fun showThrowingScreenDialog() {
        // A paused player is restored before the device list opens. Otherwise the connected-cast
        // layout is hidden. In both cases any current cast is stopped first.
        if (isAudioPaused) {
            isAudioPaused = false
            showPlayer(null)
        } else {
            findViewById<ConstraintLayout>(R.id.throwing_screen_connect_layout).visibility = View.GONE
        }
        stopZenlerenCast()

        throwingScreenView = OverlayView.OverlayLogger.showDeviceDialog(this@LiveRoomActivity, object : ThrowingScreenDeviceView.MenuClickListener {
            override fun onZenlerenDeviceItemClicked(item: LelinkServiceInfo?) {
                findViewById<ConstraintLayout>(R.id.throwing_screen_connect_layout).visibility = View.VISIBLE
                findViewById<View>(R.id.tv_close_screening).setOnClickListener {
                    stopZenlerenCast()
                }
                val caster = castController?.caster
                caster?.connect(item)
                onZenlerenCONNECTED()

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
        val now = Date()
        // The check is scheduled only while now lies strictly between the start and end times.
        // course, startTime and endTime must be non-null here.
        if (course!!.startTime!!.before(now) && course!!.endTime!!.after(now)) {
            ToastHelper.handler.postDelayed({
                // hadRemote is read when the delayed task runs, 2000 ms after scheduling when live
                // and 2500 ms otherwise, not when it is posted.
                if (!hadRemote) {
                    Log.d("HHHFFFF","课程不在了 ，onRemoteUserLeft")
                    refreshLiveState()
                }
            }, (2000 + if (isLive) 0 else 500).toLong())
        }

    }

    /**
     * 记录观看的课程，非 VIP 首次试看收费课程时开始试看倒计时
     */
    fun onCourseViewed() {
        hideWarning()
        showCourseState(false)
        val courseId = course!!.id
        val save = SessionManager.manager
        CourseConstants.viewedCoursesKey()
        val viewd = KvStore.defaultStore.getString("viewed_courses",true,"")
        Log.w("live","save courses:$viewd"+" courseId:$courseId")
        // An empty stored string, an unparsable list or null elements all count as not viewed.
        val isViewed = if (TextUtils.isEmpty(viewd)) false
                        else {
                            val hadViewCourseIds = JsonUtils.parseList(viewd, Long::class.java)
                            hadViewCourseIds != null && hadViewCourseIds.filterNotNull().any { it == courseId }
                        }

        // VIP users, free courses (needVip == 0) and already-viewed rooms skip the trial
        // bookkeeping and countdown and only schedule the exit check.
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
            CourseConstants.viewedCoursesKey()
            val viewedJson = KvStore.defaultStore.getString("viewed_courses",true,"")
            Log.d("live","get before save:${viewedJson!!}")
            val viewedCourseIds =  if (!TextUtils.isEmpty(viewedJson)) {
                JsonUtils.parseList(viewedJson, Long::class.java)?.takeIf { it.isNotEmpty() } ?: mutableListOf<Long>()
            } else mutableListOf<Long>()
            //保存 该课程看过
            if(!viewedCourseIds.contains(realCourseID)){
                viewedCourseIds.add(realCourseID)
            }

            val size = viewedCourseIds.size
            CourseConstants.maxCourses
            // At most one id is added per call, so dropping the oldest entry keeps the list at
            // eight. For example, eight stored ids plus a new one make nine, and index 0 is
            // removed.
            if (size > 8) /*超过最大量更新*/
                viewedCourseIds.removeAt(0)

            val json = JsonUtils.toJson(viewedCourseIds)
            Log.d("live", "json:${json}")
            CourseConstants.viewedCoursesKey()
            KvStore.defaultStore.put("viewed_courses",json,true)

            findViewById<View>(R.id.rl_to_start).visibility = View.GONE
            if (findViewById<ImageView>(R.id.throwing_screen).visibility == View.GONE)
                findViewById<ImageView>(R.id.throwing_screen).visibility = View.VISIBLE

            //判断直播时长是 >30分钟 正常显示倒计时
            val startTime: Long = course!!.startTime!!.time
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
        // A running count makes this a no-op, so a second call does not start a second timer.
        if(isCounting) return
        cancelReconnectTimer()
        heartbeatTimer2 = Timer()
        // TimerTask runs on the Timer's own thread. The first save happens one period after the
        // call, so a stay shorter than durationMs is never added. shareTimeRecord must be set
        // before that first tick.
        heartbeatTimer2!!.schedule(object : TimerTask() {
            override fun run() {
                //计算时间
                val duration = shareTimeRecord!!.duration
                // Each tick adds a whole period to the running duration and moves exitDate to now,
                // then persists the full list so an abrupt exit loses at most one period.
                shareTimeRecord!!.duration = CourseConstants.durationMs + duration
                shareTimeRecord!!.exitDate = Date()

                Log.w("fit","统计上课时长---" +JsonUtils.toJsonObject(shareTimeRecords).toString() )
                KvStore.defaultStore.put("record_live_view_time",
                                    JsonUtils.toJsonObject(shareTimeRecords).toString(),true)
            }
        }, CourseConstants.durationMs, CourseConstants.durationMs) //定时存储数据
    }

    override fun onDestroy() {
        // Cleared first so anything that checks isActive during teardown sees the activity as
        // gone.
        isActive = false
        pollTimer?.cancel()
        //取消任务
        hideControlsTask?.let { ToastHelper.handler.removeCallbacks(it) }
        refreshLiveState(false)
        findViewById<VideoPlayerView>(R.id.live_video_player_view).release()
        sendTimer?.cancel()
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
            // audioFocusRequest must have been created before destruction on API 26 and above, or
            // this throws.
            val result = mAudioManager.abandonAudioFocusRequest(audioFocusRequest!!)
            Log.w("fit", "releaseAudioFocus $result")
        }

        val connManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // ConnectivityManager throws IllegalArgumentException if this callback was never
        // registered.
        connManager.unregisterNetworkCallback(networkCallback)

        sendCourseRoomMessage()

        cancelSearchTimer();
        zenlerenSearchTimer?.cancel();

        castController?.run {
            // Browsing and playback are stopped before the cast player is released.
            client.serviceManager!!.stopBrowse()
        }

        castController?.run {
            client.player!!.stop();
        }

        castController?.run {
            client.player!!.release()
        }


        Log.w("fit", "Destory live activity------")

        // The superclass is called only after every timer, callback and player above has been shut
        // down.
        super.onDestroy()
    }
}

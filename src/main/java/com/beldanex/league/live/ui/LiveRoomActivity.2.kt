package com.beldanex.league.live.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.Network
import android.os.CountDownTimer
import android.util.ArrayMap
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.course.MessageAdapter
import app.device.ShareStatusManager
import app.device.TagRepository
import app.zenleren.CastStateManager
import app.zenleren.ZenlerenHelper
import app.zenleren.ZenlerenUiListener
import app.util.ToastHelper
import com.example.videoplayer.VideoPlayerView
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.zenleren.bean.MessageDeatail
import com.beldanex.league.live.model.ShareTimeRecordModel
import com.beldanex.league.manager.ShareCardModel
import com.beldanex.league.model.ClickShareCourseDate
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.model.LiveContent
import com.beldanex.league.socket.model.SocketMessage
import com.beldanex.league.view.ThrowingScreenDeviceView
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

class LiveRoomActivity : BaseActivity(), View.OnClickListener {

    private var autoScroll = true
    private var countTimer: Timer? = null
    private var isAudioPaused = false
    private var isFinished = false
    private var countDownTimer: CountDownTimer? = null
    private var liveCountDownTimer: CountDownTimer? = null
    private var tipCountDownTimer: CountDownTimer? = null
    private var messageLayoutManager: LinearLayoutManager? = null
    private var course: LeagueCourse? = null
    private var isReady = false
    private var shareTimeRecord: ShareTimeRecordModel? = null
    private var shareStartTime: Long = 0
    private var shareTimeRecords: List<ShareTimeRecordModel>? = null
    private var shareTimer: Timer? = null
    private var shareDuration: Long = 0
    private var messageTimer: Timer? = null
    @Volatile
    private var hadRemote = false
    private lateinit var mMessageAdapter: MessageAdapter
    private var castController: ZenlerenHelper? = null
    private var zenlerenSearchTimer: CountDownTimer? = null
    private var throwingScreenView: ThrowingScreenDeviceView? = null
    private var messageQueue = ArrayList<SocketMessage>()
    private val defaultPage = 1
    private val shareClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            val shareView = findViewById<LinearLayout>(R.id.live_share_layout)
            shareView.visibility = View.GONE
            Log.d("SSSSHARE", "SSSSSS")
            val shareBitmap: Bitmap
            val cardModel = ShareCardModel(0)
            Log.d("SSSSHARE", "DDDDDDDDD")
            // The literal "ID" in the base URL is replaced by the course id. course must be set,
            // otherwise this throws.
            cardModel.setShareUrl(ShareStatusManager.getBaseUrl().replace("ID", course!!.id.toString()))
            cardModel.setShareTitle(buildShareTitle())
            cardModel.setShareBody(getString(2131755639))
            shareBitmap = BitmapFactory.decodeResource(resources, 2131624032)
            // A view without a tag counts as 0. The tag is parsed with toString().toInt(), so a
            // tag that is not numeric throws. Only 0 and 1 lead to a share.
            val type = v?.getTag() ?: 0
            when (type.toString().toInt()) {
                0, 1 -> {
                    // The share event is recorded before shareToWeChat is called, and the room id
                    // fills three of its fields.
                    TagRepository.courseDate = ClickShareCourseDate(
                        getRoomId(),
                        getRoomId(),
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
                        getRoomId(),
                        "课程"
                    )
                    shareToWeChat(type.toString().toInt(), shareBitmap, cardModel)
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }
    private var roomId: String = ""
    private var enabled = true

    private val networkCallback: ConnectivityManager.NetworkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network?) {
            // isAudioPaused is true while a cast is playing (type 20), so network changes are
            // ignored during casting.
            if (!isAudioPaused) {
                ToastHelper.handler.postDelayed(
                    Runnable { ToastHelper.toast.showTimes("直播链接已恢复", true) },
                    0
                )
                // The refresh runs 5000 ms after the network comes back, and only if nothing was
                // being cast at that time.
                ToastHelper.handler.postDelayed(
                    Runnable { runRefresh() },
                    5000
                )
            }
        }

        override fun onLost(network: Network?) {
            // Connectivity callbacks do not arrive on the main thread, so the view and state work
            // is posted to the main handler.
            ToastHelper.handler.post(
                Runnable {
                    if (!isAudioPaused) {
                        // When the connection is lost, the view leaves the rotated layout, sends
                        // the room message and marks the session finished before any live-only
                        // handling.
                        onOrientationChanged(false)
                        Log.d("HHHFFFF", "网络断开 mHadRemote$hadRemote")
                        sendCourseRoomMessage()
                        isFinished = true
                        // Only live courses, where autoScroll is true, treat a lost connection as
                        // the remote side leaving.
                        if (autoScroll) {
                            handleRemoteUserLeft(false)
                        }
                    }
                }
            )
        }
    }

    private var messageCallback: MessageAdapter.Callback = object : MessageAdapter.Callback {}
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
    var lastPlayTime: Long = System.currentTimeMillis()

    // Flushes the queued socket messages into the message list on the UI thread.
    private val messagePollTask = object : TimerTask() {
        override fun run() {
            runOnUiThread {
                val empty = messageQueue.isEmpty()
                if (!empty) {
                    val lastPosition = messageLayoutManager!!.T()
                    // If the list is not showing its last item, the user has scrolled up, so only
                    // the new-message count is shown and the position is kept; otherwise the list
                    // follows the newest message.
                    if (lastPosition != mMessageAdapter.getItemCount() - 1) {
                        showNewMessageCount(messageQueue.size)
                        mMessageAdapter.addMessages(messageQueue)
                    } else {
                        mMessageAdapter.addMessages(messageQueue)
                        scrollToLatestMessage()
                    }
                    // The queue is cleared only after addMessages has run, on the UI thread, so
                    // every message in the batch is added once.
                    messageQueue.clear()
                }
            }
        }
    }

    // Reacts to the state callbacks of the screen-casting SDK.
    private val phoneStateListener: ZenlerenUiListener = object : ZenlerenUiListener() {
        // The type value selects one branch. Search, connect, play and error outcomes update the
        // cast device view and the connect layout.
        override fun onUpdateState(type: Int, deatail: MessageDeatail) {
            Log.e("fit", "--IUIUpdateListener state:" + type + " text:" + deatail.text)
            // Each codes hook runs before its own type check and for every type that gets past the
            // earlier checks. A type 30 callback passes through every hook in this order, so
            // moving a hook changes which callbacks reach it.
            ZenlerenUiListener.codes.onCallbackReceived()
            if (type == 1) {
                Log.e("fit", "--search success")
                zenlerenSearchTimer?.cancel()
                val deviceInfos = if (castController == null) null else castController!!.serviceInfos
                // If no service list is available, loading stays visible and the device list is
                // not updated.
                if (deviceInfos == null) return
                throwingScreenView?.setDevicesVisible(true)
                throwingScreenView?.hideLoading()
                throwingScreenView?.setDevices(deviceInfos)
                return
            }
            ZenlerenUiListener.codes.onAuthFailed()
            if (type == 2) {
                Log.e("fit", "--授权失败")
                ToastHelper.toast.showTimes("抱歉,授权失败", true)
                trackProjectScreen(false, "授权失败")
                return
            }
            ZenlerenUiListener.codes.onSearchNoResult()
            if (type == 3) {
                Log.e("fit", "--search no result")
                throwingScreenView?.hideLoading()
                throwingScreenView?.setDevicesVisible(false)
                return
            }
            ZenlerenUiListener.codes.onConnectSuccess()
            if (type == 10) {
                Log.e("fit", "--connect success:" + deatail.text)
                val deviceInfos2 = if (castController == null) null else castController!!.serviceInfos
                if (deviceInfos2 == null) return
                throwingScreenView?.setDevices(deviceInfos2)
                val connectedInfos: List<LelinkServiceInfo> =
                    castController!!.caster.player!!.connectZenlerenServiceInfos
                // With no connected device nothing is cast and cast state is not reset.
                if (connectedInfos.isEmpty()) {
                    ToastHelper.toast.showTimes("未连接设备", true)
                    return
                }
                CastStateManager.instance.reset()
                // Live courses cast the live stream from the start. Other courses cast videoUrl
                // from the elapsed time in whole seconds, for example 95500 ms gives position 95.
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
            ZenlerenUiListener.codes.onDisconnectSuccess()
            if (type == 11) {
                Log.e("fit", "--disConnect success:" + deatail.text)
                if (isActivityAlive() && findViewById<View>(R.id.throwing_screen_connect_layout).visibility == View.VISIBLE) {
                    // isAudioPaused is cleared so network callbacks take effect again after the
                    // cast ends.
                    isAudioPaused = false
                    findViewById<View>(R.id.throwing_screen_connect_layout).visibility = View.GONE
                    resetCastState(null, 1)
                    return
                }
                return
            }
            ZenlerenUiListener.codes.onConnectFailure()
            if (type == 12) {
                Log.e("fit", "--connect failure:" + deatail.text)
                val t = deatail.text
                trackProjectScreen(false, if (t != null) t else "")
                // The reset and toast happen only while the activity is alive and the connect
                // layout is still visible.
                if (isAlive() && findViewById<View>(R.id.throwing_screen_connect_layout).visibility == View.VISIBLE) {
                    isAudioPaused = false
                    findViewById<View>(R.id.throwing_screen_connect_layout).visibility = View.GONE
                    resetCastState(null, 1)
                    ToastHelper.toast.showTimesRes(2131755665, true)
                    return
                }
                return
            }
            ZenlerenUiListener.codes.onPlayStart()
            if (type == 20) {
                Log.e("fit", "--callback play")
                trackProjectScreen(true, "")
                if (isAlive() && findViewById<View>(R.id.throwing_screen_connect_layout).visibility == View.VISIBLE) {
                    // This blocks network-change handling until the cast ends, fails or errors.
                    isAudioPaused = true
                    val deviceConnectState: TextView = findViewById(R.id.device_connect_state)
                    deviceConnectState.setText(resources.getString(2131755670))
                    refreshLiveState(true)
                    return
                }
                return
            }
            ZenlerenUiListener.codes.onLoading()
            if (type == 27) {
                Log.e("fit", "--callback loading")
                // The visibility of the cast connect layout serves as the flag for an active cast.
                // Later branches reset cast state only while it is VISIBLE.
                findViewById<View>(R.id.throwing_screen_connect_layout).visibility = View.VISIBLE
                return
            }
            ZenlerenUiListener.codes.onPause()
            if (type == 21) {
                Log.e("fit", "--callback pause")
                return
            }
            ZenlerenUiListener.codes.onPlayEnd()
            if (type == 23) {
                Log.e("fit", "--播放结束")
                if (isActivityAlive() && findViewById<View>(R.id.throwing_screen_connect_layout)
                        .visibility == View.VISIBLE
                ) {
                    findViewById<View>(R.id.throwing_screen_connect_layout).visibility = View.GONE
                    resetCastState(null, 1)
                }
                isAudioPaused = false
                return
            }
            ZenlerenUiListener.codes.onSeek()
            if (type == 24) {
                Log.e("fit", "--callback seek:" + deatail.text)
                return
            }
            ZenlerenUiListener.codes.onPlayError()
            if (type == 26) {
                Log.e("fit", "--callback error:" + deatail.text)
                val t = deatail.text
                trackProjectScreen(false, if (t != null) t else "")
                if (isAlive() && findViewById<View>(R.id.throwing_screen_connect_layout).visibility == View.VISIBLE) {
                    findViewById<View>(R.id.throwing_screen_connect_layout).visibility = View.GONE
                    // For recorded courses, the player's state listener is detached before the
                    // cast state is reset.
                    if (!autoScroll) {
                        (findViewById<View>(R.id.live_video_player_view) as VideoPlayerView).setStateListener(null)
                    }
                    resetCastState(null, 1)
                    val errorText = deatail.text
                    if (errorText != null) {
                        ToastHelper.toast.showTimes(errorText, true)
                    }
                }
                isAudioPaused = false
                return
            }
            ZenlerenUiListener.codes.onPositionUpdate()
            if (type == 25) {
                Log.e("fit", "--callback position update:" + deatail.text)
                // obj must be a LongArray with at least two entries, otherwise this throws.
                val timeList = deatail.obj as LongArray
                timeList[0]
                timeList[1]
                return
            }
            ZenlerenUiListener.codes.onPlayCompletion()
            if (type == 22) {
                Log.e("fit", "--callback completion  播放完成")
                // When playback completes, casting is marked off and the connect layout is hidden
                // before handleRemoteUserLeft(true) runs.
                setCasting(false)
                findViewById<View>(R.id.throwing_screen_connect_layout).visibility = View.GONE
                handleRemoteUserLeft(true)
                return
            }
            ZenlerenUiListener.codes.onInputScreenCode()
            if (type == 28) {
                Log.e("fit", "--input screencode")
                return
            }
            ZenlerenUiListener.codes.onUnsupportedData()
            if (type == 29) {
                Log.e("fit", "--unsupport relevance data")
                return
            }
            ZenlerenUiListener.codes.onUnsupportedDataAlt()
            if (type == 30) {
                Log.e("fit", "--unsupport relevance data")
            }
        }
    }



}

/*
 * Plays back a recorded course video in landscape, starting five minutes into the file, and lets
 * the user cast it to a nearby device. onCreate reads the course from the intent, registers
 * updateListener with the shared casting manager once the phone-state permission is granted, and
 * calls setupPlayer. After the player reports state 3, messageHandler ticks once a second to move
 * the progress bar and loop back to the offset at the end. The cast layout's visibility and the
 * playing and seekPending flags are shared by the click handlers, the ticks and the casting
 * callbacks, which check them before resuming local playback.
 */
package com.beldanex.league.live.ui

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import com.example.videoplayer.VideoPlayerView
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.base.FitApplication
import com.beldanex.league.zenleren.bean.MessageDeatail
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.overlay.OverlayView
import com.beldanex.league.view.FontTextView
import com.beldanex.league.view.TTProgressBar
import com.beldanex.league.view.ThrowingScreenDeviceView
import app.common2.AppConfig as ApiConfig
import app.zenleren.ZenlerenUiListener as ZenlerenListener
import app.zenleren.ZenlerenHelper as ZenlerenManager
import app.common2.AppConfig as UrlConfig
import app.util.PermissionUtils
import app.util.ShareHelper
import app.util.NameFormatter
import app.util.ToastHelper as MainHandler
import org.json.JSONObject

/**
 * 课程回顾
 *
 */
class ReplayActivity : BaseActivity(), View.OnClickListener {

    private val permissionRequestCode = 1
    private var course: LeagueCourse? = null
    private var progressBar: TTProgressBar? = null

    /**
     * Start of playback in the file, 300,000 ms. The progress bar counts from here: for a
     * 1,800,000 ms video its max is 1,500,000, and a position of 360,000 shows as 60,000.
     */
    private var offsetMillis = 5 * 60 * 1000
    /**
     * Position estimate for remote playback. It is set from the local position on connect and
     * grows by 1000 on each tick while playing is true.
     */
    private var playedMillis: Long = 0
    private var throwingScreenView: ThrowingScreenDeviceView? = null
    /**
     * True only while the remote device reports it is playing. It decides whether ticks add time
     * and whether cancelling rebuilds the local player.
     */
    private var playing: Boolean = false
    /**
     * Set after the local player is rebuilt when casting ends, so the next tick seeks to
     * playedMillis.
     */
    private var seekPending: Boolean = false


    /**
     * Self-rescheduling one-second tick. It runs from the first state-3 report until onStop
     * removes its message.
     */
    private val messageHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)

            Log.d("", findViewById<VideoPlayerView>(R.id.live_video_player_view).getCurrentPosition().toString() + "    -- " + findViewById<VideoPlayerView>(R.id.live_video_player_view).getDuration())

            if (playing) {
                playedMillis += 1000
            }
            // The seek target is playedMillis modulo the duration. For example, 2,000,000 with a
            // 1,800,000 duration seeks to 200,000. The flag is cleared so the seek runs only once.
            if (seekPending) {
                findViewById<VideoPlayerView>(R.id.live_video_player_view).seekTo(playedMillis % findViewById<VideoPlayerView>(R.id.live_video_player_view).getDuration())
                seekPending = false;
            }

            // Compares whole seconds, so the last second of the file counts as the end. For
            // example, 1,800,100 and 1,800,400 both give 1800. Playback then jumps back to the
            // offset, so it loops between the offset and the end.
            if (findViewById<VideoPlayerView>(R.id.live_video_player_view).getCurrentPosition() / 1000 == findViewById<VideoPlayerView>(R.id.live_video_player_view).getDuration() / 1000) {
                findViewById<VideoPlayerView>(R.id.live_video_player_view).seekTo(offsetMillis.toLong())
                progressBar?.setProgress(0)
            }
            // Progress is the position minus offsetMillis, in the same units as the max set on
            // state 3.
            progressBar?.setProgress(findViewById<VideoPlayerView>(R.id.live_video_player_view).getCurrentPosition().toInt() - offsetMillis)

            // Removing any queued message first keeps a single chain alive, even when the state-3
            // handler sends another message while ticks are already running.
            removeMessages(1)
            sendEmptyMessageDelayed(1, 1000)
        }
    }

    /**
     * Loads the course URL, seeks to the offset and resets the progress bar. It needs course to be
     * non-null. It is also called to rebuild the local player after casting stops.
     */
    fun setupPlayer() {
        findViewById<VideoPlayerView>(R.id.live_video_player_view).setVideoUrl(course!!.videoUrl)
        findViewById<VideoPlayerView>(R.id.live_video_player_view).seekTo(offsetMillis.toLong())
        progressBar?.setProgress(0)

        findViewById<VideoPlayerView>(R.id.live_video_player_view).setStateListener(object :   VideoPlayerView.StateListener{
            override fun onStateChanged(state: Int) {
                Log.d("", "state :" + state)
                when (state) {
                    // On state 3 the duration is known, so the bar's max is set to the duration
                    // minus the offset and the tick chain is started.
                    3 -> {
                        progressBar!!.setProgress(0)
                        progressBar!!.setMax(findViewById<VideoPlayerView>(R.id.live_video_player_view).getDuration().toInt() - offsetMillis)
                        messageHandler.sendEmptyMessage(1)
                    }
                }
            }
        })

    }

    /**
     * Receives casting events by code. Most handlers that change playback act only when the cast
     * layout is visible, and they check isActivityAlive first.
     */
    private val updateListener = object : ZenlerenListener {
        override fun onUpdate(what: Int, deatail: MessageDeatail) {
            val tag = "IUIUpdateListener"
            val sb = StringBuilder()
            sb.append("--")
            sb.append(tag)
            sb.append(" state:")
            sb.append(what)
            sb.append(" text:")
            sb.append(deatail.text)
            Log.e("", sb.toString())
            when (what) {
                // Search found devices: the 30-second limit timer is cancelled and the overlay
                // shows the list.
                ZenlerenListener.code1() -> {
                    Log.e("", "--search success")
                    mSearchTimer?.cancel()
                    val serviceInfos = zenlerenManager?.serviceInfos
                    if (serviceInfos != null) {
                        throwingScreenView?.setDevicesVisible(true)
                        throwingScreenView?.hideLoading()
                        throwingScreenView?.setDevices(serviceInfos)
                    }
                }
                ZenlerenListener.code2() -> {
                    Log.e("", "")
                    MainHandler.showToast("", true)
                }
                ZenlerenListener.code3() -> {
                    Log.e("", "--search no result")
                    throwingScreenView?.hideLoading()
                    throwingScreenView?.setDevicesVisible(false)
                }
                // Connected: the device list is refreshed. If the player reports no connected
                // devices, a toast is shown. Otherwise the course URL is cast from the local
                // position in seconds: 754,321 ms starts remote playback at 754 s, and
                // playedMillis becomes 754,321.
                ZenlerenListener.code10() -> {
                    val msg = "--connect success:" + deatail.text;
                    Log.e("", msg)
                    val serviceInfos = zenlerenManager?.serviceInfos
                    if (serviceInfos != null) {
                        throwingScreenView?.setDevices(serviceInfos)
                        val connectedInfos = zenlerenManager!!.caster.player!!.connectZenlerenServiceInfos

                        if (connectedInfos == null || connectedInfos.isEmpty()) {
                            MainHandler.showToast("", true)
                        } else {
                            ApiConfig.isDebugMode
                            val playUrl = course!!.videoUrl
                            Log.d("", "seek   " + findViewById<VideoPlayerView>(R.id.live_video_player_view).getCurrentPosition())

                            zenlerenManager!!.play(playUrl!!, 102, null, findViewById<VideoPlayerView>(R.id.live_video_player_view).getCurrentPosition().toInt() / 1000)
                            playedMillis = findViewById<VideoPlayerView>(R.id.live_video_player_view).getCurrentPosition()
                        }
                    }

                }
                // Disconnected while the cast layout is shown: remote playback is marked stopped,
                // the layout is hidden and the local player resumes.
                ZenlerenListener.code11() -> {
                    val msg = "--disConnect success:" + deatail.text;
                    Log.e("", msg)

                    if (isActivityAlive(this@ReplayActivity)) {
                        if(findViewById<ConstraintLayout>(R.id.throwing_screen_connect_layout).visibility == View.VISIBLE) {
                            playing = false
                            findViewById<ConstraintLayout>(R.id.throwing_screen_connect_layout).visibility = View.GONE
                            resumePlayback(this@ReplayActivity)

                        }
                    }
                }
                // Same recovery as a disconnect, plus a toast from a string resource.
                ZenlerenListener.code12() -> {
                    val msg = "--connect failure:" + deatail.text;
                    Log.e("", msg)
                    if (isActivityAlive(this@ReplayActivity)) {
                        if(findViewById<ConstraintLayout>(R.id.throwing_screen_connect_layout).visibility == View.VISIBLE) {
                            playing = false
                            findViewById<ConstraintLayout>(R.id.throwing_screen_connect_layout).visibility = View.GONE
                            resumePlayback(this@ReplayActivity)
                            MainHandler.showToast(2131755735, true)

                        }
                    }
                }
                // Remote playback started: playing lets ticks accumulate time, the status text
                // changes, and the local video is paused so only the device plays.
                ZenlerenListener.code20() -> {
                    Log.e("", "--callback play")

                    if (isActivityAlive(this@ReplayActivity)) {
                        if(findViewById<ConstraintLayout>(R.id.throwing_screen_connect_layout).visibility == View.VISIBLE) {
                            playing = true
                            findViewById<TextView>(R.id.device_connect_state).text = resources.getString(2131755740)
                            findViewById<VideoPlayerView>(R.id.live_video_player_view).pause()
                        }
                    }

                }
                // Remote loading shows the cast layout. Its visibility then gates the disconnect,
                // failure, stop and error handlers.
                ZenlerenListener.code27() -> {
                    Log.e("", "--callback loading")
                    findViewById<ConstraintLayout>(R.id.throwing_screen_connect_layout).visibility = View.VISIBLE
                }
                ZenlerenListener.code21() -> Log.e("", "--callback pause")
                // Stop callback: local playback resumes only if the layout was shown, but playing
                // is cleared in every case.
                ZenlerenListener.code23() -> {
                    Log.e("", "")
                    if (isActivityAlive(this@ReplayActivity)) {
                        if(findViewById<ConstraintLayout>(R.id.throwing_screen_connect_layout).visibility == View.VISIBLE) {
                            findViewById<ConstraintLayout>(R.id.throwing_screen_connect_layout).visibility = View.GONE
                            resumePlayback(this@ReplayActivity)
                        }
                    }
                    playing = false
                }
                ZenlerenListener.code24() -> {
                    val msg2 = "--callback seek:" + deatail.text;
                    Log.e("", msg2)
                }
                // Error: the same recovery as a stop, and the error text is shown when present.
                ZenlerenListener.code26() -> {
                    val stopSuccess = "--callback error:" + deatail.text;
                    Log.e("", stopSuccess)
                    if (isActivityAlive(this@ReplayActivity)) {
                        if(findViewById<ConstraintLayout>(R.id.throwing_screen_connect_layout).visibility == View.VISIBLE) {
                            findViewById<ConstraintLayout>(R.id.throwing_screen_connect_layout).visibility = View.GONE
                            resumePlayback(this@ReplayActivity)

                            deatail.text?.let {
                                MainHandler.showToast(it, true)
                            }
                        }
                    }
                    playing = false
                }
                ZenlerenListener.code25() -> {
                    val callbackPosition = "--callback position update:" + deatail.text;
                    Log.e("", callbackPosition)
                    // The cast throws ClassCastException if the event object is not a LongArray.
                    val time = deatail.obj as LongArray
                    time[0]
                    time[1]
                }
                // Remote playback finished: playing is cleared and the layout is hidden without
                // resuming the local video.
                ZenlerenListener.code22() -> {
                    Log.e("", "--callback completion  播放完成")
                    setPlayingState(this@ReplayActivity, false)

                    findViewById<ConstraintLayout>(R.id.throwing_screen_connect_layout).visibility = View.GONE
                }
                ZenlerenListener.code28() -> Log.e("", "--input screencode")
                ZenlerenListener.code29() -> Log.e("", "--unsupport relevance data")
                ZenlerenListener.code30() -> Log.e("", "--unsupport relevance data")
                else -> {
                }
            }

        }
    }

    /**
     * Created only for a limited search. It is cancelled when results arrive.
     */
    private var mSearchTimer: CountDownTimer? = null

    /**
     * Shared instance taken from the application. It stays null until the phone-state permission
     * is granted, and the search and disconnect code null-checks it.
     */
    private var zenlerenManager: ZenlerenManager? = null




    /**
     * course must be read before setupPlayer, the title and the share URL use it.
     * initZenlerenService may finish later, after the permission result.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_play_back)


        course = intent.getParcelableExtra("COURSE")


        // ControlClickListener types: 0 back, 1 device picker, 2 cancel casting, 3 switch device.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(ControlClickListener(0, this))

        initZenlerenService()


        progressBar = findViewById(R.id.bottom_progress)
        progressBar!!.setUseSeek(
            true
        )
        progressBar!!.setProgress(0);
        progressBar?.setSlidingListener(object : TTProgressBar.SlidingListener {
            override fun onStartSliding() {

            }

            override fun onStopSliding() {

            }

        })

        setupPlayer()

        findViewById<ImageView>(R.id.throwing_screen)?.setOnClickListener(ControlClickListener(1, this))

        findViewById<LinearLayout>(R.id.linear_wx_friend).setOnClickListener(shareClickListener)
        findViewById<LinearLayout>(R.id.linear_wx_circle).setOnClickListener(shareClickListener)
        findViewById<LinearLayout>(R.id.linear_live_share_cancel).setOnClickListener(this)
        findViewById<ImageView>(R.id.image_view_share)?.setOnClickListener(this)

        findViewById<FontTextView>(R.id.text_view_person_num).text = course?.personNum.toString()
        val baseCourse = course!!


        val titleView = findViewById<TextView>(R.id.tv_live_title)
        val startTime = baseCourse.startTime!!
        val endTime = baseCourse.endTime!!
        // The title shows the course length in minutes: 10:00 to 10:45 gives 2,700,000 / 60,000 =
        // "45".
        titleView.text = NameFormatter.formatTitle(
            this,
            if (startTime != null && endTime != null)
                ((endTime.time - startTime.time) / (60 * 1000)).toString() + ""
            else " ",
            baseCourse.name?:"")


        findViewById<TextView>(R.id.cancle_throwing_screen).setOnClickListener(ControlClickListener(2, this))
        findViewById<TextView>(R.id.switch_device).setOnClickListener(ControlClickListener(3, this))



    }

    /**
     * The view's tag selects the share type, with 0 when there is no tag. A non-numeric tag makes
     * parseInt throw. The URL replaces the "ID" placeholder with the course id and appends the
     * playback parameter.
     */
    private val shareClickListener = View.OnClickListener { v ->
        val tag = v?.tag
        val type = if (tag == null) 0 else Integer.parseInt(tag.toString())
        val shareUrl = UrlConfig.courseDetailShareUrl.replace("ID", course!!.id.toString()) + "&playback=1"
        val bean = ShareHelper.buildShareModel(this, shareUrl,
            course!!, null, null)
        ShareHelper.share(this, type, BitmapFactory.decodeResource(resources, 2131624060), bean, course!!)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)

    }

    /**
     * Records a click on the back view, then finishes without calling super.
     */
    override fun onBackPressed() {

        val properties = JSONObject()
        properties.put("\$element_content", "")
        SensorsDataAPI.sharedInstance().trackViewAppClick(findViewById<ImageView>(R.id.iv_back), properties)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the player. Tick messages were already removed in onStop.
        findViewById<VideoPlayerView>(R.id.live_video_player_view).release()
    }

    override fun onResume() {
        super.onResume()
        val decorView = window.decorView
        val uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
        decorView.systemUiVisibility = uiOptions
        // The first assignment only hides the status bar. On API 19+, or exactly Honeycomb, it is
        // replaced by fullscreen with hidden navigation and sticky immersive mode.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB || Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val uiOptionss = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            window.decorView.systemUiVisibility = uiOptionss
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

    }


    /**
     * Nothing in onResume restarts the ticks. A new chain begins only when the player reports
     * state 3 again.
     */
    override fun onStop() {
        super.onStop()
        messageHandler.removeMessages(1)
    }


    /**
     * Nested class holding the activity. type picks the action, and every click is passed to the
     * analytics tracker afterwards.
     */
    class ControlClickListener constructor(private val type: Int, private val activity: ReplayActivity) : View.OnClickListener {

        @SensorsDataInstrumented
        override fun onClick(v: View?) {
            when (type) {
                0 -> {
                    activity.onBackPressed()

                }
                1 -> {
                    activity.showDevicePicker()

                }
                // Cancel casting: during remote playback the local player is rebuilt and a seek to
                // the estimated remote position is queued. Otherwise only the layout is hidden.
                // Devices are disconnected in both cases.
                2 -> {
                    if (activity.playing) {
                        activity.playing = false
                        activity.setupPlayer()
                        activity.seekPending = true
                    }
                    else
                    {
                        activity.findViewById<ConstraintLayout>(R.id.throwing_screen_connect_layout).visibility =
                            View.GONE
                    }
                    activity.disconnectDevices()

                }
                3 ->
                {
                    activity.showDevicePicker()

                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

    }



    /**
     * Without READ_PHONE_STATE this only requests it. The manager is bound when
     * onRequestPermissionsResult calls this again after the grant. If the user denies, the manager
     * stays null and searching shows a toast.
     */
    fun initZenlerenService() {

        if (!PermissionUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            ActivityCompat.requestPermissions(this,
                arrayOf(Manifest.permission.READ_PHONE_STATE), permissionRequestCode)
        } else {
            zenlerenManager = (applicationContext as FitApplication).manager
            zenlerenManager!!.setUiListener(updateListener)

        }

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Retries only for this request code, and only when every requested permission was
        // granted.
        if (requestCode == permissionRequestCode && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            initZenlerenService()
        }
    }

    /**
     * 开始设备搜索
     */
    fun startDeviceSearch(limitSearch: Boolean) {

        // With no manager, searching just shows a toast.
        if (zenlerenManager != null) {
            throwingScreenView?.showLoading()
            Log.e("", "--mZenlerenTimer browse")
            if (limitSearch) {
                // A limited search stops browsing after 30 s, ticking each second, and only if the
                // activity is still alive. A rescan passes false and gets no time limit.
                mSearchTimer = object : CountDownTimer(30 * 1000.toLong(), 1000) {
                    override fun onFinish() {
                        Log.e("", "")
                        if (isActivityAlive(this@ReplayActivity)) {
                            zenlerenManager?.stopBrowse()
                        }
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        Log.e("", "--mZenlerenTimer " + millisUntilFinished)
                    }
                }
                mSearchTimer!!.start()
            }

            zenlerenManager?.let { it.caster.serviceManager!!.browse(0) }

        } else {
            MainHandler.showToast("", true)
        }
    }



    /**
     * 断开已连接的设备
     */
    fun disconnectDevices() {

        // Only acts when the player reports at least one connected device. Remote playback is
        // stopped first, then each device in the refreshed list is disconnected.
        val connectedInfos = zenlerenManager?.caster?.player?.connectZenlerenServiceInfos

        if (zenlerenManager != null && connectedInfos != null && !connectedInfos.isEmpty()) {

            ApiConfig.isDebugMode
            zenlerenManager!!.caster.player!!.stop()
            val infos = zenlerenManager?.caster?.player?.connectZenlerenServiceInfos
            if (infos != null) {
                for (info in infos) {
                    zenlerenManager?.caster?.player?.disConnect(info)
                }
            }
        }
    }



    /**
     * 连接设备
     */
    fun showDevicePicker() {

        // Same reset as cancel casting, so local playback is restored before another device is
        // chosen.
        if (playing)
        {
            playing = false
            setupPlayer()
            seekPending = true
        }
        else
        {
            findViewById<ConstraintLayout>(R.id.throwing_screen_connect_layout).visibility = View.GONE

        }

        disconnectDevices()
        // The overlay listener drives connection. Picking a device fills the cast layout and
        // starts the connect, whose result arrives through updateListener.
        throwingScreenView = OverlayView.showThrowingScreenDevice(this@ReplayActivity,
            object : ThrowingScreenDeviceView.MenuClickListener {
                override fun onZenlerenDeviceItemClicked(deviceInfo: LelinkServiceInfo?) {
                    findViewById<TextView>(R.id.connect_name).text = deviceInfo?.name
                    findViewById<TextView>(R.id.device_connect_state).text = resources.getString(2131755737)

                    findViewById<ConstraintLayout>(R.id.throwing_screen_connect_layout).visibility = View.VISIBLE


                    zenlerenManager?.caster?.connect(deviceInfo!!)
                }

                override fun onHelpClick() {
                    OverlayView.showThrowingScreen(this@ReplayActivity, "",
                        "投屏说明弹框")
                }

                // Clearing the reference turns later device-list updates into no-ops through the
                // safe calls.
                override fun onDismiss() {
                    throwingScreenView = null
                }

                override fun onZenlerenDeviceScanRestartClicked() {
                    // 重新搜索
                    throwingScreenView?.setDevicesVisible(true)
                    startDeviceSearch(false)

                }
            }, "", "")
        // The limited search starts after the overlay exists, so the loading and results calls
        // have a view to update.
        startDeviceSearch(true)
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // Shows or hides the share panel. The share buttons themselves use shareClickListener.
        when (v?.id) {
            R.id.image_view_share -> {
                findViewById<LinearLayout>(R.id.live_share_layout).visibility = View.VISIBLE
            }
            R.id.linear_live_share_cancel -> {
                findViewById<LinearLayout>(R.id.live_share_layout).visibility = View.GONE
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v)

    }

    /**
     * The base activity hides the status bar, locks landscape and omits the title bar for this
     * screen.
     */
    override fun dismissStatusBar(): Boolean {
        return true
    }

    override fun needLandscape(): Boolean {
        return true
    }

    override fun showTitleBar(): Boolean {
        return false
    }

    companion object {

        /**
         * Reads the base activity's isAlive flag. The callbacks use it to skip UI work after the
         * activity is gone.
         */
        private fun isActivityAlive(activity: ReplayActivity): Boolean {
            return activity.isAlive
        }

        private fun setPlayingState(activity: ReplayActivity, playingState: Boolean) {
            activity.playing = playingState
        }

        /**
         * Continues the local video from where it was paused when remote playback began.
         */
        private fun resumePlayback(activity: ReplayActivity) {
            activity.findViewById<VideoPlayerView>(R.id.live_video_player_view).resume()

        }

    }


}

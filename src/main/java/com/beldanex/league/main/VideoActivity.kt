/*
 * Plays a paged list of videos by moving one shared VideoPlayerView into whichever page is
 * current. onCreate reads the list and start index from the intent, sets up the adapter and
 * ViewPagerLayoutManager, and scrolls to a large position whose remainder by the list size is the
 * start index. Page changes are routed to PageChangeAdapter, while playCurVideo attaches the
 * player, controller listeners and state listener to a page. The current page's seek bar and play
 * icon are kept in fields so progressHandler and onStop can reach them, and onDestroy releases the
 * player.
 */
package com.beldanex.league.main

import app.league.core.main.PlayStateListener
import app.league.core.main.PlayerBinding
import app.league.core.main.ControllerListener
import app.core.ui.pager.PageChangeAdapter
import app.league.core.main.adapter.VideoListAdapter
import app.net.ApiClient
import app.net.ApiCallback as ApiRequest
import app.util.KvStore as PrefsHelper
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.videoplayer.VideoPlayerView
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.main.view.ControllerView
import com.beldanex.league.main.view.LikeView
import com.beldanex.league.main.viewpagerlayoutmanager.ViewPagerLayoutManager
import com.beldanex.league.model.VideoBean
import com.beldanex.league.network.EmptyModel
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

class VideoActivity : BaseActivity() {

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var viewPagerLayoutManager: ViewPagerLayoutManager
    private lateinit var adapter: VideoListAdapter
    private var seekBar: SeekBar? = null
    /**
     * A single player for the whole activity; playCurVideo reparents it rather than creating one
     * per page.
     */
    var playerView: VideoPlayerView? = null
    private var coverView: View? = null
    private var freeTipLayout: LinearLayout? = null

    private var videoList: ArrayList<VideoBean>? = null
    private var position = 0

    private var playIcon: View? = null

    /**
     * Each message 1 sets the seek bar to the player position divided by 1000 and rounded, then
     * schedules the next tick one second later. onStop breaks the loop by removing message 1.
     */
    val progressHandler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            seekBar?.progress = Math.round(playerView!!.getCurrentPosition() / 1000f)
            // Clearing queued messages before re-posting leaves only one pending tick, so extra
            // messages cannot multiply the loop.
            removeMessages(1)

            sendEmptyMessageDelayed(1, 1000)
        }
    }

    override fun isImageDeep() = true
    override fun needOpenTouchEventDelay() : Boolean {
        return false
    }

    override fun showTitleBar(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_video)
        videoList = intent.getSerializableExtra("list") as ArrayList<VideoBean>
        position = intent?.getIntExtra("position", 0) ?: 0
        mRecyclerView = findViewById(R.id.recycler_view_video)
        freeTipLayout = findViewById(R.id.free_video_tip_layout)
        adapter = VideoListAdapter(this)
        adapter.setData(videoList!!)
        mRecyclerView.adapter = adapter

        playerView = VideoPlayerView(this)
        playerView!!.setResizeMode(0)
        viewPagerLayoutManager = ViewPagerLayoutManager(this)
        mRecyclerView.layoutManager = viewPagerLayoutManager

        // Example: with 3 videos, factor is 1073741823 / 3 = 357913941, so position 2 scrolls to
        // 1073741823 + 2. That value modulo 3 is 2 again.
        val factor: Int = Int.MAX_VALUE / 2 / videoList!!.size
        mRecyclerView.scrollToPosition(factor * videoList!!.size + position)

        viewPagerLayoutManager.setPageChangeListener(PageChangeAdapter(this))

        // The tip shows until it is first tapped. Tag 0 marks its first stage.
        if (PrefsHelper.getBoolean("free_video_first", true, true)) {
            freeTipLayout!!.visibility = View.VISIBLE
            freeTipLayout!!.tag = 0
        } else {
            freeTipLayout!!.visibility = View.GONE
        }
        freeTipLayout?.setOnClickListener {
            PrefsHelper.put("free_video_first", false)
            // The first tap swaps the tip to its second image and text and sets tag 1. A later tap
            // hides the layout.
            if (freeTipLayout!!.tag == 0) {
                val imageView: ImageView = findViewById(R.id.tip_image)
                imageView.setImageResource(R.drawable.free_video)
                val strView: TextView = findViewById(R.id.tip_str)
                strView.text = "滑动切换视频"
                freeTipLayout!!.tag = 1
            } else {
                freeTipLayout!!.visibility =  View.GONE
            }
        }

    }
    /**
     * Plain holder for a play time, written and read through the two methods below.
     */
    private var lastPlayTime: Long = 0

    fun setLastPlayTime(mTime: Long) {
        lastPlayTime = mTime
    }
    fun getLastPlayTime(): Long {
        return lastPlayTime
    }

    override fun sensorTitle(): String {
        return "视频页"
    }
    /**
     * -1 matches no list index, so the first playCurVideo call always binds the player.
     */
    private var currentIndex: Int = -1

    override fun onDestroy() {
        super.onDestroy()

        playerView!!.release()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Pauses playback, shows the stored play icon of the current page, and stops the progress
     * ticks.
     */
    override fun onStop() {
        super.onStop()

        playerView!!.pause()
        playIcon?.visibility = View.VISIBLE
        progressHandler.removeMessages(1)
    }

    /**
     * Reports a watch for the video at index, with index taken directly into videoList rather than
     * as a pager position.
     */
    fun sendWatchRequest(index: Int) {
        val video = videoList!![index]
        val url = video.watchUrl ?: ""

        val apiClient = ApiClient.instance
        val method = ApiClient.HttpMethod.GET
        val request: Request
        // method is fixed to GET here, so the request is just the parsed watchUrl with no body.
        if (method == ApiClient.HttpMethod.GET) {
            val finalUrl = HttpUrl.parse(url)!!.newBuilder().build()
            request = apiClient.newRequest().url(finalUrl).build()
        } else {
            // body requests send an empty JSON object
            val params: com.alibaba.fastjson.JSON = com.alibaba.fastjson.JSONObject()
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toJSONString())
            val builder = apiClient.newRequest()
            builder.url(url)
            when (method) {
                ApiClient.HttpMethod.POST -> builder.method("POST", body)
                ApiClient.HttpMethod.PUT -> builder.method("PUT", body)
                else -> {
                }
            }
            request = builder.build()
        }
        val call = apiClient.client().newCall(request)
        // enqueue runs the call asynchronously and reports to an ApiRequest callback built with
        // the URL and the EmptyModel class.
        call.enqueue(ApiRequest(null, true, url, EmptyModel::class))
    }

    /**
     * True only on API 28 and later.
     */
    override fun dismissStatusBar(): Boolean {
        // Android 9.0 以上
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
    }

    fun playCurVideo(originalPosition: Int) {
        Log.d("videoActivity", "playCurVideo: $originalPosition")
        // Pages that are not laid out yet are skipped.
        val itemView = viewPagerLayoutManager.findViewByPosition(originalPosition) ?: return
        itemView.run {
            val rootView = findViewById<ViewGroup>(R.id.layout_container)
            val likeView: LikeView = rootView.findViewById(R.id.likeview)
            val controllerView: ControllerView = rootView.findViewById(R.id.controller)
            val ivPlay = rootView.findViewById<ImageView>(R.id.ic_play)
            val ivCover = rootView.findViewById<ImageView>(R.id.video_cover)
            val coverBg = rootView.findViewById<LinearLayout>(R.id.layout_cover)
            val seekBar = controllerView.findViewById<SeekBar>(R.id.progress)
            val backBtn = findViewById<ImageView>(R.id.ic_back)

            // Stored so progressHandler and onStop act on this page's controls.
            this@VideoActivity.seekBar = seekBar
            playIcon = ivPlay
            ivPlay.visibility = View.GONE
            // Maps the large pager position back to a list index; with 3 videos, position
            // 1073741825 gives 2.
            val realIndex = originalPosition % videoList!!.size
            backBtn.setOnClickListener {
                finish()
            }

            likeView.removeAllViews()

            // Returning to the page that already holds the bound video only hides its cover. The
            // player keeps its state.
            if (realIndex == currentIndex && playerView!!.parent === rootView) {
                coverBg.clearAnimation()
                ivCover.visibility = View.INVISIBLE
                coverBg.visibility = View.INVISIBLE
                return
            }

            likeView.setOnPlayPauseListener(object : LikeView.PlayPauseListener {

            })
            // The controller listeners are set again only when the player moves to a different
            // video.
            bindControllerListener(controllerView)
            controllerView.mListener = ControllerListener(this@VideoActivity, videoList!![realIndex], controllerView)
            currentIndex = realIndex
            // The player is detached from its old page first, because ViewGroup.addView rejects a
            // child that still has a parent.
            val parent = playerView!!.parent
            val parentView = parent as? ViewGroup
            val params = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            if (parentView != null) {
                parentView.removeView(playerView)
            }
            // Index 0 places the player below the page's cover, controller and like views.
            rootView.addView(playerView, 0, params)
            Log.d("videoActivity", "auto Play video ${videoList!![currentIndex].videoRes}")
            playerView!!.setLoop(true)
            playerView!!.setVideoUrl(videoList!![currentIndex].videoRes)
            if (!playerView!!.isPlaying()) {
                playerView!!.start()
            }
            // The state listener is given this page's seek bar, cover image and cover background,
            // so player state changes can update them.
            playerView!!.setStateListener(PlayStateListener(this@VideoActivity, currentIndex, seekBar, ivCover, coverBg))
        }
    }

    fun bindControllerListener(controllerView: ControllerView) {
        controllerView.mProgressListener = null
        // Each call installs a new PlayerBinding in place of the previous listener.
        controllerView.mProgressListener = PlayerBinding(this)
    }
    companion object IntentBuilder {
        /**
         * Packs the list and start index under "list" and "position", the keys onCreate reads.
         */
        fun createIntent(context: Context,
            list: ArrayList<VideoBean>, position: Int): Intent {
            val intent =
                Intent(context, VideoActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("list", list)
            bundle.putInt("position", position)
            intent.putExtras(bundle)
            return intent
        }
    }
}

package com.beldanex.league.live.ui

import android.content.Context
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
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common2.ApiConfig
import app.main.core.live.LiveManager
import app.main.core.live.adapter.MessageAdapter
import app.live.listener.EmojiSendListener
import app.main.core.live.ui.GlobalLayoutListener
import app.main.core.live.ui.LiveContentListener
import app.main.core.live.ui.LivePlayListener
import app.main.core.live.ui.MessageScrollListener
import app.main.core.live.ui.MessageTouchListener
import app.live.listener.NewMessageClickListener
import app.main.core.live.ui.RankMoreListener
import app.main.core.live.ui.TouchScaleListener
import app.net.ApiCallback
import app.net.ApiClient
import app.util.GradientItemDecoration
import app.util.ImageLoader
import app.main.core.util.PreferencesUtil
import app.main.core.util.ScreenAdapter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.live.model.EngineConfig
import com.beldanex.league.live.model.ShareTimeRecordModel
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.model.LiveContent
import com.beldanex.league.session.SessionManager
import com.beldanex.league.view.LiveShoppingProductView
import com.beldanex.league.view.RankListView
import com.beldanex.league.view.RankTitleView
import com.beldanex.league.view.SendEmojiView
import com.beldanex.league.view.TTProgressBar
import java.net.URL
import java.util.Timer
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import unnamed.LiveRoomClickListener
import unnamed.LiveStatsClickListener

class LiveRoomActivity : BaseActivity(), View.OnClickListener {

    private var course: LeagueCourse? = null
    private var hideableViews: ArrayList<View> = ArrayList()
    private lateinit var entry: String
    private val eventListener = PollTask()

    private lateinit var mMessageRecyclerView: RecyclerView
    private lateinit var mMessageAdapter: MessageAdapter

    private var livePlayer: TXLivePlayer? = null
    private var isLive = true

    private val shareClickListener = ShareClickListener()
    private val networkCallback = NetworkStateCallback()
    private var messageListener = MessageListener()
    private val audioFocusListener: AudioManager.OnAudioFocusChangeListener = AudioFocusChangeListener()
    private var audioFocusRequest: AudioFocusRequest? = null

    private var chatLayoutManager: LinearLayoutManager? = null
    private var pollTimer: Timer? = null
    private var personCount = 0
    private var isTryViewed = false

    private var timer: Timer? = null
    private var taskTimer: Timer? = null
    private var shareTimeRecord: ShareTimeRecordModel? = null
    private var shareTimeRecords: List<ShareTimeRecordModel>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView so the layout is inflated after adaptation.
        ScreenAdapter.adapt(this, 750f, 1334f)
        setContentView(R.layout.activity_tencent_player)

        course = intent.getParcelableExtra("COURSE")
        entry = intent.getStringExtra("source") ?: ""


        val vipTextview = findViewById<TextView>(R.id.tv_purchase)
        // The purchase entry stays visible unless a current user exists and is VIP. A null user is
        // treated as non-VIP.
        if (SessionManager.manager.currentUser.value != null) {
            if (SessionManager.manager.currentUser.value!!.isVip) {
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
        // Keeps SensorsData auto-tracking from recording clicks on the back button.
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
                MessageTouchListener(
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
        // setOnClickListener(null) still marks the view clickable. Taps inside these panels stop
        // here instead of reaching the views beneath.
        findViewById<ConstraintLayout>(R.id.no_vip_see_finish_layout)?.setOnClickListener(null)

        findViewById<View>(R.id.linear_new_message).visibility = View.GONE
        findViewById<View>(R.id.linear_new_message)?.setOnClickListener(NewMessageClickListener(this))

        findViewById<ImageView>(R.id.image_view_show_send).setOnClickListener(this)
        findViewById<EditText>(R.id.edit_text_send_message)?.setOnClickListener(this)
        findViewById<RankTitleView>(R.id.rank_title_view).setMoreListener(RankMoreListener(this))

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
        chatLayoutManager?.b(true)
        chatLayoutManager?.scrollToPositionWithOffset(mMessageAdapter.itemCount - 1, Integer.MIN_VALUE)
        mMessageRecyclerView.layoutManager = chatLayoutManager

        // 消息列表渐变遮罩
        val recyclerView: RecyclerView? = mMessageRecyclerView
        if (recyclerView != null) {
            val paint = Paint()
            val xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            paint.xfermode = xfermode
            // -16777216 is 0xFF000000, opaque black. The shader runs from alpha 0 at y=0 to full
            // alpha at y=100, and CLAMP holds full alpha below that. Under DST_IN, content masked
            // with it is hidden at the top edge and fully shown from 100 px down.
            val gradient = LinearGradient(0f, 0f, 0f, 100f, intArrayOf(0, -16777216), null,
                    Shader.TileMode.CLAMP)
            // The xfermode is handed to the decoration as its own argument, so the paint itself
            // leaves here with none set.
            paint.xfermode = null
            recyclerView.addItemDecoration(GradientItemDecoration(paint, xfermode, gradient))
        }

        findViewById<SendEmojiView>(R.id.send_message_emoji).setSendEmojiListener(EmojiSendListener(this))
        val imageViewShowSend = findViewById<ImageView>(R.id.image_view_show_send)
        imageViewShowSend.setOnTouchListener(TouchScaleListener(imageViewShowSend))
        val shoppingImageLayout = findViewById<RelativeLayout>(R.id.shopping_image_layout)
        shoppingImageLayout.setOnTouchListener(TouchScaleListener(shoppingImageLayout))
        // A zero change duration makes updated message rows redraw in place instead of
        // cross-fading. The !! relies on the RecyclerView's default item animator still being
        // present.
        mMessageRecyclerView.itemAnimator!!.changeDuration = 0L
        // java.util.Timer runs eventListener on its own background thread, first at once and then
        // every 500 ms, so PollTask must not touch views directly. A TimerTask can be scheduled
        // only once, so scheduling eventListener again on any timer throws IllegalStateException.
        pollTimer?.schedule(eventListener, 0L, 500L)
        mMessageRecyclerView.addOnScrollListener(MessageScrollListener(this))

        findViewById<LinearLayout>(R.id.linear_num).clearAnimation()
        findViewById<ImageView>(R.id.image_view_show_send).clearAnimation()
        findViewById<ImageView>(R.id.image_view_show_send).visibility = View.VISIBLE

        // 当前课程是否已试看过
        val courseId = course!!.id
        LiveManager.prepare()
        // The stored value is a JSON array of course ids, for example "[12,45]". An empty string
        // or an empty array leaves tryViewed false. A course id of 45 would make it true here.
        val viewedCourses = PreferencesUtil.getString("try_viewed_courses", true, "")
        var tryViewed = false
        if (!TextUtils.isEmpty(viewedCourses)) {
            val list = JSON.parseArray(viewedCourses, Long::class.java)
            if (list != null && !list.isEmpty()) {
                tryViewed = list.contains(courseId)
            }
        }
        isTryViewed = tryViewed

        // A course counts as live only when it is not a recording and isCustom is not 1. For
        // example, isRecord=false with isCustom=0 is live, and isRecord=false with isCustom=1 is
        // not. This value is settled before configPlayer() and startPlay() run below.
        isLive = !course!!.isRecord && course!!.isCustom != 1

        val layout = findViewById<View>(android.R.id.content)
        layout.viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutListener(this, layout))

        livePlayer = TXLivePlayer(this)
        livePlayer!!.setPlayerView(findViewById<TXCloudVideoView>(R.id.tencent_video_view))
        EngineConfig.setConfig(livePlayer!!, 3)
        configPlayer()
        // The play listener is attached before startPlay() so events raised from the start of
        // playback reach it.
        livePlayer!!.setPlayListener(LivePlayListener(this))
        startPlay()

        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (Build.VERSION.SDK_INT >= 26) {
            // With delayed gain accepted, the request may return AUDIOFOCUS_REQUEST_DELAYED and
            // focus arrives later through audioFocusListener. build() throws if no listener is set
            // in that case. The result is only logged, and playback was already started above
            // whatever it returns.
            audioFocusRequest = AudioFocusRequest.Builder(1)
                    .setAudioAttributes(AudioAttributes.Builder().setUsage(1).setContentType(3).build())
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(audioFocusListener)
                    .build()
            Log.w("fit", "requestFocusResult > 8.0 " + audioManager.requestAudioFocus(audioFocusRequest!!))
        } else {
            Log.w("fit", "requestFocusResult <= 8.0" + audioManager.requestAudioFocus(audioFocusListener, 3, 2))
        }

        (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
                .registerNetworkCallback(NetworkRequest.Builder().build(), networkCallback)

        // 请求直播内容
        val method = ApiClient.Method.GET
        val params: Map<String, Any>? = mapOf("version" to 2)
        val listener = LiveContentListener(this)
        val baseUrl = ApiConfig.baseUrl()
        val url = try {
            if (baseUrl == null) URL("/api/user/live_content") else URL(baseUrl, "/api/user/live_content")
        } catch (e: Exception) {
            Log.e("fit", "Failed to createURI /api/user/live_content $baseUrl")
            null
        }
        val finalUrl = url.toString()
        val request: Request
        if (method == ApiClient.Method.GET) {
            // GET puts params in the query string. With version=2 the request goes to
            // .../api/user/live_content?version=2.
            val urlBuilder = HttpUrl.parse(finalUrl)!!.newBuilder()
            if (params != null) {
                for ((key, value) in params) {
                    urlBuilder.addQueryParameter(key, value.toString())
                }
            }
            request = ApiClient.newRequest().url(urlBuilder.build()).build()
        } else {
            val json: JSON = if (params != null) JSONObject(params) else JSONObject()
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
        val call = ApiClient.client.newCall(request)
        call.enqueue(ApiCallback(listener, true, "/api/user/live_content", LiveContent::class))

        // The count shown first comes from the course, or 0 when personNum is absent.
        personCount = course?.personNum ?: 0
        updatePersonNum()
        if (isShareDisabled()) {
            findViewById<ImageView>(R.id.image_view_share).visibility = View.GONE
        }
    }
}

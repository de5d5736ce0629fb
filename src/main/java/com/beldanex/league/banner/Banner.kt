/*
 * Shows a list of ItemData as a horizontal, looping pager of image pages. Items flagged selected
 * are video pages, and all of them share one VideoPlayerView that moves between page frames.
 * setItems puts the data in place, and the adapter reads it straight back from the Banner. With
 * more than one item the pager starts at Int.MAX_VALUE / 2, and every raw position is reduced
 * modulo the item count. Each page selection updates the corner counter or page controller,
 * notifies the scroll callback, and then either plays the video or schedules the next page. Player
 * callbacks move the view into the control container for full screen, and touch dispatch decides
 * when the parent or pull-to-refresh layout may take a gesture.
 */
package com.beldanex.league.banner

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.viewpager.widget.ViewPager
import app.course.holder.BannerHolder
import com.bumptech.glide.Glide as ImageLoader
import com.bumptech.glide.RequestManager as ImageRequestManager
import app.ui.model.ItemData
import app.ui.model.ModelAdapter
import com.beldanex.league.R
import com.example.videoplayer.VideoPlayerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import `in`.srain.cube.views.ptr.PtrFrameLayout

class Banner : FrameLayout {

    /**
     * List shared with the adapter through BannerAdapter.models; it stays null until setItems is
     * called.
     */
    private var items: List<ItemData>? = null
    private lateinit var autoViewPager: AutoViewPager
    private var itemClickListener: Banner.OnItemClickListener? = null
    /**
     * Item index (raw position modulo item count) from the last setRightBottomNumber call,
     * reported by notifyScrollListener.
     */
    private var currentPosition: Int = 0
    private var showCorner: Boolean = false
    private var scrollListener: ScrollListener? = null
    /**
     * Created in every constructor before init(), because init() installs it on the pager.
     */
    private val bannerAdapter: Banner.BannerAdapter
    var mCanClick: Boolean = true
    /**
     * Created lazily and filled by getCachedView, keyed by view id.
     */
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Created on the first playVideo call and reused for every video page after that.
     */
    private var videoPlayer: VideoPlayerView? = null
    /**
     * Banner frame of the first video page inflated, set only once (guarded by videoFrameReady);
     * used when the player starts with no current frame known.
     */
    private var defaultVideoFrame: RelativeLayout? = null
    /**
     * Frame of the selected video page; cleared when a non-video page is shown or the video ends
     * with more than one item.
     */
    private var currentVideoFrame: RelativeLayout? = null
    private var videoFrameReady: Boolean = false
    /**
     * Full-screen host for the player; while it is null, orientation callbacks do nothing.
     */
    private var controlContainer: ViewGroup? = null
    private var orientationListener: OrientationListener? = null
    private var autoScrollEnabled: Boolean = true
    /**
     * Set by the orientation callback; while true, the end states restart the video from zero.
     */
    private var fullScreen: Boolean = false
    private var showController:Boolean = true


    val adapter: ModelAdapter
        get() = this.bannerAdapter

    /**
     * The adapter's models are this banner's items, so this is the item count, or 0 before
     * setItems.
     */
    val bannerSize: Int
        get() {
            val models = this.bannerAdapter.models
            return models?.size ?: 0
        }

    val currentIndex: Int
        get() = this.autoViewPager.currentItem
    /**
     * Shorter side of the display, so a 1920x1080 display gives 1080 in either orientation.
     */
    val screenWidth: Int
        get() {
            val dm = this.context.resources.displayMetrics
            val w_screen = dm.widthPixels
            val h_screen = dm.heightPixels
            return if (w_screen <= h_screen) w_screen else h_screen
        }

    fun setCanClick(can: Boolean) {
        this.mCanClick = can
    }

    /**
     * Replaces the items, refreshes the adapter and the controller count, then positions the
     * pager. The pager is repositioned only while its current page is below the new count, so a
     * pager already in the middle range keeps its page. For example, with 3 items, page 1073741823
     * maps to item 0, and the user can swipe either way for a very long time.
     */
    fun setItems(models: List<ItemData>) {
        this.items = models
        this.bannerAdapter.setModels(models)
        this.bannerAdapter.notifyDataSetChanged()
        val adapterModels = this.bannerAdapter.models
        val totalNum: Int = adapterModels?.size ?: 0
        (getCachedView(R.id.banner_page_controller) as PageControllerView).count = totalNum
        if (totalNum > 0 && this.autoViewPager.currentItem < totalNum) {
            if (totalNum > 1) {
                this.autoViewPager.currentItem = Int.MAX_VALUE / 2
            } else {
                // A single item gets no looping range, so the corner number and, for a video item,
                // the video are set up directly here.
                autoViewPager.currentItem = 0
                setRightBottomNumber(0)
                if (models[0].selected) {
                    playVideo(0)
                }
            }
        }
        // Depends on showController, so setShowController has to be called before setItems to
        // affect this line.
        getCachedView(R.id.banner_page_controller).isVisible = totalNum > 1 && showController
    }

    fun setOnItemClickListener(onItemClickListener: Banner.OnItemClickListener) {
        this.itemClickListener = onItemClickListener
    }

    /**
     * Converts a raw pager position to an item index. For example, 5 items at position 12 give
     * index 2, so corner mode shows "3" over "5"; otherwise the page controller gets current = 2.
     */
    fun setRightBottomNumber(position: Int) {
        this.currentPosition = position % (this.items?.size ?: 0)
        if (this.showCorner) {
            (getCachedView(R.id.text_view_banner_total) as TextView).text =
                    (this.items?.size ?: 0).toString()
            (getCachedView(R.id.text_view_banner_order) as TextView).text =
                    (position % (this.items?.size ?: 0) + 1).toString()
        } else {
            (getCachedView(R.id.banner_page_controller) as PageControllerView).current =
                    position % (this.items?.size ?: 1)
        }
    }

    fun setScrollListener(listener: Banner.ScrollListener) {
        this.scrollListener = listener
    }

    fun pauseVideo() {
        this.videoPlayer?.pause()
    }

    fun release() {
        this.videoPlayer?.release()
    }

    /**
     * The listener must be a BannerHolder.ScrollCallback, or the cast throws; the offset is always
     * reported as 0.
     */
    fun notifyScrollListener() {
        this.scrollListener?.let {
            (it as BannerHolder.ScrollCallback).onItemScrolled(this.items, this.currentPosition, 0.0F)
        }
    }

    /**
     * Both values are needed for full-screen switching in setupVideoListeners.
     */
    fun setControlContainer(
            viewGroupControl: ViewGroup,
            currentScreenDirection: OrientationListener
    ) {
        this.controlContainer = viewGroupControl
        this.orientationListener = currentScreenDirection
    }

    fun setCanAutoScroll(canAutoScroll: Boolean) {
        this.autoScrollEnabled = canAutoScroll
    }

    constructor(context: Context) : super(context) {
        this.bannerAdapter = Banner.BannerAdapter(this)
        this.init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.bannerAdapter = Banner.BannerAdapter(this)
        this.init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
            context,
            attrs,
            defStyle
    ) {
        this.bannerAdapter = Banner.BannerAdapter(this)
        this.init()
    }

    /**
     * Inflates the banner layout into this view, attaches the adapter and reacts to page
     * selection.
     */
    fun init() {
        val configuration = ViewConfiguration.get(this.context)
        val touchSlop = configuration.scaledTouchSlop
        this.autoViewPager = LayoutInflater.from(this.context).inflate(
                R.layout.layout_banner,
                this,
                true
        ).findViewById<AutoViewPager>(R.id.autoViewPager)
        this.autoViewPager.adapter = bannerAdapter
        this.autoViewPager.addOnPageChangeListener(object :
                ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                Log.e("-------", "onPageSelected-0=" + position)
                this@Banner.setRightBottomNumber(position)
                scrollListener?.let {
                    (it as BannerHolder.ScrollCallback).onItemSelected(items!!, position % items!!.size, position)
                }
                var index = position
                items?.let {
                    index = position % it.size
                    if (it[index].selected) {
                        // instantiateItem tags each page with its raw position, so this lookup
                        // finds the selected page's video frame.
                        val view = autoViewPager.findViewWithTag<View>(position)
                        view?.apply {
                            currentVideoFrame = findViewById(R.id.banner_frame)
                        }
                        // Passes the raw position; playVideo takes the modulo itself.
                        this@Banner.playVideo(position)
                    } else {
                        // The next page is scheduled only when auto scroll is on and there is more
                        // than one item. Swiping is locked only when there is no other item.
                        if (autoScrollEnabled && (items?.size ?: 0) > 1) {
                            autoViewPager.scheduleNext()
                        } else if ((items?.size ?: 0) <= 1) {
                            autoViewPager.noScroll = true
                        }
                        Log.e("-------", "onPageSelected-noisVideo")
                        // Leaving a video page hides and stops the player, and turns pager auto
                        // scroll back on after playVideo turned it off.
                        videoPlayer?.visibility = View.GONE
                        videoPlayer?.stop()
                        currentVideoFrame = null
                        autoViewPager.autoScrollEnabled = true
                        if (showCorner) {
                            (getCachedView(R.id.banner_corner) as? LinearLayout)?.apply {
                                visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    fun setShowController(show: Boolean) {
        showController = show
    }

    /**
     * Called once, right after the player is created.
     */
    fun setupVideoListeners() {
        videoPlayer?.setStateListener(object : VideoPlayerView.StateListener {
            override fun onStateChanged(stateEvent: Int) {
                when (stateEvent) {
                    // Events 4 and 7 restart a full-screen video from zero; with more than one
                    // item the player is then hidden and stopped, and the pager advances.
                    4, 7 -> {
                        if (fullScreen) {
                            videoPlayer?.seekTo(0L)
                            videoPlayer?.resume()
                        }
                        if ((items?.size ?: 0) > 1) {
                            videoPlayer?.visibility = View.GONE
                            videoPlayer?.stop()
                            currentVideoFrame = null
                            autoViewPager.showNextPage()
                        }
                    }
                    3 -> {
                        // playVideo detaches the player, so it is attached here at child index 1
                        // of the current frame, or of the default frame when none is known.
                        if (videoPlayer?.parent == null) {
                            videoPlayer?.setControllerVisible(false)
                            Log.e(
                                    "-------",
                                    "play onStateChanged-" + if (currentVideoFrame == null) true else false
                            )
                            if (null == currentVideoFrame) {
                                currentVideoFrame = defaultVideoFrame
                            }
                            currentVideoFrame?.apply {
                                addView(videoPlayer!!, 1)
                            }
                        }
                    }
                }
            }
        })
        videoPlayer?.setOrientationChangeListener(object : VideoPlayerView.OrientationChangeListener {
            override fun onOrientationChanged(isFullScreen: Boolean) {
                // Without a control container the whole switch is skipped, and fullScreen is not
                // updated either.
                controlContainer.apply {
                    if (null != this) {
                        fullScreen = isFullScreen
                        if (isFullScreen) {
                            // Entering full screen moves the player into the container, shows the
                            // container and unmutes the player. Leaving full screen puts the
                            // player back in the page frame, mutes it and hides the container.
                            orientationListener?.onOrientationChanged(true)
                            (videoPlayer?.parent as? ViewGroup)?.removeView(videoPlayer)
                            addView(videoPlayer)
                            videoPlayer?.setResizeMode(0)
                            visibility = View.VISIBLE
                            videoPlayer?.setVolume(1f)
                        } else {
                            orientationListener?.onOrientationChanged(false)
                            (videoPlayer?.parent as? ViewGroup)?.removeView(videoPlayer)
                            currentVideoFrame?.apply {
                                currentVideoFrame!!.addView(videoPlayer)
                            }
                            videoPlayer?.setResizeMode(3)
                            visibility = View.GONE
                            videoPlayer?.setVolume(0f)
                        }
                        updateVideoLayout(isFullScreen, videoPlayer)
                    }
                }
            }
        })
        videoPlayer?.setControllerVisibilityListener(object : VideoPlayerView.ControllerVisibilityListener {

        })
    }


    /**
     * Reuses the player's existing layout params. -1 fills the parent; otherwise the height is
     * width*52/75 in integer math, so 1080 wide gives 748 high.
     */
    fun updateVideoLayout(fullScreen: Boolean, videoPlayerView: VideoPlayerView?) {
        videoPlayerView?.run {
            val rl = layoutParams as ViewGroup.LayoutParams
            if (fullScreen) {
                rl.height = -1
                rl.width = -1
            } else {
                rl.height = this@Banner.screenWidth * 52 / 75
                rl.width = this@Banner.screenWidth
            }
            layoutParams = rl
        }
    }

    /**
     * Creates the player lazily and muted. With a single item it loops and the pager's swiping is
     * locked. Each call then detaches and shows the player, turns off pager auto scroll, and sets
     * the item's tag as the URL. Playback starts only if the player is not already playing.
     */
    fun playVideo(position: Int) {
        if (null == videoPlayer) {
            videoPlayer = VideoPlayerView(context)
            videoPlayer?.setUserController(true)
            videoPlayer?.setVolume(0f)
            videoPlayer?.setResizeMode(3)
            if ((items?.size ?: 0) === 1) {
                videoPlayer?.enableLooping()
                this.autoViewPager.noScroll = true
            }
            setupVideoListeners()
        }
        (videoPlayer?.parent as? ViewGroup)?.removeView(videoPlayer)
        videoPlayer?.visibility = View.VISIBLE
        autoViewPager.autoScrollEnabled = false
        items?.apply {
            videoPlayer?.setVideoUrl(this[position % size].tag)
            if (null != videoPlayer && !videoPlayer!!.isPlaying()) {
                videoPlayer?.play()
            }
        }
    }

    var mDownX: Float = 0f
    var mDownY: Float = 0f

    /**
     * Calls super for every event. On down, it stops the parent from intercepting and disables the
     * pull-to-refresh grandparent. On up or cancel, it enables that layout again.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // 记录手指按下的位置
                mDownX = ev.x
                mDownY = ev.y
                // 让父容器不拦截事件
                parent.requestDisallowInterceptTouchEvent(true)
                (parent.parent as? PtrFrameLayout)?.apply { isEnabled = false }
            }

            MotionEvent.ACTION_MOVE -> {
                // 获取手指移动到的位置
                val moveX = ev.x
                val moveY = ev.y
                // 计算偏移量
                val offsetX = Math.abs(moveX - mDownX)
                val offsetY = Math.abs(moveY - mDownY)
                // Compares the motion since the previous move event. For example, dx=5 and dy=2
                // count as horizontal, so the pager keeps the gesture.
                if (offsetX > offsetY) {
                    // 父控件不要拦截事件，让子控件(viewpager)处理
                    parent.requestDisallowInterceptTouchEvent(true)
                    (parent.parent as? PtrFrameLayout)?.apply { isEnabled = false }

                } else {
                    // 父控件获取事件处理权
                    parent.requestDisallowInterceptTouchEvent(false)
                    (parent.parent as? PtrFrameLayout)?.apply { isEnabled = true }

                }
                // Resetting the reference point on every move means each step is judged on its
                // own, not against the total distance from the down event.
                mDownX = moveX
                mDownY = moveY
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // 重新启用下拉刷新
                (parent.parent as? PtrFrameLayout)?.apply { isEnabled = true }
            }

            else -> {
            }
        }
        return super.dispatchTouchEvent(ev)
    }


    /**
     * Also changes which layout the adapter inflates for image pages, but only for pages created
     * afterwards.
     */
    fun setShowCorner(show: Boolean) {
        this.showCorner = show
        (getCachedView(R.id.banner_corner) as? LinearLayout)?.apply {
            this.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    /**
     * Each id is looked up with findViewById only once and then served from the cache.
     */
    fun getCachedView(id: Int): View {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        return viewCache!!.getOrPut(id, { this.findViewById(id) })
    }

    /**
     * Holds no list of its own; it reads items through the banner on every access. Selected items
     * get the video layout. Other items get the match layout in corner mode and the plain layout
     * otherwise.
     */
    private class BannerAdapter(val banner: Banner) : ModelAdapter() {
        val models: List<ItemData>? get() = banner.items

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            var item: View? = null
            Log.e(
                "-------",
                "instantiateItem=1==" + position + "-" + models?.let { !it.isEmpty() }
            )
            if (models != null && !models!!.isEmpty()) {
                if (models!![position % models!!.size].selected) {
                    Log.e("-------", "instantiateItem=2==" + position)
                    item = LayoutInflater.from(banner.context).inflate(
                        R.layout.layout_pager_video,
                        container,
                        false
                    )
                    // Only the first video page ever inflated supplies the default frame.
                    if (!banner.videoFrameReady) {
                        banner.defaultVideoFrame = item.findViewById(R.id.banner_frame)
                        banner.videoFrameReady = true
                    }
                } else if (banner.showCorner) {
                    Log.e("-------", "instantiateItem  3")
                    item = LayoutInflater.from(banner.context).inflate(
                        R.layout.layout_pager_match,
                        container,
                        false
                    )
                } else {
                    Log.e("-------", "instantiateItem  4")
                    item =
                            LayoutInflater.from(banner.context).inflate(R.layout.layout_pager, container, false)
                }
                SensorsDataAPI.sharedInstance().ignoreView(item)
                Log.e("-------", "instantiateItem  5")
                val imageView = item!!.findViewById<ImageView>(R.id.simpleDraweeView)
                // Images load only when the context is an Activity, even though the loader uses
                // the application context; the item's name is the image source.
                val activity = banner.context as? Activity
                if (activity != null) {
                    val requestManager: ImageRequestManager = ImageLoader.with(banner.context.applicationContext)
                    val model = models!![position % models!!.size]
                    requestManager.load(model.name).into(imageView)
                }

                container.addView(item)
                // The listener stores the item index, not the raw pager position.
                item!!.setOnClickListener(ItemClickListener(this, position % models!!.size))
            }
            Log.e("-------", "instantiateItem  6-" + banner.defaultVideoFrame)
            item?.apply {
                // The raw position is used as the tag, which onPageSelected depends on in
                // findViewWithTag.
                tag = position
            }
            return item!!
        }


        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            Log.e("-------", "instantiateItem  7- remove")
            container.removeView(`object` as View)
        }

        /**
         * Forwards the click only when clicking is allowed and a listener is set; the analytics
         * tracker is told about the click either way.
         */
        private class ItemClickListener internal constructor(
                private val adapter: Banner.BannerAdapter,
                private val index: Int
        ) : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                if (this.adapter.banner.mCanClick && this.adapter.banner.itemClickListener != null) {
                    val models = this.adapter.models!!
                    this.adapter.banner.itemClickListener!!.onItemClick(
                            view,
                            this.index,
                            models[this.index]
                    )
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }

    /**
     * Has no members; callers cast it to BannerHolder.ScrollCallback before use.
     */
    interface ScrollListener {

    }


    /**
     * Gets the item index and item, not the raw pager position.
     */
    fun interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, itemData: ItemData)
    }

    /**
     * Called with true when entering full screen and false when leaving, before the player moves.
     */
    fun interface OrientationListener {
        fun onOrientationChanged(fullScreen: Boolean)
    }

}

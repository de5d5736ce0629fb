/*
 * Shows a page as a two-column staggered list: a banner, then a member-only recommendation,
 * recommended courses and a video list. loadData sends the banner, ad-token, video and course
 * requests, giving each a callback built with this fragment. The public setters and flags store
 * results, and refreshItems rebuilds the list only once adTokenChecked, courseLoaded and
 * videoLoaded are all true. onCreate starts loading before any view exists, so list code must
 * accept a null adapter and recyclerView. When this page is the current ViewPager2 item, it
 * publishes its RecyclerView to the activity-scoped PageViewModel.
 */
package com.beldanex.league.main.frament

import fit.league.app.main.adapter.HomeAdapter
import fit.league.app.main.home.ScrollListener
import fit.league.app.main.home.RefreshClickListener
import fit.league.app.main.home.AdTokenCallback
import fit.league.app.main.home.HomeCallback
import fit.league.app.main.home.CourseCallback
import fit.league.app.main.home.VideoListCallback
import app.ui.viewmodel.PullRefreshViewModel as ListViewModel
import app.ui.viewmodel.HomeViewModel as PageViewModel
import app.util.KvStore as PrefsHelper
import app.net.ApiClient
import fit.league.app.media.player.PlayerManager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager2.widget.ViewPager2

import com.alibaba.fastjson.JSON
import com.beldanex.league.R
import com.beldanex.league.ad.AdManager
import com.beldanex.league.base.BaseFragment
import com.beldanex.league.base.FitApplication
import com.beldanex.league.model.FreeItemBean
import com.beldanex.league.model.HomeBannerResultBean
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.model.VideoBean
import com.beldanex.league.network.EmptyModel
import com.beldanex.league.session.SessionManager

class HomeFreeFragment : BaseFragment() {
    private var refreshing: Boolean = false
    /**
     * Taken from the "banner" argument in onCreate and wrapped into bannerData.
     */
    private var bannerUrl: String? = null
    /**
     * Read from the "color" argument: 0 when arguments exist without the key, null when there are
     * no arguments. It is pushed to ListViewModel's index live data when the page becomes visible.
     */
    private var colorValue: Int? = null
    /**
     * Created lazily by findCachedViewById and emptied in onDestroyView, so views from a destroyed
     * hierarchy are not returned.
     */
    private var viewCache: HashMap<Int, View>? = null


    /**
     * Assigned only when a "banner" argument exists, which is why onDestroy checks isInitialized
     * before unregistering.
     */
    private lateinit var receiver: BroadcastReceiver
    private var rootView: View? = null
    private var pageViewModel: PageViewModel? = null
    private var adapter: HomeAdapter? = null
    private var listViewModel: ListViewModel? = null
    private var recyclerView: RecyclerView? = null
    private var containerView: ViewGroup? = null
    /**
     * Working list rebuilt by refreshItems and then copied into the adapter's dataList.
     */
    val items: ArrayList<HomeData> = ArrayList()

    /**
     * Added to the list only for a user whose isVip is true.
     */
    private var recommendData: HomeData? = null
    /**
     * When null at rebuild time, an empty course list entry takes its place.
     */
    private var recommendCourses: HomeData? = null
    var videoList: ArrayList<VideoBean> = arrayListOf()

    /**
     * Readiness flags; together with videoLoaded, all must be true before refreshItems rebuilds
     * anything.
     */
    private var adTokenChecked = false
    private var courseLoaded = false

    private var requestPending = false

    fun setRecommendData(data: HomeData?) {
        recommendData = data
    }

    fun setCourseLoaded(loaded: Boolean) {
        courseLoaded = loaded
    }

    fun setAdTokenChecked(checked: Boolean) {
        adTokenChecked = checked
    }

    fun setRecommendCourses(data: HomeData?) {
        recommendCourses = data
    }

    /**
     * Inserted at position 0 on every rebuild when non-null.
     */
    private var bannerData: HomeData? = null
    /**
     * True only when the member recommendation row was actually inserted; it shifts the spacing
     * threshold by one.
     */
    private var hasExtraHome: Boolean = false

    fun setBannerData(data: HomeData?) {
        bannerData = data
    }

    fun onHomeDataChanged(homeData: HomeData?) {
    }

    private var videoLoaded = false
    fun setVideoLoaded(loaded: Boolean) {
        videoLoaded = loaded
    }

    /**
     * Gives list items after the header rows a 16dp outer side inset and every item a 5dp bottom
     * gap. With a banner present, positions 0 to 3 are banner, title, courses and title, so items
     * start at 4; an extra recommendation row moves that to 5, which is why the threshold is 3 or
     * 4. At density 3, the side inset is (48 + 0.5).toInt() = 48px and the bottom gap is 15px.
     */
    private val spacingDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // The cast only holds while setupRecycler's StaggeredGridLayoutManager is installed;
            // this decoration is added there together with it.
            val layoutParams = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
            val spanIndex = layoutParams.spanIndex
            val condition = if (hasExtraHome) 4 else 3
            if (parent.getChildLayoutPosition(view) > condition) {
                // Span 0 is the left column, so it takes the left inset; the right column takes
                // the right inset.
                if (spanIndex == 0) {
                    outRect.left = (FitApplication.c.resources.displayMetrics.density * 16 + 0.5f).toInt()
                } else {
                    outRect.right = (FitApplication.c.resources.displayMetrics.density * 16 + 0.5f).toInt()
                }
            }
            outRect.bottom = (FitApplication.c.resources.displayMetrics.density * 5 + 0.5f).toInt()
        }
    }

    /**
     * Looks up the activity-scoped view model once; does nothing while detached.
     */
    fun initViewModel() {
        if (pageViewModel == null && activity != null) {
            pageViewModel = ViewModelProviders.of(activity as FragmentActivity).get(PageViewModel::class.java)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When shown again as the current pager page, republishes this list's RecyclerView into
        // the activity's recycler live data.
        if (!hidden && isCurrentPage()) {
            activity?.let {
                val viewModel = ViewModelProviders.of(it).get(PageViewModel::class.java)
                viewModel.getRecyclerLive()?.setValue(recyclerView)
            }
        }
    }

    fun loadData() {
        // Clears the flags so a new rebuild waits for fresh results; courseLoaded is not reset
        // here.
        requestPending = false
        adTokenChecked = false
        videoLoaded = false
        ApiClient.request<EmptyModel>(ApiClient.Method.GET, "/api/banner/homepage", null, HomeCallback(this))
        // Stays false until the next full rebuild sets it again.
        adapter?.hasExtraHome = false
        val adToken = PrefsHelper.getString("ad_token")
        // Logs a fixed placeholder when no token is stored.
        Log.d("ADFAFA", "request ad token  ${adToken ?: "CCC"}")
        if (adToken != null && adToken.isNotEmpty()) {
            ApiClient.request<EmptyModel>(
                ApiClient.Method.POST,
                "/api/user_device/free_home",
                mapOf("data" to AdManager.getPostData(adToken)),
                AdTokenCallback(this)
            )
        } else {
            // Without a stored token, the ad step counts as done. Because videoLoaded was just
            // cleared, refreshItems here only ends the pull-to-refresh and does not rebuild.
            adTokenChecked = true
            refreshItems()
        }
        ApiClient.request<VideoBean>(ApiClient.Method.GET, "/api/video/video-homepage-list", null, VideoListCallback(this))
        ArrayList<FreeItemBean>()
        // Appends 50 video entries with alternating names (even index long, odd short), a fixed
        // coach, a like count of 100 and a fixed URL. refreshItems clears items before rebuilding,
        // so they last only until the first full rebuild.
        for (i in 0 until 50) {
            val bean = FreeItemBean()
            if (i % 2 == 0) {
                bean.name = "Kaia\u8001\u5e08\u5e26\u60a8\u4e00\u8d77\u5065\u8eab\u8d76\u7d27\u52a0\u5165\u5427\uff01\u8d76\u5feb\u52a0\u5165\u5427\u54c8\u54c8\u2026"
            } else {
                bean.name = "Kaia\u8001\u5e08\u5e26\u60a8\u4e00\u8d77\u5065\u8eab!"
            }
            bean.coachName = "Tomas"
            bean.likeCount = 100
            bean.url = "https://cdn.example/static/broadcast/homepage/course-video/tt_wudaopaidui.mp4"
            items.add(HomeData(HomeData.typeVideo(), bean))
        }
        ApiClient.request<LeagueCourse>(ApiClient.Method.GET, "/api/course/course_recommend_free", null, CourseCallback(this))
    }

    companion object {
        /**
         * Packs the page arguments. "position" is later compared with ViewPager2.currentItem, and
         * "all_banner" is a JSON array string parsed in onCreate.
         */
        fun newInstance(position: Int, banner: String, courseTypeId: String, color: Int, allBanner: String): Fragment {
            return HomeFreeFragment().apply {
                arguments = Bundle().apply {
                    putInt("position", position)
                    putString("banner", banner)
                    putString("course_type_id", courseTypeId)
                    putInt("color",color)
                    putString("all_banner",allBanner)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("HomeFreeFragmenttt", "oncrate")
        // Parses the banner-list JSON into HomeBannerResultBean objects.
        val bannerList = JSON.parseArray(arguments?.getString("all_banner").toString(), HomeBannerResultBean::class.java)
        colorValue = arguments?.getInt("color")
        HomeData(HomeData.typeBannerList(), bannerList)
        Log.d("HomeFreeFragmenttt", "oncrate11")
        // Everything in this block, including loading data and registering the receiver, happens
        // only when a "banner" argument is present.
        arguments?.getString("banner")?.let {
            bannerUrl = it
            Log.d("HomeFreeFragmenttt", "oncrate22")
            bannerData = HomeData(HomeData.typeBanner(), bannerUrl)


            receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    intent?.action
                }
            }
            loadData()
            // The receiver listens for two actions: "course_status_change" and "login".
            val filter = IntentFilter("course_status_change").apply {
                addAction("login")
            }
            // Registered on the fragment's context and unregistered in onDestroy.
            context?.registerReceiver(receiver, filter)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with a null parent, so the root's layout parameters are not resolved against
        // the container.
        rootView = inflater.inflate(R.layout.fragment_home_free, null)

        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Guards against unregistering a receiver that onCreate never created.
        if (::receiver.isInitialized) context?.unregisterReceiver(receiver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (rootView as ViewGroup).removeAllViews()
        // Drops cached views that belonged to the destroyed hierarchy.
        clearViewCache()

    }

    override fun onDetach() {
        super.onDetach()
        (rootView as ViewGroup).removeAllViews()
    }

    override val pageTitle: String get() = "首页"

    override fun onResume() {
        // Makes sure the list is visible before the page resumes.
        recyclerView?.visibility = View.VISIBLE
        super.onResume()
        initViewModel()
        val application = FitApplication.application
        val homeStatusIntent = Intent("refresh_free_video")
        // Restricting the broadcast to this app's package keeps other apps from receiving
        // "refresh_free_video".
        homeStatusIntent.setPackage(application.packageName)
        application.sendBroadcast(homeStatusIntent)

        if (isCurrentPage()) {
            activity?.let {
                val viewModel = ViewModelProviders.of(it).get(PageViewModel::class.java)
                viewModel.getRecyclerLive()?.setValue(recyclerView)
            }
        }


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears any reference left from a previous view before the new one is looked up.
        recyclerView = null
        Log.d("HomeFreeFragmenttt", "initRecycler")


        containerView = view.findViewById(R.id.empty_container)
        recyclerView = view.findViewById(R.id.home_recycler)
        recyclerView?.isNestedScrollingEnabled = false
        recyclerView?.setHasFixedSize(true)
        // Uses its own view pool, not one shared with other lists.
        recyclerView?.setRecycledViewPool(RecyclerView.RecycledViewPool())
        // Keeps up to 200 off-screen item views instead of rebinding them.
        recyclerView?.setItemViewCacheSize(200)
        recyclerView?.setBackgroundResource(R.color.whites)
        recyclerView?.clipChildren = false
        // Requires an attached activity; the !! throws otherwise.
        adapter = HomeAdapter(activity!!)
        recyclerView?.adapter = adapter
        // Fills the new adapter at once if all three results arrived before the view existed. The
        // layout manager and spacing are only attached by setupRecycler during such a full
        // rebuild.
        refreshItems()
        recyclerView?.itemAnimator = null
        // Tapping the empty container hands this fragment to RefreshClickListener.
        containerView?.setOnClickListener(RefreshClickListener(this))


        val linearTopLayout1 = findCachedViewById(R.id.linear_top1) as LinearLayout?
        linearTopLayout1?.visibility = View.GONE



        // The scroll listener receives this fragment.
        recyclerView?.addOnScrollListener(ScrollListener(this))

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // On becoming visible, the container is shown, the player is reset, and colorValue is sent
        // to the activity's ListViewModel index live data.
        if (isVisibleToUser) {
            containerView?.clearAnimation()
            containerView?.visibility = View.VISIBLE
            PlayerManager.reset()
            if (activity!=null){
                listViewModel = ViewModelProviders.of(activity as FragmentActivity).get(ListViewModel::class.java)

                val listViewModel = ViewModelProviders.of(activity as FragmentActivity).get(ListViewModel::class.java)
                listViewModel.getIndexLive().setValue(colorValue)
            }

        }
        initViewModel()
        // Publishes the RecyclerView only when this page is the pager's current item.
        if (isVisibleToUser && isCurrentPage() && activity != null) {
            val viewModel = ViewModelProviders.of(activity as FragmentActivity).get(PageViewModel::class.java)
            viewModel.getRecyclerLive()?.setValue(recyclerView)
        }
    }

    /**
     * Always ends the pull-to-refresh first. It rebuilds only when all three flags are true, in
     * this order: banner, recommendation (members only), title, courses, title, each video,
     * footer. For example, with a banner, a non-member and 3 videos, the list has 8 entries.
     */
    fun refreshItems() {
        Log.d("AGDDF", " $requestPending  $courseLoaded  $adTokenChecked $refreshing ")
        stopRefreshing()
        if (adTokenChecked && courseLoaded &&  videoLoaded ) {
            items.removeAll {
                it.type == HomeData.typeBanner()
                        || it.type == HomeData.typeRes()
                        || it.type == HomeData.typeVideo()
                        || it.type == HomeData.typeCourses()
                        || it.type == HomeData.typeTitle()
                        || it.type == HomeData.typeTopical()
                        || it.type == HomeData.typeManual()
                        || it.type == HomeData.ad_list()
                        || it.type == HomeData.typeRecommend()
                        || it.type == HomeData.typeFooter()
                        || it.type == HomeData.typeBannerList()
            }
            stopRefreshing()
            // clear() empties the list entirely, including entries of types not matched by
            // removeAll.
            items.clear()
            bannerData?.let {
                items.add(0, it)
            }
            // A missing user or a null isVip both count as non-member.
            val memberState = SessionManager.manager.currentUser?.isVip == true
            if (memberState) {
                recommendData?.let {
                    items.add(it)
                }
            }
            hasExtraHome = memberState && recommendData != null
            // Runs on every rebuild, installing a fresh layout manager before the adapter is
            // notified.
            setupRecycler()
            items.add(HomeData(HomeData.typeTitle(), "为您推荐"))
            if (recommendCourses != null) {
                items.add(recommendCourses!!)
            } else {
                // A placeholder course entry keeps the header positions fixed, which the spacing
                // threshold relies on.
                items.add(HomeData(HomeData.typeCourses(), ArrayList<LeagueCourse>()))
            }

            items.add(HomeData(HomeData.typeTitle(), "健身充电站"))
            videoList.forEach {
                items.add(HomeData(HomeData.typeVideo(), it))
            }
            items.add(HomeData(HomeData.typeFooter(), ""))
            // The adapter is null before onViewCreated; items are then kept only in this list.
            adapter?.let {
                it.dataList.clear()
                it.dataList.addAll(items)
                it.notifyDataSetChanged()
            }
            adapter?.hasExtraHome=hasExtraHome
        }
    }

    fun setupRecycler() {
        recyclerView?.let {
            // Two columns, vertical scrolling.
            val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            // Removing before adding keeps repeated rebuilds from stacking the same decoration.
            it.removeItemDecoration(spacingDecoration)
            it.addItemDecoration(spacingDecoration)
            it.layoutManager = layoutManager
        }
    }

    /**
     * Calls refreshComplete on the refresh live data's current value; does nothing while detached
     * or when no value is set.
     */
    fun stopRefreshing() {
        activity?.let {
            val listViewModel = ViewModelProviders.of(it).get(ListViewModel::class.java)
            listViewModel.getRefreshLive().value?.refreshComplete()
        }
    }


    fun isCurrentPage():Boolean{
        // Expects the ViewPager2 exactly three parents above the fragment's root view.
        if (view != null && view!!.parent is View) {
            (view?.parent?.parent?.parent as? View)?.let {
                if (it is ViewPager2) {
                    // A missing argument gives -1, which never equals currentItem.
                    val position = if (arguments != null) arguments!!.getInt("position", -1) else -1
                    return it.currentItem == position
                }
            }
        } else {
            return false
        }

        return false
    }

    /**
     * Null until onViewCreated creates the adapter.
     */
    fun getAdapter(): HomeAdapter? {
        return adapter
    }



    /**
     * Looks the id up in the current view and caches only non-null results, so misses are searched
     * again on the next call.
     */
    fun findCachedViewById(id: Int): View? {
        viewCache ?: run { viewCache = HashMap() }
        return viewCache!![id] ?: run { view?.findViewById<View>(id)?.also { viewCache!![id] = it } }
    }

    override fun clearViewCache() {
        // Called from onDestroyView.
        viewCache?.clear()
    }
}

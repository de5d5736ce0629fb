/*
 * Shows one home page as a list of sections built from several network requests. requestData
 * starts the course list, instant index and optional banner requests and hands this fragment to
 * each callback. mergeData rebuilds the section list only once the course list, ad token and
 * instant readiness flags are all true. The fragment shares its RecyclerView with the
 * activity-scoped HomeViewModel when it is the ViewPager's current page. It ends pull-to-refresh
 * through the activity-scoped PullRefreshViewModel.
 */
package com.beldanex.league.main.frament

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

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import app.course.adapter.HomeAdapter2
import app.device.ShareStatusManager
import com.alibaba.fastjson.JSON as JsonUtils
import app.league.listeners.BannerCallback
import app.league.listeners.CourseListCallback
import app.league.listeners.HomeDataFilter
import app.league.listeners.InstantIndexCallback
import androidx.lifecycle.ViewModelProviders
import app.net.ApiClient
import app.ui.viewmodel.HomeViewModel
import app.ui.viewmodel.PullRefreshViewModel
import app.util.KvStore
import app.util.SpaceItemDecoration as SpacingItemDecoration

import com.beldanex.league.R
import com.beldanex.league.ad.AdManager
import com.beldanex.league.base.BaseFragment
import com.beldanex.league.base.FitApplication
import com.beldanex.league.model.HomeBannerResultBean
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.model.NoWaiteHomeDataBean
import com.beldanex.league.network.EmptyModel
import com.beldanex.league.session.SessionManager

class HomeFragment : BaseFragment() {

    companion object Factory {

        /**
         * Puts the page settings into the arguments bundle so they survive fragment recreation.
         * onCreate reads the banner and all-banner JSON, and isCurrentPage compares the position
         * with the ViewPager's current item.
         */
        fun newInstance(position: Int, banner: String, courseTypeId: String, color: Int, allBanner: String): Fragment {
            val fragment = HomeFragment()
            val bundle = Bundle()
            bundle.putInt("position", position)
            bundle.putString("banner", banner)
            bundle.putString("course_type_id", courseTypeId)
            bundle.putInt("color", color)
            bundle.putString("all_banner", allBanner)
            fragment.arguments = bundle
            return fragment
        }
    }

    var rootView: View? = null


    /**
     * Merged sections in display order. The list outlives the view, so onViewCreated can refill a
     * newly created adapter without new requests.
     */
    private val dataList = ArrayList<HomeData>()
    /**
     * Section slots that are set one by one and assembled by mergeData. A null slot is left out of
     * the list.
     */
    private var headerData: HomeData? = null
    private var middleData: HomeData? = null
    private var extraData: HomeData? = null
    private var memberData: HomeData? = null
    private var footerData: HomeData? = null
    private var bannerListData: HomeData? = null
    var adapter: HomeAdapter2? = null
        private set
    private var viewModel: HomeViewModel? = null
    private var bannerUrl: String? = null
    private var recyclerView: RecyclerView? = null
    /**
     * The readiness flags mergeData checks. requestData clears adTokenReady, courseListReady and
     * instantReady before each round of requests.
     */
    private var adTokenReady = false
    private var courseListReady = false
    private var indexReady = false
    private var instantReady = false
    private lateinit var receiver: BroadcastReceiver

    fun setFooterData(footerData: HomeData?) {
        this.footerData = footerData
    }

    private fun initViewModel() {
        if (viewModel == null) {
            if (activity != null) {
                viewModel = ViewModelProviders.of(activity as FragmentActivity).get(HomeViewModel::class.java)
            }
        }
    }

    /**
     * Clears readiness first, so a merge waits for the new round of responses instead of the
     * previous round.
     */
    internal fun requestData() {
        courseListReady = false
        adTokenReady = false
        instantReady = false

        ApiClient.request<EmptyModel>(ApiClient.Method.GET, "/api/course/course_list", null, CourseListCallback(this))
        ApiClient.request<NoWaiteHomeDataBean>(ApiClient.Method.GET, "/api/instant/index", null, InstantIndexCallback(this@HomeFragment))
        adapter?.setLoading(false)

        val adToken = KvStore.getString("ad_token")
        Log.d("ADFAFA", "request ad token  ${adToken ?: "CCC"}")
        // With no stored ad token, no banner request is made. The ad flag is set at once and
        // mergeData runs, in case the other responses are already in.
        if (adToken.isNullOrEmpty()) {
            adTokenReady = true
            mergeData()
        } else {
            ApiClient.request<EmptyModel>(ApiClient.Method.POST, "/api/user_device/homepage_banner", mapOf("data" to AdManager.getPostData(adToken)), BannerCallback(this))
        }
    }

    internal fun setAdTokenReady(ready: Boolean) {
        adTokenReady = ready
    }

    internal fun setCourseListReady(ready: Boolean) {
        courseListReady = ready
    }

    internal fun setInstantReady(ready: Boolean) {
        instantReady = ready
    }

    internal fun setMemberData(newMemData: HomeData?) {
        memberData = newMemData
    }

    internal fun setMiddleData(newMidData: HomeData?) {
        middleData = newMidData
    }

    internal fun setExtraData(data: HomeData?) {
        extraData = data
    }

    // Rebuilds the list only once the course list, ad banner and instant index requests have all finished
    fun mergeData() {
        Log.d("AGDDF", " $courseListReady  $indexReady  $adTokenReady $instantReady ")
        // The refresh indicator is stopped on every call, even when the merge still waits for
        // other requests.
        stopRefresh()
        if (courseListReady && adTokenReady && instantReady) {
            dataList.removeAll(HomeDataFilter)
            stopRefresh()
            // The list is rebuilt from scratch each time, so repeated merges after a refresh do
            // not duplicate sections.
            dataList.clear()
            headerData?.let {
                dataList.add(0, it)
            }

            // Login is checked at merge time, so the member section follows the session state of
            // the latest merge.
            if (SessionManager.manager.session.isLoggedIn()) {
                memberData?.let {
                    dataList.add(it)
                }
            }

            extraData?.let {
                dataList.add(it)
            }

            // The star coach header and the spacer are always added, so the list holds at least
            // these two items even when every slot is null.
            dataList.add(HomeData(HomeData.starCoachType(), "明星教练"))

            middleData?.let {
                dataList.add(it)
            }

            bannerListData?.let {
                dataList.add(it)
            }
            dataList.add(HomeData(HomeData.typeSpacer(), null))
            footerData?.let {
                dataList.add(it)
            }
            // adapter is null until onViewCreated. In that case the merged list waits in dataList
            // and is handed over there.
            adapter?.setData(dataList)
        }
    }


    fun scrollToCurrentSection() {
        if (recyclerView == null) return

        // Anchor view of the section inside the list
        val v = recyclerView?.findViewById<View>(2131297196)
        // top stays 0 when no offset can be computed, and that selects the fallback of scrolling
        // straight to position 6.
        var top = 0
        if (v != null) {
            val rect = Rect()
            v.getLocalVisibleRect(rect)
            top = v.top
        } else {
            // Without the anchor view, the offset is estimated from the first visible item's
            // on-screen y, the status bar height and fixed dp sizes.
            val first = (recyclerView?.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            val child = recyclerView?.findViewHolderForAdapterPosition(first)?.itemView
            child?.let {
                val childLocation = IntArray(2)
                it.getLocationOnScreen(childLocation)

                val childY = childLocation[1]
                val application = FitApplication.c
                // A 25dp fallback used when the platform has no status bar dimension, converted to
                // px with rounding. For example, density 3 gives 75.
                val height = (FitApplication.c.resources.displayMetrics.density * 25 + 0.5f).toInt()
                val identifier = application.resources.getIdentifier("status_bar_height", "dimen", "android")
                var statusBarHeight = -childY
                statusBarHeight += if (identifier > 0) application.resources.getDimensionPixelSize(identifier) else height


                // Example: density 3, first = 8, childY = 200 and a 72px status bar give 354*2 +
                // (-200+72) + 336 = 916. top is then -916, and scrollBy moves the list up by
                // 916px.
                top = -((FitApplication.c.resources.displayMetrics.density * 118 + 0.5f).toInt() * (first - 6) + statusBarHeight + (FitApplication.c.resources.displayMetrics.density * 112 + 0.5f).toInt())
            }
        }

        if (top == 0) {
            recyclerView?.scrollToPosition(6)
        } else {
            recyclerView?.scrollBy(0, top)
        }

    }

    /**
     * Returns true only when this fragment's view is a direct child of a ViewPager whose current
     * item equals the position argument. It returns false when there is no view, when the parent
     * is not a ViewPager, or when the argument is missing (-1).
     */
    fun isCurrentPage(): Boolean {
        view?.run {
            (parent as? View)?.run {
                if (this is ViewPager) {
                    return currentItem == (arguments?.getInt("position", -1) ?: -1)
                }
            }
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Built before the arguments check, so the all-banner section is set even when the banner
        // argument is missing.
        bannerListData = HomeData(HomeData.typeAllBanner(), JsonUtils.parseArray(arguments?.getString("all_banner").toString(), HomeBannerResultBean::class.java))
        if (arguments != null) {
            bannerUrl = arguments!!.getString("banner")
            // Without a banner URL, the header stays null and no requests or receiver are set up.
            if (bannerUrl == null) return

            headerData = HomeData(HomeData.typeBanner(), bannerUrl)
            receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    // The action is read but nothing is done with it
                    intent?.action
                }
            }
            // Requests start before any view exists. Their merged result is kept in dataList until
            // the adapter is created.
            requestData()
            val filter = IntentFilter("course_status_change")
            filter.addAction("login")
            // Registered for course status change and login broadcasts. Registration uses the
            // fragment's context, so it is tied to this fragment's life.
            context?.registerReceiver(receiver, filter)
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reuses the inflated view while it still has children. onDestroyView and onDetach empty
        // it, so after either one a fresh layout is inflated.
        if (rootView != null && (rootView as ViewGroup).childCount > 0) {
            Log.d("YTTTTRRRRRR", "onCreate view not null")
            return rootView
        } else {
            rootView = inflater.inflate(R.layout.activity_lesson_new, null)
        }
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // The receiver is assigned only when a banner URL was present, so the isInitialized check
        // avoids unregistering one that never existed.
        if (::receiver.isInitialized) context?.unregisterReceiver(receiver)
    }


    override fun onDestroyView() {

        super.onDestroyView()
        Log.d("YTTTTRRRRRR", "onDestroyView")
        (rootView as ViewGroup).removeAllViews()


    }

    override fun onDetach() {
        super.onDetach()
        Log.d("YTTTTRRRRRR", "onDetach")
        (rootView as ViewGroup).removeAllViews()

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (!hidden && isCurrentPage()) {
            // Only the visible current page publishes its RecyclerView, so shared consumers of the
            // LiveData act on the list the user sees.
            val viewModel = ViewModelProviders.of(activity as FragmentActivity).get(HomeViewModel::class.java)
            viewModel.getRecyclerLive()?.setValue(recyclerView)
        }

    }

    override fun onResume() {
        recyclerView?.visibility =View.VISIBLE
        super.onResume()
        initViewModel()
        // Same publishing rule as onHiddenChanged, applied on resume after the view model is
        // ensured.
        if (isCurrentPage()) {
            val viewModel = ViewModelProviders.of(activity as FragmentActivity).get(HomeViewModel::class.java)
            viewModel.getRecyclerLive()?.setValue(recyclerView)
        }


    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("YTTTTRRRRRR", "initRecycler")
        recyclerView = null
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView?.isNestedScrollingEnabled = false
        recyclerView?.setHasFixedSize(true)
        recyclerView?.setRecycledViewPool(RecyclerView.RecycledViewPool())
        // A large view cache keeps many bound items alive, so scrolling back does not rebind them.
        recyclerView?.setItemViewCacheSize(200)
        recyclerView?.setBackgroundResource(R.drawable.white_bottom_round_r_10)
        recyclerView?.layoutManager = HomeLinearLayoutManager(context)
        recyclerView?.clipChildren = false
        // Each view creation builds a new adapter, filled from any list already merged.
        adapter = HomeAdapter2(activity!!)
        recyclerView?.adapter = adapter
        if (dataList.isNotEmpty()) adapter?.setData(dataList)
        recyclerView?.itemAnimator = null
        // 8dp of spacing between items, rounded to px. For example, density 2.75 gives 22.5,
        // truncated to 22.
        recyclerView?.addItemDecoration(SpacingItemDecoration((FitApplication.c.resources.displayMetrics.density * 8 + 0.5f).toInt()))

        Log.d("YTTTTRRRRRR", "home onView Create")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // Each time the page becomes visible to the user, all shared status is refreshed.
            ShareStatusManager.refreshAll()
            if (activity != null) {
                val pullViewModel = ViewModelProviders.of(activity as FragmentActivity).get<PullRefreshViewModel>(PullRefreshViewModel::class.java)
            }
        }
        initViewModel()
        // Publishes the RecyclerView only when the page is both visible and the ViewPager's
        // current item.
        if (isVisibleToUser && isCurrentPage()) {
            val viewModel = ViewModelProviders.of(activity as FragmentActivity).get(HomeViewModel::class.java)
            viewModel.getRecyclerLive()?.setValue(recyclerView)
        }
    }


    /**
     * Finds the refresh layout stored in the activity-scoped PullRefreshViewModel and completes it
     * if one is set. The fragment must be attached to a FragmentActivity.
     */
    internal fun stopRefresh() {
        val viewModel = ViewModelProviders.of(activity as FragmentActivity).get(PullRefreshViewModel::class.java)
        val refreshLayout = viewModel.getRefreshLive().value
        refreshLayout?.refreshComplete()
    }

    /**
     * Appends one LeagueCourse per element of the JSON array text to the caller's list and keeps
     * existing entries. A null or empty array adds nothing. Each element is serialized back to
     * text and parsed again as a LeagueCourse.
     */
    internal fun loadCourses(course: String, dataList2: MutableList<LeagueCourse>) {
        val array = JsonUtils.parseArray(course)
        if (array != null && array.size > 0) {
            for (i in 0 until array.size) {
                val bean = JsonUtils.parseObject(array.get(i).toString(), LeagueCourse::class.java)
                dataList2.add(bean)
            }
        }
    }


    /**
     * A fixed title string for this page.
     */
    override val pageTitle: String get() = "首页"
}

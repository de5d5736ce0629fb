/*
 * Hosts the home screen: a pull-to-refresh frame around a nested scroll layout whose outer
 * RecyclerView carries a tab pager built by HomeAdapter4. Broadcasts and pull gestures end in
 * per-tab reload calls, made on fragments the pager adapter has cached. The target tab is picked
 * by MainActivity.currentPageIndex, which is synced from the ViewPager just before acting. The
 * pager holder, refresh frame and outer height are shared through the activity-scoped
 * HomeViewModel and PullRefreshViewModel. The receiver lives from onCreate to onDestroy, and the
 * banner request is sent in onCreate, before any view exists.
 */
package com.beldanex.league.main.frament

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common2.AppConfig as ApiConfig
import app.course.adapter.HomeAdapter4
import app.course.adapter.HomePagerAdapter
import app.league.core.home.callback.BannerCallback
import app.ui.viewmodel.HomeViewModel
import app.ui.viewmodel.PullRefreshViewModel
import app.net.ApiClient as HttpManager
import app.net.ApiCallback as RequestCallback
import com.beldanex.league.R
import com.beldanex.league.base.BaseFragment
import com.beldanex.league.base.FitApplication
import com.beldanex.league.main.MainActivity
import com.beldanex.league.main.view.CustomerPtrHandler
import com.beldanex.league.network.EmptyModel
import com.beldanex.league.view.NestedScrollLayout2
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import java.net.URL
import androidx.lifecycle.ViewModelProviders

class NewHomeFragment : BaseFragment() {
    private var rootView: View? = null
    private var refreshLayout: PtrFrameLayout? = null
    
    /**
     * Assigned only in onViewCreated; until then every call made through it does nothing.
     */
    var pagerHolder: HomeAdapter4? = null
        private set
    private var scrollLayout: NestedScrollLayout2? = null
    private var viewModel: HomeViewModel? = null
    /**
     * Kept so onDestroyView removes exactly the listener that onViewCreated added.
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    
    /**
     * 广播接收器，监听各种状态变化并刷新相应数据
     */
    private val receiver = object : BroadcastReceiver() {
        // The index is synced first so that every branch below, and any reader of
        // MainActivity.currentPageIndex, sees the tab that is now visible.
        override fun onReceive(context: Context?, intent: Intent?) {
            // 更新当前页面索引
            MainActivity.currentPageIndex = pagerHolder?.viewPager?.currentItem ?: 0
            when (intent?.action) {
                // 课程状态变化时刷新所有子Fragment
                "course_status_change" -> refreshSubFragments()

                // 用户信息更新
                "user_update" -> pagerHolder?.notifyDataSetChanged()
                "need_user_update" -> pagerHolder?.notifyDataSetChanged()

                // 日期变化时刷新数据
                "all_date_change" -> {
                    refreshOnDateChange()
                }
                "refresh_home_recyclerview" -> {
                    MainActivity.currentPageIndex = pagerHolder?.viewPager?.currentItem ?: 0
                }

                // 登录成功
                "login" -> {

                }
            }
        }
    }


    private val ptrHandler = object : PtrHandler {
        // A pull may start only when the outer list and the current tab's list are both at their
        // top, so a drag in the middle of either list scrolls it instead. The view model is
        // fetched again from the activity on each check.
        override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {

                if (activity == null) return false
                viewModel = ViewModelProviders.of(activity as FragmentActivity).get(HomeViewModel::class.java)
                val recyclerLive = viewModel?.getRecyclerLive()
                // 子页面尚未提供RecyclerView时直接允许刷新
                if (viewModel != null && viewModel!!.getRecyclerLive() == null) {
                    return true
                }
                val outRecycler = view?.findViewById<RecyclerView>(R.id.out_recycler)
                return outRecycler != null && !outRecycler.canScrollVertically(-1) && !recyclerLive!!.value!!.canScrollVertically(
                    -1
                )
        }

        override fun onRefreshBegin(frame: PtrFrameLayout?) {
            // The frame that is refreshing is published through the activity-scoped
            // PullRefreshViewModel before the reload, so observers of that live data get it.
            ViewModelProviders.of(activity as FragmentActivity).get(PullRefreshViewModel::class.java).getRefreshLive().setValue(refreshLayout)

            // 同步当前页面索引并刷新数据
            MainActivity.currentPageIndex = pagerHolder?.viewPager?.currentItem ?: 0
            refreshCurrentTab()
        }
    }

    val pendingActions = ArrayList<String>()
    var pullEnabled = true

    /**
     * 刷新当前显示的Tab
     */
    fun refreshCurrentTab() {
        // Index 0 must be a HomeFragment and every other index a BaseHomeSubFragment. If that page
        // is not cached or has another type, the as? cast gives null and nothing reloads.
        when (MainActivity.currentPageIndex) {
            0 -> (pagerHolder?.pagerAdapter?.getCachedFragment(0) as? HomeFragment)?.requestData()
            else -> (pagerHolder?.pagerAdapter?.getCachedFragment(MainActivity.currentPageIndex) as? BaseHomeSubFragment)?.loadCourseList()
        }
    }

    /**
     * 刷新所有子Fragment（课程状态变化时调用）
     */
    fun refreshSubFragments() {
        // The loop runs from the adapter count down to 1, so index 0 is skipped here because
        // refreshHomeTab already reloaded it. A null holder gives count 0, and the loop body never
        // runs.
        refreshHomeTab()
        // 刷新其他课程相关Tab
        for (i in (pagerHolder?.pagerAdapter?.count ?: 0) downTo 1) {
            (pagerHolder?.pagerAdapter?.getCachedFragment(i) as? BaseHomeSubFragment)?.loadCourseList()
        }
    }

    /**
     * 刷新首页Tab
     */
    private fun refreshHomeTab() {
        (pagerHolder?.pagerAdapter?.getCachedFragment(0) as? HomeFragment)?.requestData()
    }

    /**
     * 日期变化时刷新数据
     */
    private fun refreshOnDateChange() {
        // For example, with index 2 the HomeFragment reloads through requestData and tab 2 reloads
        // through loadCourseList; with index 0 only the first reload happens.
        val currentTab = MainActivity.currentPageIndex

        // 刷新首页
        (pagerHolder?.pagerAdapter?.getCachedFragment(0) as? HomeFragment)?.requestData()

        // 如果当前不在首页，也刷新当前Tab
        if (currentTab != 0) {
            when (currentTab) {
                else -> (pagerHolder?.pagerAdapter?.getCachedFragment(currentTab) as? BaseHomeSubFragment)?.loadCourseList()
            }
        }
    }

    /**
     * 让首页Fragment滚动到当前区域
     */
    fun refreshHomeFromAdapter() {
        // The adapter is read from the ViewPager itself and must be a HomePagerAdapter, or the
        // call does nothing.
        val adapter = pagerHolder?.viewPager?.adapter as? HomePagerAdapter
        (adapter?.getCachedFragment(0) as? HomeFragment)?.scrollToCurrentSection()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 加载Banner数据
        bannerData()
        
        // 注册广播接收器
        val filter = IntentFilter().apply {
            addAction("course_status_change")  // 课程状态变化
            addAction("user_update")            // 用户信息更新
            addAction("need_user_update")       // 需要更新用户信息
            addAction("all_date_change")        // 日期变化
            addAction("refresh_home_recyclerview")
            addAction("login")                  // 登录成功
        }
        // Registered on the activity and tied to this fragment instance rather than its view; the
        // matching unregister is in onDestroy.
        activity?.registerReceiver(receiver, filter)
        
        // 初始化ViewModel
        viewModel = ViewModelProviders.of(activity as FragmentActivity).get(HomeViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 避免重复创建View
        if (rootView != null) {
            // The inflated view is cached in rootView and handed back on later calls, so scroll
            // and pager state survive the view being recreated.
            return rootView
        }
        return inflater.inflate(R.layout.frament_home2,null).also { rootView = it }
    }

    override fun onDestroy() {
        super.onDestroy()
        activity?.unregisterReceiver(receiver)
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // 初始化嵌套滚动布局
        scrollLayout = view.findViewById(R.id.out_scroll)
        scrollLayout!!.setRootList(requireView().findViewById(R.id.out_recycler))
        scrollLayout!!.setTarget(activity as FragmentActivity)
        // The pager holder is built around the scroll layout set up just above, so setRootList and
        // setTarget must run before it.
        pagerHolder = HomeAdapter4(activity!!, scrollLayout)
        
        // 配置RecyclerView
        requireView().findViewById<RecyclerView>(R.id.out_recycler).apply {
            layoutManager = LinearLayoutManager(activity)
        }
        
        // 延迟计算ViewPager高度
        requireView().findViewById<RecyclerView>(R.id.out_recycler).post {
            pagerHolder?.apply {
                // post defers this until after layout, when the outer height is measured. The
                // pager gets that height minus 65dp, rounded. For example, a density of 3 gives
                // 65*3+0.5 = 195.5, which becomes 195, so a height of 2000 leaves 1805.
                viewPagerHeight = scrollLayout!!.height - (65 * FitApplication.context.resources.displayMetrics.density + 0.5f).toInt()
                notifyDataSetChanged()
            }
        }
        
        // RecyclerView优化配置
        requireView().findViewById<RecyclerView>(R.id.out_recycler)?.apply {
            isNestedScrollingEnabled = true
        }
        
        requireView().findViewById<RecyclerView>(R.id.out_recycler).apply {
            setHasFixedSize(true)
            setItemViewCacheSize(10)
        }

        // 布局变化时，将外层高度同步到ViewModel
        scrollLayout?.viewTreeObserver?.addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
            // Runs on every layout pass, so indexLive gets each new measured height, not just the
            // first one.
            val scrollH = scrollLayout!!.measuredHeight
            viewModel?.getIndexLive()?.setValue(scrollH)

        }.also { layoutListener = it })
        
        // 初始化下拉刷新
        refreshLayout = view.findViewById(R.id.scroll_view)
        // The same frame is also published through HomeViewModel's refresh live data.
        viewModel?.getRefreshLive()?.setValue(refreshLayout)

        refreshLayout?.setPtrHandler(ptrHandler)
        
        // 使用自定义刷新头部
        val header = CustomerPtrHandler(activity)
        refreshLayout?.setHeaderView(header)
        refreshLayout?.addPtrUIHandler(header)
        // Horizontal swipes, such as paging between tabs, do not start a pull.
        refreshLayout?.disableWhenHorizontalMove(true)

        // Publishes the pager holder so other components sharing this activity's HomeViewModel can
        // reach its pager and adapter.
        ViewModelProviders.of(activity as FragmentActivity).get(HomeViewModel::class.java).getItemLive()?.setValue(pagerHolder)

        viewModel?.getItemLive()?.setValue(pagerHolder)

        // 首次加载首页数据
        (pagerHolder?.pagerAdapter?.getCachedFragment(0) as? HomeFragment)?.requestData()
        Log.d("RRE\$","#####")

    }

    override fun onDestroyView() {
        // Done before super while scrollLayout still points at the cached view; otherwise the
        // callback would keep pushing heights after the view is torn down.
        layoutListener?.let { scrollLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
        layoutListener = null
        super.onDestroyView()
    }

    /**
     * 加载Banner数据
     */
    private fun bannerData(){
        val manager = HttpManager
        val method = HttpManager.HttpMethod.GET
        val callback = BannerCallback(this)
        val modelClass = EmptyModel::class
        val relativeString = "/api/banner/homepage"

        // 拼接完整请求地址
        val baseUrl = ApiConfig.baseUrl()
        // A malformed address is logged and skips the request instead of throwing out of onCreate.
        val url = try {
            // With no base, the bare path has no protocol and URL throws, which leads to the early
            // return. With a base, the leading slash replaces any path that the base carries.
            if (baseUrl == null) URL(relativeString) else URL(baseUrl, relativeString)
        } catch (e: Exception) {
            Log.e("fit", "Failed to createURI $relativeString $baseUrl")
            null
        } ?: return
        val finalUrl = url.toString()

        // GET直接构建请求，其余方法携带JSON请求体
        val request = if (method == HttpManager.HttpMethod.GET) {
            // The method is fixed to GET above, so this branch is the one taken; it has no request
            // body.
            manager.newRequest().url(okhttp3.HttpUrl.parse(finalUrl)!!.newBuilder().build()).build()
        } else {
            val body = okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), com.alibaba.fastjson.JSONObject().toJSONString())
            val builder = manager.newRequest()
            builder.url(finalUrl)
            when (method) {
                HttpManager.HttpMethod.POST -> builder.method("POST", body)
                HttpManager.HttpMethod.PUT -> builder.method("PUT", body)
                else -> {
                }
            }
            builder.build()
        }
        val call = manager.client().newCall(request)
        // The call runs asynchronously. Its outcome goes to RequestCallback, which wraps
        // BannerCallback and is given EmptyModel as the model class and the relative path.
        call.enqueue(RequestCallback(callback, true, relativeString, modelClass))
    }
}

/*
 * Shows one page of a ViewPager home screen: a list of courses of one course type, with a banner
 * and date headers. newInstance stores position, banner, course type id and color as arguments,
 * and onCreate reads them back. Whenever the page becomes the ViewPager's current item (on resume,
 * on being unhidden, or on a visible hint), it publishes its RecyclerView and color to
 * activity-scoped HomeViewModel and PullRefreshViewModel, and it requests the course list once.
 * buildItemList flattens the banner, a star-coach entry, an optional header and date-grouped
 * courses into items for the adapter.
 */
package com.beldanex.league.main.frament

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
import app.course.adapter.HomeAdapter3 as HomeAdapter
import app.league.core.main.callback.ApiCallbackHolder
import app.ui.viewmodel.HomeViewModel
import app.ui.viewmodel.PullRefreshViewModel
import app.net.ApiClient
import app.util.DateFormatter as DateUtil
import app.util.SpaceItemDecoration
import com.beldanex.league.R
import com.beldanex.league.base.BaseFragment
import com.beldanex.league.main.MainActivity
import com.beldanex.league.model.BrandDetaileCourseBean
import com.beldanex.league.model.LeagueCourse
import java.util.ArrayList
import java.util.Date
import androidx.lifecycle.ViewModelProviders

open class BaseHomeSubFragment : BaseFragment() {
    var recyclerView: RecyclerView? = null
    var homeViewModel: HomeViewModel? = null
    /**
     * Course data that buildItemList groups under date headers; buildItemList expects it sorted by
     * start time.
     */
    var courses: ArrayList<LeagueCourse> = arrayListOf()
    var courseTypeId: String? = null
    var color: Int? = null
    var banner: String? = null
    var bannerData: HomeData? = null
    var headerData: HomeData? = null
    var courseViewModel: PullRefreshViewModel? = null
    /**
     * Kept across view recreations so onCreateView can return the same inflated layout again.
     */
    var rootView: View? = null
    /**
     * Stays false after the first onViewCreated, so the spacing decoration is added only once per
     * fragment instance.
     */
    var firstLoad:Boolean = true
    /**
     * Set before the request is sent, so onResume and setUserVisibleHint together trigger at most
     * one course-list request per instance.
     */
    var courseLoaded: Boolean = false
    var adapter: HomeAdapter? = null
    var items: ArrayList<HomeData> = arrayListOf()


    companion object {
        fun newInstance(position: Int, banner: String, courseTypeId: String, color: Int): Fragment {
            return BaseHomeSubFragment().apply {
                arguments = Bundle().apply {
                    putInt("position", position)
                    putString("banner", banner)
                    putString("course_type_id", courseTypeId)
                    putInt("color", color)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If course_type_id or banner is missing, onCreate returns here, leaving color and
        // bannerData null.
        courseTypeId = arguments?.getString("course_type_id")?:return
        banner = arguments?.getString("banner")?:return
        // Bundle.getInt gives 0 when the key is absent.
        color = arguments?.getInt("color")
        bannerData = HomeData(HomeData.bannerType(),banner!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if(rootView ==null) {
            rootView = inflater.inflate(R.layout.fragment_base_course_list, null)
        }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Empties the cached root view when the fragment detaches.
     */
    override fun onDetach() {
        super.onDetach()
        (rootView as ViewGroup).removeAllViews()
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        initViewModels()
        // Only the visible current page takes over the shared recycler and color, so hidden
        // sibling pages don't overwrite them.
        if(!hidden&&isCurrentPage()){
            homeViewModel!!.getRecyclerLive()?.setValue(recyclerView)
            ViewModelProviders.of(activity as FragmentActivity).get(PullRefreshViewModel::class.java).getIndexLive().setValue(color)
        }
    }

    override fun onResume() {
        super.onResume()
        initViewModels()
        if(isCurrentPage()) {
            ViewModelProviders.of(activity as FragmentActivity).get(HomeViewModel::class.java).getRecyclerLive()?.setValue(recyclerView)
            ViewModelProviders.of(activity as FragmentActivity).get(PullRefreshViewModel::class.java).getIndexLive().setValue(color)
            if(!courseLoaded) {
                courseLoaded = true
                loadCourseList()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each view creation builds a fresh adapter, so it is empty until buildItemList calls
        // setData again.
        adapter = null
        recyclerView = null
        recyclerView = view.findViewById(R.id.list_recycler_view)
        recyclerView!!.layoutManager = LinearLayoutManager(activity)
        recyclerView!!.isNestedScrollingEnabled = true
        recyclerView?.setHasFixedSize(true)
        val pool = RecyclerView.RecycledViewPool()
        // Keeps up to 200 off-screen item views bound instead of rebinding them on scroll.
        recyclerView?.setItemViewCacheSize(200)
        recyclerView!!.setRecycledViewPool(pool)
        adapter = HomeAdapter(activity!!)
        recyclerView!!.adapter = adapter
        if(firstLoad) {
            firstLoad = false
            recyclerView?.addItemDecoration(SpaceItemDecoration(8))
        }
        Log.d("BaseHomeSub", "OnViewCreate $color")
    }

    /**
     * This may run before the view exists; isCurrentPage then returns false, and loading waits for
     * onResume.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        initViewModels()
        if(isVisibleToUser && isCurrentPage()) {
            ViewModelProviders.of(activity as FragmentActivity).get(HomeViewModel::class.java).getRecyclerLive()?.setValue(recyclerView)
            ViewModelProviders.of(activity as FragmentActivity).get(PullRefreshViewModel::class.java).getIndexLive().setValue(color)
            // The course list is requested only the first time the page becomes visible
            if(!courseLoaded) {
                courseLoaded = true
                loadCourseList()
            }
        }
    }

    /**
     * Requires onCreate to have set courseTypeId; the response goes to an ApiCallbackHolder
     * wrapping this fragment.
     */
    fun loadCourseList(){
        ApiClient.get<BrandDetaileCourseBean>("/api/course/course_list_by_type",
            mapOf("course_type_id" to courseTypeId!!),
            callback = ApiCallbackHolder(this)
        )
    }

    /**
     * For courses starting on days A, A, B the items are banner, star coach, header if set, date
     * A, course 1, course 2, date B, course 3.
     */
    fun buildItemList(){
        items.clear()
        items.add(bannerData!!)
        items.add(HomeData(HomeData.starCoachType(), "明星教练"))
        headerData?.run{
            items.add(this)
        }
        if(courses.size>0){
            // A date header is inserted whenever the start day changes
            var startDate = DateUtil.format(courses[0].startTime!!,"MM月dd日")
            items.add(HomeData(HomeData.dateType(), startDate))
            for(course in courses){
                if(startDate != formatStartDate(course.startTime)){
                    items.add(HomeData(HomeData.dateType(), formatStartDate(course.startTime)))
                    startDate = formatStartDate(course.startTime)
                }
                items.add(HomeData(HomeData.courseType(), course))
            }

        }
        adapter?.setData(items)
        // Uses position 0 when the argument is absent.
        MainActivity.refreshTabIcon(arguments!!.getInt("position",0))
    }

    // True when this page is the item currently shown by the parent ViewPager
    fun isCurrentPage():Boolean{
        view?:return false
        view!!.parent?:return false
        if(view!!.parent !is View){
            return false
        }
        // A parent that isn't a ViewPager counts as not current. A missing position argument
        // becomes -1, which never matches.
        val pos = (view!!.parent as View).let {
            if (it is ViewPager) {
                it.currentItem
            } else {
                return false
            }
        }
        return pos == (arguments?.getInt("position", -1)?:-1)

    }

    /**
     * Returns an empty string when date is null or courses is empty.
     */
    fun formatStartDate(date: Date?):String{
        if(date==null) return ""
        return if(courses.size>0){
            DateUtil.format(date,"MM月dd日") ?: ""
        }else ""
    }

    /**
     * Skipped once the activity is finishing or destroyed; otherwise the shared refresh object, if
     * one is set, is told that refreshing has finished.
     */
    fun stopRefreshing(){
        activity?.run {
            if(!this.isFinishing&&!this.isDestroyed) {
                ViewModelProviders.of(this).get(PullRefreshViewModel::class.java).getRefreshLive()
                    .value?.refreshComplete()
            }
        }
    }

    /**
     * Fetched lazily from the activity scope, so every page shares the same two view models; stays
     * null while detached.
     */
    fun initViewModels(){
        if(homeViewModel==null&&activity!=null) {
            homeViewModel = ViewModelProviders.of(activity as FragmentActivity).get(HomeViewModel::class.java)
        }
        if(courseViewModel==null&&activity!=null) {
            courseViewModel = ViewModelProviders.of(activity as FragmentActivity).get(PullRefreshViewModel::class.java)
        }

    }

}

/*
 * Shows a list screen that, for a logged-in user, requests a banner and a welfare list at the same
 * time and builds the list only after both callbacks have returned. The two loaded flags and the
 * stored results are shared between the callbacks and rebuildList, so the responses can arrive in
 * either order. A "login" broadcast reruns the refresh. The receiver is registered in
 * onViewCreated and unregistered in onDestroy. View setup pushes the list below the status bar.
 */
package com.beldanex.league.main.frament

import app.course.adapter.WelfareAdapter
import com.beldanex.league.main.frament.HomeData as FeedItem
import app.net.ApiClient
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.beldanex.league.R
import com.beldanex.league.base.BaseSwipeRefreshRecyclerViewFragment
import com.beldanex.league.base.FitApplication
import com.beldanex.league.model.PublicWelfareResultBean
import com.beldanex.league.network.EmptyModel
import com.beldanex.league.session.SessionManager
import java.util.ArrayList

class PublicPerformanceFragment : BaseSwipeRefreshRecyclerViewFragment() {
    override val pageTitle: String get() {
        return "公益专场"
    }

    var extraItem: FeedItem? = null
    /**
     * Both flags are reset at the start of every refresh and set by their own callback.
     * rebuildList does nothing until both are true.
     */
    var bannerLoaded: Boolean = false
    var welfareList: ArrayList<PublicWelfareResultBean>? = null
    var welfareLoaded: Boolean = false
    private lateinit var mAdapter: WelfareAdapter
    private val items = ArrayList<FeedItem>()

    override fun onRefresh() {
        // With no logged-in account, the refresh indicator is stopped and no request is sent.
        if (!SessionManager.manager.account.isLoggedIn()) {
            refreshComplete()
            return
        }

        // Resetting the flags here makes the list wait for both of the new responses rather than
        // reusing a flag left from an earlier refresh.
        bannerLoaded = false
        welfareLoaded = false

        ApiClient.get("/api/banner?type=1", EmptyModel::class, { _, data, _ ->
            bannerLoaded = true
            extraItem = FeedItem(FeedItem.bannerType(), data)
            rebuildList()
        })

        ApiClient.get("/api/course/welfare_type", PublicWelfareResultBean::class, { _, data, _ ->

            welfareLoaded = true

            // The safe cast yields null when data is not an ArrayList, and the list then gets no
            // welfare rows. The element type is not checked at runtime.
            welfareList = data as? ArrayList<PublicWelfareResultBean>
            rebuildList()
        })
    }

    /**
     * Row order is placeholder, banner (if present), title, one row per welfare entry, then
     * footer. For example, 3 welfare entries give 7 rows.
     */
    fun rebuildList() {
        //两个请求都返回后才刷新列表
        if (bannerLoaded && welfareLoaded) {
            refreshComplete()

            // Clearing first keeps repeated refreshes from appending duplicate rows.
            items.clear()
            items.add(FeedItem(FeedItem.placeholderType(), null))
            if (extraItem != null) {
                items.add(extraItem!!)
            }
            items.add(FeedItem(FeedItem.typeTitle(), null))

            welfareList?.let {
                for (i in 0..it.size - 1) {
                    items.add(FeedItem(FeedItem.typeWelfare(), it.get(i)))
                }
            }

            items.add(FeedItem(FeedItem.typeFooter(), null))

            // If the fragment has no activity or view, the rows are built but never shown.
            val host = activity ?: return
            if (view == null) return
            // A new adapter is created on each rebuild and attached before the items are handed to
            // it.
            mAdapter = WelfareAdapter(host)
            getRecyclerView().adapter = mAdapter

            mAdapter.replaceItems(items)
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Refreshes only for the "login" action, and only if the session reports a logged-in account.
     */
    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "login" -> {
                    if (SessionManager.manager.account.isLoggedIn()) {
                        onRefresh()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        context?.unregisterReceiver(mReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getRecyclerView().isNestedScrollingEnabled = false

        getRecyclerView().setHasFixedSize(true)

        getRecyclerView().setBackgroundColor(ContextCompat.getColor(activity!!, R.color.page_bg))

        // The top margin is the system status bar height. If that resource is missing, 25dp is
        // used, rounded to the nearest pixel: at density 3, 25 * 3 + 0.5 = 75.5, which becomes 75
        // px.
        val layoutParams = getRecyclerView().layoutParams as? ViewGroup.MarginLayoutParams
        layoutParams?.run {
            val context = FitApplication.Companion.getApp()

            //尝试获取当前设备状态栏高度
            val defaultMargin = (25 * context.resources.displayMetrics.density + 0.5f).toInt()

            val statusBarHeightId = context.resources.getIdentifier(
                "status_bar_height",
                "dimen",
                "android"
            )
            if (statusBarHeightId > 0) {
                this.topMargin = context.resources.getDimensionPixelSize(statusBarHeightId)
            } else {
                //未获取到，则使用默认值
                this.topMargin = defaultMargin
            }
        }
        getRecyclerView().layoutParams = layoutParams

        // This looks up the same recycler view by id to set its layout manager and disable child
        // clipping.
        requireView().findViewById<RecyclerView>(R.id.recycler_view_base).apply {
            layoutManager =
                HomeLinearLayoutManager(
                    this@PublicPerformanceFragment.context
                )
            requireView().findViewById<ViewGroup>(R.id.recycler_view_base).apply {
                clipChildren = false
            }
        }

        // The receiver is registered whenever the view is created. Its matching unregister is in
        // onDestroy.
        IntentFilter().run {
            addAction("login")
            context?.registerReceiver(mReceiver, this)
        }
    }

    /**
     * Only delegates to the superclass.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

/*
 * Activity base that shows a vertical RecyclerView inside a pull-to-refresh frame and adds
 * load-more when scrolling stops at the bottom. onCreate wires the list, refresh handler and
 * header, then starts a refresh. Subclasses override onRefresh and onLoadMore to fetch data, call
 * refreshComplete to close the header, and use setLoadingMore to block repeated load-more calls.
 */
package com.beldanex.league.base

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import `in`.srain.cube.views.ptr.PtrClassicDefaultHeader
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import com.beldanex.league.R

/**
 * Base RecyclerView Activity with refresh and load more function.
 */
open class BaseSwipeRefreshRecyclerViewActivity : BaseActivity() {

    private lateinit var mRecyclerView: RecyclerView

    private var refreshLayout: PtrFrameLayout? = null
    /**
     * Nothing in this class changes it, so load-more stays enabled.
     */
    private var loadMoreEnabled: Boolean = true
    private var header: PtrClassicDefaultHeader? = null
    /**
     * Only setLoadingMore changes this. If a subclass never sets it, onLoadMore fires again each
     * time scrolling stops at the bottom.
     */
    private var loadingMore = false

    open fun onRefresh() {
    }

    open fun onLoadMore() {
    }

    fun getRecyclerView(): RecyclerView {
        return mRecyclerView
    }

    fun getRefreshLayout(): PtrFrameLayout? {
        return refreshLayout
    }

    fun isLoadMoreEnabled(): Boolean {
        return loadMoreEnabled
    }

    fun isLoadingMore() : Boolean {
        return loadingMore
    }

    open fun createHeader(): PtrClassicDefaultHeader {
        return PtrClassicDefaultHeader(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_swipe_list)
        mRecyclerView = findViewById(R.id.recycler_view_base)
        mRecyclerView.layoutManager = LinearLayoutManager(this,
                RecyclerView.VERTICAL, false)
        mRecyclerView.addOnScrollListener(OnLoadMoreScrollListener())

        refreshLayout = findViewById(R.id.ptrListViewFrameLayout)
        refreshLayout?.setPtrHandler(refreshHandler)
        header = createHeader()
        refreshLayout?.setHeaderView(header)
        // The header is both the visible view and a UI handler, so it receives the refresh state
        // changes it draws.
        refreshLayout?.addPtrUIHandler(header)
        autoRefresh()
    }

    open fun autoRefresh() {
        // Posted to the view's message queue so the refresh starts after onCreate returns rather
        // than during it.
        refreshLayout?.post {
            getRefreshLayout()?.autoRefresh(true)
        }
    }

    fun refreshComplete() {
        refreshLayout?.refreshComplete()
    }

    fun setLoadingMore(loadingMore: Boolean) {
        this.loadingMore = loadingMore
    }

    private val refreshHandler = RefreshHandler()

    private inner class OnLoadMoreScrollListener : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // canScrollVertically(1) returning false means the list is at its bottom edge.
                if (false == recyclerView.canScrollVertically(1)) {
                    if (false == isLoadingMore() && isLoadMoreEnabled()) {
                        onLoadMore()
                    }
                }
            }
        }
    }

    private inner class RefreshHandler : PtrHandler {

        /**
         * A pull may start only when the list is at the top. Below API 14 this checks the first
         * child's position; otherwise it asks whether the content can still scroll up.
         */
        override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                if (mRecyclerView.childCount == 0) {
                    return true
                }
                return mRecyclerView.getChildAt(0).top >= mRecyclerView.top

            } else {
                return !content!!.canScrollVertically(-1)
            }
        }

        override fun onRefreshBegin(frame: PtrFrameLayout?) {
            onRefresh()
        }
    }
}

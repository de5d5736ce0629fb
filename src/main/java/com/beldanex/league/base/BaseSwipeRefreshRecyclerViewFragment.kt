/*
 * Fragment base that builds a vertical RecyclerView inside a pull-to-refresh frame, triggers a
 * refresh once the view exists, and calls startLoadMore when scrolling stops at the bottom.
 * onViewCreated finds the list and runs initRecyclerView to wire the scroll listener, refresh
 * handler and header, then posts an automatic refresh. The refresh handler delegates to the
 * overridable checkCanDoRefresh and onRefresh. The loadingMore flag is set by startLoadMore and
 * cleared only through setLoadingMore, and loadMoreEnabled gates every load-more call.
 */
package com.beldanex.league.base

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import `in`.srain.cube.views.ptr.PtrClassicDefaultHeader
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import com.beldanex.league.R

/**
 * Base RecyclerView Fragment with refresh and load more function.
 */
open class BaseSwipeRefreshRecyclerViewFragment : BaseFragment() {

    lateinit var mRecyclerView: RecyclerView

    private var refreshLayout: PtrFrameLayout? = null
    private var loadMoreEnabled: Boolean = true
    private var header: PtrClassicDefaultHeader? = null
    private var loadingMore = false

    open fun onRefresh() {
    }

    /**
     * Overrides that skip super leave loadingMore false, so load-more may fire again at the next
     * stop at the bottom. Subclasses reset the flag with setLoadingMore(false) when loading ends.
     */
    open fun startLoadMore() {
        loadingMore = true;
    }

    /**
     * Decides whether a pull may start. Below API 14 it returns true with no children or when the
     * first child's top is not above the list's top; otherwise it returns true only when the
     * content can't scroll up.
     */
    open fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (mRecyclerView.childCount == 0) {
                return true
            }
            return mRecyclerView.getChildAt(0).top >= mRecyclerView.top

        } else {
            return !content!!.canScrollVertically(-1)
        }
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

    fun setLoadMoreEnabled(enabled: Boolean) {
        this.loadMoreEnabled = enabled
    }

    open fun createHeader(): PtrClassicDefaultHeader {
        // hostActivity is set in onAttach, which runs before the view is created.
        return PtrClassicDefaultHeader(hostActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_base_swipe_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mRecyclerView = view.findViewById<RecyclerView>(R.id.recycler_view_base)
        initRecyclerView(view)
        autoRefresh()
    }

    /**
     * Overrides that don't call super leave refreshLayout null, and the refresh calls below then
     * do nothing because of the safe calls.
     */
    open fun initRecyclerView(view: View) {
        mRecyclerView.layoutManager = LinearLayoutManager(hostActivity)
        mRecyclerView.addOnScrollListener(OnLoadMoreScrollListener())
        refreshLayout = view.findViewById(R.id.ptrListViewFrameLayout)
        refreshLayout?.setPtrHandler(refreshHandler)
        header = createHeader()
        refreshLayout?.setHeaderView(header)
        refreshLayout?.addPtrUIHandler(header)
    }

    open fun autoRefresh() {
        // Posted to the view's queue so the refresh starts after onViewCreated returns.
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

    private var viewCache2: HashMap<Int, View>? = null

    /**
     * Clears only this class's cache; BaseFragment's cache is not touched since super isn't
     * called.
     */
    override fun clearViewCache() {
        viewCache2?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private inner class RefreshHandler : PtrHandler {

        override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
            return this@BaseSwipeRefreshRecyclerViewFragment.checkCanDoRefresh(frame, content, header)
        }

        override fun onRefreshBegin(frame: PtrFrameLayout?) {
            onRefresh()
        }
    }

    inner class OnLoadMoreScrollListener : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            val bool = recyclerView.canScrollVertically(-1)
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // No further downward scroll means the last items are in view.
                if (false == recyclerView.canScrollVertically(1)) {
                    if (false == isLoadingMore() && isLoadMoreEnabled()) {
                        startLoadMore()
                    }
                }
            }
        }
    }
}

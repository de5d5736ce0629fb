/*
 * Shows one tab of an order list inside a swipe-refresh recycler view, backed by an
 * OrderDataSource that loads pages for the logged-in account. onViewCreated reads type, order_type
 * and position from the arguments, builds the adapter and data source, then calls onRefresh for
 * the first page. Results come back through the data source delegate, which replaces the list on a
 * fresh load or appends to it on load-more, and which decides whether more pages may be fetched.
 * The companion maps small integer codes to state and order-type names through one shared
 * SparseArray.
 */
package com.beldanex.league.me.fragment

import android.os.Bundle
import android.util.SparseArray
import android.view.View
import app.ui.dialog.SpacingItemDecoration
import app.base.ui.OrderPagerAdapter as GroupOrderPagerAdapter
import app.base.ui.OrderAdapter
import com.beldanex.league.me.adapter.OrderPageFragmentAdapter as OrderPagerAdapter
import app.util.ToastHelper
import com.beldanex.league.R
import com.beldanex.league.base.BaseSwipeRefreshRecyclerViewFragment
import com.beldanex.league.base.data.DataList
import com.beldanex.league.base.data.DataSourceDelegate
import com.beldanex.league.me.bean.OrderDataList
import com.beldanex.league.me.bean.OrderDataSource
import com.beldanex.league.model.OrderModel
import com.beldanex.league.session.SessionManager
import `in`.srain.cube.views.ptr.PtrFrameLayout

class OrderSubFragment : BaseSwipeRefreshRecyclerViewFragment() {

    lateinit var adapter: OrderAdapter<OrderModel>
    lateinit var orderDataSource: OrderDataSource
    /**
     * type is handed to OrderDataSource; orderType picks the title table and the adapter mode, and
     * position indexes that title table.
     */
    var type = ""
    var orderType = ""
    var position = 0

    companion object Factory {

        // shared lookup table, refilled on every call
        private val stateNames = SparseArray<String>()

        /**
         * Codes 0 to 3 map to names; code 2, for example, gives "success". Both getters write the
         * same four keys, so each one reloads its own names before reading.
         */
        fun getStateName(state: Int): String {
            stateNames.put(0, "")
            stateNames.put(1, "in_group")
            stateNames.put(2, "success")
            stateNames.put(3, "failed")
            return stateNames.get(state)
        }

        /**
         * Code 1, for example, gives "purchase".
         */
        fun getOrderTypeName(type: Int): String {
            stateNames.put(0, "all")
            stateNames.put(1, "purchase")
            stateNames.put(2, "authority")
            stateNames.put(3, "gift")
            return stateNames.get(type)
        }

    }

    /**
     * Reads resources, so the fragment must be attached; orderType "group" picks the group pager's
     * titles and any other value picks the order page titles, and position must lie within the
     * chosen array.
     */
    override val pageTitle: String get() {
        var tabName = ""
        if (orderType == "group") {
            tabName = resources.getString(GroupOrderPagerAdapter.titleIds[position])
        } else {
            tabName = resources.getString(OrderPagerAdapter.mTitleResIds[position])
        }
        return tabName
    }

    fun loadOrders(isLoadMore: Boolean) {
        // When signed out, no load is requested and the list stays hidden, since only a finished
        // load makes it visible.
        if (SessionManager.manager.account.isLoggedIn()) {
            // The flag is inverted: a load-more calls loadData(false) and a refresh calls
            // loadData(true).
            if (isLoadMore)
                orderDataSource.loadData(false)
            else
                orderDataSource.loadData(true)
        }

    }

    /**
     * Marks loading as under way and the adapter as not finished before asking for the next page;
     * the delegate clears the loading flag only on the refresh path.
     */
    override fun startLoadMore() {
        setLoadingMore(true)
        adapter.setLoadFinished(false)
        loadOrders(true)
    }

    /**
     * Always false, so the frame's pull gesture never starts a refresh; loads come only from
     * onViewCreated and load-more.
     */
    override fun checkCanDoRefresh(ptrFrameLayout: PtrFrameLayout?, content: View?, header: View?): Boolean {
        return false
    }

    override fun onRefresh() {
        loadOrders(false)
    }


    override fun autoRefresh() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing "type" argument throws here, while order_type and position fall back to an
        // empty string and 0.
        type = arguments?.getString("type")!!
        orderType = arguments?.getString("order_type") ?: ""
        position = arguments?.getInt("position") ?: 0

        adapter = OrderAdapter(activity!!, orderType)
        mRecyclerView.setAdapter(adapter)
        mRecyclerView.addItemDecoration(SpacingItemDecoration(activity!!, 14f, 16f))

        // Hidden until the first load completes; the delegate shows the list whether or not that
        // load succeeded.
        mRecyclerView.visibility = View.INVISIBLE

        orderDataSource = OrderDataSource(OrderDataList::class.java, type, orderType)
        orderDataSource.delegate = object : DataSourceDelegate {
            override fun loadDataFinish(success: Boolean, loadingMore: Boolean, dataSource: Any) {

                if (!success) {
                    ToastHelper.show(R.string.message_load_data_error, true)
                }

                refreshComplete()
                mRecyclerView.visibility = View.VISIBLE

                // Replaces the field with the data source passed back to the delegate.
                orderDataSource = dataSource as OrderDataSource

                val dataList = orderDataSource.dataList as? DataList<OrderModel>
                val orders = dataList?.data

                // Load-more stays on only when the returned list reports more pages; a null list
                // turns it off.
                setLoadMoreEnabled(dataList?.hasMore() == true)
                if (!loadingMore) {
                    // On a refresh the adapter is told it is finished when no more pages exist,
                    // its items are replaced and the loading flag is cleared; a load-more result
                    // is appended instead.
                    adapter.setLoadFinished(!isLoadMoreEnabled())

                    orders?.let {
                        adapter.replaceItems(it)
                    }

                    this@OrderSubFragment.setLoadingMore(false)
                } else {
                    orders?.let {
                        adapter.addItems(it)
                    }
                }
            }
        }

        // Loads the first page at once, because the pull gesture never triggers a refresh.
        onRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

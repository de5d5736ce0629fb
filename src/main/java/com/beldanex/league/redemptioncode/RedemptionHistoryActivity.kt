/*
 * Shows past redemptions in a pull-to-refresh list fed by a paged RedemptionDataSource. onCreate,
 * pull-down refresh and load-more all go through fetchHistory, which lazily builds the data source
 * and its delegate. The delegate is where every result lands. It switches between the empty layout
 * and the list, and it rebuilds or extends the adapter depending on the reload flag. dataList and
 * redemptions hold the last delivered page state.
 */
package com.beldanex.league.redemptioncode

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.common2.AppConfig
import app.redemption.CloseClickListener
import app.redemption.RedemptionHistoryAdapter
import com.beldanex.league.R
import com.beldanex.league.base.BaseSwipeRefreshRecyclerViewActivity
import com.beldanex.league.base.data.DataList
import com.beldanex.league.base.data.DataSourceDelegate
import com.beldanex.league.redemptioncode.data.RedemptionDataList
import com.beldanex.league.redemptioncode.data.RedemptionDataSource
import com.beldanex.league.redemptioncode.data.RedemptionInfo
import `in`.srain.cube.views.ptr.PtrFrameLayout

class RedemptionHistoryActivity : BaseSwipeRefreshRecyclerViewActivity() {
    private var dataList: DataList<RedemptionInfo>? = null
    private lateinit var dataSource: RedemptionDataSource
    private var redemptions = arrayListOf<RedemptionInfo>()
    private lateinit var adapter: RedemptionHistoryAdapter

    /**
     * Sets the loading-more state, waits 1000 ms, then fetches the next page. The delegate clears
     * that state when the non-reload request finishes. Unlike onRefresh, this assumes the refresh
     * layout exists.
     */
    override fun onLoadMore() {
        super.onLoadMore()

        setLoadingMore(true)
        //延迟一秒请求
        getRefreshLayout()!!.postDelayed({
            AppConfig.isDebugMode() // debug logging check
            fetchHistory(false)
        }, 1000)
    }

    /**
     * Refresh does nothing when there is no refresh layout. refreshComplete runs right after
     * fetchHistory returns inside the delayed block, so it is not tied to the delegate callback.
     */
    override fun onRefresh() {
        if (getRefreshLayout() != null) {
            getRefreshLayout()!!.postDelayed({
                AppConfig.isDebugMode() // debug logging check
                fetchHistory(true)
                refreshComplete()
            }, 1000)
        }
    }

    private fun fetchHistory(reload: Boolean) {
        AppConfig.isDebugMode() // debug logging check
        // Only the first call builds the data source and delegate, so later pages follow on.
        if (::dataSource.isInitialized) {
            dataSource.loadData(reload)
            return
        }
        dataSource = RedemptionDataSource(RedemptionDataList::class.java)
        dataSource.delegate = object : DataSourceDelegate {
            // DataSource hands the finished request's reload flag on as the second argument.
            override fun loadDataFinish(success: Boolean, reload: Boolean, data: Any) {
                // The cast expects the data source itself as data and throws for any other object.
                val source = data as RedemptionDataSource
                AppConfig.isDebugMode() // debug logging check
                dataList = source.dataList
                dataList?.let {
                    // A page whose item list is null is treated as empty, so redemptions is never
                    // null.
                    redemptions = it.data ?: arrayListOf()
                }

                val emptyLayout = findViewById<ConstraintLayout>(R.id.empty_layout)
                val refreshLayout = findViewById<PtrFrameLayout>(R.id.pull_refresh)
                // totalCount, not the size of the current page, decides whether the empty screen
                // shows. A null list or a total of 0 hides the list and wires the close button on
                // the empty layout.
                if (dataList == null || dataList!!.totalCount == 0) {
                    AppConfig.isDebugMode() // debug logging check
                    emptyLayout.visibility = View.VISIBLE
                    refreshLayout.visibility = View.GONE

                    findViewById<View>(R.id.close).setOnClickListener(CloseClickListener(this@RedemptionHistoryActivity))

                } else {
                    emptyLayout.visibility = View.GONE
                    refreshLayout.visibility = View.VISIBLE

                    if (reload) {
                    // A new adapter replaces the RecyclerView's adapter on every non-empty reload.
                    adapter = RedemptionHistoryAdapter(this@RedemptionHistoryActivity)
                    adapter.replaceItems(redemptions)
                    getRecyclerView().adapter = adapter
                    } else {
                        // For a follow-on page the adapter is told whether loading is over before
                        // items are appended. For example, hasMore() false on the last page passes
                        // true.
                        adapter.setLoadFinished(!dataList!!.hasMore())
                        adapter.addItems(redemptions)
                    }
                }
                // Cleared on every non-reload finish, including the empty case, so the state set
                // in onLoadMore does not stay on.
                if (!reload) {
                    //关闭上拉刷新动画
                    setLoadingMore(false)
                }
            }
        }
        dataSource.loadData(reload)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = resources.getString(R.string.history_title)
        setContentView(R.layout.activity_redemption_history)

        // The first reload builds the data source and the first adapter. The load-more branch of
        // the delegate relies on that adapter already existing.
        fetchHistory(true)
    }
}

/*
 * Shows the user's followed items in a vertical RecyclerView with dividers and a pull-to-refresh
 * frame. The first page is requested from MeAttentionDataSource in onCreate, with
 * MeAttentionDataListener as its delegate. Later pages are requested when scrolling stops at the
 * bottom, but only while loadingMore is false and hasMore is true. loadMore sets loadingMore and
 * requests the next page after one second. Pull-to-refresh is wired up but never triggers.
 */
package com.beldanex.league.me.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common2.AppConfig
import app.base.ui.AttentionAdapter
import app.me.callback.MeAttentionDataListener
import com.google.android.exoplayer2.scheduler.PlatformScheduler
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.base.data.DataList
import com.beldanex.league.me.bean.AttentionData
import com.beldanex.league.me.bean.AttentionDataList
import com.beldanex.league.me.bean.MeAttentionDataSource
import `in`.srain.cube.views.ptr.PtrClassicDefaultHeader
import `in`.srain.cube.views.ptr.PtrFrameLayout

class MeAttentionActivity : BaseActivity() {

    var header: PtrClassicDefaultHeader? = null

    inner class ScrollLoadListener: RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // canScrollVertically(1) returning false means the list cannot move further down, so
            // the bottom has been reached.
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && !recyclerView.canScrollVertically(1)
                    && !isLoadingMore() && isHasMore()) {
                loadMore()
            }
        }
    }

    var attentionList: DataList<AttentionData>? = null
    var dataSource: MeAttentionDataSource? = null
    var attentionAdapter: AttentionAdapter? = null
    var attentions: ArrayList<AttentionData> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attention)

        this.setTitle(getString(R.string.my_attention4))

        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(ScrollLoadListener())

        // refreshHandler is declared below, but property initializers run at construction, so it
        // is set before onCreate.
        findViewById<PtrFrameLayout>(R.id.ultra_ptr_frame).setPtrHandler(refreshHandler)
        header = PtrClassicDefaultHeader(this)
        findViewById<PtrFrameLayout>(R.id.ultra_ptr_frame).headerView = header
        findViewById<PtrFrameLayout>(R.id.ultra_ptr_frame).addPtrUIHandler(header)

        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(com.luck.picture.lib.decoration.RecycleViewDivider(this,
                0,
                PlatformScheduler.a(this, 0.5f),
                resources.getColor(R.color.line_color),
                PlatformScheduler.a(this, 15f)
        ))

        attentionAdapter = AttentionAdapter(this)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = attentionAdapter

        AppConfig.webUrl
        dataSource = MeAttentionDataSource(AttentionDataList::class.java)
        dataSource!!.delegate = MeAttentionDataListener(this)
        // The first load passes true, and loadMore passes false.
        dataSource!!.loadData(true)
    }

    /**
     * Nothing in this class clears this flag. Until setLoadingMore(false) is called, scrolling
     * will not load again.
     */
    private var loadingMore = false
    fun isLoadingMore():Boolean{
        return loadingMore
    }
    fun setLoadingMore(loadingMore:Boolean){
        this.loadingMore = loadingMore
    }
    fun loadMore(){
        // The flag is set before the one-second delay, so idle events during that delay cannot
        // queue another load.
        loadingMore = true
        findViewById<PtrFrameLayout>(R.id.ultra_ptr_frame).postDelayed(object : Runnable {
            override fun run() {
                dataSource!!.loadData(false)
            }
        },1000)
    }

    /**
     * Starts true so the first bottom reach can load. Setting it false stops further page
     * requests.
     */
    private var hasMore = true
    fun isHasMore() : Boolean{ return hasMore }
    fun setHasMore(hasMore:Boolean){ this.hasMore = hasMore }

    val refreshHandler = object : `in`.srain.cube.views.ptr.PtrDefaultHandler() {
        // Always returns false, so a pull gesture never starts a refresh.
        override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
            return false
        }

        override fun onRefreshBegin(frame: PtrFrameLayout?) {
            refresh()
        }
    }

    // Pull-to-refresh is disabled by the handler, so there is nothing to reload here.
    fun refresh() {
        
    }
}

package app.ui.viewmodel

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import app.course.adapter.HomeAdapter4

import com.beldanex.league.banner.Banner

import `in`.srain.cube.views.ptr.PtrFrameLayout

import k.m.o_2
import k.m.u_2

/**
 * Each getter creates its holder on first call and returns that same instance afterwards. Callers
 * of one view model therefore share each holder.
 */
class HomeViewModel : u_2() {
    private var indexLive: o_2<Int>? = null

    /**
     * The return types are nullable, but a holder is assigned before every return, so these
     * getters never hand back null.
     */
    fun getIndexLive(): o_2<Int>? {
        if (indexLive == null) {
            indexLive = o_2()
        }
        return indexLive
    }

    private var rootLive: o_2<View>? = null

    fun getRootLive(): o_2<View>? {
        if (rootLive == null) {
            rootLive = o_2()
        }
        return rootLive
    }

    private var recyclerLive: o_2<RecyclerView>? = null

    fun getRecyclerLive(): o_2<RecyclerView>? {
        if (recyclerLive == null) {
            recyclerLive = o_2()
        }
        return recyclerLive
    }

    private var refreshLive: o_2<PtrFrameLayout>? = null

    fun getRefreshLive(): o_2<PtrFrameLayout>? {
        if (refreshLive == null) {
            refreshLive = o_2()
        }
        return refreshLive
    }

    private var itemLive: o_2<HomeAdapter4>? = null

    fun getItemLive(): o_2<HomeAdapter4>? {
        if (itemLive == null) {
            itemLive = o_2()
        }
        return itemLive!!
    }

    private var bannerLive: o_2<Banner>? = null

    fun getBannerLive(): o_2<Banner>? {
        if (bannerLive == null) {
            bannerLive = o_2()
        }
        return bannerLive!!
    }
}

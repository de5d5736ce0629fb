/*
 * Holds an index, a root View, a RecyclerView, a pull-to-refresh layout, a HomeAdapter4 and a
 * Banner, each in its own LiveData. Each getter creates its LiveData on the first call and returns
 * that same instance afterwards, so every caller that sets or observes through a getter meets one
 * holder. The getters' return types allow null, but each returns the holder just checked or
 * created.
 */
package app.ui.viewmodel

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import app.course.adapter.HomeAdapter4

import com.beldanex.league.banner.Banner

import `in`.srain.cube.views.ptr.PtrFrameLayout

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class HomeViewModel : ViewModel() {
    private var indexLive: MutableLiveData<Int>? = null

    /**
     * The first call builds the holder, so callers get a non-null value despite the nullable type.
     */
    fun getIndexLive(): MutableLiveData<Int>? {
        if (indexLive == null) {
            indexLive = MutableLiveData()
        }
        return indexLive
    }

    private var rootLive: MutableLiveData<View>? = null

    fun getRootLive(): MutableLiveData<View>? {
        if (rootLive == null) {
            rootLive = MutableLiveData()
        }
        return rootLive
    }

    private var recyclerLive: MutableLiveData<RecyclerView>? = null

    fun getRecyclerLive(): MutableLiveData<RecyclerView>? {
        if (recyclerLive == null) {
            recyclerLive = MutableLiveData()
        }
        return recyclerLive
    }

    private var refreshLive: MutableLiveData<PtrFrameLayout>? = null

    fun getRefreshLive(): MutableLiveData<PtrFrameLayout>? {
        if (refreshLive == null) {
            refreshLive = MutableLiveData()
        }
        return refreshLive
    }

    private var itemLive: MutableLiveData<HomeAdapter4>? = null

    fun getItemLive(): MutableLiveData<HomeAdapter4>? {
        if (itemLive == null) {
            itemLive = MutableLiveData()
        }
        // This getter and getBannerLive assert non-null with !!, which cannot fail after the check
        // above.
        return itemLive!!
    }

    private var bannerLive: MutableLiveData<Banner>? = null

    fun getBannerLive(): MutableLiveData<Banner>? {
        if (bannerLive == null) {
            bannerLive = MutableLiveData()
        }
        return bannerLive!!
    }
}

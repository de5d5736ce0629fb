/*
 * Holds three LiveData holders: an index, the pull-to-refresh layout and a banner count. Each
 * getter builds its holder on the first call and stores it in its field. It returns the same
 * non-null instance afterwards, so every caller observes or posts to one holder.
 */
package app.ui.viewmodel

import `in`.srain.cube.views.ptr.PtrFrameLayout

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class PullRefreshViewModel : ViewModel() {
    private var indexLive: MutableLiveData<Int>? = null

    fun getIndexLive(): MutableLiveData<Int> {
        if (indexLive == null) {
            indexLive = MutableLiveData()
        }
        return indexLive!!
    }

    private var refreshLive: MutableLiveData<PtrFrameLayout>? = null

    fun getRefreshLive(): MutableLiveData<PtrFrameLayout> {
        if (refreshLive == null) {
            refreshLive = MutableLiveData()
        }
        return refreshLive!!
    }

    private var bannerCountLive: MutableLiveData<Int>? = null

    fun getBannerCount(): MutableLiveData<Int> {
        if (bannerCountLive == null) {
            bannerCountLive = MutableLiveData()
        }
        return bannerCountLive!!
    }
}

package app.ui.viewmodel

import `in`.srain.cube.views.ptr.PtrFrameLayout

import k.m.o_2
import k.m.u_2

/**
 * Each getter creates its holder on first call and returns that same instance afterwards, so all
 * callers share it.
 */
class PullRefreshViewModel : u_2() {
    private var indexLive: o_2<Int>? = null

    fun getIndexLive(): o_2<Int> {
        if (indexLive == null) {
            indexLive = o_2()
        }
        return indexLive!!
    }

    private var refreshLive: o_2<PtrFrameLayout>? = null

    fun getRefreshLive(): o_2<PtrFrameLayout> {
        if (refreshLive == null) {
            refreshLive = o_2()
        }
        return refreshLive!!
    }
}

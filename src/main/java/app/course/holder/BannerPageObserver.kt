/*
 * Observes the home adapter LiveData. When the adapter's pager is on its first page, it publishes
 * to PullRefreshViewModel the banner count of the slide this observer was created for.
 */
package app.course.holder

import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.course.adapter.HomeAdapter4
import app.ui.model.ItemData
import app.ui.viewmodel.PullRefreshViewModel

class BannerPageObserver(val holder: BannerHolder2, val list: List<ItemData>?, val position: Int) : androidx.lifecycle.Observer<Any?> {
    override fun onChanged(t: Any?) {
        val adapter : HomeAdapter4? = t as HomeAdapter4?
        Log.d("GTETETEQQQ" ,   "adapter  :"  + (adapter?:null == null))

        adapter?.let {
            // Only acts while the pager shows its first page
            if (it.viewPager?.currentItem == 0) {
                val pullRefreshViewModel = androidx.lifecycle.ViewModelProviders.of(holder.activity as FragmentActivity).get(PullRefreshViewModel::class.java)
                // The stored position wraps modulo the list size, and a null count is published as
                // 0.
                pullRefreshViewModel.getBannerCount().setValue(
                        (((list!!)[(position) % (list!!.size)]).count) ?: 0 ) }

        }

    }
}

/*
 * Builds one CoachFragment per coach and hands back the same fragment on later requests for that
 * position. The cache lives in the companion object, so every instance of this adapter shares it,
 * and making a new adapter empties it.
 */
package app.core.common.main.adapter

import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.beldanex.league.main.frament.CoachFragment
import com.beldanex.league.model.Coach

/**
 * The small-class coach pager: one CoachFragment per coach, cached by position.
 */
class BannerPagerAdapter(fm: FragmentManager, private val coaches: ArrayList<Coach>) : FragmentPagerAdapter(fm) {

    /**
     * Clears the shared cache so fragments made for an earlier coach list are not returned for the
     * same positions of this one.
     */
    init {
        pageCache.clear()
    }

    override fun getCount(): Int = coaches.size

    /**
     * On a cache miss the fragment is built from the coach at that position and stored; asking for
     * position 2 twice yields the same fragment object.
     */
    override fun getItem(position: Int): Fragment {
        var page = pageCache.get(position)
        if (page == null) {
            page = CoachFragment.newInstance(position, coaches[position])
            pageCache.put(position, page)
        }
        return page
    }

    companion object {
        /**
         * Keyed by position only, not by coach.
         */
        val pageCache = SparseArray<Fragment>()
    }
}

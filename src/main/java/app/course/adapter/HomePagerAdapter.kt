/*
 * Supplies the pages of a fragment ViewPager, with one page for each entry in titles. Each page's
 * fragment is built from the JSON object at the same index of courseList and stored in
 * MainActivity.fragmentCache by position, so later calls reuse it. Page 0 is a HomeFragment that
 * also gets the whole course list as a string. Every other page is a BaseHomeSubFragment.
 */
package app.course.adapter

import android.util.SparseArray
import androidx.fragment.app.Fragment
import com.beldanex.league.main.MainActivity
import com.beldanex.league.main.frament.BaseHomeSubFragment
import com.beldanex.league.main.frament.HomeFragment

class HomePagerAdapter(fm: androidx.fragment.app.FragmentManager)
    : androidx.fragment.app.FragmentPagerAdapter(fm) {

    /**
     * Per-page config array read by position. The object at index i supplies "banner",
     * "course_type_id" and "color" for page i, so it should line up with titles.
     */
    var courseList: com.alibaba.fastjson.JSONArray?=null
    var titles = ArrayList<String>()

    init {
        // Allocated but never used
        SparseArray<Fragment>()
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

    override fun getCount(): Int {
        return titles.size
    }
    /**
     * Reads the shared cache directly and does not create the fragment, so it gives null for a
     * page that getItem has not built yet.
     */
    fun getCachedFragment(position: Int): Fragment? {
        return MainActivity.fragmentCache[position]
    }

    override fun getItem(position: Int): Fragment {
       if (position==0){
            if (MainActivity.fragmentCache[0] == null) {
                // While courseList is null, a bare HomeFragment is returned without being cached,
                // so a later call after courseList is set builds and caches the configured one.
                var json = (courseList?:return HomeFragment()).getJSONObject(position)
                var fragment = HomeFragment.newInstance(position,json["banner"].toString(), json["course_type_id"].toString(),json.getIntValue("color"),courseList.toString())
                MainActivity.fragmentCache[0] = fragment
                return fragment
            }else{
                return MainActivity.fragmentCache[0]!!
            }
       }else{
        var fragment = MainActivity.fragmentCache[position]
        if (fragment == null){
           // Same fallback as page 0: with no courseList, a default BaseHomeSubFragment is
           // returned and is not stored in the cache.
           fragment = (courseList?:return BaseHomeSubFragment()).let {
               var json = it.getJSONObject(position)
               BaseHomeSubFragment.newInstance(position,json["banner"].toString(), json["course_type_id"].toString(),json.getIntValue("color"))
           }
            MainActivity.fragmentCache[position] = fragment
        }
        return fragment
    }
    }
}

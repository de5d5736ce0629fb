package app.course.adapter

import android.util.SparseArray
import androidx.fragment.app.Fragment
import com.beldanex.league.main.MainActivity
import com.beldanex.league.main.frament.BaseHomeSubFragment
import com.beldanex.league.main.frament.HomeFragment

class HomePagerAdapter(fm: k.k.a.f)
    : k.k.a.l_2(fm) {

    var courseList: a.b.a.b?=null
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
    fun getCachedFragment(position: Int): Fragment? {
        return MainActivity.cachedFragments()[position] as Fragment?
    }

    override fun getItem(position: Int): Fragment {
       if (position==0){
            if (MainActivity.cachedFragments()[0] == null) {
                // With no courseList, a plain HomeFragment is returned and not cached, so a later
                // call can still build and cache the full one.
                var json = (courseList?:return HomeFragment()).c(position)
                // Only position 0 also receives the whole courseList as a string.
                var fragment = HomeFragment.newInstance(position,json["banner"].toString(), json["course_type_id"].toString(),json.d("color"),courseList.toString())
                MainActivity.cachedFragments()[0] = fragment
                return fragment
            }else{
                return MainActivity.cachedFragments()[0]!! as Fragment
            }
       }else{
        // Fragments are cached in MainActivity by position and reused on later calls.
        var fragment = MainActivity.cachedFragments()[position]
        if (fragment == null){
           fragment = (courseList?:return BaseHomeSubFragment()).let {
               var json = it.c(position)
               BaseHomeSubFragment.newInstance(position,json["banner"].toString(), json["course_type_id"].toString(),json.d("color"))
           }
            MainActivity.cachedFragments()[position] = fragment
        }
        return fragment as Fragment
    }
    }
}

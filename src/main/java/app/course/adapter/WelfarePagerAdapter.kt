/*
 * Supplies one PublicWelfareSubFragment per title to a FragmentPagerAdapter, caching each in
 * fragments by position so later getItem calls return the same instance. Each new fragment's
 * arguments carry the whole beans list under "list" and its own index under "position".
 */
package app.course.adapter

import android.content.Context
import android.os.Bundle
import android.util.SparseArray
import androidx.fragment.app.Fragment
import com.beldanex.league.main.frament.PublicWelfareSubFragment
import com.beldanex.league.model.PublicWelfareResultBean
import java.util.ArrayList

class WelfarePagerAdapter(mContext: Context, fm: androidx.fragment.app.FragmentManager) : androidx.fragment.app.FragmentPagerAdapter(fm) {

    val fragments: SparseArray<Fragment>
    var titles: ArrayList<String> = ArrayList<String>()
    var beans: ArrayList<PublicWelfareResultBean> = ArrayList<PublicWelfareResultBean>()

    init {
        fragments = SparseArray<Fragment>()
    }

    override fun getItem(position: Int): Fragment {
        val fragment: Fragment
        if (fragments[position] == null) {
            fragment = PublicWelfareSubFragment()
            val bundle = Bundle()
            fragment.setArguments(bundle)
            bundle.putSerializable("list", beans)
            bundle.putInt("position", position)
            fragments.put(position, fragment)
        } else {
            fragment = fragments[position]
        }
        return fragment
    }

    override fun getCount(): Int {
        // Page count follows titles only; beans is not checked against it, and getPageTitle reads
        // titles at the same index.
        return titles.size
    }


    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }
}

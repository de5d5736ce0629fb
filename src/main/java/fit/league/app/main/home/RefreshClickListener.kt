/*
 * Any click on whatever view this is set on reruns the fragment's full loadData.
 */
package fit.league.app.main.home

import android.view.View
import com.beldanex.league.main.frament.HomeFreeFragment

/**
 * 点击空白页重新加载
 */
class RefreshClickListener(private val fragment: HomeFreeFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.loadData()
    }
}

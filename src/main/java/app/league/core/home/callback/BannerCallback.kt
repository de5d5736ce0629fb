package app.league.core.home.callback

import androidx.recyclerview.widget.RecyclerView
import app.net.ApiClient
import com.beldanex.league.R
import com.alibaba.fastjson.JSONArray
import com.beldanex.league.main.frament.NewHomeFragment

/**
 * 首页分类标签：/api/banner/homepage 返回的数组交给分类页
 */
class BannerCallback(private val fragment: NewHomeFragment) : ApiClient.RequestCallback {

    override fun requestFinished(code: Int, data: Any?, msg: String?) {
        if (code == 0 && data is JSONArray) {
            fragment.pagerHolder?.tabModel = data
            // the pager is built once the tabs are known, so its pages get their categories
            fragment.view?.findViewById<RecyclerView>(R.id.out_recycler)?.adapter = fragment.pagerHolder
        }
    }
}

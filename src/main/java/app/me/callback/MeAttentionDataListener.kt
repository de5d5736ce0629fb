/*
 * Applies the result of loading the user's attention list to MeAttentionActivity. The listener
 * copies the data source's dataList into the activity and replaces attentions when that list
 * carries data. Then it either shows the pull-to-refresh list with the items and paging state, or
 * hides the list and shows the empty-state text. The success and isRefresh arguments are not read
 * here.
 */
package app.me.callback

import android.util.Log
import android.view.View
import android.widget.TextView
import com.beldanex.league.R
import com.beldanex.league.base.data.DataSourceDelegate
import com.beldanex.league.me.activity.MeAttentionActivity
import com.beldanex.league.me.bean.MeAttentionDataSource
import `in`.srain.cube.views.ptr.PtrFrameLayout

class MeAttentionDataListener(private val activity: MeAttentionActivity) : DataSourceDelegate {
    override fun loadDataFinish(success: Boolean, isRefresh: Boolean, dataSource: Any) {
        activity.attentionList = (dataSource as MeAttentionDataSource).dataList
        // When data is null, attentions keeps whatever value it held before.
        if (activity.attentionList?.data != null) {
            Log.e("fit", "--data--" + activity.attentionList?.data)
            activity.attentions = activity.attentionList?.data ?: ArrayList()
        }
        if (activity.attentions!!.size > 0) {
            val textView1 = activity.findViewById(R.id.no_attention_view) as TextView
            textView1.visibility = View.GONE
            val ptrFrameLayout = activity.findViewById(R.id.ultra_ptr_frame) as PtrFrameLayout
            ptrFrameLayout.visibility = View.VISIBLE

            // hasMore is true while currentPage is below totalPage; for example, page 2 of 3 gives
            // true and page 3 of 3 gives false.
            activity.setHasMore(activity.attentionList?.currentPage!! < activity.attentionList?.totalPage!!)
            // The adapter's noMoreData flag is set to the inverse of hasMore.
            activity.attentionAdapter!!.noMoreData = !activity.isHasMore()
            activity.attentionAdapter!!.replaceItems(activity.attentions)
            // The loading-more flag is cleared only after the new items are in place.
            activity.setLoadingMore(false)
        } else {
            // An empty list shows the no-attention text and hides the refresh list.
            val textView = activity.findViewById(R.id.no_attention_view) as TextView
            textView.visibility = View.VISIBLE
            val ptrFrameLayout = activity.findViewById(R.id.ultra_ptr_frame) as PtrFrameLayout
            ptrFrameLayout.visibility = View.GONE
        }
    }
}

/*
 * Builds order-list request URLs page by page, choosing between the plain and group order
 * endpoints. The page restarts at 1 on reload and otherwise follows the last loaded page.
 */
package com.beldanex.league.me.bean

import android.util.ArrayMap
import android.util.Log

import com.beldanex.league.base.data.DataSource
import com.beldanex.league.model.OrderModel

class OrderDataSource(
    classT: Class<OrderDataList>,
    val type : String,
    val orderType: String? = null
) : DataSource<OrderModel, OrderDataList>(classT) {


    override fun requestUrl(reload: Boolean): String {
        val params = ArrayMap<String,Any>()
        // With no list loaded yet the current page counts as 0, so page 1 is sent; after page 2,
        // page 3 follows.
        val page = if (reload) {
            1
        } else {
            (dataList?.currentPage ?: 0) + 1
        }
        params["page"] = page
        // An empty type leaves pay_status out of the parameters entirely.
        if(type.isNotEmpty()){
            params["pay_status"] = type
        }
        Log.d("AADFAD",params["page"].toString())
        // A null or empty orderType selects order_ls; any other value selects group_order_ls.
        return if(orderType == null || orderType.isEmpty()){
            parsetUrl("/api/order/order_ls",params)
        }else {
            parsetUrl("/api/group/group_order_ls",params)
        }
    }
}

/*
 * Wraps one fastjson-parsed page of OrderModel entries. It maps the keys result, current, total
 * and total_count onto the DataList base constructor.
 */
package com.beldanex.league.me.bean

import com.alibaba.fastjson.annotation.JSONField

import com.beldanex.league.base.data.DataList
import com.beldanex.league.model.OrderModel

class OrderDataList(
    @JSONField(name = "result") data: ArrayList<OrderModel>?,
    @JSONField(name = "current") currentPage: Int,
    @JSONField(name = "total") totalPage: Int,
    @JSONField(name = "total_count") totalCount: Int
) : DataList<OrderModel>(data,currentPage,totalPage,totalCount){
    /**
     * Only delegates to DataList; no order-specific fields exist here to copy from another page.
     */
    override fun setOtherParams(dataList: DataList<OrderModel>) {
        super.setOtherParams(dataList)

    }
}

package com.beldanex.league.me.bean

import a.b.a.n.b

import com.beldanex.league.base.data.DataList
import com.beldanex.league.model.OrderModel

/**
 * Paged order list; a null result is passed to DataList as is, with the page counters.
 */
class OrderDataList(
    @b(name = "result") data: ArrayList<OrderModel>?,
    @b(name = "current") currentPage: Int,
    @b(name = "total") totalPage: Int,
    @b(name = "total_count") totalCount: Int
) : DataList<OrderModel>(data,currentPage,totalPage,totalCount){
    override fun setOtherParams(dataList: DataList<OrderModel>) {
        super.setOtherParams(dataList)

    }
}

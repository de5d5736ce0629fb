package com.beldanex.league.me.bean

import a.b.a.n.b

import com.beldanex.league.base.data.DataList

/**
 * Paged follow list; a null result is passed to DataList as is, with the page counters.
 */
class AttentionDataList(
    @b(name = "result") data: ArrayList<AttentionData>?,
    @b(name = "current") currentPage: Int,
    @b(name = "total") totalPage: Int,
    @b(name = "total_count") totalCount: Int
) : DataList<AttentionData>(data, currentPage, totalPage, totalCount) {
    override fun setOtherParams(dataList: DataList<AttentionData>) {
        super.setOtherParams(dataList)

    }
}

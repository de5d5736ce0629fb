/*
 * Maps one history page onto the shared DataList fields by fastjson name and adds process_count as
 * allCount. setOtherParams copies allCount after the base fields, and its cast requires the
 * incoming list to be a RedemptionDataList.
 */
package com.beldanex.league.redemptioncode.data

import com.alibaba.fastjson.annotation.JSONField
import com.beldanex.league.base.data.DataList

class RedemptionDataList(
    @JSONField(name = "result") data: ArrayList<RedemptionInfo>?,
    @JSONField(name = "current") currentPage: Int,
    @JSONField(name = "total") totalPage: Int,
    @JSONField(name = "total_count") totalCount: Int,
    @JSONField(name = "process_count") var allCount: Int
) : DataList<RedemptionInfo>(data, currentPage, totalPage, totalCount) {
    override fun setOtherParams(dataList: DataList<RedemptionInfo>) {
        super.setOtherParams(dataList)
        allCount = (dataList as RedemptionDataList).allCount
    }
}

/*
 * Wraps one fastjson-parsed page of AttentionData. It maps the keys result, current, total and
 * total_count into the DataList base constructor.
 */
package com.beldanex.league.me.bean

import com.alibaba.fastjson.annotation.JSONField

import com.beldanex.league.base.data.DataList

class AttentionDataList(
    @JSONField(name = "result") data: ArrayList<AttentionData>?,
    @JSONField(name = "current") currentPage: Int,
    @JSONField(name = "total") totalPage: Int,
    @JSONField(name = "total_count") totalCount: Int
) : DataList<AttentionData>(data, currentPage, totalPage, totalCount) {
    /**
     * Only delegates to DataList, since this class keeps no extra fields to carry over.
     */
    override fun setOtherParams(dataList: DataList<AttentionData>) {
        super.setOtherParams(dataList)

    }
}

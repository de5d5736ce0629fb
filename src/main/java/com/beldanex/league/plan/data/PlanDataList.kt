/*
 * Describes one page of schedule data parsed from JSON: the result list and paging fields go to
 * DataList, while the process count, auto-scheduling flag and finished-day count are kept here.
 */
package com.beldanex.league.plan.data

import com.alibaba.fastjson.annotation.JSONField
import com.beldanex.league.base.data.DataList
import com.beldanex.league.model.LeagueCourse
import java.util.ArrayList

class PlanDataList(
    /**
     * 课表数据
     */
    @JSONField(name = "result")
    data: ArrayList<LeagueCourse>?,
    @JSONField(name = "current")
    currentPage: Int,
    @JSONField(name = "total")
    totalPage: Int,
    @JSONField(name = "total_count")
    totalCount: Int,

    /**
     * process_count
     * 总进程数
     */
    @JSONField(name = "process_count")
    var allCount: Int,
    /**
     * is_continuty_order
     * 课表是否自动排课
     */
    @JSONField(name = "is_continuty_order")
    var isAutoOrder: Boolean,
    /**
     * finish_nums
     * 排课完成天数
     */
    @JSONField(name = "finish_nums")
    var finishedDay: Int,
) : DataList<LeagueCourse>(data, currentPage, totalPage, totalCount) {
    override fun setOtherParams(dataList: DataList<LeagueCourse>) {
        // Runs the base class's copying before the three fields added here.
        super.setOtherParams(dataList)
        // The cast throws ClassCastException for any other DataList subtype, so only a
        // PlanDataList may be passed in.
        this.allCount = (dataList as PlanDataList).allCount
        this.isAutoOrder = dataList.isAutoOrder
        this.finishedDay = dataList.finishedDay
    }
}

package com.beldanex.league.plan.data

import a.b.a.n.b
import com.beldanex.league.base.data.DataList
import com.beldanex.league.model.LeagueCourse
import java.util.ArrayList

class PlanDataList(
    /**
     * 课表数据
     */
    @b(name = "result")
    data: ArrayList<LeagueCourse>?,
    @b(name = "current")
    currentPage: Int,
    @b(name = "total")
    totalPage: Int,
    @b(name = "total_count")
    totalCount: Int,

    /**
     * process_count
     * 总进程数
     */
    @b(name = "process_count")
    var allCount: Int,
    /**
     * is_continuty_order
     * 课表是否自动排课
     */
    @b(name = "is_continuty_order")
    var isAutoOrder: Boolean,
    /**
     * finish_nums
     * 排课完成天数
     */
    @b(name = "finish_nums")
    var finishedDay: Int,
) : DataList<LeagueCourse>(data, currentPage, totalPage, totalCount) {
    /**
     * Copies the plan-specific fields after the base class copies its own.
     */
    override fun setOtherParams(dataList: DataList<LeagueCourse>) {
        super.setOtherParams(dataList)
        // The cast throws ClassCastException unless dataList is a PlanDataList, and smart-casts it
        // for the next two lines.
        this.allCount = (dataList as PlanDataList).allCount
        this.isAutoOrder = dataList.isAutoOrder
        this.finishedDay = dataList.finishedDay
    }
}

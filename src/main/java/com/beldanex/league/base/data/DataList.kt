/*
 * Holds one paged list parsed from JSON under the keys result, current, total and total_count, and
 * merges later pages into it. addDataList appends or replaces items, then copies the paging
 * numbers through setOtherParams, which subclasses can extend. reset zeroes everything before a
 * reload.
 */
package com.beldanex.league.base.data

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.annotation.JSONField

open class DataList<T> (@JSONField(name = "result") var data: ArrayList<T>?,
                        @JSONField(name = "current") var currentPage: Int,
                        @JSONField(name = "total") var totalPage: Int,
                        @JSONField(name = "total_count") var totalCount: Int) {

    /**
     * True while pages remain: current 2 of total 5 gives true, and 5 of 5 gives false.
     */
    fun hasMore(): Boolean {
        return currentPage < totalPage
    }

    @Synchronized
    fun addDataList(dataList: DataList<T>?, isReload: Boolean) {
        if (dataList != null) {
            val list = dataList.data
            if (list != null) {
                if (data != null) {
                    if (isReload) {
                        data!!.clear()
                    }
                    data!!.addAll(list)
                } else {
                    //当前没有数据，直接复制一份新的列表
                    data = ArrayList(list)
                }
            }
            // Runs even when the incoming list is null, so the paging numbers still update.
            setOtherParams(dataList)
        }
    }

    open fun setOtherParams(dataList: DataList<T>) {
        currentPage = dataList.currentPage
        totalPage = dataList.totalPage
        totalCount = dataList.totalCount
    }

    @Synchronized
    fun reset() {
        currentPage = 0
        totalPage = 0
        totalCount = 0
        // The same list object is kept and only emptied.
        data?.clear()
    }

    override fun toString(): String {
        return JSON.toJSONString(this)
    }
}

/*
 * Supplies the paged history URL. A reload asks for page 1. Otherwise it asks for the stored
 * current page plus one, for example 3 gives 4, or page 1 when no list exists yet.
 */
package com.beldanex.league.redemptioncode.data

import com.beldanex.league.base.data.DataSource

class RedemptionDataSource(classT: Class<RedemptionDataList>): DataSource<RedemptionInfo, RedemptionDataList>(classT) {

    override fun requestUrl(reload: Boolean): String {
        val currentPage = when (reload) {
            true -> 0
            false -> dataList?.currentPage ?: 0
        } + 1
        return parsetUrl("/api/order/exchange_history_list",
            mapOf("page" to currentPage)
        )
    }
}

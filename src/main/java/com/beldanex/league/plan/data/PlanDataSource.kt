/*
 * Builds the process-list request URL for the next page of schedule data.
 */
package com.beldanex.league.plan.data

import com.beldanex.league.base.data.DataSource
import com.beldanex.league.model.LeagueCourse

class PlanDataSource(classT: Class<PlanDataList>) : DataSource<LeagueCourse, PlanDataList>(classT) {

    override fun requestUrl(reload: Boolean): String {
        // A reload or no loaded page gives 0, so page 1 is requested; after page 2, page 3 is
        // requested.
        val currentPage = if (reload) 0 else dataList?.currentPage ?: 0
        return parsetUrl("/api/user/process_list", mapOf("page" to (currentPage + 1)))
    }

}

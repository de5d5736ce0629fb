/*
 * Builds the paged request URL for the follow list, asking for twenty items per page.
 */
package com.beldanex.league.me.bean

import com.beldanex.league.base.data.DataSource

class MeAttentionDataSource(classT: Class<AttentionDataList>) :
    DataSource<AttentionData, AttentionDataList>(classT) {
    override fun requestUrl(reload: Boolean): String {
        // On reload the chain yields null, so page is 0 and page 1 is requested; otherwise a
        // loaded currentPage of 3 requests page 4.
        val page = if (reload) {
            null
        } else {
            dataList
        }?.currentPage ?: 0
        return parsetUrl(
            "/api/user/follow", mapOf(
                "page" to (page + 1),
                "per_page" to 20
            )
        )
    }
}

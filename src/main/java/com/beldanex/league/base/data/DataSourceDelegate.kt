package com.beldanex.league.base.data

/**
 * DataSource calls this when a load ends, passing success and reload flags.
 */
interface DataSourceDelegate {
    fun loadDataFinish(result:Boolean, reload:Boolean, dataSource:Any)

}

package com.beldanex.league.me.bean

/**
 * One row of the FAQ list: a question (parent) that expands into its answer (child), plus the top
 * strip and the bottom row.
 */
class DataBean {
    var type: Int = PARENT_ITEM
    var id: String = ""
    var parentLeftTxt: String? = null
    var childLeftTxt: String? = null
    var isExpand: Boolean = false
    var childBean: DataBean? = null

    companion object {
        const val PARENT_ITEM = 0
        const val CHILD_ITEM = 1
        const val TOP = 2
        const val BOTTOM = 3
    }
}

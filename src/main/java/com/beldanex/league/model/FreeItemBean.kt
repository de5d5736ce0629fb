/*
 * Plain mutable holder without JSON name mappings; likeCount starts at zero.
 */
package com.beldanex.league.model

/**
 * 免费首页的短视频条目
 */
class FreeItemBean {
    var name: String? = null
    var coachName: String? = null
    var likeCount: Int = 0
    var url: String? = null
}

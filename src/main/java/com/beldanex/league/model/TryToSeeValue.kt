package com.beldanex.league.model

import a.b.a.n.b

/**
 * Only title is non-null text; height and width default to 0, while isShowHead and type must
 * always be passed in.
 */
data class TryToSeeValue(
    @b(name = "desc") val desc: String?,
    @b(name = "id") val id: Int,
    @b(name = "name") val name: String?,
    @b(name = "subtitle") var subtitle:String?,
    @b(name = "title") val title: String,
    @b(name = "video_image_url") val videoImageUrl: String?,
    @b(name = "video_url") val videoUrl: String?,
    @b(name = "select_icon") val selectIcon: String?,
    @b(name = "video_image_footer") val videoImageFooter: String?,
    @b(name = "height")    val height: Int = 0,
    @b(name = "width")   val width: Int = 0,
    var isShowHead:Boolean,
    var isVideoPlaying : Boolean = false,
    var type:Int
)

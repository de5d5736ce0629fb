/*
 * Holds one item mapped from JSON keys by fastjson, with video links, image size and display
 * state.
 */
package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * subtitle, isShowHead, isVideoPlaying and type are var, so they can change after the object is
 * built; height, width and isVideoPlaying have defaults when not passed.
 */
data class TryToSeeValue(
    @JSONField(name = "desc") val desc: String?,
    @JSONField(name = "id") val id: Int,
    @JSONField(name = "name") val name: String?,
    @JSONField(name = "subtitle") var subtitle:String?,
    @JSONField(name = "title") val title: String,
    @JSONField(name = "video_image_url") val videoImageUrl: String?,
    @JSONField(name = "video_url") val videoUrl: String?,
    @JSONField(name = "select_icon") val selectIcon: String?,
    @JSONField(name = "video_image_footer") val videoImageFooter: String?,
    @JSONField(name = "height")    val height: Int = 0,
    @JSONField(name = "width")   val width: Int = 0,
    var isShowHead:Boolean,
    var isVideoPlaying : Boolean = false,
    var type:Int
)

/*
 * Holds one video entry parsed from JSON by fastjson, with author, counters, cover size, share
 * text and playback URLs. Non-null Int fields keep their initializers when a key is absent, so
 * counts read as 0 rather than null.
 */
package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

class VideoBean : Serializable {

    @JSONField(name = "author")
    var authorBean: AuthorBean? = null

    @JSONField(name = "number_of_comment")
    var commentCount: Int = 0

    @JSONField(name = "video_cover_image_height")
    var coverHeight: Int = 0

    @JSONField(name = "video_cover_image")
    var coverRes: String? = null

    @JSONField(name = "video_cover_image_width")
    var coverWidth: Int = 0

    /**
     * Defaults to 70 instead of 0, so a payload without "video_duration" still reports a duration
     * of 70.
     */
    @JSONField(name = "video_duration")
    var duration: Int = 70

    @JSONField(name = "is_like")
    var isLiked: Int = 0

    @JSONField(name = "number_of_like")
    var likeCount: Int = 0

    @JSONField(name = "share_url")
    var shareUrl: String? = ""

    @JSONField(name = "share_title")
    var shareTitle: String? = ""

    @JSONField(name = "share_content")
    var shareContent: String? = ""

    @JSONField(name = "video_id")
    var videoId: String? = null


    @JSONField(name = "video_name")
    var videoName: String? = ""

    @JSONField(name = "video_url")
    var videoRes: String? = null

    @JSONField(name = "video_watch_url")
    var watchUrl: String? = null

}

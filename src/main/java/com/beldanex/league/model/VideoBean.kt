package com.beldanex.league.model

import a.c.a.n.b

import java.io.Serializable

class VideoBean : Serializable {

    @b(name = "author")
    var authorBean: AuthorBean? = null

    @b(name = "number_of_comment")
    var commentCount: Int = 0

    @b(name = "video_cover_image_height")
    var coverHeight: Int = 0

    @b(name = "video_cover_image")
    var coverRes: String? = null

    @b(name = "video_cover_image_width")
    var coverWidth: Int = 0

    /**
     * Defaults to 70 rather than 0, so a missing duration still gives a non-zero length.
     */
    @b(name = "video_duration")
    var duration: Int = 70

    @b(name = "is_like")
    var isLiked: Int = 0

    @b(name = "number_of_like")
    var likeCount: Int = 0

    /**
     * Share texts default to empty strings, while the ids and URLs default to null.
     */
    @b(name = "share_url")
    var shareUrl: String? = ""

    @b(name = "share_title")
    var shareTitle: String? = ""

    @b(name = "share_content")
    var shareContent: String? = ""

    @b(name = "video_id")
    var videoId: String? = null


    @b(name = "video_name")
    var videoName: String? = ""

    @b(name = "video_url")
    var videoRes: String? = null

    @b(name = "video_watch_url")
    var watchUrl: String? = null

}

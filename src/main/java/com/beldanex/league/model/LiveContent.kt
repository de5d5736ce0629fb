/*
 * Holds one live message from JSON: its id, text, image address and an optional title that
 * defaults to null.
 */
package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField

class LiveContent(
    @JSONField(name = "message_id")
    var messageId: String?,
    @JSONField(name = "content")
    var content: String?,
    @JSONField(name = "image_url")
    var imageUrl: String?,
    @JSONField(name = "title")
    var title: String? = null

)

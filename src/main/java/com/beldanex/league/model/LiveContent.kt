package com.beldanex.league.model

import a.b.a.n.b

/**
 * Only title has a default; the other three must be passed.
 */
class LiveContent(
    @b(name = "message_id")
    var messageId: String?,
    @b(name = "content")
    var content: String?,
    @b(name = "image_url")
    var imageUrl: String?,
    @b(name = "title")
    var title: String? = null

)

package com.beldanex.league.model

import a.b.a.n.b

/**
 * Plain class with no generated equals or copy; self and totalTime are required.
 */
class RankResultBean(
    @b(name = "self") var self: Int,
    @b(name = "total_time") var totalTime: Int,
    @b(name = "sender_id") var senderId: String? = null,
    @b(name = "user_id") var userId: String? = null,
    @b(name = "name") var name: String? = null,
    @b(name = "head_img") var profile: String? = null
)

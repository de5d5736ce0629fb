/*
 * Maps a JSON record of integers self and total_time plus optional sender_id, user_id, name and
 * head_img strings, with head_img filling profile.
 */
package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField

class RankResultBean(
    @JSONField(name = "self") var self: Int,
    @JSONField(name = "total_time") var totalTime: Int,
    @JSONField(name = "sender_id") var senderId: String? = null,
    @JSONField(name = "user_id") var userId: String? = null,
    @JSONField(name = "name") var name: String? = null,
    @JSONField(name = "head_img") var profile: String? = null
)

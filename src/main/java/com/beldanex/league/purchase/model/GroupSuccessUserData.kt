/*
 * Holds a user's nullable avatar URL and name, mapped from JSON.
 */
package com.beldanex.league.purchase.model

import com.alibaba.fastjson.annotation.JSONField

data class GroupSuccessUserData(
    @JSONField(name = "avatar_url")
    val avatarUrl: String?,
    @JSONField(name = "name")
    val name: String?,
)

/*
 * Carries a single image URL read from the image_url key.
 */
package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField

data class CurriculumSession(
    @JSONField(name = "image_url")
    var url: String?
)

/*
 * Serializable JSON result for a home banner block, holding a banner list plus color, labels from
 * label and label_en, and the course type id.
 */
package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable
import java.util.ArrayList

class HomeBannerResultBean(
    @JSONField(name = "banner")
    var banner: ArrayList<BannerM>? = null,
    @JSONField(name = "color")
    var color: Int,
    @JSONField(name = "label_en")
    var labelEnglish: String? = null,
    @JSONField(name = "course_type_id")
    var courseTypeId: Int,
    @JSONField(name = "label")
    var label: String? = null
) : Serializable

/*
 * Carries title, subtitle and button text from JSON; missing keys leave fields null.
 */
package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField

class TestWatch {
    @JSONField(name = "title")
    var title: String? = null
    @JSONField(name = "sub_title")
    var subTitle: String? = null
    @JSONField(name = "button_title")
    var buttonTitle: String? = null
}

/*
 * Holds a help question, mapped from key title, its answer and an expand flag.
 */
package com.beldanex.league.me.bean

import com.alibaba.fastjson.annotation.JSONField

class QuestionBean{
    @JSONField(name = "title")
    var question: String = ""

    @JSONField(name = "answer")
    var answer: String = ""

    /** 是否展开 */
    var isExtend : Boolean = false
}

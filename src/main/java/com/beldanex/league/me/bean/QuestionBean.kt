package com.beldanex.league.me.bean

import a.c.a.n.b

class QuestionBean{
    @b(name = "title")
    var question: String = ""

    @b(name = "answer")
    var answer: String = ""

    /** 是否展开 */
    var isExtend : Boolean = false
}

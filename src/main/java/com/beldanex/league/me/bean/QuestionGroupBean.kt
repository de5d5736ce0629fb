package com.beldanex.league.me.bean

import a.c.a.n.b

class QuestionGroupBean{
    @b(name = "name")
    var groupName: String = ""

    @b(name = "image_url")
    var groupIcon: String = ""

    @b(name = "question_list")
    var questionList: ArrayList<QuestionBean> = arrayListOf()

    /** 是否展开 */
    var isExtend : Boolean = false

}

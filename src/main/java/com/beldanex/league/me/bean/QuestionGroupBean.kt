/*
 * Groups help questions under a name and icon; HelpCenterResult lists these groups, and each holds
 * its QuestionBean list.
 */
package com.beldanex.league.me.bean

import com.alibaba.fastjson.annotation.JSONField

class QuestionGroupBean{
    @JSONField(name = "name")
    var groupName: String = ""

    @JSONField(name = "image_url")
    var groupIcon: String = ""

    @JSONField(name = "question_list")
    var questionList: ArrayList<QuestionBean> = arrayListOf()

    /** 是否展开 */
    var isExtend : Boolean = false

}

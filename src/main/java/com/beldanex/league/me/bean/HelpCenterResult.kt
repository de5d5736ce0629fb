/*
 * Carries the help-center response as a list of question groups.
 */
package com.beldanex.league.me.bean

import com.alibaba.fastjson.annotation.JSONField

class HelpCenterResult{

    @JSONField(name = "module_list")
    var moduleList: ArrayList<QuestionGroupBean> = arrayListOf()
}

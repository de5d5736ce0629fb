package com.beldanex.league.me.bean

import a.c.a.n.b

class HelpCenterResult{

    @b(name = "module_list")
    var moduleList: ArrayList<QuestionGroupBean> = arrayListOf()
}

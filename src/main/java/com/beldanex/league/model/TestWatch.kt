package com.beldanex.league.model

import a.c.a.n.b

/**
 * Every field is nullable and starts as null, so a missing key leaves null.
 */
class TestWatch {
    @b(name = "title")
    var title: String? = null
    @b(name = "sub_title")
    var subTitle: String? = null
    @b(name = "button_title")
    var buttonTitle: String? = null
}

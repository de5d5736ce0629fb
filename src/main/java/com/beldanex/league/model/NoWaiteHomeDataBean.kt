package com.beldanex.league.model

import a.b.a.n.b

/**
 * Each field has a default, so all three may be omitted; course defaults to null, not an empty
 * list.
 */
data class NoWaiteHomeDataBean(
    @b(name = "new_user") var NewUser: Int? = 0,
    @b(name = "appoint") var appoint: Int? = 0,
    @b(name = "courses") var course: ArrayList<LeagueCourse>? = null
)

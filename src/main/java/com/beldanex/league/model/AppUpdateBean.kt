/*
 * Mutable, serializable holder for app update details; version_code and force start at zero and
 * the text fields start at null until set.
 */
package com.beldanex.league.model

import java.io.Serializable

class AppUpdateBean : Serializable {

    var version_code: Int = 0

    var force: Int = 0
    var version: String? = null
    var desc: String? = null
    var title: String? = null

    override fun toString(): String {
        return "AppUpdateBean(version_code=$version_code, force=$force, version=$version, desc=$desc)"
    }
}

/*
 * Formats whole Floats as integers, e.g. 3.0f gives "3", while 2.5f stays "2.5".
 */
package com.beldanex.league.extension

fun Float.intStringOrFloat(): String {
    return if (this % 1 != 0f) {
        "$this"
    } else {
        "${this.toInt()}"
    }
}

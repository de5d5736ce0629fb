/*
 * Holds a row's title and type, with the subtitle and count set afterwards.
 */
package app.common2

class TitledItem(var title: String, var type: Int) {

    var subtitle: String = ""
    var count: Int = 0
}

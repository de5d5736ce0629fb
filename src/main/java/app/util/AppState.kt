/*
 * Holds one mutable, process-wide version number, starting at 1.
 */
package app.util

object AppState {

    var version = 1
}

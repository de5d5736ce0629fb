/*
 * Holds one process-wide mutable integer, exposed to Java callers as a plain static field through
 * @JvmField.
 */
package app.league.listeners

object SharedCounter {
    @JvmField
    var count: Int = 0
}

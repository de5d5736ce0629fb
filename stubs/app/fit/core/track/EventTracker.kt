// Stand-in for the statistics SDK's event queue the app calls as EventTracker (outside code: it uploads queued
// events to its vendor's servers, which cannot be had here). Nothing is queued, so there is nothing to flush.
package app.fit.core.track

object EventTracker {
    fun init() {
    }

    fun flush() {
    }
}

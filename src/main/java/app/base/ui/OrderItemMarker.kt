/*
 * Declares an empty interface with no members that types can implement as a marker.
 */
package app.base.ui

interface OrderItemMarker

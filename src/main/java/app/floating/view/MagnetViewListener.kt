package app.floating.view

/**
 * Listener of the floating magnet view.
 */
interface MagnetViewListener

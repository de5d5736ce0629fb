/*
 * Holds one item's fields; count defaults to 0, selected to false and tag to null.
 */
package app.ui.model

open class ItemData(
    var createdAt: Long,
    var name: String?,
    var text: String?,
    // accepted but not stored
    source: Any?,
    var detail: String?,
    var extra: String?,
    var label: String?,
    var note: String?,
    var count: Int? = 0,
    var selected: Boolean = false,
    var tag: String? = null
)

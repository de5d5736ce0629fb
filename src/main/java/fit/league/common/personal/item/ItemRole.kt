package fit.league.common.personal.item

/**
 * Who a tile in the small-class room belongs to. PersonalItemView compares roles by this order:
 * SELF and any later role count as the user's own tile.
 */
enum class ItemRole {
    COACH,
    USER,
    SELF
}

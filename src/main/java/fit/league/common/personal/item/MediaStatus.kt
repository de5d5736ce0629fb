package fit.league.common.personal.item

/**
 * What a seat's tile in the small-class room shows: not joined yet, video and voice on, both
 * closed, or one of them opened / closed.
 */
enum class MediaStatus {
    NOT_IN,
    NORMAL,
    ALL_CLOSE,
    ONLY_OPEN_VIDEO,
    ONLY_OPEN_VOICE,
    ONLY_DISABLE_VIDEO,
    ONLY_DISABLE_VOICE
}

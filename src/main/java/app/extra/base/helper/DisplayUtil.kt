/*
 * Integer-divides milliseconds by unit and appends the suffix.
 */
package app.extra.base.helper

/**
 * 时长文字：毫秒按 unit 取整后加后缀，如 2700000 / 60000 -> "45' "
 */
object DisplayUtil {

    /**
     * Appends to the given builder and returns all of its content, so any text already in it stays
     * in front; a unit of 0 throws.
     */
    fun formatDuration(millis: Long, unit: Int, builder: StringBuilder, suffix: String): String {
        return builder.append(millis / unit).append(suffix).toString()
    }
}

/*
 * A single-method listener that receives a comment count as an Int.
 */
package app.shared.core.data

/**
 * 评论数变化回调
 */
interface CommentCountCallback {
    fun updateCommentCount(count: Int)
}

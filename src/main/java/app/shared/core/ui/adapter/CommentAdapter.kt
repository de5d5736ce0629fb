/*
 * Shows comments in a RecyclerView. setComments copies the given list into the adapter's own list
 * and redraws every row. Each row binds the avatar, name, text and date of one comment.
 */
package app.shared.core.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.ImageLoader
import com.beldanex.league.R
import com.beldanex.league.model.CommentBean

/**
 * 短视频评论列表
 */
class CommentAdapter(private val context: Context) : RecyclerView.Adapter<CommentAdapter.CommentHolder>() {
    /**
     * The adapter's own copy, so later changes to the caller's list do not reach it until
     * setComments is called again.
     */
    private val comments = ArrayList<CommentBean>()

    fun setComments(list: ArrayList<CommentBean>) {
        comments.clear()
        comments.addAll(list)
        // Redraws all rows, since the whole list may have changed.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = comments.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentHolder {
        return CommentHolder(LayoutInflater.from(context).inflate(R.layout.item_video_comment, parent, false))
    }

    override fun onBindViewHolder(holder: CommentHolder, position: Int) {
        val comment = comments[position]
        ImageLoader.loadImage(context, comment.headUrl, holder.head)
        holder.name.text = comment.userName
        holder.content.text = comment.comment
        holder.date.text = comment.commentDate
    }

    /**
     * Looks up the four views once per inflated row, so binding does not search for them again.
     */
    class CommentHolder(view: View) : RecyclerView.ViewHolder(view) {
        val head: ImageView = view.findViewById(R.id.comment_head)
        val name: TextView = view.findViewById(R.id.comment_user_name)
        val content: TextView = view.findViewById(R.id.comment_content)
        val date: TextView = view.findViewById(R.id.comment_date)
    }
}

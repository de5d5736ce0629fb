/*
 * Pages through the videos endlessly by reporting Int.MAX_VALUE items whenever the list is
 * non-empty, and maps each position back onto the list with a remainder. Each bind resets the page
 * to its cover state: the cover and cover layout are shown, the play icon is hidden and the
 * controller gets the bean.
 */
package app.league.core.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.util.ImageLoader
import com.beldanex.league.R
import com.beldanex.league.main.VideoActivity
import com.beldanex.league.main.view.ControllerView
import com.beldanex.league.model.VideoBean

/**
 * 短视频页面列表，循环翻页：位置对列表长度取余
 */
class VideoListAdapter(private val activity: VideoActivity) : RecyclerView.Adapter<VideoListAdapter.VideoHolder>() {
    private val videos = ArrayList<VideoBean>()

    fun setData(list: ArrayList<VideoBean>) {
        videos.clear()
        videos.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * An empty list gives 0 items, which also keeps onBindViewHolder from taking a remainder by
     * zero.
     */
    override fun getItemCount(): Int = if (videos.isEmpty()) 0 else Int.MAX_VALUE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoHolder {
        return VideoHolder(LayoutInflater.from(activity).inflate(R.layout.item_video_list, parent, false))
    }

    override fun onBindViewHolder(holder: VideoHolder, position: Int) {
        // For example, with 3 videos, position 7 shows videos[1].
        val bean = videos[position % videos.size]
        holder.itemView.findViewById<ControllerView>(R.id.controller).setVideoBean(bean)
        val cover = holder.itemView.findViewById<ImageView>(R.id.video_cover)
        // Reset on every bind because pages are recycled and PlayStateListener hides the cover
        // once playback is ready.
        cover.visibility = View.VISIBLE
        holder.itemView.findViewById<View>(R.id.layout_cover).visibility = View.VISIBLE
        holder.itemView.findViewById<View>(R.id.ic_play).visibility = View.GONE
        ImageLoader.loadImage(activity, bean.coverRes, cover)
    }

    class VideoHolder(view: View) : RecyclerView.ViewHolder(view)
}

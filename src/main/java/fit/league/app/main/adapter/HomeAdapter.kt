/*
 * Each HomeData in dataList picks its row through its type, which is also the view type.
 * onCreateViewHolder builds the matching holder, while onBindViewHolder dispatches on the holder's
 * class rather than on the type. Rows are laid out for a StaggeredGridLayoutManager: every row
 * except the video type is forced to full span, so only videos share the two columns. dataList is
 * public and is filled by its owner.
 */
package fit.league.app.main.adapter

import android.app.Activity
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.base.ui.BaseViewHolder
import app.course.adapter.LeagueCourseAdapter
import app.course.holder.AdHolder
import app.course.holder.BannerHolder2
import app.course.holder.TextHeaderHolder
import app.util.ImageLoader
import com.beldanex.league.R
import com.beldanex.league.banner.Banner
import com.beldanex.league.main.VideoActivity
import com.beldanex.league.main.frament.HomeData
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.model.VideoBean

/**
 * 免费首页列表：banner、推荐位、标题、推荐课程、两列短视频、底部
 */
class HomeAdapter(private val activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val dataList = ArrayList<HomeData>()
    var hasExtraHome = false
    private val inflater = LayoutInflater.from(activity)

    override fun getItemCount(): Int = dataList.size

    override fun getItemViewType(position: Int): Int = dataList[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder = when (viewType) {
            HomeData.typeBanner() -> {
                val banner = Banner(activity)
                // The banner's height follows the screen width at a 750:312 ratio: on a 1080 px
                // wide screen that is 1080 / 750 * 312 = 449 px.
                banner.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (activity.resources.displayMetrics.widthPixels / 750f * 312).toInt())
                BannerHolder2(activity, banner, false)
            }
            HomeData.typeTitle() -> TextHeaderHolder(activity, TextView(activity).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                typeface = Typeface.DEFAULT_BOLD
            })
            // Recommended courses form a nested vertical list with its own LeagueCourseAdapter;
            // the bind step finds that adapter again through itemView.
            HomeData.typeCourses() -> BaseViewHolder(RecyclerView(activity).apply {
                layoutManager = LinearLayoutManager(activity)
                adapter = LeagueCourseAdapter(activity)
            })
            HomeData.typeVideo() -> VideoHolder(inflater.inflate(R.layout.item_free_video, parent, false))
            HomeData.ad_list() -> AdHolder(activity, inflater.inflate(R.layout.item_ad, parent, false))
            else -> BaseViewHolder(inflater.inflate(R.layout.item_list_loading, parent, false))
        }
        // 除短视频外都占满两列
        if (viewType != HomeData.typeVideo()) {
            // The banner keeps the height set above, which replacing layoutParams would otherwise
            // lose; every other full-span row wraps its content.
            val height = if (viewType == HomeData.typeBanner()) holder.itemView.layoutParams.height else ViewGroup.LayoutParams.WRAP_CONTENT
            holder.itemView.layoutParams = StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height).apply { isFullSpan = true }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // data is untyped, and each branch checks or casts it; a null skips the banner and title
        // binds.
        val data = dataList[position].data
        when (holder) {
            is BannerHolder2 -> data?.let { holder.bindBanners(it) }
            is TextHeaderHolder -> data?.let { holder.bindText(it) }
            is AdHolder -> holder.bind(activity, data)
            is VideoHolder -> holder.bind(data, position)
            else -> ((holder.itemView as? RecyclerView)?.adapter as? LeagueCourseAdapter)?.let { adapter ->
                (data as? ArrayList<*>)?.let { adapter.setData(ArrayList(it.filterIsInstance<LeagueCourse>())) }
            }
        }
    }

    /**
     * An inner class, so the click handler can reach the adapter's activity and dataList.
     */
    inner class VideoHolder(view: View) : BaseViewHolder(view) {
        private val cover: ImageView = view.findViewById(R.id.free_video_cover)
        private val name: TextView = view.findViewById(R.id.free_video_name)
        private val coach: TextView = view.findViewById(R.id.free_video_coach)
        private val like: TextView = view.findViewById(R.id.free_video_like)

        /**
         * Anything other than a VideoBean leaves the views as they were, including a recycled
         * row's old content and click handler.
         */
        fun bind(data: Any?, position: Int) {
            when (data) {
                is VideoBean -> {
                    ImageLoader.loadImage(activity, data.coverRes, cover)
                    name.text = data.videoName
                    coach.text = data.authorBean?.name
                    like.text = data.likeCount.toString()
                    itemView.setOnClickListener {
                        // 打开短视频页，从点击的这条开始
                        val videos = ArrayList(dataList.mapNotNull { it.data as? VideoBean })
                        // The video list is rebuilt from all rows at click time, so the start
                        // index counts videos only: the first video after four other rows starts
                        // at 0. indexOf compares with equals and returns the first match.
                        activity.startActivity(VideoActivity.createIntent(activity, videos, videos.indexOf(data)))
                    }
                }
            }
        }
    }
}

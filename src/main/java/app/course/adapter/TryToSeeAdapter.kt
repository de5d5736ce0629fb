/*
 * Binds a list of TryToSeeValue entries into a RecyclerView, choosing a header layout or a
 * video-card layout from each entry's type. setData replaces the list, getItemViewType feeds
 * onCreateViewHolder, and onBindViewHolder either sizes and fills the header image or hands the
 * row to ItemViewHolder.bind. Clicking a card that is not playing marks only that entry as
 * playing, rebinds every row, moves the activity's player view into that card's CardView and
 * starts playback. For course videos it then posts a view-count increment and, when that succeeds,
 * asks the hosting activity to update that row's subtitle.
 */
package app.course.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.BaseViewHolder
import app.league.listeners.TryToSeeVideoPlayListener
import app.net.ApiClient
import app.util.DeviceInfo
import com.bumptech.glide.Glide
import com.example.videoplayer.VideoPlayerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication
import com.beldanex.league.main.TryToSeeAreaActivity
import com.beldanex.league.model.TryToSeeValue
import com.beldanex.league.network.EmptyModel
import org.json.JSONObject

/**
 * The context inflates layouts, loads images through Glide and, when it is a TryToSeeAreaActivity,
 * receives subtitle updates; playerView is nullable, and a click with no player still updates
 * flags and moves views but starts nothing.
 */
class TryToSeeAdapter(
    private val context: Context,
    private val playerView: VideoPlayerView?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This list holds the same element objects the caller passed, so the isVideoPlaying flags set
     * on click change those shared objects.
     */
    private val data = ArrayList<TryToSeeValue>()

    /**
     * The width is the screen height minus 34dp, rounded to the nearest pixel; at density 3 with a
     * screen height of 1920 that is 1920 - 102 = 1818.
     */
    private val itemWidth: Int =
        DeviceInfo.screenHeight - (34 * FitApplication.c.resources.displayMetrics.density + 0.5f).toInt()
    /**
     * The height is a 16:9 ratio of the width with integer division, so 1818 * 9 / 16 gives 1022.
     */
    private val itemHeight: Int = itemWidth * 9 / 16

    /**
     * The click handler casts this to TryToSeeVideoPlayListener, so any other PlayCallback
     * implementation set here would throw when a playable card is clicked.
     */
    var playCallback: PlayCallback? = null

    /**
     * Copies the given elements into the adapter's own list and redraws every row, so later
     * changes to the caller's list do not show until setData is called again.
     */
    fun setData(data: ArrayList<TryToSeeValue>) {
        this.data.clear()
        this.data += data
        notifyDataSetChanged()
    }

    /**
     * Holds no views of its own; onBindViewHolder looks up and fills the header views on each
     * bind.
     */
    inner class HeaderViewHolder(val context: Context, val item: View) : BaseViewHolder(item) {

    }

    /**
     * Only ITEM_HEAD gets the header layout; every other type, including ITEM_FOOTER_IMAGE and
     * ITEM_COURSE_VIDEO, uses the video-card layout.
     */
    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): RecyclerView.ViewHolder {
        if (p1 == TryToSeeAreaActivity.ITEM_HEAD) {
            return HeaderViewHolder(context, LayoutInflater.from(context).let {
                it.inflate(R.layout.advertisement_head_image, p0, false)
            })
        } else {
            return ItemViewHolder(context, LayoutInflater.from(context).let {
                it.inflate(R.layout.try_to_see_item, p0, false)
            })
        }

    }

    inner class ItemViewHolder(val context: Context, val item: View) : BaseViewHolder(item) {
        fun bind(value: TryToSeeValue, position: Int) {
            itemView.apply {
                val itemLayout = findViewById<ConstraintLayout>(R.id.try_to_see_item_layout)
                val headLayout = findViewById<LinearLayout>(R.id.try_to_see_head_layout)!!
                val titleText = findViewById<TextView>(R.id.try_to_see_title_text)!!
                val descText = findViewById<TextView>(R.id.try_to_see_desc_text)!!
                val selectIconImage = findViewById<ImageView>(R.id.try_to_see_select_icon_image)!!
                val videoImage = findViewById<ImageView>(R.id.try_to_see_image)!!
                val subtitleText = findViewById<TextView>(R.id.try_to_see_sub_title_text)!!
                val playIcon = findViewById<ImageView>(R.id.try_to_see_play_icon_image)!!
                val nameText = findViewById<TextView>(R.id.try_to_see_name_text)!!
                val tryToSeePlayLayout = findViewById<CardView>(R.id.try_to_see_player_card)
                val tryToSeeVideoFotterImage = findViewById<ImageView>(R.id.try_to_see_video_footer_image)
                val fireImage = findViewById<ImageView>(R.id.try_to_see_fire_image)
                //设置忽略埋点
                SensorsDataAPI.sharedInstance().ignoreView(videoImage)
                SensorsDataAPI.sharedInstance().ignoreView(tryToSeePlayLayout)
                SensorsDataAPI.sharedInstance().ignoreView(tryToSeeVideoFotterImage)
                SensorsDataAPI.sharedInstance().ignoreView(nameText)
                SensorsDataAPI.sharedInstance().ignoreView(fireImage)
                SensorsDataAPI.sharedInstance().ignoreView(subtitleText)
                SensorsDataAPI.sharedInstance().ignoreView(playIcon)
                SensorsDataAPI.sharedInstance().ignoreView(itemLayout)
                // One LayoutParams object is given to both the thumbnail and the player card, so
                // both share the same width and height.
                val layoutParams = videoImage.layoutParams
                layoutParams.height = itemHeight
                layoutParams.width = itemWidth
                videoImage.layoutParams = layoutParams
                tryToSeePlayLayout.layoutParams = layoutParams

                // Puts the play icon 35dp above the bottom of the thumbnail; with a height of 1022
                // at density 3 the top margin is 1022 - 105 = 917.
                val playIconParams = playIcon.layoutParams;
                (playIconParams as ViewGroup.MarginLayoutParams).topMargin = itemHeight -
                        (35 * FitApplication.c.resources.displayMetrics.density + 0.5f).toInt()

                titleText.text = value.title
                nameText.text = value.name

                this@ItemViewHolder.context.run {
                    Glide.with(this).load(value.selectIcon).into(selectIconImage)
                    Glide.with(this).load(value.videoImageUrl).into(videoImage)
                }
                // For footer-image entries the description is INVISIBLE rather than GONE, so it
                // still takes up space in the head layout.
                if (value.isShowHead) {
                    headLayout.visibility = View.VISIBLE
                    titleText.text = value.title
                    if (value.type == TryToSeeAreaActivity.ITEM_FOOTER_IMAGE) {
                        descText.visibility = View.INVISIBLE
                    } else {
                        descText.visibility = View.VISIBLE
                        descText.text = value.desc
                    }
                } else {
                    headLayout.visibility = View.GONE
                    descText.visibility = View.GONE
                }
                // Footer-image entries show the footer image and hide name, fire icon and
                // subtitle; every other type does the opposite. A null subtitle leaves the
                // recycled view's old text in place.
                if (value.type == TryToSeeAreaActivity.ITEM_FOOTER_IMAGE) {
                    tryToSeeVideoFotterImage.visibility = View.VISIBLE
                    nameText.visibility = View.GONE
                    fireImage.visibility = View.GONE
                    subtitleText.visibility = View.GONE
                    Glide.with(this@ItemViewHolder.context).load(value.videoImageFooter)
                        .into(tryToSeeVideoFotterImage)

                } else {
                    tryToSeeVideoFotterImage.visibility = View.GONE
                    nameText.visibility = View.VISIBLE
                    fireImage.visibility = View.VISIBLE
                    subtitleText.visibility = View.VISIBLE
                    value.subtitle?.let {
                        // the text before "|" is highlighted and the "|" itself is removed
                        if (it.contains("|")) {
                            val msp = SpannableStringBuilder(it)
                            val index = it.indexOf("|")

                            msp.setSpan(
                                ForegroundColorSpan(
                                    this@ItemViewHolder.context.resources.getColor(
                                        R.color.text_color_1
                                    )
                                ),
                                0, index, Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                            )
                            // Removing the separator after the span is set keeps the colour on the
                            // first index characters, so "120|learners" shows "120" coloured
                            // followed by "learners".
                            msp.replace(index, index + 1, "")
                            subtitleText.text = msp
                        } else {
                            subtitleText.text = it
                        }

                    }

                }

                // The playing card shows the player and drops its click listener, so clicking it
                // again does not reload the video.
                if (value.isVideoPlaying) {
                    videoImage.visibility = View.INVISIBLE
                    playIcon.visibility = View.INVISIBLE
                    tryToSeePlayLayout.visibility = View.VISIBLE
                    itemLayout.setOnClickListener(null)
                } else {
                    videoImage.visibility = View.VISIBLE
                    playIcon.visibility = View.VISIBLE
                    tryToSeePlayLayout.visibility = View.GONE
                    itemLayout.setOnClickListener { view ->
                        run {
                            val properties = JSONObject()
                            // The event content is the fixed prefix followed by the 1-based
                            // position, so position 2 records the prefix plus "3".
                            properties.put("\$element_content", StringBuilder("体验视频播放_").append(position+1).toString())
                            SensorsDataAPI.sharedInstance().trackViewAppClick(itemLayout, properties)
                            // Entries without a video URL only record the click event; no flags,
                            // player or count change.
                            if (value.videoUrl != null) {
                                // Exactly one entry is marked as playing; the full rebind returns
                                // every other card to its thumbnail and click listener.
                                data.forEachIndexed { index, tryToSeeValue ->
                                    tryToSeeValue.isVideoPlaying = index == position
                                }
                                notifyDataSetChanged()
                                playCallback?.let {
                                    // move the shared player into this item's card
                                    (it as TryToSeeVideoPlayListener).let {
                                        it.activity.selectedPosition = position
                                        val playerView = it.activity.videoPlayerView
                                        (playerView?.parent as? ViewGroup)?.removeAllViews()
                                        tryToSeePlayLayout.addView(it.activity.videoPlayerView)
                                        it.activity.cardView = tryToSeePlayLayout
                                    }

                                }
                                // Sets the URL on the constructor's player and starts it only if
                                // it is not already playing.
                                playerView?.run {
                                    videoUrl = value.videoUrl
                                    if (!isPlaying) {
                                        play()
                                    }
                                }
                                if (value.type == TryToSeeAreaActivity.ITEM_COURSE_VIDEO) {
                                    incrementVideoCount(position, value.id)
                                }
                            }
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    interface PlayCallback {
    }

    /**
     * The position is passed through to the callback so the activity can update the row that was
     * clicked; any non-zero status is ignored.
     */
    fun incrementVideoCount(position: Int, id:Int) {
        ApiClient.sendRequest(
            ApiClient.HttpMethod.POST,
            mapOf("id" to id),
            "/api/course/incr_video_arrond",
            EmptyModel::class,
            object: ApiClient.RequestCallback {
                override fun requestFinished(status: Int, data: Any?, msg: String?) {
                    if (status == 0) {
                        (context as? TryToSeeAreaActivity)?.incrementSubtitle(position)
                    }

                }

            })
    }

    override fun onBindViewHolder(p0: RecyclerView.ViewHolder, p1: Int) {
        // The casts assume every holder from onCreateViewHolder extends BaseViewHolder, which both
        // inner holder classes do.
        val holder = p0 as BaseViewHolder
        if (holder is ItemViewHolder) {
            holder.bind(data[p1], p1)
        }
        if (holder is HeaderViewHolder) {
            // Changes the height of the existing params object without reassigning it to the view.
            val params = holder.itemView.layoutParams
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            val model = data[p1]

            val logoLeftImage = holder.itemView.findViewById<ImageView>(R.id.logo_left)
            val logoRightImage = holder.itemView.findViewById<ImageView>(R.id.logo_right)
            val image = holder.itemView.findViewById<ImageView>(R.id.head_image)
            val titler = holder.itemView.findViewById<TextView>(R.id.head_title)
            if (model.isShowHead) {
                logoLeftImage.visibility = View.VISIBLE
                logoRightImage.visibility = View.VISIBLE
                titler.visibility = View.VISIBLE
                titler.text = model.title
            } else {
                logoLeftImage.visibility = View.GONE
                logoRightImage.visibility = View.GONE
                titler.visibility = View.GONE
            }

            val params1 = image.layoutParams
            // Scales the image height by screen height over model width, rounded to two decimals;
            // a screen height of 1080 with a model of 720x400 gives a rate of 1.50 and a height of
            // 600.
            val wrp = DeviceInfo.screenHeight.toFloat() / (model.width)
            val rate = String.format("%.2f", wrp).toFloat()
            params1.height = (model.height * rate).toInt()
            params1.width = ViewGroup.LayoutParams.MATCH_PARENT
            image.layoutParams = params1
            Glide.with(holder.context).load(model.videoImageUrl)
                .into(image)

        }
    }

    /**
     * The entry's type field is used directly as the view type, so it must match the constants
     * onCreateViewHolder checks.
     */
    override fun getItemViewType(position: Int): Int {
        return data[position].type
    }
}

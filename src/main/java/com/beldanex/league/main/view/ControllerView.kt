/*
 * Shows the per-video overlay controls: share, comment, like and a seek bar, with counts and
 * author details taken from a VideoBean. setVideoBean must run before any touch or click, because
 * the listeners set up in init read videoData. Share and comment clicks go to mListener with codes
 * 1 and 0. Like clicks go through toggleLike, which posts to the like endpoint. On a successful
 * reply it flips isLiked, swaps the static icon for the Lottie view or back, and shows the
 * server's like count. Seek bar drags reach mProgressListener only for videos of 60 seconds or
 * more.
 */
package com.beldanex.league.main.view

import app.main.core.listener.ActionListener
import app.net.ApiClient
import app.util.ImageLoader
import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.beldanex.league.R
import com.beldanex.league.me.CircleImageView
import com.beldanex.league.model.VideoBean
import com.beldanex.league.network.EmptyModel
import org.json.JSONObject

class ControllerView : LinearLayout, View.OnClickListener {
    private lateinit var share: TextView
    private lateinit var animationView: LottieAnimationView
    private lateinit var comment: TextView
    private lateinit var seekBar: SeekBar
    /**
     * Assigned only in setVideoBean and read by every listener below, so a touch before that call
     * finds it uninitialised.
     */
    private lateinit var videoData: VideoBean
    private lateinit var videoLike: ImageView
    var mListener: ActionListener? = null
    var mProgressListener: ProgressListener? = null


    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {}

    /**
     * Runs for the constructor, inflating layout_controller into this view. The static like image
     * and the Lottie view both route to toggleLike, so either can be tapped depending on which one
     * is visible.
     */
    init {

        val rootView = inflate(context, R.layout.layout_controller, this)
        share = rootView.findViewById(R.id.text_view_share)
        comment = rootView.findViewById(R.id.text_view_comment)
        animationView = rootView.findViewById(R.id.lottie_anim)
        videoLike = rootView.findViewById(R.id.image_view_video_like)
        seekBar = rootView.findViewById(R.id.seek_bar)


        // The String overload of setAnimation loads the Lottie file from the app's assets.
        animationView.setAnimation("like.json")
        animationView.setOnClickListener(this)
        share.setOnClickListener(this)
        comment.setOnClickListener(this)
        videoLike.setOnClickListener(this)

        // Videos shorter than 60 seconds consume the touch, so they cannot be seeked
        seekBar.setOnTouchListener { v, event ->
            videoData.duration < 60

        }

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // fromUser filters out progress changes made in code, so only real drags are
                // forwarded, as the raw seek bar progress value.
                if (fromUser && videoData.duration >= 60) {
                    val pl = mProgressListener
                    pl?.updatePlayingProgress(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // The thumb changes to seekbar_yes_limit while a long video is dragged. On
                // release, a 5000 ms countdown with ignored 1000 ms ticks restores
                // seekbar_no_limit, and each release starts its own timer.
                if (videoData.duration >= 60) seekBar?.thumb =
                    ContextCompat.getDrawable(context, R.drawable.seekbar_yes_limit)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                val timeCountDownTimer = object : CountDownTimer(5000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                    }

                    override fun onFinish() {
                        seekBar?.thumb =
                            ContextCompat.getDrawable(context, R.drawable.seekbar_no_limit)
                    }

                }.start()
            }
        })
    }

    override fun onClick(v: View?) {
        // The codes 1 for share and 0 for comment are how mListener tells the two actions apart.
        when (v?.id) {
            R.id.text_view_share -> {
                mListener?.onAction(v, 1)

            }

            R.id.text_view_comment -> {
                mListener?.onAction(v, 0)

            }

            R.id.image_view_video_like, R.id.lottie_anim -> {

                toggleLike()


            }
        }

    }

    /**
     * Counts of 10000 or more are shown in units of ten thousand with one decimal and a "w"
     * suffix, for example 12345 becomes 1.2345 and then "1.2w". Smaller counts, such as 9999,
     * print as they are. The same rule is repeated for comments and likes in setVideoBean and for
     * the reply count in sendLikeRequest.
     */
    fun setCommentNum(num: Int) {
        val commentTextV: TextView = findViewById(R.id.text_view_comment)
        if (num >= 10000) {
            val result: Float = num / 10000.0f
            val formatResult: String = String.format("%.1f", result)
            commentTextV.text = "${formatResult}w"
        } else commentTextV.text = num.toString()
    }

    fun setVideoBean(bean: VideoBean) {
        videoData = bean
        val commentTextV: TextView = findViewById(R.id.text_view_comment)
        if (videoData.commentCount >= 10000) {
            val result: Float = videoData.commentCount / 10000.0f
            val formatResult: String = String.format("%.1f", result)
            commentTextV.text = "${formatResult}w"
        } else commentTextV.text = videoData.commentCount.toString()

        val likeTV = findViewById<TextView>(R.id.text_view_like_num)
        if (videoData.likeCount >= 10000) {
            val result: Float = videoData.likeCount / 10000.0f
            val formatResult: String = String.format("%.1f", result)
            likeTV.text = "${formatResult}w"
        } else likeTV.text = videoData.likeCount.toString()
        ImageLoader.instance.loadImage(context, videoData.authorBean?.headUrl, findViewById<CircleImageView>(R.id.circle_image_view))
        val nameTV = findViewById<TextView>(R.id.text_author_name)
        nameTV.text = videoData.authorBean?.name
        findViewById<TextView>(R.id.text_view_free_tip).text = videoData.videoName

        // A liked video shows the Lottie view at its final frame (progress 1.0) rather than
        // replaying the animation. Any other isLiked value shows the static icon.
        if (videoData.isLiked == 1) {
            videoLike.visibility = View.INVISIBLE
            animationView.visibility = View.VISIBLE
            animationView.clearAnimation()
            animationView.progress = 1.0f
        } else {
            videoLike.visibility = View.VISIBLE
            animationView.visibility = View.INVISIBLE
        }

    }

    /**
     * The action comes from the current isLiked: 0 sends 1 and plays the animation at once, and
     * any other value sends 0 and shows the static icon at once. isLiked itself changes only in
     * the request callback, and a null videoId throws here.
     */
    fun toggleLike() {
        animationView.clearAnimation()

        if (videoData.isLiked == 0) {
            sendLikeRequest(videoData.videoId!!, 1)
            animationView.visibility = View.VISIBLE
            animationView.playAnimation();
        } else {
            sendLikeRequest(videoData.videoId!!, 0)
            animationView.visibility = View.INVISIBLE
            videoLike.visibility = View.VISIBLE
        }
    }

    fun sendLikeRequest(id: String, action: Int) {
        val callback = object : ApiClient.RequestCallback {
            override fun requestFinished(type: Int, result: Any?, jwt: String?) {
                // A type other than 0 or a null result leaves isLiked and the count unchanged,
                // although toggleLike has already switched the visible icon.
                if (type != 0) return
                result?.let { resultn ->
                    if (action == 0) {
                        videoData.isLiked = 0
                        videoLike.visibility = View.VISIBLE
                        animationView.visibility = View.INVISIBLE
                    } else {
                        videoLike.visibility = View.INVISIBLE
                        animationView.visibility = View.VISIBLE
                        videoData.isLiked = 1
                    }
                    // The result's string form must be a JSON object with an integer
                    // "number_of_like"; otherwise getInt throws JSONException.
                    val resultJson: JSONObject = JSONObject(resultn.toString());
                    val numLikes = resultJson.getInt("number_of_like")
                    val likeTV = findViewById<TextView>(R.id.text_view_like_num)
                    if (numLikes >= 10000) {
                        val result: Float = numLikes / 10000.0f
                        val formatResult: String = String.format("%.1f", result)
                        likeTV.text = "${formatResult}w"
                    } else likeTV.text = numLikes.toString()

                }
            }
        }
        // POSTs video_id and action (1 like, 0 unlike), and the callback above handles the reply.
        ApiClient.instance.sendRequest(
            callback,
            true,
            "/api/video/video-like",
            mapOf("video_id" to id, "action" to action), ApiClient.HttpMethod.POST, EmptyModel::class
        )
    }


    /**
     * Receives the seek bar progress unchanged, in the seek bar's own units.
     */
    interface ProgressListener {
        fun updatePlayingProgress(newProgress: Int)
    }

}

/*
 * Shows a video's comments in a bottom sheet and lets the user post a new one. newInstance
 * serializes the video into the arguments under "bean", and onViewCreated reads it back. Its id
 * drives the first GET, which fills CommentAdapter and reports the count to commentCountListener.
 * Tapping the comment field starts CommentActivity with request code 110, and onActivityResult
 * then posts the returned text through CommentPostCallback. The adapter and list are only created
 * in onViewCreated, so loadComments has to run after it.
 */
package com.beldanex.league.main.dialog

import app.shared.core.ui.adapter.CommentAdapter
import app.shared.core.ui.comment.CommentPostCallback
import app.shared.core.data.CommentCountCallback
import app.net.ApiClient
import android.content.Intent
import com.beldanex.league.main.CommentActivity
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication
import com.beldanex.league.model.CommentBean
import com.beldanex.league.model.VideoBean

class CommentDialog: BaseBottomSheetDialog() {

    companion object {
        /**
         * Passing the video in the arguments bundle rather than a field lets it survive fragment
         * recreation.
         */
        fun newInstance(bean: VideoBean): CommentDialog {
            val args = Bundle()
            val fragment = CommentDialog()
            args.putSerializable("bean", bean)
            fragment.arguments = args
            return fragment
        }
    }

    private var commentRecyclerView: RecyclerView? = null
    private var commentAdapter: CommentAdapter? = null
    /**
     * Null until onViewCreated reads the arguments; while null, requests send an empty video_id.
     */
    var video: VideoBean? = null

    /**
     * Optional; it gets the list size after each handled load.
     */
    var commentCountListener: CommentCountCallback? = null

    /**
     * Tapping this content view closes the dialog, the same as the close icon.
     */
    private var dismissView: View? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 110 is the code passed when CommentActivity is started from the comment field, and other
        // codes are ignored.
        if (requestCode == 110) {
            // Posts the text returned under "send_message" as a comment on the current video
            val comment = data?.getStringExtra("send_message")?.replace("\n", " ")?.trim() ?: ""
            if (comment.isNotEmpty()) {
                val params = HashMap<String, String>()
                params["video_id"] = video?.videoId ?: ""
                params["comment"] = comment
                ApiClient.request(ApiClient.Method.POST, "/api/video/video-comment", params, true, CommentPostCallback(this), CommentBean::class)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_comment, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        video = arguments?.getSerializable("bean") as? VideoBean
        dismissView = view.findViewById(R.id.comment_dialog_content)
        commentRecyclerView = view.findViewById(R.id.recycler_view_video_comment)
        commentRecyclerView?.layoutManager = LinearLayoutManager(context)
        // activity!! throws if the dialog is not attached to an activity.
        commentAdapter = CommentAdapter(activity!!)
        commentRecyclerView?.adapter = commentAdapter

        view.findViewById<TextView>(R.id.edit_text_comment).setBackground(
            GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                // 999dp in pixels, rounding the ends completely
                cornerRadius = 0.5f + FitApplication.instance().resources.displayMetrics.density * 999f
                setColor(ContextCompat.getColor(view.findViewById<TextView>(R.id.edit_text_comment).context, R.color.colorEditComment))
            }
        )

        view.findViewById<TextView>(R.id.edit_text_comment).setOnClickListener {
            // The result comes back to onActivityResult under request code 110.
            startActivityForResult(CommentActivity.createIntent(activity!!, ""), 110)
        }

        // The lookup is nullable, so a layout without the close icon still works.
        view.findViewById<ImageView?>(R.id.image_view_video_comment_close)?.setOnClickListener {
            dismiss()
        }

        dismissView?.setOnClickListener {
            dismiss()
        }
        loadComments(video?.videoId ?: "")
    }

    // Fetches the comments of the video, fills the list and reports their count
    fun loadComments(videoId: String) {
        val params = HashMap<String, String>()
        params["video_id"] = videoId
        // Uses the same path as the post, with GET, and parses the response as CommentBean.
        ApiClient.request(ApiClient.Method.GET, "/api/video/video-comment", params, true, modelClass = CommentBean::class, callback = object: ApiClient.RequestCallback {
            override fun requestFinished(requestId: Int, data: Any?, msg: String?) {
                when(requestId) {
                    // Only requestId 0 is handled; any other id leaves the list and the count
                    // unchanged.
                    0 -> {
                        // Assumes data is an ArrayList<CommentBean>, and the non-null adapter
                        // relies on onViewCreated having run.
                        commentAdapter!!.setComments(data as ArrayList<CommentBean>)
                        commentCountListener?.updateCommentCount(data.size)
                    }
                }
            }
        })
    }

    /**
     * Gives the base class the full display height in pixels.
     */
    override fun getScreenHeight(): Int {
        return resources.displayMetrics.heightPixels
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}

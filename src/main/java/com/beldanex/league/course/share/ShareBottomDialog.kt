/*
 * Shows a bottom-sheet dialog for sharing to WeChat friends or the timeline, plus an optional
 * picture page. Callers fill the share data through the setters before the dialog is shown.
 * setImageUrl also starts a download, and the decoded result becomes the webpage thumbnail.
 * shareToWeChat cannot send without an image, so it records the requested scene and the download
 * callback sends it later. A directly supplied thumbnail is shared as a plain image; otherwise a
 * webpage message with title, description and link is sent.
 */
package com.beldanex.league.course.share

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.common2.AppConfig
import app.device.DeviceReporter
import app.device.TagRepository
import app.net.ApiClient
import app.util.ToastHelper
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication
import com.beldanex.league.session.SessionManager
import com.beldanex.league.web.WebActivity

class ShareBottomDialog : DialogFragment(), View.OnClickListener {
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.txt_picture -> {
                // The cast throws if the fragment is detached, because context is then null.
                var currentActivity = context as Activity
                // Fills the format placeholders of groupShareImgUrl in order with the picture path
                // (empty when null) and the session token.
                val url = String.format(AppConfig.groupShareImgUrl, picturePath ?: "", SessionManager.manager.token)
                val intent = Intent(currentActivity, WebActivity::class.java)
                intent.putExtra("url", url)
                currentActivity.startActivity(intent)
                dismiss()
            }
            R.id.txt_circle -> {
                // Scene 1 becomes the timeline in shareToWeChat; the dialog closes at once even if
                // the share waits for the thumbnail download.
                shareToWeChat(1)
                dismiss()
            }
            R.id.txt_cancle -> {
                dismiss()
            }
            R.id.txt_weibo -> {
                dismiss()
            }
            R.id.txt_friend -> {
                shareToWeChat(0)
                dismiss()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Requested here because requestWindowFeature must run before the dialog window gets its
        // content view.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_share, container, false)
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        // activity!! throws if the fragment is no longer attached when it starts.
        window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity!!, R.color.white_alpha)))
        dialog?.window?.attributes?.windowAnimations = R.style.AnimBottom
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        val p = window?.attributes
        // Anchors the window to the screen bottom at full width, with a height that fits the
        // layout.
        p?.gravity = Gravity.BOTTOM
        p?.width = ViewGroup.LayoutParams.MATCH_PARENT
        p?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = p
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.txt_cancle).setOnClickListener(this)
        view.findViewById<View>(R.id.txt_weibo).setOnClickListener(this)
        view.findViewById<View>(R.id.txt_friend).setOnClickListener(this)
        view.findViewById<View>(R.id.txt_circle).setOnClickListener(this)
        view.findViewById<View>(R.id.txt_picture).setOnClickListener(this)
        // The picture entry is reachable only when a path was set before the view was created;
        // setting it later does not change visibility.
        if (picturePath.isNullOrEmpty()) {
            view.findViewById<TextView>(R.id.txt_picture).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.txt_picture).visibility = View.VISIBLE
        }
    }

    /**
     * When set, this bitmap is shared as an image and the webpage fields are ignored.
     */
    private var thumbnail: Bitmap? = null

    fun setThumbnail(thumbnail: Bitmap?) {
        this.thumbnail = thumbnail
    }

    private var picturePath: String? = null

    fun setPicturePath(picturePath: String?) {
        this.picturePath = picturePath
    }

    private var imageUrl: String? = null

    fun setImageUrl(imageUrl: String?) {
        this.imageUrl = imageUrl
        // A null URL is downloaded as an empty string. The callback ignores status and treats data
        // as a file path; a failed or non-string result falls back to the launcher icon, so
        // thumbBitmap is non-null afterwards.
        ApiClient.download(this.imageUrl ?: "", callback = object : ApiClient.RequestCallback {
            override fun requestFinished(status: Int, data: Any?, message: String?) {
                thumbBitmap = BitmapFactory.decodeFile(data as? String)
                if (thumbBitmap == null) {
                    thumbBitmap = BitmapFactory.decodeResource(FitApplication.instance.resources, R.drawable.ic_launcher)
                }
                // A non-negative scene means a share was requested before any image existed, so it
                // is sent now.
                if (shareScene >= 0) {
                    shareToWeChat(shareScene)
                }
            }
        })
    }

    private var shareUrl: String? = null

    fun setShareUrl(shareUrl: String?) {
        this.shareUrl = shareUrl
    }

    private var title: String? = null

    fun setTitle(title: String?) {
        this.title = title
    }

    private var description: String? = null

    fun setDescription(description: String?) {
        this.description = description
    }

    private var thumbBitmap: Bitmap? = null
    /**
     * -1 means no pending share; 0 is the friend chat and 1 the timeline.
     */
    private var shareScene = -1
    private fun shareToWeChat(scene: Int) {
        if ((thumbnail == null) and (thumbBitmap == null)) {
            // no image yet: share once the thumbnail has been loaded
            shareScene = scene
            return
        }
        val api = DeviceReporter.wxApi
        // Checked after the image test, so a deferred share checks for WeChat only when it is
        // sent.
        if (!api.isWXAppInstalled) {
            ToastHelper.showToast(R.string.wxAppUninstalled, false)
            return
        }

        if (thumbnail == null) {
            val title = this.title
            val description = this.description

            val mediaObject = WXWebpageObject()
            mediaObject.webpageUrl = this.shareUrl
            val message = WXMediaMessage(mediaObject)
            message.title = title
            message.description = description
            message.setThumbImage(thumbBitmap)

            val data = SendMessageToWX.Req()
            data.transaction = "webpage"
            data.message = message

            // Records the content type and channel label on the shared course data, if that data
            // exists, before sending.
            val shareInfo = TagRepository.courseDate
            shareInfo?.apply {
                shareContentType = "H5"
                shareMethod = (if (scene == 0) "微信好友" else "朋友圈")
            }
            // Only scene 0 goes to a chat session; any other value goes to the timeline.
            data.scene = if (scene == 0) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
            DeviceReporter.wxApi.sendReq(data)
        } else {
            ToastHelper.shareImageToWeChat(scene,  thumbnail!!)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {
        /**
         * The returned dialog has no share data; call the setters before showing it.
         */
        fun createInstance(): ShareBottomDialog {
            return ShareBottomDialog()
        }
    }
}

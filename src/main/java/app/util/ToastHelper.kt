/*
 * Shows toasts from any thread, converts dp to pixels, saves bitmaps to the gallery and shares
 * bitmaps as images to WeChat. handler and threadRef are lateinit and must be set before any toast
 * or post. A toast runs at once when the calling thread is the one held by threadRef; otherwise it
 * is posted to handler. Many members are aliases that forward to the same few methods. The WeChat
 * share also sets the content type and share method on the pending share record held by
 * TagRepository.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.provider.MediaStore
import android.util.Log
import android.widget.Toast

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication

import app.device.DeviceReporter
import app.device.TagRepository

import java.io.ByteArrayOutputStream
import java.lang.ref.WeakReference

internal class ShowToastRunnable(private val resId: Int, private val isShort: Boolean) : Runnable {
    override fun run() {
        // The application context is used, so the toast holds no activity; isShort false selects
        // LENGTH_LONG.
        Toast.makeText(FitApplication.context, resId, if (!isShort) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }

}

internal class ShowToastTextRunnable(private val text: String, private val isShort: Boolean) : Runnable {
    override fun run() {
        Toast.makeText(FitApplication.context, text, if (!isShort) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }

}

object ToastHelper {
    lateinit var handler: Handler
    lateinit var threadRef: WeakReference<Thread>

    fun dpToPx(dp: Int) = if (dp > 0) {
        val scale = FitApplication.context.resources.displayMetrics.density
        // Example: density 2.75 and dp 10 give 27.5 + 0.5 = 28.0; zero or negative dp is returned
        // unchanged.
        dp * scale + 0.5f
    } else {
        dp.toFloat()
    }

    /**
     * Truncating after the added 0.5 rounds positive values half up: 10dp at density 2.625 gives
     * 26.75, used as 26.
     */
    fun dpToPxInt(dp: Int) = dpToPx(dp).toInt()

    // the other names the callers use for these members
    val toaster get() = this
    val instance get() = this
    fun dp(dp: Int) = dpToPxInt(dp)
    fun dp2px(dp: Int) = dpToPxInt(dp)
    /**
     * The Float is truncated to Int before conversion, so 1.5f is treated as 1dp.
     */
    fun dp2px(dp: Float) = dpToPxInt(dp.toInt())
    fun post(runnable: Runnable) = handler.post(runnable)
    fun postDelayed(runnable: Runnable, delayMillis: Long) = handler.postDelayed(runnable, delayMillis)
    fun show(text: String, isShort: Boolean) = showToast(text, isShort)
    fun show(resId: Int, isShort: Boolean) = showToastRes(resId, isShort)
    fun showToast(resId: Int, isShort: Boolean) = showToastRes(resId, isShort)
    fun toast(text: String, isShort: Boolean) = showToast(text, isShort)
    fun makeToast(text: String, isShort: Boolean) = showToast(text, isShort)
    fun shortToast(text: String, isShort: Boolean) = showToast(text, isShort)

    fun runOnMainThread(runnable: Runnable) {
        handler.post(runnable)
    }

    /**
     * If the referenced thread has been collected, get() returns null and this is false, so toasts
     * are posted to handler.
     */
    fun isMainThread() = Thread.currentThread() == threadRef.get()


    fun showToastRes(resId: Int, isShort: Boolean) {
        val runnable = ShowToastRunnable(resId, isShort)
        if (isMainThread()) {
            runnable.run()
        } else {
            runOnMainThread(runnable)
        }
    }

    fun showToast(text: String, isShort: Boolean) {
        val runnable = ShowToastTextRunnable(text, isShort)
        if (isMainThread()) {
            runnable.run()
        } else {
            runOnMainThread(runnable)
        }
    }

    fun saveImageToGallery(context: Context, bitmap: Bitmap) {
        //保存图片至本地地址
        val path = MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, "", "") ?: return
        val url = Uri.parse(path)
        //通知图库更新
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).apply {
            data = url
        }
        context.sendBroadcast(intent)
        // 显示保存成功提示
        showToast(context.getString(R.string.save_photo_success), true)
    }

    fun shareImageToWeChat(target: Int, bitmap: Bitmap) {
        val imageObject = WXImageObject()
        var out: ByteArrayOutputStream? = null
        val format= Bitmap.CompressFormat.JPEG
        val quality = 80
        val imageData = try {
            out = ByteArrayOutputStream()
            // Compresses as JPEG at quality 80; if this throws, imageData stays null and the
            // request is still sent.
            bitmap.compress(format, quality, out)
            out.toByteArray()
        } catch (e: Exception) {
            Log.e("fit", "Failed to compressBitmap, $format, $quality", e)
            null
        } finally {
            out?.close()
        }
        imageObject.imageData = imageData

        val msg = WXMediaMessage()
        msg.mediaObject = imageObject

        val req = SendMessageToWX.Req()
        req.transaction = StringBuilder("image_").append(System.currentTimeMillis()).toString()
        req.message = msg
        val clickShareCourseDate = TagRepository.courseDate
        if (clickShareCourseDate != null) {
            clickShareCourseDate.shareContentType = "图片"
            // A target of 0 selects the first label and the chat-session scene; any other value
            // selects the second label and the timeline scene.
            clickShareCourseDate.shareMethod = if (target == 0) {
                "微信好友"
            } else {
                "朋友圈"
            }
        }

        req.scene = if (target == 0) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline

        DeviceReporter.wxApi.sendReq(req)
    }
}

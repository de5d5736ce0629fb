package app.util

import android.content.Context
import android.view.View
import app.net.ApiClient
import com.bumptech.glide.Glide
import java.io.File

/**
 * Download callback of ApiClient.download: on success data is the local file path, which is
 * shown as the view's background.
 */
class ImageCallback(private val context: Context, private val view: View) : ApiClient.RequestCallback {

    override fun requestFinished(code: Int, data: Any?, msg: String?) {
        if (code == 0 && data is String) {
            Glide.with(context).load(File(data)).into(BackgroundTarget(view))
        }
    }
}

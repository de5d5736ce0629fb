/*
 * Gathers UI helpers: a Handler bound to the thread that calls init, dp-to-pixel conversion using
 * FitManager's application context, thread-aware toasts, bitmap compression, status bar height,
 * and View and TextView extension properties. The Handler is used both to run work on that thread
 * and to test whether the caller is on it. init must run first, since post and isMainThread read
 * lateinit fields. It must also run on the main thread for isMainThread and the toasts to behave
 * as their names say.
 */
package com.beldanex.league.utils

import android.content.Context
import android.graphics.Bitmap
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.beldanex.league.manager.FitManager

import java.io.ByteArrayOutputStream
import java.lang.ref.WeakReference

class ViewUtils {
    companion object {
        private lateinit var handler: android.os.Handler
        private lateinit var threadRef: WeakReference<Thread>

        fun init() {
            // The no-argument Handler uses the calling thread's Looper, so posted runnables run on
            // that thread.
            handler = android.os.Handler()
            // Held weakly: once the thread is gone, get returns null and isMainThread returns
            // false.
            threadRef = WeakReference(Thread.currentThread())
        }

        fun post(runnable: Runnable) {
            handler.post(runnable)
        }

        fun postDelayed(runnable: Runnable, delayMillions: Long) {
            handler.postDelayed(runnable, delayMillions)
        }

        fun remove(runnable: Runnable) {
            handler.removeCallbacks(runnable)
        }

        fun isMainThread(): Boolean {
            return Thread.currentThread() == threadRef.get()
        }

        /**
         * 将dp单位换成px
         */
        fun rp(dip: Int): Float {
            return rp(FitManager.applicationContext(), dip)
        }

        fun rpInt(dip: Int): Int {
            return rp(dip).toInt()
        }

        fun rp(context: Context?, dip: Int): Float {
            // With no context there is no density, so the dp value is returned as pixels.
            if (context == null) return dip.toFloat()
            // Non-positive values are returned unchanged. Positive ones are scaled, and 0.5 is
            // added so that later truncation rounds. For example, density 2.75 and dip 10 give
            // 27.5 + 0.5 = 28.0.
            return if (dip > 0) context.resources.displayMetrics.density * dip + 0.5f else dip.toFloat()
        }

        fun showToast(rId: Int, shortDuration: Boolean = true) {
            val runnable = Runnable {
                Toast.makeText(
                    FitManager.applicationContext(),
                    rId,
                    if (shortDuration) Toast.LENGTH_SHORT else Toast.LENGTH_LONG
                ).show()
            }
            // Shows the toast at once on the init thread; from any other thread it is posted
            // there.
            if (isMainThread()) {
                runnable.run()
            } else {
                post(runnable)
            }
        }

        fun showToast(text: String, shortDuration: Boolean = true) {
            val runnable = Runnable {
                Toast.makeText(
                    FitManager.applicationContext(),
                    text,
                    if (shortDuration) Toast.LENGTH_SHORT else Toast.LENGTH_LONG
                ).show()
            }
            if (isMainThread()) {
                runnable.run()
            } else {
                post(runnable)
            }
        }

        fun compressBitmap(
            b: Bitmap?,
            format: Bitmap.CompressFormat,
            quality: Int
        ): ByteArray? {
            // A null bitmap, or an exception during compression, yields null; the stream is closed
            // in either case.
            if (b == null) {
                return null
            }
            var baos: ByteArrayOutputStream? = null
            var bytes: ByteArray? = null
            try {
                baos = ByteArrayOutputStream()
                b.compress(format, quality, baos)
                bytes = baos.toByteArray()
            } catch (e: Exception) {
                LogUtils.e("Failed to compressBitmap, $format, $quality", e)
            } finally {
                baos?.close()
            }
            return bytes
        }

        fun getStatusBarHeight(): Int {
            val app = FitManager.applicationContext()
            // 25 dp is the fallback, kept only when the system dimension is not found.
            var statusBarHeight: Int = rp(25).toInt()
            //获取status_bar_height资源的ID
            val resourceId: Int =
                app.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                //根据资源ID获取响应的尺寸值
                statusBarHeight = app.resources.getDimensionPixelSize(resourceId)
                LogUtils.w("sssssssssssss getStatusBarHeight $statusBarHeight")
            }

            return statusBarHeight
        }
    }
}

var View.visible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        // false means GONE, not INVISIBLE, so the view also gives up its layout space. The getter
        // is true only for VISIBLE.
        visibility = if (value) View.VISIBLE else View.GONE
    }

val Int.dp
    get() = ViewUtils.rp(this).toInt()

/**
 * The float is truncated before scaling, so 1.5f is converted as 1.
 */
val Float.dp
    get() = ViewUtils.rp(this.toInt())


/**
 * Effectively write-only: reading throws, while setting looks up a color resource id.
 */
var TextView.textColorRes: Int
    get() {
        throw Exception()
    }
    set(colorRes) {
        this.context?.resources?.let { this.setTextColor(it.getColor(colorRes)) }
    }

var TextView.textSizeDp: Int
    get() {
        throw Exception()
    }
    set(sp) {
        // The value is applied in dp units, so it is not scaled by the user's font size setting.
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sp.toFloat())
    }

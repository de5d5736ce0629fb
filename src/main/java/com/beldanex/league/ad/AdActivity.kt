/*
 * Shows a full-page ad (a static image, a video or a GIF) described by an AdResultBean from the
 * launching intent, then closes itself. generateIntent packs the bean under RESOURCE_BEAN, and
 * onCreate reads it back, sizes the media views, shows the view that matches the bean's type,
 * styles the skip label and starts a countdown one second later. showDurationMap collects the
 * elapsed seconds and a manual_close code: 1 when the timer runs out, 0 when the skip label is
 * tapped and 2 when the ad itself is tapped. That map is sent to showDurationUrl through
 * AdManager.reportAd just before each finish.
 */
package com.beldanex.league.ad

import com.bumptech.glide.Glide
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.util.ArrayMap
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import app.util.DeviceInfo
import app.util.ToastHelper
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.base.FitApplication
import java.io.File

/**
 * Provides a page to display ad image or video
 * [RESOURCE_BEAN]: [AdResultBean]
 */
class AdActivity : BaseActivity(), View.OnClickListener {

    companion object {
        const val RESOURCE_BEAN = "resource_bean"

        /**
         * Builds the intent whose extra onCreate reads back with getParcelableExtra under the same
         * RESOURCE_BEAN key.
         */
        fun generateIntent(context: Context, bean: AdResultBean): Intent {
            val resIntent = Intent(context, AdActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable(RESOURCE_BEAN, bean)
            resIntent.putExtras(bundle)
            return resIntent
        }
    }
    /**
     * Set only in onCreate; the other methods dereference it with !!, so they expect onCreate to
     * have found a bean.
     */
    private var adBeam : AdResultBean? = null
    /**
     * Holds the "duration" and "manual_close" entries that every reportAd call in this class
     * sends.
     */
    val showDurationMap = ArrayMap<String, Any?>()
    private var isCounting = true

    private var task: CountDownTimer? = null

    /**
     * Takes milliseconds and ticks once a second; for example, with a bean duration of 5 the call
     * gets 5000, and at 4,300 ms left secondsLeft is 4 by integer division, so "duration" records
     * 5 - 4 = 1.
     */
    private fun countDown(duration: Int) {
        // Cancels any earlier timer so that two countdowns never report or finish the page twice.
        task?.cancel()
        task = object : CountDownTimer(duration.toLong(), 1000) {
            override fun onFinish() {
                isCounting  = false
                // When time runs out, the full bean duration is recorded as shown time.
                showDurationMap["duration"] = adBeam!!.duration
                showDurationMap["manual_close"] = 1
                AdManager.reportAd(adBeam!!.showDurationUrl!!, showDurationMap)
                finish()
            }

            override fun onTick(millisUntilFinished: Long) {
                val secondsLeft = millisUntilFinished / 1000
                showDurationMap["duration"] = adBeam!!.duration.toLong() - secondsLeft
                val jumpTextView: TextView? = findViewById(R.id.text_view_jump)
                jumpTextView?.text = "跳过${secondsLeft}s"
            }
        }
        isCounting = true
        task?.start()
    }

    /**
     * Removes the media file at the local downloadUrl path if it exists.
     */
    private fun deleteSource() {
        val file = File(adBeam!!.downloadUrl)
        if (file.exists()) {
            file.delete()
        }
    }

    /**
     * This is the skip path; "duration" holds whatever the last tick wrote, and it is absent if
     * the label is tapped before the delayed countdown has ticked.
     */
    private fun finishActivity() {
        showDurationMap["manual_close"] = 0
        AdManager.reportAd(adBeam!!.showDurationUrl!!, showDurationMap)
        finish()
    }

    /**
     * Fits the view to the screen width and scales the height by the ad's aspect ratio; for
     * example, a 1080×1920 ad on a 720 px wide screen gets 1920 / 1080 × 720 = 1280 px.
     */
    private fun layoutImageAd(view: View) {
        val imageParams = view.layoutParams as ConstraintLayout.LayoutParams
        imageParams.width = DeviceInfo.screenWidth
        imageParams.height = (adBeam!!.height.toFloat() / adBeam!!.width * imageParams.width).toInt()
        // The limit is the screen height minus 88 dp in pixels, rounded; at density 3 the 88 dp are 264 px. A
        // taller ad hides the logo group, a shorter one shows the white view.
        if (imageParams.height > DeviceInfo.screenHeight - (FitApplication.context.resources.displayMetrics.density * 88 + 0.5f).toInt()) {
            // An ad above the limit is stretched to the full screen height.
            imageParams.height = DeviceInfo.screenHeight
            val group: Group = findViewById(R.id.group_logo)
            group.visibility = View.GONE
        } else {
            setLogoHeight(imageParams)
        }
        view.layoutParams = imageParams
    }

    /**
     * The label first shows the full duration; theme 1 picks one colour and background pair, and
     * any other value picks the other.
     */
    private fun setJumpTheme() {
        val jumpTextView: TextView? = findViewById(R.id.text_view_jump)

        jumpTextView?.text = StringBuilder("跳过").append(adBeam!!.duration.toString()).append('s').toString()

        if (adBeam!!.theme == 1) {
            findViewById<TextView>(R.id.text_view_jump).setTextColor(ContextCompat.getColor(this, 2131099701))
            findViewById<TextView>(R.id.text_view_jump).background = ContextCompat.getDrawable(this, 2131230890)
        } else {
            findViewById<TextView>(R.id.text_view_jump).setTextColor(ContextCompat.getColor(this, 2131100024))
            findViewById<TextView>(R.id.text_view_jump).background = ContextCompat.getDrawable(this, 2131230889)
        }
    }

    /**
     * Only the white view's layout is changed here; it is stretched to match its parent and made
     * visible.
     */
    private fun setLogoHeight(logoParams: ConstraintLayout.LayoutParams) {
        val whiteParams = findViewById<View>(R.id.view_white).layoutParams as ConstraintLayout.LayoutParams
        whiteParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT
        whiteParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT

        findViewById<View>(R.id.view_white).visibility = View.VISIBLE

        findViewById<View>(R.id.view_white).layoutParams = whiteParams
    }

    /**
     * The status bar is dismissed only on API 28 (P) and later.
     */
    override fun dismissStatusBar(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
    }

    override fun isImageDeep(): Boolean {
        return true
    }

    /**
     * Only taps on the image or the video report and jump; any other view returns without
     * reporting.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // adJump reports the click.
            R.id.image_view_ad, R.id.video_view_ad -> {
            }
            else -> return
        }

        showDurationMap["manual_close"] = 2
        AdManager.reportAd(adBeam!!.showDurationUrl!!, showDurationMap)

        // Reporting comes before the jump, and finish comes last.
        AdManager.adJump(this, adBeam)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(2131492894)

        // Without a bean the method logs and returns before any listener, layout or timer is set
        // up.
        val adBean = intent?.getParcelableExtra<AdResultBean>(RESOURCE_BEAN)
        adBeam = if (adBean == null) {
            Log.e("AdManager", "adBean == null")
            return
        } else {
            Log.d("AdManager", StringBuilder("adBean sourceUrl :").append(adBean.sourceUrl).toString())
            adBean
        }

        findViewById<ImageView>(R.id.image_view_ad).setOnClickListener(this)
        findViewById<AdVideoView>(R.id.video_view_ad).setOnClickListener(this)

        // Full-screen ads keep their XML sizes; otherwise both media views are sized, although
        // only one of them is shown below.
        if (adBeam!!.fullScreen == 1) {
            val group: Group = findViewById(R.id.group_logo)
            group.visibility = View.GONE
        } else {
            layoutImageAd(findViewById(R.id.image_view_ad))
            layoutImageAd(findViewById(R.id.video_view_ad))
        }

        // Type 0 decodes a bitmap file, 1 plays the file as video and 2 loads it as a GIF; any
        // other value leaves both views as they are.
        when (adBeam!!.type) {
            0 -> {
                findViewById<ImageView>(R.id.image_view_ad).visibility = View.VISIBLE
                val bitmap = BitmapFactory.decodeFile(adBeam!!.downloadUrl)
                findViewById<ImageView>(R.id.image_view_ad).setImageBitmap(bitmap)
            }
            1 -> {
                findViewById<AdVideoView>(R.id.video_view_ad).visibility = View.VISIBLE
                findViewById<AdVideoView>(R.id.video_view_ad).setVideoURI(Uri.parse(adBeam!!.downloadUrl))
                findViewById<AdVideoView>(R.id.video_view_ad).start()
            }
            2 -> {
                findViewById<ImageView>(R.id.image_view_ad).visibility = View.VISIBLE
                // A null path becomes an empty string.
                val url: String = adBeam!!.downloadUrl ?: ""
                val imageView = findViewById<ImageView>(R.id.image_view_ad)
                // Load the local file only while the activity is still alive
                if (!isFinishing && !isDestroyed) {
                    val file = File(url)
                    val requestBuilder = Glide.with(this).asGif()
                    requestBuilder.load(file)
                    requestBuilder.into(imageView)
                }
            }
        }

        setJumpTheme()

        // The countdown starts one second after creation, and the guard skips it if the activity
        // is already closing.
        ToastHelper.handler.postDelayed({
            if (!isFinishing && !isDestroyed) {
                countDown(adBeam!!.duration * 1000)
            }
        }, 1000)

        findViewById<TextView>(R.id.text_view_jump)?.setOnClickListener {
            finishActivity()
        }

        findViewById<AdVideoView>(R.id.video_view_ad).isFocusable = true
        findViewById<AdVideoView>(R.id.video_view_ad).isFocusableInTouchMode = false

        // Asks for the next ad while this one is on screen.
        AdManager.requestNextAd()
    }

    override fun sensorTitle(): String {
        return "广告页"
    }

    override fun showTitleBar(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so that it cannot tick, report or finish after destruction.
        task?.cancel()
    }
}

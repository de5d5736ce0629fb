/*
 * Shows a live product card for a limited time. setProductionDate fills in the image, name and
 * price and wires up the buy button. showFor sets the visibility and, when that is VISIBLE, starts
 * a countdown that sets the view to GONE when it ends. countDownTimer holds at most one running
 * timer: each new start cancels the previous one, and hiding through showFor or calling
 * cancelTimer cancels and clears it.
 */
package com.beldanex.league.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.course.CourseProductRepository
import app.util.CourseNavigator
import app.util.ImageLoader
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication
import app.log.AppTextUtil as DisplayMetricsHelper
import com.beldanex.league.live.model.CourseLiveProductData

/**
 * 直播带货控件
 */
class LiveProductView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private var countDownTimer: CountDownTimer? = null

    init {
        inflate(context, 2131492941, this)

    }

    private fun setShowTimer(int: Long) {
        countDownTimer?.cancel()
        // The one-second ticks only log; the work happens in onFinish. For example,
        // showFor(VISIBLE, 5) passes 5000 ms, so the view goes GONE about five seconds later.
        countDownTimer = object : CountDownTimer(int, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                Log.e("fit", "-----socket show5------")
            }

            override fun onFinish() {
                Log.e("fit", "-----socket show4------")
                this@LiveProductView.visibility = View.GONE
            }
        }
        countDownTimer?.start()
    }

    fun showFor(visibility: Int, timeInterval: Long) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            setShowTimer(timeInterval * 1000)
        } else {
            countDownTimer?.cancel()
            countDownTimer = null
        }
    }

    fun setProductionDate(courseLiveProductData: CourseLiveProductData) {
        Log.e("fit", "-----socket show6------$courseLiveProductData")

        val displayMetrics = DisplayMetricsHelper.getDisplayMetrics(FitApplication.appContext, "c", "c.resources")
        // The last argument is 2 dp in pixels rounded to the nearest whole pixel: at density 3
        // that is 6.5, truncated to 6.
        ImageLoader.loadImage(context, courseLiveProductData.productImg, findViewById<ImageView>(R.id.product_image), (displayMetrics.density * 2 + 0.5f).toInt())
        findViewById<TextView>(R.id.product_name).text = courseLiveProductData.productName ?: ""
        findViewById<FontTextView>(R.id.product_price).text = courseLiveProductData.productPrice ?: ""
        Log.e("fit", "-----socket show7------")
        // Each call replaces the buy listener, so the button acts on the latest data. With no
        // inappJumpStr it neither navigates nor fetches clickUrl, but it still tracks the click.
        findViewById<TextView>(R.id.go_to_buy).setOnClickListener {
            courseLiveProductData.inappJumpStr?.let {
                CourseNavigator.openInApp(context, it)
                CourseProductRepository.fetch(courseLiveProductData.clickUrl)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    fun cancelTimer() {
        countDownTimer?.cancel()
        countDownTimer = null
    }
}

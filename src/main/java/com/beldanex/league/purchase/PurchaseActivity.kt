/*
 * Shows course packages fetched from the server, lets the user pick one and submits an order for
 * the chosen package. onCreate builds a description with two links that open WebActivity, then
 * enqueues a GET for the package list. The response callback stores the list in packageList, adds
 * one PurchaseItemView per package to purchase_item_layout, marks the view at selectedIndex as
 * selected and fills the price views. onClick handles both the purchase button and item taps, and
 * selectedIndex is used as an index into packageList and as a child position in the layout.
 */
package com.beldanex.league.purchase

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.LeadingMarginSpan
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.exoplayer2.scheduler.PlatformScheduler
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.base.FitApplication
import com.beldanex.league.purchase.model.CoursePackage
import com.beldanex.league.purchase.view.PurchaseItemView
import com.beldanex.league.web.WebActivity

import app.net.ApiUrls
import app.net.ApiCallback
import app.net.ApiClient
import app.net.ApiUrls as ServerConfig
import app.pay.order.OrderManager

import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.RequestBody

import java.net.URL
import java.util.ArrayList

class PurchaseActivity : BaseActivity(), View.OnClickListener {

    /**
     * Starts at the first package and changes only when an item view at a different child position
     * is tapped.
     */
    var selectedIndex: Int = 0
    /**
     * Stays null until the list response arrives, so a purchase tap before then does nothing.
     */
    var packageList: ArrayList<CoursePackage>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(2131755567)
        setContentView(2131492923)
        // Strikes through the secondary price text, which shows the original price for most
        // packages.
        findViewById<TextView>(R.id.purchase_price_desc_tv).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        findViewById<Button>(R.id.purchase_button).setOnClickListener(this)

        val text = getText(2131755563)
        val spannableString = SpannableString(text)
        // Leaves the first line flush and indents every following line by 16 pixels, across the
        // whole text.
        spannableString.setSpan(LeadingMarginSpan.Standard(0, 16), 0, text.length, 0)

        // The two links sit at the end of the text
        var startIndex = spannableString.length
        // Covers the four characters from length minus 9 to length minus 5, so with a 30-character
        // text it spans 21 to 25, and opens the register URL.
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val serviceUrl = ServerConfig.getRegisterUrl()
                val intent = Intent(this@PurchaseActivity, WebActivity::class.java)
                intent.putExtra("url", serviceUrl)
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(2131099701)
                ds.isUnderlineText = true
            }
        }, startIndex - 9, startIndex - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Covers the final four characters, 26 to 30 for a 30-character text, and opens the secret
        // URL the same way.
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val secretUrl = ServerConfig.getSecretUrl()
                val intent = Intent(this@PurchaseActivity, WebActivity::class.java)
                intent.putExtra("url", secretUrl)
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(2131099701)
                ds.isUnderlineText = true
            }
        }, startIndex - 4, startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // LinkMovementMethod is what lets the clickable spans receive taps, and the transparent
        // highlight hides the tap background.
        findViewById<TextView>(R.id.purchase_desc_tv).highlightColor = Color.TRANSPARENT
        findViewById<TextView>(R.id.purchase_desc_tv).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.purchase_desc_tv).text = spannableString

        // With null or empty data the loop runs zero times, so no item views are added.
        val callback = { data: ArrayList<CoursePackage>? ->
            packageList = data
            val emptyView = View(baseContext)
            var hasSelectedItem = false
            for(i in 0..(data?.size ?: 0) -1) {
                val item = PurchaseItemView(baseContext, null, 0)
                item.course = data?.get(i)
                findViewById<LinearLayout>(R.id.purchase_item_layout).addView(item)
                // The params are set after addView because the layout assigns LinearLayout params
                // when adding, and weight 1 gives each item an equal share of the width.
                item.layoutParams = (item.layoutParams as LinearLayout.LayoutParams)
                    .apply { width = LinearLayout.LayoutParams.WRAP_CONTENT
                        height = LinearLayout.LayoutParams.MATCH_PARENT
                        weight = 1.0f }
                // Item taps reach onClick's else branch, which finds the tapped position with
                // indexOfChild.
                item.setOnClickListener { onClick(it) }
                if (i == selectedIndex) {
                    item.setSelected(true)
                    hasSelectedItem = true
                }

                // After the package with id 5 a spacer view 20 pixels wide is inserted.
                if (item.course?.id == 5L) {
                    findViewById<LinearLayout>(R.id.purchase_item_layout).addView(emptyView)
                    emptyView.layoutParams = emptyView.layoutParams.apply {
                        width = 20
                        height = LinearLayout.LayoutParams.MATCH_PARENT
                    }
                }
            }
            if (!hasSelectedItem) {
                (findViewById<LinearLayout>(R.id.purchase_item_layout).getChildAt(selectedIndex) as PurchaseItemView).setSelected(true)
            }

            refreshPriceViews()
        }

        val method = ApiClient.Method.GET
        val relativeString = "/api/course/course_pack_list"
        val baseUrl = app.common2.AppConfig.baseUrl()
        val url = try {
            if (baseUrl == null) URL(relativeString) else URL(baseUrl, relativeString)
        } catch (e: Exception) {
            Log.e("fit", "Failed to createURI $relativeString $baseUrl")
            // On failure the error is logged and url becomes null.
            null
        }
        val finalString = url.toString()
        // The method is GET here, so only the query URL is built and no body is sent.
        val request = if (method == ApiClient.Method.GET) {
            val finalUrl = HttpUrl.parse(finalString)!!.newBuilder().build()
            ApiClient.newRequest().url(finalUrl).build()
        } else {
            val params: com.alibaba.fastjson.JSON = com.alibaba.fastjson.JSONObject()
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toJSONString())
            val builder = ApiClient.newRequest()
            builder.url(finalString)
            when (method) {
                ApiClient.Method.POST -> builder.method("POST", body)
                ApiClient.Method.PUT -> builder.method("PUT", body)
                else -> {}
            }
            builder.build()
        }
        val call = ApiClient.client.newCall(request)
        // Response data that is not an ArrayList reaches the callback as null.
        call.enqueue(ApiCallback(ApiClient.RequestCallback { _, data, _ -> callback(data as? ArrayList<CoursePackage>) }, true, relativeString, CoursePackage::class))

    }

    override fun onClick(v: View?) {
        if (v == findViewById<Button>(R.id.purchase_button)) {
            packageList?.let {
                // An empty list returns before the loading indicator is shown.
                if (it.size <= 0) {
                    return
                }
                showLoading(2131755497)
                // The loading indicator is dismissed whatever the result, and only a successful
                // order broadcasts need_user_update with vip_changed set to true.
                OrderManager.submitCoursePackOrder(this, it[selectedIndex].id, 0) { success, _ ->
                    dismissLoading()
                    if (success) {
                        val bundle = Bundle()
                        bundle.putBoolean("vip_changed", true)
                        val application = FitApplication.application
                        val intent = Intent("need_user_update")
                        // Setting the package limits delivery of the broadcast to receivers in
                        // this app.
                        intent.setPackage(application.packageName)
                        intent.putExtras(bundle)
                        application.sendBroadcast(intent)
                    }
                }
            }

        }
        else {
            // indexOfChild returns -1 for a view outside the layout, and tapping the selected item
            // again changes nothing.
            val index = findViewById<LinearLayout>(R.id.purchase_item_layout).indexOfChild(v)
            if (index >= 0 && index != selectedIndex) {
                (findViewById<LinearLayout>(R.id.purchase_item_layout).getChildAt(selectedIndex) as PurchaseItemView).setSelected(false)
                selectedIndex = index
                (findViewById<LinearLayout>(R.id.purchase_item_layout).getChildAt(selectedIndex) as PurchaseItemView).setSelected(true)
                refreshPriceViews()
            }
        }
    }

    /**
     * Needs packageList to be set and selectedIndex to be inside it, so it is called only after
     * the list arrives or the selection changes.
     */
    fun refreshPriceViews() {

        val pack = packageList!![selectedIndex]
        findViewById<TextView>(R.id.purchase_price_tv).text = "\uFFE5${PlatformScheduler.b(pack.price)}"
        // Package 5 shows one of two strings depending on whether it was purchased, and other
        // packages show their original price in the format string.
        if (pack.id == 5L) {
            findViewById<TextView>(R.id.purchase_price_desc_tv).text = resources.getString(if (pack.purchased) 2131755082 else 2131755081)
        }
        else {
            findViewById<TextView>(R.id.purchase_price_desc_tv).text = resources.getString(2131755488, "\uFFE5${PlatformScheduler.b(pack.originalPrice)}")
        }
    }

}

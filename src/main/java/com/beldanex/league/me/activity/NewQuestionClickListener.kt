/*
 * Handles taps on the two rows of NewQuestionActivity, chosen by type: 0 opens WebActivity with
 * ApiUrls.customerServiceUrl in the "url" extra, and 1 opens FeedBackActivity.
 */
package com.beldanex.league.me.activity

import app.net.ApiUrls
import android.content.Intent
import android.view.View
import com.beldanex.league.web.WebActivity

class NewQuestionClickListener(private val type: Int, private val activity: NewQuestionActivity) : View.OnClickListener {

    override fun onClick(v: View?) {

        // Any other type value makes the click do nothing.
        when (type) {
            // 打开客服界面
            0 -> {
                val url = ApiUrls.customerServiceUrl
                val intent = Intent(activity, WebActivity::class.java)
                intent.putExtra("url", url)
                activity.startActivity(intent)
            }
            1 -> {
                // 打开意见反馈。
                val intent = Intent(activity, FeedBackActivity::class.java)
                activity.startActivity(intent)
            }
        }
    }

}

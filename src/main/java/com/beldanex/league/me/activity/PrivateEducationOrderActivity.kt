/*
 * Shows the course-order screen: it only inflates its layout and sets a fixed title, with no data
 * loading.
 */
package com.beldanex.league.me.activity

import android.os.Bundle
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity

class PrivateEducationOrderActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_private_education_order)
        setTitle("课程订单")
    }

}

/*
 * Shows the operator screen with a title bar. It requests the customer contact endpoint with a
 * ContactCallback bound to this activity, and wires the join and exchange images to
 * OperateClickListener types 0 and 1.
 */
package com.beldanex.league.me.activity

import app.fit.core.me.callback.ContactCallback
import app.net.ApiClient
import android.os.Bundle
import android.widget.ImageView
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.network.EmptyModel

class OperateActivity : BaseActivity() {
    /**
     * OperateClickListener reads this when the join image is tapped, so any change made before the
     * tap is the value used.
     */
    var contactId: String = "helper_account01"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_operate)
        setTitle(R.string.text_operator_title)
        ApiClient.get( urlPath =  "/api/user/get_customer_contact" , resultClass = EmptyModel::class, successCallback = ContactCallback(this))
        findViewById<ImageView>(R.id.join)?.setOnClickListener(OperateClickListener(0, this))
        findViewById<ImageView>(R.id.exchange)?.setOnClickListener(OperateClickListener(1, this))
    }

    override fun showTitleBar(): Boolean {
        return true
    }

}

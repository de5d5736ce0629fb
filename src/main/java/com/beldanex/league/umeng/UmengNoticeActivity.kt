/*
 * Handles a tapped push notification by turning its payload into launch extras for SplashActivity.
 * onMessage reads the "body" string, posts a NoticeRunnable and finishes at once. Later, the
 * runnable parses the body as JSON. Every entry of its nested "extra" object becomes a string
 * extra before the splash starts, so splash routing sees push data as ordinary intent extras.
 */
package com.beldanex.league.umeng

import android.content.Intent
import android.os.Bundle
import app.util.ToastHelper
import com.umeng.message.UmengNotifyClickActivity
import com.beldanex.league.splash.SplashActivity
import org.json.JSONObject

class UmengNoticeActivity : UmengNotifyClickActivity() {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
    }

    class NoticeRunnable(val jsonStr: String, val activity: UmengNoticeActivity): Runnable {

        override fun run() {
            val intent = Intent(activity, SplashActivity::class.java)
            val jsonObj = jsonStr.jsonToMapObj()
            // When the body is not valid JSON, the splash still starts, just without extras.
            if(jsonObj != null){
                for(map in jsonObj){
                    if(map.key == "extra"){
                        // The value may be a nested object or a string, and toString yields JSON
                        // text either way, which is then parsed again.
                        val extra = map.value.toString()
                        val extraObj = extra.jsonToMapObj()
                        if(extraObj != null){
                            for(item in extraObj){
                                // Values are stored as text, so {"extra":{"id":5}} gives the extra
                                // "id" = "5".
                                intent.putExtra(item.key, item.value.toString())
                            }
                        }
                    }
                }

            }
            activity.startActivity(intent)
        }
    }

    override fun onMessage(intent: Intent?) {
        super.onMessage(intent)
        val jsonStr = intent?.getStringExtra("body")
        if(jsonStr != null){
            val runnable = NoticeRunnable(jsonStr, this)
            ToastHelper.handler.post(runnable)
        }
        finish()
    }
}

// Parses a JSON object string into a key/value map, or null when parsing fails
private fun String.jsonToMapObj(): Map<String, Any>? {
    return try {
        val jsonObject = JSONObject(this)
        val keyIter = jsonObject.keys()
        val map = HashMap<String, Any>()
        while (keyIter.hasNext()) {
            val key = keyIter.next()
            // Only the top level is converted, and nested objects stay JSON objects.
            map[key] = jsonObject.get(key)
        }
        map
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

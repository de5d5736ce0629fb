/*
 * Sends analytics events through the SensorsDataAPI singleton. trackEvent copies a property map
 * into a JSONObject and tracks it under the event name. trackShare and trackClickShareButton build
 * fixed property maps from a ClickShareCourseDate and forward them to trackEvent. The share event
 * carries the result fields, and the click event carries the button name instead.
 */
package app.util

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.beldanex.league.model.ClickShareCourseDate

import app.common2.AppConfig

import org.json.JSONException
import org.json.JSONObject

object ShareManager {
    /**
     * @param eventName 事件名
     * @param map 参数
     */
    fun trackEvent(eventName:String, map: Map<String, Any?>?) {
        try {
            val pro = JSONObject()
            map?.let {
                for ((key, value) in it) {
                    // Nulls become empty strings because JSONObject.put with a null value removes
                    // the key rather than storing it.
                    pro.put(key, value ?: "")
                }
            }
            SensorsDataAPI.sharedInstance().track(eventName, pro)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun trackShare(data: ClickShareCourseDate) {
        val map = mapOf(
                Pair("entry", data.entry),
                Pair("share_content_type", data.shareContentType),
                Pair("share_method", data.shareMethod),
                Pair("is_success", data.isShareSuccess),
                Pair("failure_cause", data.failureCause),

                Pair("share_type", data.shareType),
                Pair("class_id", data.classId),
                Pair("class_name", data.className),
                Pair("class_type", AppConfig.formatSeriesName(data.classType)),
                Pair("coach_gender", data.coachGender),
                Pair("coach_name", data.coachName),
                Pair("act_name", data.actName),
                Pair("act_type", data.actType)
        )
        // classType is sent after formatting through AppConfig.formatSeriesName, not as the raw
        // value.
        trackEvent("share", map)
    }

    fun trackClickShareButton(date: ClickShareCourseDate?) {
        // A null argument sends no event.
        date?.let { d ->
            val map = mapOf(
                    Pair("button_name", d.btnName),
                    Pair("entry", d.entry),
                    Pair("share_type", d.shareType),
                    Pair("class_id", d.classId),
                    Pair("class_name", d.className),
                    Pair("class_type", AppConfig.formatSeriesName(d.classType)),
                    Pair("coach_gender", d.coachGender),
                    Pair("coach_name", d.coachName),
                    Pair("act_name", d.actName),
                    Pair("act_type", d.actType)
            )
            trackEvent("click_share_button", map)
        }
    }
}

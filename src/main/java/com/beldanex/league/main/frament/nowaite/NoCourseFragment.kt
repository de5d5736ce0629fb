/*
 * Shows an empty-state panel whose single button, when tapped inside MainActivity, asks it to
 * reload the home courses. onViewCreated finds the button and calls setup. setup excludes the
 * button from the SensorsData SDK's automatic view tracking and registers the fragment as its
 * click listener. onClick then reports the tap itself, with an explicit element content, before
 * the refresh.
 */
package com.beldanex.league.main.frament.nowaite

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.beldanex.league.R
import com.beldanex.league.base.BaseFragment
import com.beldanex.league.main.MainActivity
import org.json.JSONObject
import app.common2.AppConfig as ApiConfig

class NoCourseFragment : BaseFragment(), View.OnClickListener {
  var goButton: TextView? = null
  override fun onCreateView(
      inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?,
  ): View? {
    return inflater.inflate(R.layout.no_course_layout, null)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    goButton = view.findViewById<TextView>(R.id.button_go)
    Log.d("RRREQQ!", "noCourse Fragment")

    // Called only after goButton is assigned, because setup passes that field to the SDK and
    // attaches the listener to it.
    setup(null)
  }

  /**
   * Removes goButton from the SDK's automatic view collection; onClick records its clicks
   * explicitly.
   */
  private fun ignoreSensorsDataViews() {
    SensorsDataAPI.sharedInstance().ignoreView(goButton)

  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  fun setup(o: Any?) {
    ignoreSensorsDataViews()
    goButton?.setOnClickListener(this)
    val chanelType = when (o) {
      is Int -> o
      else -> {
      }
    }

  }

  override fun onClick(v: View?) {
    when (v?.id) {
      R.id.button_go -> {
        // Tracking is prepared through ApiConfig before the first click event is sent. Inside
        // MainActivity the same event is sent again before refreshHomeCourses.
        ApiConfig.prepareTracking()
        var jsonObject: JSONObject = JSONObject()
        jsonObject.put("\$element_content", "Go去约课")
        SensorsDataAPI.sharedInstance().trackViewAppClick(goButton, jsonObject)
        if (context is MainActivity){
          jsonObject = JSONObject()
          jsonObject.put("\$element_content", "Go去约课")
          SensorsDataAPI.sharedInstance().trackViewAppClick(goButton, jsonObject)
          (context as MainActivity).refreshHomeCourses()


        }

      }
    }
    // Reported for every click passed here, whatever the view id.
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }
}

/*
 * Base fragment that reports screen views and lifecycle changes to the Sensors Data analytics SDK
 * and keeps its host activity between attach and detach. Subclasses override pageTitle to name the
 * screen in the tracked properties.
 */
package com.beldanex.league.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import org.json.JSONObject

open class BaseFragment : Fragment(), ScreenAutoTracker {

    override fun getTrackProperties(): JSONObject {
        val json = JSONObject()
        // The dollar sign is escaped, so the key is the literal $title; the default pageTitle is
        // empty.
        json.put("\$title", pageTitle)
        return json
    }

    override fun getScreenUrl(): String {
        // Class.toString gives "class " followed by the fully qualified name, so each subclass
        // reports a distinct screen.
        return javaClass.toString()
    }

    open val pageTitle: String get() = ""

    /**
     * Non-null only from onAttach until onDetach; code running outside that window sees null.
     */
    var hostActivity: Activity? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        hostActivity = activity
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onDetach() {
        super.onDetach()
        hostActivity = null
    }

    private var viewCache: HashMap<Int, View>? = null

    open fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Drops cached views when the view is destroyed, since they belong to the old hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}

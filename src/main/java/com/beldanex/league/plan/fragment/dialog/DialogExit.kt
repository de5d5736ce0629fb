/*
 * A bottom-anchored dialog shows words from a string-array resource in a two-column grid, and
 * tapping any word posts a user review with that word as its comment. onViewCreated fills the
 * shared requestParams map with fixed fields and wires the adapter listener. The listener adds the
 * comment and calls submitReview, which builds a JSON POST and enqueues it on ApiClient.client. A
 * success code toasts and dismisses the dialog, while any other code toasts and leaves it open so
 * another word can be picked.
 */
package com.beldanex.league.plan.fragment.dialog

import com.alibaba.fastjson.JSONObject
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.ArrayMap
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common2.AppConfig
import app.course.adapter3.WordAdapter
import app.net.ApiCallback
import app.net.ApiClient
import app.util.SpaceItemDecoration2
import app.util.ToastHelper
import app.log.AppTextUtil
import com.beldanex.league.R
import com.beldanex.league.network.EmptyModel
import com.beldanex.league.session.SessionManager
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.HttpUrl
import okhttp3.MediaType
import java.net.URL

class DialogExit: DialogFragment(){

    /**
     * Holds the review body; onViewCreated fills the fixed keys, and each word selection
     * overwrites only "comment" before submitReview reads the whole map.
     */
    private val requestParams = ArrayMap<String, Any?>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val dialog = dialog
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.fragment_dialog_exit, container, false)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val window = dialog?.window
        if (window != null) {
            // Tints the window with a translucent black so the area above the sheet is dimmed;
            // activity!! assumes the fragment is attached, which holds during onStart.
            window.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity!!, R.color.colorBlack25)))
        }
        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimationFade
        //let dialog on the bottom
        val mDisplayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(mDisplayMetrics)
        val params = window?.attributes
        // Bottom gravity with full width and wrapped height makes the dialog act as a bottom
        // sheet, and reassigning window.attributes applies the changed fields.
        params?.gravity = Gravity.BOTTOM
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyRate = view.findViewById<RecyclerView>(R.id.recy_word)
        val layoutManager = GridLayoutManager(activity!!, 2)
        recyRate.layoutManager = layoutManager
        val adapter = WordAdapter(activity!!)
        // Each string in the array becomes one grid cell, in resource order, copied into the
        // adapter's list before the first notify.
        val rates = activity!!.resources.getStringArray(R.array.array_word)
        val mList = arrayListOf<String>()
        rates.forEach {
            mList.add(it)
        }
        adapter.data.addAll(mList)
        adapter.notifyDataSetChanged()
        recyRate.adapter = adapter
        adapter.listener = object : WordAdapter.WordSelectListener {
            override fun onSelect(key: String) {
                // Any selected word submits at once as the review's comment.
                requestParams["comment"] = key
                submitReview()
            }
        }

        recyRate.addItemDecoration(SpaceItemDecoration2(20, 12))

        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        // These keys are set after the listener is attached, but the listener only fires on a user
        // tap, so they are already present when submitReview first runs.
        requestParams["comment_type"] = 2
        // getLong yields 0 for a missing key, while !! throws when the fragment was created
        // without arguments.
        requestParams["coach_id"] = arguments?.getLong("coach_id")!!
        requestParams["c_culum_id"] = arguments?.getLong("course_id")
        requestParams["user_id"] = SessionManager.manager.user.getUserId()
    }

    // Posts the review parameters as JSON and reports the result with a toast
    fun submitReview() {
        val path = "/api/curriculum/user_review"
        val method = ApiClient.HttpMethod.POST
        val params: Map<String, Any?>? = requestParams
        val callback = object : ApiClient.RequestCallback {
            override fun requestFinished(retCode: Int, ret: Any?, msg: String?) {
                // A code of 0 counts as success; any other value keeps the dialog open, so the
                // same map can be resent with a new comment.
                if (retCode == 0) {
                    ToastHelper.show(R.string.success, true)
                    dismiss()
                } else {
                    ToastHelper.show(R.string.failed, true)
                }
            }
        }
        val modelClass = EmptyModel::class
        val baseUrl = AppConfig.getBaseUrl()
        val url = try {
            if (baseUrl == null) URL(path) else URL(baseUrl, path)
        } catch (ex: Exception) {
            AppTextUtil.logErrorUrl("Failed to createURI ", path, ' ', baseUrl, "msg", "fit")
            null
        }
        // A null URL stops here with a failure toast, so no request is built.
        val finalUrl = url?.toString() ?: run {
            ToastHelper.show(R.string.failed, true)
            return
        }
        val request: Request
        if (method == ApiClient.HttpMethod.GET) {
            val urlBuilder = HttpUrl.parse(finalUrl)!!.newBuilder()
            if (params != null) {
                for (entry in params.entries) {
                    AppTextUtil.addQueryParameter(entry, urlBuilder, entry.key)
                }
            }
            request = AppTextUtil.buildRequest(ApiClient, urlBuilder.build(), "newRequest().url(finalUrl).build()")
        } else {
            // The map is serialized to JSON text, so the values stored above, including the Long
            // ids, become the JSON body.
            val json = if (params != null) JSONObject(params) else JSONObject()
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toJSONString())
            val builder = ApiClient.newRequest()
            builder.url(finalUrl)
            // Methods other than POST and PUT leave the builder's default method, and the body is
            // not attached.
            when (method) {
                ApiClient.HttpMethod.POST -> builder.method("POST", body)
                ApiClient.HttpMethod.PUT -> builder.method("PUT", body)
                else -> {}
            }
            request = builder.build()
        }
        val call = ApiClient.client.newCall(request)
        // Runs asynchronously; ApiCallback parses the reply as EmptyModel and then reports
        // retCode, payload and message to the callback above.
        call.enqueue(ApiCallback(callback, true, path, modelClass))
    }

    private var viewCache: HashMap<*, *>? = null
    fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    /**
     * Clears viewCache along with the view so no cached entries outlive the destroyed layout.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}

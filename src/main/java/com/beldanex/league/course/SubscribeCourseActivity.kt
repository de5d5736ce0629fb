/*
 * Lets the user pick one course type from a list and asks the server to book courses for it
 * automatically. onCreate builds the list, with a blank item in front, and hands it to
 * SubscribeCourseTypeAdapter, whose taps come back through onItemClick. The button sends the
 * selected item's id to requestAutoAppointment, whose callback opens
 * SubscribeCourseSuccessfulActivity or shows a failure toast.
 */
package com.beldanex.league.course

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.course.adapter2.SubscribeCourseTypeAdapter
import app.net.ApiClient
import app.util.SpaceItemDecoration as ItemSpaceDecoration
import app.util.ToastHelper
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.base.FitApplication
import com.beldanex.league.course.bean.SubscribeCourseBean
import com.beldanex.league.model.LeagueCourse
import kotlinx.android.synthetic.main.subscribe_course_layout.*

class SubscribeCourseActivity : BaseActivity(), SubscribeCourseTypeAdapter.OnCourseTypeClickListener {
    // Starts at 1 because item 0 is the blank entry and item 1 is the first type, which is built
    // already selected.
    private var selectedIndex = 1
    companion object {
        val defaultId = 0
    }

    lateinit var data: ArrayList<SubscribeCourseBean>
    private lateinit var adapter: SubscribeCourseTypeAdapter

    override fun onItemClick(index: Int) {
        selectedIndex = index
        for (i in 0 until data.size) {
            val bean = data[i]
            if (bean.isSelected) {
                // Tapping the item that is already selected stops here, so nothing is redrawn,
                // though selectedIndex was still updated above.
                if (i == index) return
                bean.isSelected = false
            } else if (i == index) bean.isSelected = true
        }
        adapter.setData(data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.subscribe_course_layout)
        this.updateTitleBar(false)

        val types = resources.getStringArray(R.array.subscribe_course_type)
        val typeNotes = resources.getStringArray(R.array.subscribe_course_note)
        val typeIcons =
            arrayOf(R.drawable.body_weight, R.drawable.weight_loss, R.drawable.body_shaping, R.drawable.muscular, R.drawable.prenatal_postpartum)
        val selectedTypeIcons =
            arrayOf(R.drawable.body_weight_s, R.drawable.weight_loss_s, R.drawable.body_shaping_s, R.drawable.muscular_s, R.drawable.prenatal_postpartum_s)
        data = ArrayList()
        // This blank entry shifts every type by one, so entry n of the string array sits at list
        // index n + 1.
        data.add(SubscribeCourseBean(0, defaultId, 0, 0, "", "", false))
        types.forEachIndexed { index, s ->
            val item = SubscribeCourseBean(index + 1, 1, typeIcons[index], selectedTypeIcons[index], s, typeNotes[index], index == 0)
            data.add(item)
        }

        subscribe_course_view.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // 7dp换算为px
        subscribe_course_view.addItemDecoration(ItemSpaceDecoration((FitApplication.instance.resources.displayMetrics.density * 7 + 0.5F).toInt()))
        adapter = SubscribeCourseTypeAdapter(this).apply {
            this.setOnItemClickListener(this@SubscribeCourseActivity)
        }
        subscribe_course_view.adapter = adapter
        adapter.setData(data)

        subscribe_course_btn.setOnClickListener {
            course_customization_layout.visibility = View.VISIBLE
            // The waiting layout stays visible until the request callback hides it.
            requestAutoAppointment(data[selectedIndex].id)
        }
    }

    fun requestAutoAppointment(type: Int) {
        ApiClient.request("/api/course/auto_appointment", ApiClient.HttpMethod.POST,
            LeagueCourse::class, mapOf("type" to type),
            object : ApiClient.RequestCallback {
                override fun requestFinished(code: Int, data: Any?, error: String?) {
                    course_customization_layout.visibility = View.GONE
                    if (code == 0) {
                        // This is a soft cast, so a payload that is not a list just leaves
                        // courseData out of the intent.
                        val arrayList = data as? ArrayList<LeagueCourse>
                        val intent =
                            Intent(this@SubscribeCourseActivity, SubscribeCourseSuccessfulActivity::class.java)
                        if (arrayList != null) {
                            intent.putParcelableArrayListExtra("courseData", arrayList)
                        }
                        // Shifted down by one because the success screen uses this value directly
                        // as an index into five-entry arrays, so only 1 to 5 fit there.
                        intent.putExtra("type", type - 1)
                        startActivity(intent)
                    } else {
                        ToastHelper.showToast(this@SubscribeCourseActivity.resources.getString(R.string.subscribe_course_fail), true)
                    }
                }
            })
    }

    // Swallows the back key so this screen can't be left that way, while other keys get the
    // default handling.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

}

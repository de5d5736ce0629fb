/*
 * Shows the courses booked for a chosen type, then returns to MainActivity. onCreate reads the
 * course list and type index from the intent and builds a header row, one row per course and a
 * footer row for SubscribeCourseSuccessfulAdapter. The button uses newCourseKey to tell
 * MainActivity whether courses arrived, and broadcasts a status change when they did. The static
 * close() finishes the latest instance from elsewhere.
 */
package com.beldanex.league.course

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.course.adapter2.SubscribeCourseSuccessfulAdapter
import app.util.SpaceItemDecoration as ItemSpaceDecoration
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.base.FitApplication
import com.beldanex.league.course.bean.SubscribeCourseSuccessfulBean
import com.beldanex.league.main.MainActivity
import com.beldanex.league.model.LeagueCourse
import kotlinx.android.synthetic.main.subscribe_course_successful_layout.*
import java.lang.ref.WeakReference

class SubscribeCourseSuccessfulActivity : BaseActivity() {
    companion object {
        /**
         * These are row kinds for the adapter: header is 0 and footer is 2, while course rows use
         * the literal 1 below.
         */
        val headerType = 0
        val footerType = 2
        val newCourseKey = "new_course"

        /**
         * Held weakly so a finished screen isn't kept in memory; close() does nothing if it was
         * collected or never set.
         */
        private var current: WeakReference<Activity>? = null

        fun close() {
            current?.get()?.finish()
        }
    }

    private val items = ArrayList<SubscribeCourseSuccessfulBean>()
    private lateinit var adapter: SubscribeCourseSuccessfulAdapter
    private var typeIndex = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.subscribe_course_successful_layout)
        current = WeakReference(this)
        this.updateTitleBar(false)

        var arrayList = intent.getParcelableArrayListExtra<LeagueCourse>("courseData")
        typeIndex = intent.getIntExtra("type", 1) //未传类型时默认为1
        val recommendationReason = resources.getStringArray(R.array.subscribe_course_success_title)
        val typeIcons = arrayOf(
            R.drawable.body_weight_success,
            R.drawable.weight_loss_success,
            R.drawable.body_shaping_success,
            R.drawable.muscular_success,
            R.drawable.prenatal_postpartum_success
        )
        // The header holds the reason text and icon for typeIndex plus the course count, which is
        // 0 when no list arrived; a typeIndex outside 0 to 4 throws on the icon array.
        items.add(
            SubscribeCourseSuccessfulBean(
                headerType,
                recommendationReason[typeIndex],
                typeIndex,
                typeIcons[typeIndex],
                arrayList?.size ?: 0
            )
        )
        arrayList?.forEach {
            items.add(SubscribeCourseSuccessfulBean(1, data = it))
        }
        // The footer is always added, so the list has at least two rows even with no courses.
        items.add(SubscribeCourseSuccessfulBean(footerType, data = null))

        subscribe_course_successful_view.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // 17dp换算为px
        subscribe_course_successful_view.addItemDecoration(ItemSpaceDecoration((FitApplication.instance.resources.displayMetrics.density * 17 + 0.5F).toInt()))
        adapter = SubscribeCourseSuccessfulAdapter(this)
        subscribe_course_successful_view.adapter = adapter
        adapter.setData(items)

        subscribe_course_successful_btn.setOnClickListener {
            val bundle = Bundle()
            if (arrayList != null && (arrayList?.size ?: 1) > 0) {
                // setPackage limits the broadcast to this app's own receivers.
                FitApplication.instance.sendBroadcast(Intent("course_status_change").setPackage(FitApplication.instance.packageName))
                bundle.putInt(newCourseKey, 1) //有更新
            } else {
                bundle.putInt(newCourseKey, 0) //无更新
            }

            val activity: Activity = this@SubscribeCourseSuccessfulActivity
            val mainIntent = Intent(activity, MainActivity::class.java)
            mainIntent.putExtra("index", 0)
            mainIntent.putExtras(bundle)
            // Nothing in this click handler finishes this screen, and close() is the only finish
            // in this file.
            activity.startActivity(mainIntent)
        }
    }

    /**
     * Back is consumed, so the button is the user's way out.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

}

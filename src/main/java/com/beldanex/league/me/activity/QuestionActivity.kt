/*
 * Shows an FAQ list built from two parallel string arrays, one of questions and one of answers.
 * The list starts with a TOP marker and ends with a BOTTOM marker, with one item for each question
 * and answer pair in between. OrderListAdapter renders the list, and when it reports a toggled
 * item the list scrolls to that position. onStoragePermissionGranted saves the bundled qr_code
 * image to the gallery. restorePictureSelection only starts the base class's storage permission
 * check.
 */
package com.beldanex.league.me.activity

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.OrderListAdapter
import app.util.ToastHelper
import com.beldanex.league.R
import com.beldanex.league.me.bean.DataBean

class QuestionActivity : ChoosePictureActivity() {

    override fun onStoragePermissionGranted() {
        ToastHelper.instance.saveImageToGallery(applicationContext,
            BitmapFactory.decodeResource(resources, R.mipmap.qr_code))
    }

    fun restorePictureSelection() {
        super.checkStoragePermission()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.order_question)
        setContentView(R.layout.activity_question)

        val back = findViewById<ImageView>(R.id.image_view_back)
        back?.setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.text_view_title)?.text = getString(R.string.order_question)
        findViewById<TextView>(R.id.text_view_store)?.visibility = View.INVISIBLE

        val title = resources.getStringArray(R.array.faq_question)
        val text = resources.getStringArray(R.array.faq_answer)

        val data = ArrayList<DataBean>()

        val topBean = DataBean()
        topBean.type = DataBean.TOP
        data.add(topBean)

        // The answers array is read with the same index as the questions, so it must be at least
        // as long as the questions array or this loop throws.
        for (i in title.indices) {
            val itemBean = DataBean()
            itemBean.id = "$i"
            itemBean.type = 0
            itemBean.parentLeftTxt = title[i]
            itemBean.childLeftTxt = text[i]
            // Each item points to itself as its own child.
            itemBean.childBean = itemBean
            data.add(itemBean)
        }

        val bottom = DataBean()
        bottom.type = DataBean.BOTTOM
        // The bottom item continues the index sequence, e.g. five questions give item ids "0" to
        // "4" and bottom id "5".
        bottom.id = "${title.size}"
        data.add(bottom)

        recyclerView = findViewById(R.id.recycler_question)
        val adapter = OrderListAdapter(this, data)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter.listener = object : OrderListAdapter.ItemCountListener {
            override fun onItemToggled(position: Int) {
                // Posting the scroll delays it until the current main-thread work, including the
                // adapter's toggle, is finished.
                recyclerView.post {
                    recyclerView.smoothScrollToPosition(position)
                }
            }
        }
    }

    private lateinit var recyclerView: RecyclerView
}

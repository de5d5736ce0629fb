/*
 * Shows a vertical list of help-center questions fetched from the server, plus two rows that open
 * online service and feedback through NewQuestionClickListener. onCreate builds the RecyclerView
 * and its QuestionAdapter before it calls loadQuestions, because the request callback fills the
 * list only through the adapter field. scrollToPosition lets other code move the list once items
 * are in it.
 */
package com.beldanex.league.me.activity

import app.fit.core.me.adapter.QuestionAdapter
import app.net.ApiClient
import app.util.ToastHelper as MainHandler
import android.os.Bundle
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.me.bean.HelpCenterResult

class NewQuestionActivity : BaseActivity() {

    private var recyclerView: RecyclerView? = null
    private var adapter: QuestionAdapter? = null

    fun loadQuestions() {
        ApiClient.get(urlPath = "/api/user/help_center",
                resultClass = HelpCenterResult::class,
                successCallback = object : ApiClient.RequestCallback {
                    override fun requestFinished(code: Int, result: Any?, message: String?) {
                        // A nonzero code or a null result leaves the list as it was, and no error
                        // is shown.
                        if (code == 0 && result != null) {
                            val moduleList = (result as HelpCenterResult).moduleList
                            adapter?.let {
                                it.setList(moduleList)
                            }
                        }
                    }
                })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.text_newquestion_title)
        setContentView(R.layout.activity_new_question)
        recyclerView = findViewById(R.id.recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = QuestionAdapter(this)
        recyclerView?.adapter = adapter
        // This must come after the adapter is created; otherwise adapter?.let in the callback
        // skips the result.
        loadQuestions()
        // 在线客服
        val onlineService = findViewById<LinearLayout>(R.id.linear_layout_online_service)
        onlineService?.setOnClickListener(NewQuestionClickListener(0, this))
        //意见反馈
        val feedback = findViewById<LinearLayout>(R.id.linear_layout_feed_back)
        feedback?.setOnClickListener(NewQuestionClickListener(1, this))
    }

    fun scrollToPosition(position: Int) {
        // The scroll runs 10 ms later on MainHandler.handler instead of at once.
        MainHandler.handler.postDelayed({ recyclerView?.scrollToPosition(position) }, 10)
    }
}

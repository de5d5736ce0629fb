/*
 * Shows a titled, horizontally scrolling row of recommended courses. On construction it inflates
 * its layout, sets the title from XML, connects a RecyclerView to a RecommendAdapter and
 * immediately requests the course list from the server. The network callback and setData both
 * replace the adapter's data, so whichever runs last decides what is shown.
 */
package com.beldanex.league.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.ApiClient
import app.base.core.ui.course.RecommendAdapter
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication
import com.beldanex.league.model.LeagueCourse

class RecommendView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr),
    View.OnClickListener {

    private var recyclerView: RecyclerView? = null
    private var titleView: TextView? = null
    private var adapter: RecommendAdapter? = null
    /**
     * Filled only by setData; lists from the network callback go straight to the adapter and are
     * not stored here.
     */
    private var courses: ArrayList<LeagueCourse> = arrayListOf()

    init {
        inflate(context,R.layout.view_recommend,this)

        // Index 0 reads the first attribute of the RecommendView styleable and is null when the
        // XML sets no title; the TypedArray stays open until the recycle call at the end of init.
        val a = context.obtainStyledAttributes(attrs, R.styleable.RecommendView)
        val title = a.getString(0)
        titleView = findViewById(R.id.tv_name)
        titleView?.text = title


        recyclerView = findViewById(R.id.mRecyclerView)
        titleView = findViewById(R.id.tv_name)

        adapter = RecommendAdapter(context)

        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The manager ends up horizontal, so courses scroll sideways in one row.
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView?.layoutManager = linearLayoutManager
        recyclerView?.adapter = adapter

        //添加RecyclerView首个item的左边距
        recyclerView?.addItemDecoration(FirstItemOffsetDecoration())

        //加载推荐课程数据
        loadRecommendCourses()


        a.recycle()
    }

    // reloads the recommended courses (the small-class room's pre-start screen asks for it)
    fun load(refresh: Boolean) = loadRecommendCourses()

    /**
     * 加载推荐课程数据
     */
    private fun loadRecommendCourses() {
        // Asks the client to parse the reply into LeagueCourse and call back on the main thread,
        // so the adapter can be updated directly inside the callback.
        ApiClient
            .request(
                ApiClient.HttpMethod.GET,
                body = mapOf("type" to "app"),
                uri = "api/course/course_list_number",
                modelClass = LeagueCourse::class,
                callbackOnMainThread = true,
                callback = object : ApiClient.RequestCallback {
                    override fun requestFinished(statusCode: Int, returnResult: Any?, responseString: String?) {
                        // Only status 0 updates the list; any other status, or a result that is
                        // not an ArrayList, leaves the adapter's current items in place.
                        if (statusCode == 0) {
                            if (returnResult is ArrayList<*>) {
                                // Generic types are erased, so this cast checks only for an
                                // ArrayList; its items are taken to be LeagueCourse as requested
                                // through modelClass.
                                val list = returnResult as? ArrayList<LeagueCourse> ?: return
                                adapter?.setNewData(list)
                            }
                        }
                    }
                }
            )
    }

    override fun onClick(v: View?) {

    }


    /**
     * Only the item for which parent.getChildAdapterPosition(view) is 0 gets a left inset. Every other item gets zero
     * offsets.
     */
    private class FirstItemOffsetDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val params = view.layoutParams as RecyclerView.LayoutParams
            params.viewLayoutPosition

            // 这里只处理第一个 item，其他 item 保持默认间距
            if (parent.getChildAdapterPosition(view) == 0) {
                // 只让第一个 item 左侧有间距
                outRect.set(
                    0,                  // left
                    0,                   // top
                    0,                   // right
                    0                    // bottom
                )
                // Converts 52 dp to pixels with rounding: at density 2.0 this gives 104.5,
                // truncated to 104; at density 3.0 it gives 156.
                outRect.left = (52 * FitApplication.getAppContext().resources.displayMetrics.density + 0.5f).toInt()
            } else {
                // 其他 item 的默认间距（无间距）
                outRect.set(0, 0, 0, 0)
            }
        }
    }

    /**
     * Copies the items into the view's own list, so later changes to the passed list reach the
     * adapter only if setData is called again.
     */
    fun setData(list:ArrayList<LeagueCourse>) {
        courses.clear()
        courses.addAll(list)
        adapter?.setNewData(courses)
    }

    fun setTitle(title: String) {
        titleView?.text = title
    }

}

/*
 * Shows a bottom-anchored dialog where the user rates a finished course by picking one of three
 * emotion icons, choosing word tags from a grid and typing a comment. Each input writes into the
 * shared requestParams map, which submitReview serialises as JSON and POSTs through ApiClient when
 * the commit button is tapped. The commit button's tag works as a lock: 18 lets a tap submit, 17
 * blocks it, and the request callback sets it back to 18. onViewCreated must run before any
 * listener fires, because it sets up the commit, emotionIcons and adapter values that the
 * listeners read. The same tap also sends an analytics event built from the arguments bundle.
 */
package com.beldanex.league.course.dailog

import com.alibaba.fastjson.JSONObject as Json
import com.alibaba.fastjson.JSONObject as JsonObject
import app.common2.AppConfig
import app.course.adapter2.TagAdapter
import app.live.dialog.emotion.EmotionMarginListener
import app.live.dialog.emotion.LiveDialogEventBridge
import app.live.dialog.emotion.WordListShowListener
import app.net.ApiCallback
import app.net.ApiClient
import app.util.DateFormatter
import app.util.DateUtils
import app.util.ToastHelper
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.ArrayMap
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication
import com.beldanex.league.network.EmptyModel
import com.beldanex.league.plan.data.DialogRattingCoachEventData
import com.beldanex.league.session.SessionManager
import org.json.JSONException
import org.json.JSONObject
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import java.net.URL
import java.util.Date

/**
 * 学完了评价
 */
class DialogLiveFell : DialogFragment() {

    lateinit var editText: EditText
    lateinit var commit: TextView
    /**
     * Colour for the label under the chosen emotion; normalColor goes to the other two labels.
     * Both are resolved in onViewCreated.
     */
    var highlightColor: Int = 0
    var normalColor : Int = 0
    /**
     * True while the comment box holds any text; the text watcher sets it and updateCommitButton
     * reads it.
     */
    var hasComment = false
    lateinit var adapter: TagAdapter
    /**
     * Filled in onViewCreated in the order fell_3, fell_2, fell_1, so index 0 belongs to listener
     * position 1 and index 2 to position 3.
     */
    val emotionIcons = ArrayList<ImageView>()

    /**
     * Read together with hasComment by updateCommitButton to choose the button state.
     */
    var ratingEmpty = true
    var tagEmpty = true

    /**
     * Maps a tag key to the label written into train_feel; a selected tag with no entry here
     * appends the text null.
     */
    var emotionNames = mapOf(
            "enthusiasm" to "热情开朗",
            "humour" to "风趣幽默",
            "professional" to "专业性强",
            "patience" to "耐心指导",
            "earnest" to "认真细致")

    /**
     * Removes the title bar before inflating, so the window holds only the inflated layout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(2131492971, container, false)
    }

    /**
     * Restyles the window each time the dialog starts: background, no cancel on outside touch,
     * enter/exit animation, bottom gravity, full width and a fixed height.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity!!, 2131100024)))
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.attributes?.windowAnimations = 2131821172
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        val wlp = window?.attributes
        wlp?.gravity = Gravity.BOTTOM
        wlp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Converts 455 dp to pixels with rounding; at density 3.0 this gives 455 * 3 + 0.5 =
        // 1365.5, truncated to 1365.
        wlp?.height = (FitApplication.c.resources.displayMetrics.density * 455 + 0.5f).toInt()
        window?.attributes = wlp
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        highlightColor = ContextCompat.getColor(activity!!, 2131099811)
        normalColor = ContextCompat.getColor(activity!!, 2131099766)
        commit = view.findViewById(R.id.text_view_commit)
        editText = view.findViewById(R.id.edit_text_fill_in)

        // word tags
        val wordGrid: RecyclerView = view.findViewById(R.id.word_grid)
        // Three columns per row; WordGridLayoutManager turns off horizontal scrolling.
        wordGrid.layoutManager = WordGridLayoutManager(this, activity!!, 3)
        adapter = TagAdapter(activity!!)
        val wordList = ArrayList<String>()
        for (word in activity!!.resources.getStringArray(2130903042))
            wordList.add(word)
        adapter.addTags(wordList)
        wordGrid.adapter = adapter
        adapter.listener = LiveDialogEventBridge(this)
        // review_tag takes whatever adapter.selectedTags returns at this moment; the map is only
        // serialised later, in submitReview.
        requestParams["review_tag"] = adapter.selectedTags

        // emotion
        view.findViewById<ImageView>(R.id.close).setOnClickListener(EmotionClickListener(0, this))

        emotionIcons.add(view.findViewById(R.id.image_view_live_fell_3))
        emotionIcons.add(view.findViewById(R.id.image_view_live_fell_2))
        emotionIcons.add(view.findViewById(R.id.image_view_live_fell_1))

        // Position 1 stores emotion 2, position 2 stores emotion 3 and position 3 stores emotion
        // 1, as EmotionClickListener shows.
        emotionIcons[0].setOnClickListener(EmotionClickListener(1, this))
        emotionIcons[1].setOnClickListener(EmotionClickListener(2, this))
        emotionIcons[2].setOnClickListener(EmotionClickListener(3, this))


        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Runs on every edit: an emptied box clears hasComment, the button state is refreshed,
            // and the comment entry is overwritten with the full current text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                hasComment = s.toString().isNotEmpty()
                updateCommitButton()
                requestParams["comment"] = s.toString()
            }
        })

        // Bundle.getLong returns 0 for a missing key, so these values are null only when arguments
        // itself is null.
        val coachId: Long? = arguments?.getLong("coach_id")
        val courseId: Long? = arguments?.getLong("course_id")
        val eventBean: DialogRattingCoachEventData? = arguments?.getSerializable("eventBean") as? DialogRattingCoachEventData
        // With no arguments, coach_id falls back to an empty string while c_culum_id is stored as
        // null.
        requestParams["coach_id"] = coachId ?: ""
        requestParams["c_culum_id"] = courseId
        requestParams["user_id"] = SessionManager.manager.getUserId()

        commit.tag = 18
        commit.setOnClickListener {
            // Only a tag of 18 starts a request. Switching it to 17 first stops repeated taps from
            // sending duplicate reviews until the request callback sets it back.
            if (commit.tag == 18) {
                commit.tag = 17
                submitReview()

                // The event is sent on the tap, before the server answers, with a star value of 0.
                trackEvaluate(eventBean,0)

            }
        }
    }


    /**
     * Builds and sends the evaluate_class event. It returns silently when data is null, when the
     * start time is null, or when the formatted start time is empty or has no space; class_date is
     * the text before the first space.
     */
    fun trackEvaluate(data: DialogRattingCoachEventData?,star:Int){
        if (data == null) return
        val startTime: Date = data.courseSTime ?: return
        val sTime = DateFormatter.format(startTime)
        if (sTime.isNullOrEmpty() || !sTime.contains(" ")) return
        var tags = adapter.selectedTags
        var trainFeel = StringBuffer()
        // Joins the labels with commas and no trailing comma: tags humour and earnest give
        // 风趣幽默,认真细致.
        for (i in 0 until tags.size) {
            if(i == tags.size -1){
                trainFeel.append(emotionNames[tags.get(i)])
            }else{
                trainFeel.append(emotionNames[tags.get(i)] + ",")
            }
        }

        // Whole minutes, truncated: an end 95,000 ms after the start gives 1. courseEndTime must
        // be non-null or the !! throws.
        var durationMinutes = (data.courseEndTime!!.time - startTime.time) / (60 * 1000)

        val map = mapOf<String, Any?>(
                "class_id" to data.id,
                "class_name" to data.className,
                "class_type" to AppConfig.formatSeriesName(data.classType),
                "coach_gender" to data.coachGender,
                "class_duration" to durationMinutes,
                "class_start_time" to DateFormatter.format(
                    startTime,
                    "HHmm"
                ),
                "class_date" to sTime.split(" ")[0],
                "coach_name" to data.coachName,
                "day_of_the_week" to DateUtils.getWeekday(sTime),
                "coach_star" to star,
                "train_feel" to trainFeel.toString()
        )

        try {
            val obj = JSONObject()
            map.forEach(){
                // Null values are written as empty strings, so every key in the map appears in the
                // event.
                obj.put(it.key, it.value ?: "")
            }
            SensorsDataAPI.sharedInstance().track("evaluate_class", obj)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 点击评价按钮
     */
    private class EmotionClickListener(private val position: Int, private val target: Any) : View.OnClickListener {
        /**
         * Position 0 dismisses the dialog. Positions 1 to 3 store an emotion code, set all three
         * icons, highlight one label, dim the other two and run animateLayout; any other position
         * throws.
         */
        override fun onClick(v: View?) {
            when (position) {
                // Stores emotion 2 and highlights the not_bad label.
                1 -> {
                    // target is cast back on each branch, so any object other than a
                    // DialogLiveFell makes the click throw ClassCastException.
                    val activity = target as DialogLiveFell
                    activity.requestParams["emotion"] = 2
                    activity.emotionIcons[0].setImageResource(2131624182)
                    activity.emotionIcons[1].setImageResource(2131624185)
                    activity.emotionIcons[2].setImageResource(2131624181)
                    activity.requireView().findViewById<TextView>(R.id.text_view_not_bad).setTextColor(activity.highlightColor)
                    activity.requireView().findViewById<TextView>(R.id.text_view_bad).setTextColor(activity.normalColor)
                    activity.requireView().findViewById<TextView>(R.id.text_view_good).setTextColor(activity.normalColor)

                    activity.animateLayout()

                }
                // Stores emotion 3 and highlights the good label.
                2 -> {
                    val activity = target as DialogLiveFell
                    activity.requestParams["emotion"] = 3
                    activity.emotionIcons[0].setImageResource(2131624183)
                    activity.emotionIcons[1].setImageResource(2131624184)
                    activity.emotionIcons[2].setImageResource(2131624181)
                    activity.requireView().findViewById<TextView>(R.id.text_view_not_bad).setTextColor(activity.normalColor)
                    activity.requireView().findViewById<TextView>(R.id.text_view_bad).setTextColor(activity.normalColor)
                    activity.requireView().findViewById<TextView>(R.id.text_view_good).setTextColor(activity.highlightColor)
                    activity.animateLayout()
                }
                // Stores emotion 1 and highlights the bad label.
                3 -> {
                    val activity = target as DialogLiveFell
                    activity.requestParams["emotion"] = 1
                    activity.emotionIcons[0].setImageResource(2131624183)
                    activity.emotionIcons[1].setImageResource(2131624185)
                    activity.emotionIcons[2].setImageResource(2131624180)
                    activity.requireView().findViewById<TextView>(R.id.text_view_not_bad).setTextColor(activity.normalColor)
                    activity.requireView().findViewById<TextView>(R.id.text_view_bad).setTextColor(activity.highlightColor)
                    activity.requireView().findViewById<TextView>(R.id.text_view_good).setTextColor(activity.normalColor)
                    activity.animateLayout()
                }
                0 -> {
                    val activity = target as DialogLiveFell
                    activity.dismiss()
                }
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * 触发表情回弹动画
     */
    private fun animateLayout() {
        // Gives the commit button the same background resource that updateCommitButton uses for
        // tag 18, then may animate the emotion group's top margin.
        val commit = requireView().findViewById<TextView>(R.id.text_view_commit)
        commit.background = ContextCompat.getDrawable(activity!!, 2131230956)
        // The cast requires the emotion group's layout params to be LinearLayout params, so its
        // parent must be a LinearLayout.
        val params = requireView().findViewById<ConstraintLayout>(R.id.emotion_group)?.layoutParams as LinearLayout.LayoutParams
        // Skips the animation when the margin already equals 24 dp in pixels. At density 2.0 that
        // target is 48 px, and the 200 ms animation runs from 256 px down to 48 px.
        if (params.topMargin != (FitApplication.c.resources.displayMetrics.density * 24 + 0.5f).toInt()) {
            val valueAnimator = ValueAnimator.ofInt((FitApplication.c.resources.displayMetrics.density * 128 + 0.5f).toInt(), (FitApplication.c.resources.displayMetrics.density * 24 + 0.5f).toInt())
            valueAnimator.addUpdateListener(EmotionMarginListener(this, params))
            valueAnimator.addListener(WordListShowListener(this))
            valueAnimator.duration = 200
            valueAnimator.start()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Forwards hidden-state changes to the SensorsData auto-tracker.
     */
    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    /**
     * Reports the fragment resume to the SensorsData auto-tracker.
     */
    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    /**
     * Reports visibility-hint changes to the SensorsData auto-tracker.
     */
    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    /**
     * 三个标志全为false时提交按钮置灰（tag 17），否则可提交（tag 18）
     */
    fun updateCommitButton() {
        // Tag 17 and the first background are chosen only when ratingEmpty and tagEmpty are false
        // and the comment is empty; every other combination gives tag 18 and the second
        // background.
        if (!ratingEmpty && !tagEmpty && !hasComment) {
            commit.setBackgroundResource(2131230870)
            commit.tag = 17
        } else {
            commit.setBackgroundResource(2131230956)
            commit.tag = 18
        }
    }

    /**
     * 评价接口的请求参数
     */
    var requestParams = ArrayMap<String, Any?>()

    /**
     * Builds an OkHttp request from requestParams and enqueues it. On code 0 the callback shows a
     * toast, sends a review_coach broadcast limited to this app's package and dismisses; on any
     * other code it only shows a toast. In both cases the tag returns to 18, so the button works
     * again.
     */
    private fun submitReview() {
        val client = ApiClient
        val method = ApiClient.Method.POST
        val params: Map<String, Any?>? = requestParams
        val callback = object : ApiClient.RequestCallback {
            override fun requestFinished(code: Int, resultObject: Any?, message: String?) {
                if (code == 0) {
                    ToastHelper.show(2131755201, true)
                    val application = FitApplication.getInstance()
                    val intent = Intent("review_coach")
                    intent.`package` = application.packageName
                    application.sendBroadcast(intent)
                    dismiss()
                } else {
                    ToastHelper.show(2131755476, true)
                }
                commit.tag = 18
            }
        }
        val modelClass = EmptyModel::class
        val path = "/api/curriculum/user_review"
        val baseUrl = AppConfig.baseUrl()
        // With a base, URL(base, path) resolves the path against it; a path starting with a slash
        // replaces any path the base already had.
        val url = try {
            if (baseUrl == null) URL(path) else URL(baseUrl, path)
        } catch (e: Exception) {
            Log.e("fit", "Failed to createURI $path $baseUrl")
            // A malformed URL is logged and gives null, which toString turns into the text null.
            null
        }
        val requestUrl = url.toString()
        val request: Request
        // method is fixed to POST above, so the else branch is the one that builds the request.
        if (method == ApiClient.Method.GET) {
            val urlBuilder = HttpUrl.parse(requestUrl)!!.newBuilder()
            params?.forEach { entry ->
                urlBuilder.addQueryParameter(entry.key, entry.value.toString())
            }
            val finalUrl = urlBuilder.build()
            request = client.newRequest().url(finalUrl).build()
        } else {
            // Params are wrapped in a fastjson object and sent as a UTF-8 JSON body.
            val json: Json = if (params != null) JsonObject(params) else JsonObject()
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toJSONString())
            val builder = client.newRequest()
            builder.url(requestUrl)
            when (method) {
                ApiClient.Method.POST -> builder.method("POST", body)
                ApiClient.Method.PUT -> builder.method("PUT", body)
                else -> {
                }
            }
            request = builder.build()
        }
        val call = client.httpClient().newCall(request)
        // ApiCallback receives the request path and the EmptyModel class along with the callback.
        call.enqueue(ApiCallback(callback, true, path, modelClass))
    }

    private class WordGridLayoutManager (activity: DialogLiveFell, context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {
        override fun canScrollHorizontally(): Boolean {
            return false
        }
    }

    companion object {


        /**
         * Packs the ids and event data into arguments, which onViewCreated reads back under the
         * same keys. A null data value makes trackEvaluate return early.
         */
        fun newInstance(coachId: Long, courseId: Long,data: DialogRattingCoachEventData?): DialogLiveFell {
            val fragment = DialogLiveFell()
            val args = Bundle()
            args.putLong("coach_id", coachId)
            args.putLong("course_id", courseId)
            args.putSerializable("eventBean", data)
            fragment.arguments = args

            return fragment
        }
    }
}

/*
 * A bottom-anchored dialog for rating a coach after a course. The star rating, selected tags,
 * emotion icon and comment text are each written into the shared requestParams map as the user
 * changes them, and the commit button posts that map to the review endpoint. The commit button's
 * view tag works as a gate: 18 allows a submit and 17 blocks it. updateCommitState, the click
 * handler and the request callback switch the tag between these values. A click locks the gate,
 * sends the request and reports an analytics event. The callback toasts the result, broadcasts
 * "review_coach" and dismisses on success, then unlocks the gate.
 */
package com.beldanex.league.plan.fragment.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.ArrayMap
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sxu.starratingbar.StarRatingBar
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication
import com.beldanex.league.network.EmptyModel
import com.beldanex.league.plan.data.DialogRattingCoachEventData
import com.beldanex.league.session.SessionManager

import app.common2.AppConfig as ApiConfig
import app.net.ApiClient
import app.plan.callback.dialog.DialogTagListener
import app.course.adapter3.TagAdapter
import app.util.DateFormatter
import app.util.DateUtils
import app.util.ToastHelper

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

/**
 * 给教练点评的弹窗
 */
class DialogRattingCoach : DialogFragment() {
    /**
     * The adapter is read again in trackEvaluateClass for the selected tags, so it must be
     * assigned in onViewCreated before any commit click.
     */
    private lateinit var adapter: TagAdapter
    lateinit var commit: TextView
    lateinit var mEditText: EditText
    val emotionIcons = ArrayList<ImageView>()
    /**
     * hasRating and hasTagSelection start true, so the commit button starts enabled even though
     * hasComment starts false.
     */
    private var hasRating = true
    var hasTagSelection = true
    private var hasComment = false
    /**
     * While a request is in flight, this keeps updateCommitState from reopening the gate that the
     * click handler locked.
     */
    private var isSubmitting = false

    //标签id映射标签文字
    var tagLabels: Map<String, String> = mapOf<String, String>(
        Pair("enthusiasm", "热情开朗"),
        Pair("humour", "风趣幽默"),
        Pair("professional", "专业性强"),
        Pair("patience", "耐心指导"),
        Pair("earnest", "认真细致"),
    )

    //提交的所有参数
    var requestParams = ArrayMap<String, Any?>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Requesting the no-title feature must happen before the dialog's content is set, which is
        // why it runs here ahead of inflation.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_ratting_coach, container, false)
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        window?.setBackgroundDrawable(
            ColorDrawable(
                ContextCompat.getColor(
                    activity!!,
                    R.color.dialog_division_line_color
                )
            )
        )
        dialog?.window?.attributes?.windowAnimations = R.style.DialogModeOpenAnim
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        val params = window?.attributes
        // Gravity is bottom, width fills the screen and height wraps the content, which makes the
        // dialog a bottom sheet.
        params?.gravity = Gravity.BOTTOM
        //宽度填充屏幕
        params?.width = WindowManager.LayoutParams.MATCH_PARENT //宽高可设置具体大小
        //高度自适应
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Reassigning the attributes is what makes the window apply the gravity and size changes
        // above.
        window?.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        commit = view.findViewById(R.id.text_view_commit)
        mEditText = view.findViewById<EditText>(R.id.edit_text_fill_in)
        val mRating = view.findViewById<StarRatingBar>(R.id.dialog_star_ratting_bar_star)
        // The rating starts at 5 with whole-star steps, so hasRating is true until the user drags
        // it down to 0.
        mRating.rating = 5f
        mRating.setStarStep(1f)
        mRating.setRatingListener(object : StarRatingBar.OnRatingChangeListener {
            override fun onRatingChange(rating: Float) {
                // toInt truncates, so only a rating of 0 clears the flag.
                hasRating = rating.toInt() > 0

                updateCommitState()
            }
        })
        val mRecyclerView = view.findViewById<RecyclerView>(R.id.dialog_daily_camera)
        // Vertical scrolling is switched off here, and the orientation is changed to horizontal
        // further down, so the tags lay out in one row.
        val layoutManager: LinearLayoutManager =
            object : LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        val cllp = mRecyclerView.layoutParams as ConstraintLayout.LayoutParams
        // 14dp 转换为像素
        cllp.marginStart = (FitApplication.getInstance().resources.displayMetrics.density * 14 + 0.5f).toInt()
        layoutManager.orientation = RecyclerView.HORIZONTAL
        mRecyclerView.layoutManager = layoutManager

        adapter = TagAdapter(activity!!)
        val strings = arrayListOf<String>()
        for (str in activity!!.resources.getStringArray(R.array.dialog_ratting_coach_tag_list)) {
            strings.add(str)
        }
        adapter.addTags(strings)
        mRecyclerView.adapter = adapter
        adapter.setListener(object : DialogTagListener(this@DialogRattingCoach) {
            override fun selectedTagUpdate(tags: ArrayList<String?>?) {
                // An empty selection clears hasTagSelection, and the new list replaces any earlier
                // "review_tag" value.
                hasTagSelection = tags?.isNotEmpty()!!
                updateCommitState()
                requestParams.put("review_tag", tags)
            }

        })
        // This seeds "review_tag" with the adapter's starting selection, so the key is present
        // even if no tag is ever tapped.
        requestParams.put("review_tag", adapter.selectedTags)
        view.findViewById<ImageView>(R.id.iv_ratting_coach_dialog_close).setOnClickListener {
            dismiss()
        }
        emotionIcons.add(view.findViewById<ImageView>(R.id.iv_dialog_daily_best_emote))
        emotionIcons.add(view.findViewById<ImageView>(R.id.iv_dialog_daily_better_emote))
        emotionIcons.add(view.findViewById<ImageView>(R.id.bad_emote_iv))
        // The emotion codes are best = 1, better = 0 and bad = 2. Each tap highlights one icon and
        // dims the other two, and "emotion" is absent from the request until an icon is tapped.
        emotionIcons[0].setOnClickListener {
            requestParams.put("emotion", 1)
            emotionIcons[0].setImageResource(R.drawable.icon_best_highlight)
            emotionIcons[1].setImageResource(R.drawable.icon_better_disable)
            emotionIcons[2].setImageResource(R.drawable.icon_bad_disable)
        }
        emotionIcons[1].setOnClickListener {
            requestParams.put("emotion", 0)
            emotionIcons[0].setImageResource(R.drawable.icon_best_disable)
            emotionIcons[1].setImageResource(R.drawable.icon_better_highlight)
            emotionIcons[2].setImageResource(R.drawable.icon_bad_disable)
        }
        emotionIcons[2].setOnClickListener {
            requestParams.put("emotion", 2)
            emotionIcons[0].setImageResource(R.drawable.icon_best_disable)
            emotionIcons[1].setImageResource(R.drawable.icon_better_disable)
            emotionIcons[2].setImageResource(R.drawable.icon_bad_highlight)
        }

        //评论文本改变事件
        mEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any non-empty text counts, including whitespace only.
                hasComment = s.toString().isNotEmpty()

                updateCommitState()
                requestParams.put("comment", s.toString())
            }

            override fun afterTextChanged(p0: Editable?) {

            }
        })
        //get参数=================
        //教练id
        val coachId = arguments?.getLong("coach_id")
        //课程id
        val courseId = arguments?.getLong("course_id")
        //课程事件埋点Bean
        val eventBean = arguments?.getSerializable("eventBean")

        //变量初始化=========================================================================================================
        val eventDatas = eventBean as? DialogRattingCoachEventData
        // getLong returns 0 for a missing key, so this forced unwrap throws only when the
        // arguments bundle itself is null.
        requestParams.put("coach_id", coachId!!)
        requestParams.put("c_culum_id", courseId)
        requestParams.put("user_id", SessionManager.manager.user.getUserId())

        // 18 opens the gate for the first submit.
        commit.setTag(18)

        //事件注册
        commit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(sourceView: View?) {
                //发送请求前锁死事件不进行
                if (commit.tag == 18) {
                    // The score is truncated to an integer and written into the map just before
                    // sending.
                    val scoreCount = mRating.rating.toInt()
                    requestParams.put("score", scoreCount)
                    //锁死
                    commit.setTag(17)
                    isSubmitting = true
                    submitReview()

                    //事件埋点
                    trackEvaluateClass(eventDatas, scoreCount)
                }
            }

        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 向服务器发送评论提交请求
     */
    private fun submitReview() {
        // The whole map is posted, including keys that stayed null, such as "comment" when nothing
        // was typed.
        ApiClient.request<EmptyModel>(
            ApiClient.HttpMethod.POST,
            "/api/curriculum/user_review",
            requestParams,
            object : ApiClient.RequestCallback {
                override fun requestFinished(code: Int, data: Any?, state: String?) {
                    // A code of 0 is treated as success; every other code shows the failure toast
                    // and keeps the dialog open so the user can retry.
                    if (code == 0) {
                        ToastHelper.show(R.string.dialog_daily_commit_bt_on_click_success, true)
                        //成功之后发广播
                        FitApplication.context.sendBroadcast(android.content.Intent("review_coach"))

                        dismiss()
                    } else {
                        ToastHelper.show(R.string.dialog_daily_commit_bt_on_click_failed, true)
                    }
                    //解锁
                    isSubmitting = false
                    commit.setTag(18)
                }
            })
    }

    /**
     * The button is disabled only when all three inputs are empty, e.g. 0 stars, no tags and no
     * text. Otherwise it is re-enabled, but the tag stays 17 while a submit is pending.
     */
    fun updateCommitState() {
        if (!hasRating && !hasTagSelection && !hasComment) {
            commit.setBackgroundResource(R.drawable.day_plan_not_start)
            commit.setTag(17)
        } else {
            commit.setBackgroundResource(R.drawable.daily_record_commit_bg)
            if (!isSubmitting) commit.setTag(18)
        }
    }


    /**
     * 上报课程后教练评价事件
     * @param eventData
     */
    private fun trackEvaluateClass(
        eventData: DialogRattingCoachEventData?,
        star: Int
    ) {
        // The event is sent only when event data was passed, its start time is set and the
        // formatted time contains a space separating the date from the time.
        eventData?.run {
            val startTime = courseSTime
            if (startTime != null) {
                val colon = DateFormatter.format(startTime)
                if (colon != null && !colon.isEmpty() && colon.contains(" ")) {
                    val tag = adapter.selectedTags
                    val bf = StringBuffer()
                    // The selected tag ids are joined with commas and no trailing comma, e.g.
                    // ["humour", "patience"] gives "风趣幽默,耐心指导".
                    for (i in tag.indices) {
                        if (i == tag.size - 1) {// 最后一个，无逗号
                            bf.append(tagLabels[tag[i]]) //获取到map的tag
                        } else {
                            bf.append(tagLabels[tag[i]] + ",")
                        }
                    }

                    // The course length is converted to whole minutes, e.g. 2,700,000 ms / 60,000
                    // = 45, and courseEndTime must be non-null here.
                    val durationMs: Long = courseEndTime!!.time - startTime.time
                    val length = durationMs / (1000 * 60)
                    // class_date takes the text before the first space of the formatted start
                    // time, and the weekday is derived from the same string.
                    val param = mapOf<String, Any?>(
                        Pair("class_id", classId),
                        Pair("class_name", className),
                        Pair("class_type", ApiConfig.formatSeriesName(classType)),
                        Pair("coach_gender", coachGender),
                        Pair("class_duration", length),
                        Pair("class_start_time", DateFormatter.format(startTime, "HHmm")),
                        Pair("class_date", colon.split(" ")[0]),
                        Pair("coach_name", coachName),
                        Pair("day_of_the_week", DateUtils.getWeekday(colon)),
                        Pair("coach_star", star),
                        Pair("train_feel", bf.toString())
                    )
                    try {
                        val properties = JSONObject()
                        // Null values are stored as empty strings, so every property key is still
                        // sent.
                        param.forEach { (k, v) ->
                            properties.put(k, v ?: "")
                        }
                        SensorsDataAPI.sharedInstance()
                            .track("evaluate_class", properties)
                    } catch (e: JSONException) {
                        // If building the JSON fails, the event is not sent, and the dialog
                        // carries on.
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}

/*
 * Shows the bottom bar of a personal course detail screen, switching between a pay panel and a
 * finished/enter panel depending on which show method the host calls last. Each show method resets
 * visibility and rebinds click listeners, so only the most recent call decides what a tap does.
 * The pay flow runs from the pay button, through an optional confirm dialog, into a status request
 * that payInProgress keeps to one at a time. The result either opens the order screen with the
 * returned order or runs a capacity check first. The order screen's price is read back from the
 * text that setShowNeedPayView wrote.
 */
package com.beldanex.league.personal.view

import app.main.core.listener.ActionListener
import app.net.ApiClient
import app.league.core.pay.dialog.PayDialogFactory
import app.league.core.purchase.CoursePurchaseChecker
import app.util.ToastHelper as MainHandler
import app.util.CourseNavigator as MemberPurchaseHelper
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.beldanex.league.R
import com.beldanex.league.main.dialog.EvaluationCoachDialogFragment
import com.beldanex.league.model.PersonalCourse
import com.beldanex.league.overlay.OverlayView
import com.beldanex.league.personal.PersonalCourseDetailActivity
import com.beldanex.league.personal.PersonalRoomActivity
import com.beldanex.league.personal.PrivateEducationOrderActivity
import com.beldanex.league.personal.model.PersonalCoursepayModel
import com.beldanex.league.personal.model.PersonalOrderHeadCourseInfoModel
import com.beldanex.league.session.SessionManager
import java.util.Date
import kotlinx.android.synthetic.main.personal_course_detailbottom_layout.view.*

class PersonalCourseDetaileBottomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context,attrs,defStyleAttr){
    init {
        // Inflates the layout into this RelativeLayout, so the synthetic view references used
        // below resolve against this view's children.
        View.inflate(context, R.layout.personal_course_detailbottom_layout,this)
    }

    private fun showTipDialog(content : String, personalCourse: PersonalCourse) {
        // Casts context to Activity, so the view must be hosted in an Activity. Only actionId 1
        // starts the pay request; any other id just closes the dialog without action.
        OverlayView.showConfirm(context as Activity,content,context.resources.getString(R.string.take_care_cancle_btn),context.resources.getString(R.string.join_everybody),object : OverlayView.OnPopClickListener{
            override fun onPopClick(actionId: Int, view: View) {
                when (actionId) {
                    1 ->
                    {
                        requestPayStatusOnce(personalCourse)
                    }
                }
            }
        },"私教 课程详情","课程进行中 购买课程")
    }

    fun setShowLiveFinish(dataBean: PersonalCourse) {
        pay_layout.visibility = View.GONE
        course_finish_layout.visibility = View.VISIBLE
        // INVISIBLE keeps the left button's space in the layout once the course has been reviewed,
        // so the right button does not move.
        if(dataBean.isReview == 1)
        {
            finish_left_btn.visibility = View.INVISIBLE
        }else {
            finish_left_btn.visibility = View.VISIBLE
        }
        finish_right_btn.visibility = View.VISIBLE
        finish_right_btn.setBackgroundResource(R.drawable.evaluationbtn)
        finish_left_btn.text = context.resources.getString(R.string.evaluation_coach)
        finish_right_btn.text = context.resources.getString(R.string.course_video)
        finish_left_btn.setOnClickListener {
            //跳转到评价教练dialog
            val dialog = EvaluationCoachDialogFragment.create(dataBean.coach?.id ?: 0 , dataBean.courseId ?: 0,2)
            // Casts context to PersonalCourseDetailActivity to reach its fragment manager, so this
            // listener only works inside that activity.
            dialog.show((context as PersonalCourseDetailActivity).supportFragmentManager,"review_coach")
            dialog.setActionListener(object : ActionListener
            {
                override fun onAction(view: View, action: Int) {
                    // Action 0 from the dialog hides the evaluate button for the rest of this
                    // view's life, without a server refresh.
                    if(action == 0)
                    {
                        Log.d("111111333","oncread")
                        finish_left_btn.visibility = View.INVISIBLE
                    }
                }
            })
        }
        finish_right_btn.setOnClickListener {
            // Replay opens only when transcodStatus is 1. Any other value shows the replay-failed
            // toast instead.
            if(dataBean.transcodStatus == 1)
            {
                context.startActivity(PersonalRoomActivity.createIntent(context as Activity,dataBean))
            }else
            {
                MainHandler.toast(context.resources.getString(R.string.course_replay_fail),true)
            }

        }
    }

    // Hides the left button entirely and makes the right button enter the course room directly,
    // with no payment or time check.
    fun setShowGoToCourse(personalCourse: PersonalCourse) {
        pay_layout.visibility = View.GONE
        course_finish_layout.visibility = View.VISIBLE
        finish_left_btn.visibility = View.GONE
        finish_right_btn.visibility = View.VISIBLE
        finish_right_btn.setBackgroundResource(R.drawable.btn_bg_primary)
        finish_right_btn.text = context.resources.getString(R.string.go_to_the_course)
        finish_right_btn.setOnClickListener {
            context.startActivity(PersonalRoomActivity.createIntent(context as Activity,personalCourse))
        }
    }

    // Fills the pay panel. The text set on pay_price here is later parsed as the order price, so
    // this method must run before any pay tap.
    fun setShowNeedPayView(personalCourse: PersonalCourse) {
        pay_layout.visibility = View.VISIBLE
        course_finish_layout.visibility = View.GONE
        // The first-purchase check runs before the VIP check, so a user with smallUserFirst == 1
        // sees firstPrice even if they are also VIP.
        if (SessionManager.manager.getCurrentUser() != null && SessionManager.manager.getCurrentUser()!!.smallUserFirst == 1) {
            show_price.text = "原价: ¥" + personalCourse.normalPrice
            show_price.setTextColor(ContextCompat.getColor(context,R.color.vip_color_6))
            pay_price.setText("¥" + personalCourse.firstPrice)
            pay_price.setBackgroundResource(R.drawable.btn_bg_shape_alpha)
            show_price.setOnClickListener(null)
        } else {
            val userModel = SessionManager.manager.getCurrentUser()
            // VIP users (and no-user sessions fall through to the else) pay vipPrice; the
            // struck-through-style label shows the normal price with no click action.
            if (userModel != null && userModel.isVip) {
                show_price.text = "原价: ¥" + personalCourse.normalPrice
                show_price.setTextColor(ContextCompat.getColor(context,R.color.vip_color_6))
                pay_price.setText("¥" + personalCourse.vipPrice)
                pay_price.setBackgroundResource(R.drawable.btn_bg_shape_alpha)
                show_price.setOnClickListener(null)
            } else {
                show_price.text = "会员价: ¥" + personalCourse.vipPrice
                show_price.setTextColor(ContextCompat.getColor(context,R.color.vip_color_21))
                pay_price.setText("¥" + personalCourse.normalPrice)
                pay_price.setBackgroundResource(R.drawable.btn_bg_primary)
                // Non-VIP users pay normalPrice, and tapping the member price label opens the
                // membership purchase page.
                show_price.setOnClickListener {
                    MemberPurchaseHelper.openPurchasePage(
                        context as Activity,
                        "私教课 课程详情"
                    )
                }
            }
        }
        pay_price.setOnClickListener {
            // Inside the running window of a course whose cStatus is not 1, the user must confirm
            // through a tip dialog. Before start the request goes straight out. After the end, or
            // when cStatus is 1, the tap does nothing.
            if (personalCourse.cStatus != 1 && Date().after(personalCourse.startTime) && Date().before(
                    personalCourse.endTime
                )
            ) {
                // 10 * 60 * 1000 = 600000 ms. With endTime 10:30 and now 10:22, 480000 ≤ 600000
                // picks the about-to-finish tip; at 10:15, 900000 picks the already-started tip.
                if ((personalCourse.endTime ?: Date()).time - Date().time <= 10 * 60 * 1000) {
                    showTipDialog(context.resources.getString(R.string.course_soon_finish_pay_tips),personalCourse)
                } else {
                    showTipDialog(context.resources.getString(R.string.course_start_pay_tips),personalCourse)
                }
            } else if (Date().before(personalCourse.startTime)) {
                requestPayStatusOnce(personalCourse)
            }
        }
    }

    private fun requestPayStatus(personalCourse: PersonalCourse) {

        // The schedule id falls back to 0L when courseId is null, and the pay channel is fixed to
        // alipay for this query.
        val data = mapOf<String, Any>("small_course_schedule_id" to (personalCourse.courseId
            ?: 0L), "pay_channel" to "alipay")
        ApiClient.executeRequest(
            ApiClient.HttpMethod.GET,
            "/api/small_course/course_pay_status",
            data = data,
            callback = object : ApiClient.RequestCallback {
                override fun requestFinished(
                    status: Int,
                    obj: Any?,
                    errMsg: String?
                ) {
                    // Clears the guard first on every callback, success or error, so a later tap
                    // can query again.
                    payInProgress = false
                    if (status == 0 && obj != null) {
                        val res = obj as? PersonalCoursepayModel
                        if (res != null) {
                            // payStatus 3 reuses the server's pending order and opens the order
                            // screen with it. Missing fields become an empty string or the current
                            // time.
                            if (res.payStatus == 3) {
                                Log.e("fit", "----order=$res")
                                openPrivateEducationOrder(
                                    res.orderIdenty ?: "",
                                    res.orderTime ?: Date(),
                                    res.alipayResponse ?: ""
                                    ,personalCourse
                                )
                            } else {
                                // Status 1 and status 2 each only show a message. Every other
                                // status goes on to the capacity check before a new order is made.
                                if (res.payStatus != 1) {
                                    if (res.payStatus != 2) {
                                        checkCapacityThenPay(personalCourse.courseId ?: 0,personalCourse)
                                    } else {
                                        MainHandler.toast("退款流程处理中", true)
                                    }
                                } else {
                                    MainHandler.toast("课程已经购买，请重新进入查看", true)
                                }
                            }
                        } else {
                            MainHandler.toast("查询订单失败", true)
                        }
                    } else {
                        // Falls back to a generic failure message when the server gives no error
                        // text.
                        MainHandler.toast(errMsg?: "查询订单失败", true)
                    }
                }
            },
            responseDataClass = PersonalCoursepayModel::class
        )
    }

    // Guards requestPayStatus so repeated taps while a request is pending send nothing;
    // requestPayStatus's callback resets it.
    private var payInProgress: Boolean = false
    private fun requestPayStatusOnce(personalCourse: PersonalCourse) {
        if(!payInProgress)
        {
            payInProgress = true
            requestPayStatus(personalCourse)
        }
    }
    // Shows a single inert finished label; clearing the listener stops any earlier go-to-course or
    // replay action from firing.
    fun showFinishedWithoutAction() {
        pay_layout.visibility = View.GONE
        course_finish_layout.visibility = View.VISIBLE
        finish_left_btn.visibility = View.GONE
        finish_right_btn.visibility = View.VISIBLE
        finish_right_btn.text = context.resources.getString(R.string.course_finised)
        finish_right_btn.setBackgroundResource(R.drawable.btn_bg_shape)
        finish_right_btn.setOnClickListener(null)
    }

    // Shows only the left label, without a click action
    fun showFinishedLeftLabel() {
        pay_layout.visibility = View.GONE
        course_finish_layout.visibility = View.VISIBLE
        // Mirror of showFinishedWithoutAction, but it keeps the left button instead of the right
        // one.
        finish_right_btn.visibility = View.GONE
        finish_left_btn.visibility = View.VISIBLE
        finish_left_btn.text = context.resources.getString(R.string.finish_left_text)
        finish_left_btn.setOnClickListener(null)
    }

    // Copies course and coach details plus the order identifiers into the model passed to
    // PrivateEducationOrderActivity under the "course_info" extra.
    private fun openPrivateEducationOrder(orderIdenty: String, orderTime: Date,aliPaySign:String,personalCourse: PersonalCourse) {
          val orderInfo = PersonalOrderHeadCourseInfoModel()
          orderInfo.orderIdenty = orderIdenty
          orderInfo.orderTime = orderTime
          orderInfo.aliPaySign = aliPaySign
          orderInfo.courseId = personalCourse.courseId
          // Takes the price from the displayed text by stripping the currency sign, so "¥199"
          // becomes "199". This matches whichever price branch setShowNeedPayView chose.
          orderInfo.price = pay_price.text.toString().replace("¥","")
          orderInfo.courseName = personalCourse.name
          orderInfo.courseSubtitle = personalCourse.subTitle
          orderInfo.appointNum = personalCourse.currentStudents
          orderInfo.maxNum = personalCourse.maxStudents
          orderInfo.coachName = personalCourse.coach?.name
          orderInfo.coachImgUrl = personalCourse.coach?.headUrl
          orderInfo.coachId = personalCourse.coach?.id
          // A missing coach score defaults to 5.
          orderInfo.coachScore = personalCourse.coach?.score ?: 5
          orderInfo.coachTag = personalCourse.coach?.coachTag
          orderInfo.startTime = personalCourse.startTime
          orderInfo.endTime = personalCourse.endTime
          orderInfo.courseTypeName = personalCourse.courseTypeName
          // A newly opened order always starts with commentStatus 0.
          orderInfo.commentStatus = 0
        context.startActivity(Intent(context, PrivateEducationOrderActivity::class.java).apply {
            putExtra("course_info",orderInfo)
        })
    }

    // Passes an empty string as the third argument to CoursePurchaseChecker.check. On ok it opens
    // the order screen with the order returned by the check.
    private fun checkCapacityThenPay(courseId: Long, personalCourse: PersonalCourse) {
        CoursePurchaseChecker.check(
            context as Activity,
            courseId,
            ""
        ) { ok, order ->
            if (ok) {
                openPrivateEducationOrder(
                    order?.orderIdenty ?: "",
                    order?.orderTime ?: Date(),
                    order?.alipayResponse ?: ""
                    ,personalCourse
                )
            } else {
                // When the check is not ok, it shows the course-full alert with a
                // PayDialogFactory, and no order screen opens.
                OverlayView.showAlert(
                    context as Activity,
                    resources.getString(R.string.personal_course_dialog_full), PayDialogFactory(),
                    "支付预约", "课程已满员"
                )
            }
        }
    }
}

/*
 * Shows one small-group course order and moves its screen between four layouts: not yet ordered,
 * waiting for payment with a countdown, subscribed, and completed. onCreate takes the order either
 * from the server, when an order_no extra is given, or from the serialized course_info extra, and
 * stores it in courseInfo. It then binds the course views, picks a layout from orderIdenty and
 * aliPaySign, and starts polling the student list. The payInfo field carries the payment string
 * between the pay button, the layout methods and the back handler. The paused flag and
 * refreshTimer link startPolling, stopPolling and the posted poll runnables.
 */
package com.beldanex.league.personal

import app.common2.AppConfig as ApiConfig
import app.net.ApiClient
import app.league.core.purchase.CoursePurchaseChecker
import app.pay.order.AlipayPayTask as PaymentTask
import app.common2.AppConfig
import app.util.DateFormatter
import app.util.ImageLoader
import app.util.ToastHelper as MainHandler
import app.util.CourseNavigator as MemberPurchaseHelper
import app.util.NameFormatter
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.sxu.starratingbar.StarRatingBar
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.base.FitApplication
import com.beldanex.league.main.dialog.EvaluationCoachDialogFragment
import com.beldanex.league.me.CircleImageView
import com.beldanex.league.overlay.OverlayView
import com.beldanex.league.personal.model.PersonalOrderHeadCourseInfoModel
import com.beldanex.league.personal.model.PurchasePersonalCourseUserModel
import com.beldanex.league.personal.model.Student
import com.beldanex.league.session.SessionManager
import com.beldanex.league.view.FontTextView
import com.beldanex.league.view.TimerHideView
import java.lang.ref.WeakReference
import java.util.Date
import java.util.Timer
import java.util.TimerTask

class PrivateEducationOrderActivity: BaseActivity() {

    private var orderNo: String? = null
    private var courseInfo: PersonalOrderHeadCourseInfoModel? = null
    private var countDownTimer: CountDownTimer? = null
    var refreshTimer: Timer? = null
    /**
     * Starts as true, so no polling work runs until startPolling clears it; stopPolling sets it
     * again so runnables already posted return early.
     */
    private var paused = true
    /**
     * Holds the payment string of the pending order. Empty means there is nothing to pay, which
     * both the pay button and onBackPressed check.
     */
    private var payInfo = ""
    /**
     * subscribedCount and maxStudents come first from the order model and are later replaced by
     * every successful student-list poll; their difference is the remaining-places number shown to
     * the user.
     */
    private var subscribedCount = 0
    private var maxStudents = 0
    /**
     * The buyer last shown in the banner, so a poll that returns the same first student does not
     * show the banner again.
     */
    private var latestStudent: Student? = null

    /**
     * On a broadcast with action review_coach it switches to the completed layout; it is
     * registered in onCreate and unregistered in onDestroy.
     */
    private val reviewReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "review_coach" -> { showOrderCompleted() }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492926)

        title = resources.getString(2131755545)
        var filter = IntentFilter()
        filter.addAction("review_coach")
        registerReceiver(reviewReceiver, filter)

        // A non-empty order_no selects the network path below; otherwise the screen relies
        // entirely on the course_info extra, and if that is absent every courseInfo read falls
        // back to defaults.
        orderNo = intent.getStringExtra("order_no")
        courseInfo = (intent.getSerializableExtra("course_info") as? PersonalOrderHeadCourseInfoModel)
        if (!orderNo.isNullOrEmpty()) {

            // The order number is sent under the key order_identy; the response model replaces any
            // courseInfo taken from the intent.
            val body = mapOf("order_identy" to (orderNo ?: ""))
            ApiClient.request("/api/small_course/order_detail", ApiClient.Method.GET,
                PersonalOrderHeadCourseInfoModel::class, body, object : ApiClient.RequestCallback {
                override fun requestFinished(code: Int, data: Any?, msg: String?) {
                    // Non-zero codes and null data are dropped silently, so the screen stays
                    // unbound; isDestroyed keeps a late response from touching views of a finished
                    // activity.
                    if (code == 0 && data != null && !isDestroyed) {
                        courseInfo = data as PersonalOrderHeadCourseInfoModel

                        subscribedCount = courseInfo?.appointNum ?: 0
                        maxStudents = courseInfo?.maxNum ?: 0
                        bindCourseInfo()

                        // A missing orderIdenty and an order without aliPaySign both fall to the
                        // unpaid layout; only an order that has both enters the countdown.
                        if (!courseInfo?.orderIdenty.isNullOrEmpty()) {
                            if (!courseInfo?.aliPaySign.isNullOrEmpty()) {
                                payInfo = courseInfo?.aliPaySign ?: ""

                                // remaining pay time, capped at five minutes after the order time
                                val endTime = courseInfo?.endTime?.time ?: Date().time
                                var timeInterval = endTime - Date().time
                                val currentTime = Date().time
                                val orderTime = courseInfo?.orderTime?.time ?: Date().time
                                val interval = currentTime - orderTime
                                val maxInterval = 5 * 60 * 1000
                                // Example: endTime 20 minutes ahead and order placed 2 minutes ago
                                // gives 20 > 5, so 5 − 2 = 3 minutes; endTime 4 minutes ahead and
                                // order placed 1 minute ago gives 4 − 1 = 3 minutes. A result of
                                // zero or less makes showPendingPayment call onPayTimeout.
                                if (timeInterval > maxInterval) {
                                    timeInterval = maxInterval - interval
                                } else {
                                    timeInterval -= interval
                                }
                                showPendingPayment(timeInterval)
                            } else {
                                showUnpaidLayout()
                            }
                        } else {
                            showUnpaidLayout()
                        }
                        // Polling starts whichever layout was chosen, including the unpaid one.
                        startPolling()
                    }
                }
            })
        } else {
            // Runs the same steps as the network callback, but at once and on the model passed in
            // the intent.
            subscribedCount = courseInfo?.appointNum ?: 0
            maxStudents = courseInfo?.maxNum ?: 0
            bindCourseInfo()

            if (!courseInfo?.orderIdenty.isNullOrEmpty()) {
                if (!courseInfo?.aliPaySign.isNullOrEmpty()) {
                    payInfo = courseInfo?.aliPaySign ?: ""

                    // remaining pay time, capped at five minutes after the order time
                    val endTime = courseInfo?.endTime?.time ?: Date().time
                    var timeInterval = endTime - Date().time
                    val currentTime = Date().time
                    val orderTime = courseInfo?.orderTime?.time ?: Date().time
                    val interval = currentTime - orderTime
                    val maxInterval = 5 * 60 * 1000
                    if (timeInterval > maxInterval) {
                        timeInterval = maxInterval - interval
                    } else {
                        timeInterval -= interval
                    }
                    showPendingPayment(timeInterval)
                } else {
                    showUnpaidLayout()
                }
            } else {
                showUnpaidLayout()
            }
            startPolling()
        }

        // Listeners are bound right away, before any order-detail response arrives, so a tap can
        // run while courseInfo is still the intent model or null.
        bindClickListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(reviewReceiver)
        // Both timers are cancelled so no countdown tick or poll reaches the views after
        // destruction.
        refreshTimer?.cancel()
        countDownTimer?.cancel()

        val timerHideView = findViewById<TimerHideView>(R.id.purchase_person_info)
        timerHideView.stopTimer()
    }

    /**
     * Fills the static course views from courseInfo and must run after courseInfo is set; a null
     * courseName leaves both name views as they are.
     */
    fun bindCourseInfo() {
        val courseName = courseInfo?.courseName
        if (courseName != null) {
            if (courseName.contains(" ")) {
                val courseNameList = courseName.split(" ")
                if (courseNameList.isNotEmpty()) {
                    val textView = findViewById<FontTextView>(R.id.course_name)
                    val startTime = courseInfo?.startTime ?: Date()
                    val endTime = courseInfo?.endTime ?: Date()
                    // A name with a space is split: the view shows the length in minutes, then "'
                    // ", then the first word, and course_name_end gets the second word. Example:
                    // 10:00 to 10:45 with name "Core Flow" gives "45' Core" and "Flow". If either
                    // time is missing, both fall back to now, so the prefix is about 0'.
                    textView.text = ((endTime.time - startTime.time) / (60 * 1000)).toString() + "' " + courseName.split(" ")[0]
                    val textView1 = findViewById<FontTextView>(R.id.course_name)
                    textView1.visibility = View.VISIBLE
                }
                if (courseNameList.size >= 2) {
                    val textView2 = findViewById<TextView>(R.id.course_name_end)
                    textView2.text = courseName.split(" ")[1]
                }
            } else {
                // Without a space, course_name is hidden and course_name_end shows NameFormatter
                // output when both times exist, or the raw name otherwise.
                val textView3 = findViewById<FontTextView>(R.id.course_name)
                textView3.visibility = View.GONE
                val textView4 = findViewById<TextView>(R.id.course_name_end)
                val startTime = courseInfo?.startTime
                val endTime = courseInfo?.endTime
                textView4.text = if (startTime != null && endTime != null) {
                    NameFormatter.format(WeakReference<Context>(this@PrivateEducationOrderActivity).get(),
                        ((endTime.time - startTime.time) / (60 * 1000)).toString() + "' ",
                        courseInfo?.courseName ?: ""
                    )
                } else {
                    courseName
                }
            }
        }
        val textView5 = findViewById<TextView>(R.id.course_subtitle)
        textView5.text = courseInfo?.courseSubtitle
        val textView6 = findViewById<TextView>(R.id.course_subscribe_num)
        // The subscribed and maximum counts here come from the order model; fetchStudentList later
        // overwrites this label with the polled numbers.
        textView6.text = String.format(resources.getString(2131755544), courseInfo?.appointNum ?: 0, courseInfo?.maxNum ?: 0)
        ImageLoader.loadImage(this, courseInfo?.coachImgUrl, findViewById<CircleImageView>(R.id.course_coach_head))
        val textView7 = findViewById<TextView>(R.id.text_view_name)
        textView7.text = courseInfo?.coachName
        val textView8 = findViewById<TextView>(R.id.text_view_coach_tip)
        textView8.text = courseInfo?.coachTag
        Log.e("fit", "-----start=" + (courseInfo?.coachScore ?: 0))
        (findViewById(R.id.rating) as StarRatingBar).setStarNum(courseInfo?.coachScore ?: 0)
        val textView9 = findViewById<TextView>(R.id.order_price)
        textView9.text = "¥ ${courseInfo?.price}"
        val textView10 = findViewById<TextView>(R.id.text_view_tag)
        textView10.text = courseInfo?.courseTypeName ?: ""
    }

    /**
     * Waiting-for-payment layout: head and countdown rows are shown, and the button label is set
     * to string 2131755531. bindClickListeners reads that label to choose paying over ordering.
     */
    @SuppressLint("SetTextI18n")
    fun showPendingPayment(timeInterval: Long) {
        val layout2 = findViewById<FrameLayout>(R.id.private_education_order_head_layout)
        layout2.visibility = View.VISIBLE
        val layout3 = findViewById<LinearLayout>(R.id.subscribe_course_success_layout)
        layout3.visibility = View.GONE

        val timeLayout = findViewById<LinearLayout>(R.id.pay_order_time_layout)
        timeLayout.visibility = View.VISIBLE

        val textView19 = findViewById<RelativeLayout>(R.id.personal_bottom_layout)
        textView19.visibility = View.VISIBLE

        val priceTV = findViewById<TextView>(R.id.course_price)
        priceTV.text = "¥ ${courseInfo?.price}"
        val subscribeButton = findViewById<TextView>(R.id.config_subscribe)
        subscribeButton.text = resources.getString(2131755531)

        val line = findViewById<View>(R.id.order_line)
        line.visibility = View.GONE

        val successLayout = findViewById<RelativeLayout>(R.id.order_info_date_layout)
        successLayout.visibility = View.GONE

        val payTV = findViewById<TextView>(R.id.order_info_number_tv)
        payTV.text = resources.getString(2131755539)

        val layout = findViewById<ConstraintLayout>(R.id.private_education_order_course_layout)
        // Converts dp to pixels by multiplying by density and adding 0.5 before truncating.
        // Example: density 3 gives 22 × 3 + 0.5 = 66.5, so 66 px.
        layout.setPadding(((FitApplication.instance().resources.displayMetrics.density) * 22 + 0.5f).toInt(),
            ((FitApplication.instance().resources.displayMetrics.density) * 20 + 0.5f).toInt(),
            ((FitApplication.instance().resources.displayMetrics.density) * 22 + 0.5f).toInt(),
            ((FitApplication.instance().resources.displayMetrics.density) * 21 + 0.5f).toInt())
        val successPriceLayout = findViewById<RelativeLayout>(R.id.order_course_price_layout)
        successPriceLayout.visibility = View.GONE

        val pricePayTV = findViewById<TextView>(R.id.order_info_number)
        pricePayTV.text = "¥${courseInfo?.price}"

        // An already expired interval skips the countdown and goes straight to the timeout alert.
        if (timeInterval <= 0) {
            onPayTimeout()
        } else {
            startCountdown(timeInterval)
        }
    }
    @SuppressLint("SetTextI18n")
    fun showUnpaidLayout() {
        val layout2 = findViewById<FrameLayout>(R.id.private_education_order_head_layout)
        layout2.visibility = View.GONE
        val layout3 = findViewById<LinearLayout>(R.id.subscribe_course_success_layout)
        layout3.visibility = View.GONE

        val timeLayout = findViewById<LinearLayout>(R.id.pay_order_time_layout)
        timeLayout.visibility = View.GONE

        val textView19 = findViewById<RelativeLayout>(R.id.personal_bottom_layout)
        textView19.visibility = View.VISIBLE

        val priceTV = findViewById<TextView>(R.id.course_price)
        priceTV.text = "¥ ${courseInfo?.price}"
        val subscribeButton = findViewById<TextView>(R.id.config_subscribe)
        subscribeButton.text = resources.getString(2131755532)

        val line = findViewById<View>(R.id.order_line)
        line.visibility = View.GONE

        val successLayout = findViewById<RelativeLayout>(R.id.order_info_date_layout)
        successLayout.visibility = View.GONE

        val layout = findViewById<ConstraintLayout>(R.id.private_education_order_course_layout)
        layout.setPadding(((FitApplication.instance().resources.displayMetrics.density) * 22 + 0.5f).toInt(),
            ((FitApplication.instance().resources.displayMetrics.density) * 20 + 0.5f).toInt(),
            ((FitApplication.instance().resources.displayMetrics.density) * 22 + 0.5f).toInt(),
            ((FitApplication.instance().resources.displayMetrics.density) * 21 + 0.5f).toInt())
        val successPriceLayout = findViewById<RelativeLayout>(R.id.order_course_price_layout)
        successPriceLayout.visibility = View.GONE

        val payTV = findViewById<TextView>(R.id.order_info_number_tv)
        payTV.text = resources.getString(2131755539)

        val pricePayTV = findViewById<TextView>(R.id.order_info_number)
        pricePayTV.text = "¥${courseInfo?.price}"
    }

    @SuppressLint("SetTextI18n")
    fun showSubscribeSuccess() {

        // Clearing payInfo lets back leave the screen without the cancel-order confirm.
        payInfo = ""

        val textView19 = findViewById<RelativeLayout>(R.id.personal_bottom_layout)
        textView19.visibility = View.GONE
        val priceTV = findViewById<LinearLayout>(R.id.subscribe_course_success_layout)
        priceTV.visibility = View.VISIBLE
        val timeLayout = findViewById<LinearLayout>(R.id.pay_order_time_layout)
        timeLayout.visibility = View.GONE

        val descriptionTV = findViewById<TextView>(R.id.subscribe_success_note)
        descriptionTV.visibility = View.GONE

        val layout = findViewById<ConstraintLayout>(R.id.private_education_order_course_layout)
        // The subscribed and completed layouts use a bottom padding of 64 dp, against 21 dp in the
        // two payment layouts.
        layout.setPadding(((FitApplication.instance().resources.displayMetrics.density) * 22 + 0.5f).toInt(),
            ((FitApplication.instance().resources.displayMetrics.density) * 20 + 0.5f).toInt(),
            ((FitApplication.instance().resources.displayMetrics.density) * 22 + 0.5f).toInt(),
            ((FitApplication.instance().resources.displayMetrics.density) * 64 + 0.5f).toInt())
        val subscribeButton = findViewById<RelativeLayout>(R.id.order_course_price_layout)
        subscribeButton.visibility = View.VISIBLE

        val successTV = findViewById<TextView>(R.id.subscribe_course_success_btn)
        // Label 2131755536 is the value the success button's listener compares against to open the
        // coach evaluation dialog.
        successTV.text = resources.getString(2131755536)

        val payTV = findViewById<TextView>(R.id.order_info_number_tv)
        payTV.text = resources.getString(2131755540)

        val pricePayTV = findViewById<TextView>(R.id.order_info_number)
        pricePayTV.text = courseInfo?.orderIdenty ?: ""

        val payDateTV = findViewById<TextView>(R.id.order_info_date_tv)
        payDateTV.text = resources.getString(2131755538)

        val payDate = findViewById<TextView>(R.id.order_info_date)
        payDate.text = DateFormatter.format(courseInfo?.orderTime ?: Date(), "yyyy-MM-dd HH:mm")
    }

    @SuppressLint("SetTextI18n")
    fun showOrderCompleted() {

        payInfo = ""
        // Stops the countdown so its onFinish cannot show the timeout alert over the completed
        // layout.
        countDownTimer?.cancel()

        val textView19 = findViewById<RelativeLayout>(R.id.personal_bottom_layout)
        textView19.visibility = View.GONE
        val priceTV = findViewById<LinearLayout>(R.id.subscribe_course_success_layout)
        priceTV.visibility = View.VISIBLE
        val timeLayout = findViewById<LinearLayout>(R.id.pay_order_time_layout)
        timeLayout.visibility = View.GONE

        val line = findViewById<View>(R.id.order_line)
        line.visibility = View.VISIBLE

        val successLayout = findViewById<RelativeLayout>(R.id.order_info_date_layout)
        successLayout.visibility = View.VISIBLE

        val layout = findViewById<ConstraintLayout>(R.id.private_education_order_course_layout)
        layout.setPadding(((FitApplication.instance().resources.displayMetrics.density) * 22 + 0.5f).toInt(),
            ((FitApplication.instance().resources.displayMetrics.density) * 20 + 0.5f).toInt(),
            ((FitApplication.instance().resources.displayMetrics.density) * 22 + 0.5f).toInt(),
            ((FitApplication.instance().resources.displayMetrics.density) * 64 + 0.5f).toInt())

        val successPriceLayout = findViewById<RelativeLayout>(R.id.order_course_price_layout)
        successPriceLayout.visibility = View.VISIBLE

        val successTV = findViewById<TextView>(R.id.subscribe_course_success_btn)
        // Any label other than 2131755536 makes the success button open MemberPurchaseHelper
        // instead of the evaluation dialog.
        successTV.text = resources.getString(2131755543)

        val payTV = findViewById<TextView>(R.id.order_info_number_tv)
        payTV.text = resources.getString(2131755540)

        val pricePayTV = findViewById<TextView>(R.id.order_info_number)
        pricePayTV.text = courseInfo?.orderIdenty ?: ""

        val payDateTV = findViewById<TextView>(R.id.order_info_date_tv)
        payDateTV.text = resources.getString(2131755538)

        val payDate = findViewById<TextView>(R.id.order_info_date)
        payDate.text = DateFormatter.format(courseInfo?.orderTime ?: Date(), "yyyy-MM-dd HH:mm")
    }

    fun startCountdown(timeInterval: Long) {
        if (timeInterval <= 0) {
            onPayTimeout()
            return
        }
        // Ticks once per second for the remaining milliseconds; onFinish leads to the timeout
        // alert and finish.
        countDownTimer = object : CountDownTimer(timeInterval, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                var minute = DateFormatter.formatDuration(millisUntilFinished)

                // Drops one leading zero and splits on ":", so for a text such as 04:59 the views
                // show 4 and 59. This needs at least two parts after the split.
                if (minute.startsWith("0")) {
                    minute = minute.substring(1, minute.length)
                }

                val timeList = minute.split(":")
                findViewById<FontTextView>(R.id.minute).text = timeList[0]
                findViewById<FontTextView>(R.id.second).text = timeList[1]
            }

            override fun onFinish() {
                onPayTimeout()
            }
        }
        countDownTimer?.start()
    }

    /**
     * The subscribe button keeps no separate state flag; its current label decides between
     * creating an order and paying for it.
     */
    fun bindClickListeners() {
        val subscribeButton = findViewById<TextView>(R.id.config_subscribe)
        subscribeButton.setOnClickListener {

            val subscribeButton = findViewById<TextView>(R.id.config_subscribe)
            if (subscribeButton.text.toString() == resources.getString(2131755532)) {
                // A null courseId is sent as 0.
                CoursePurchaseChecker.createOrder(this@PrivateEducationOrderActivity, courseInfo?.courseId ?: 0L, "") { success, model ->
                    if (success) {
                        courseInfo?.orderIdenty = model?.orderIdenty ?: ""
                        payInfo = model?.alipayResponse ?: ""

                        // The pay window after a new order is the time left until endTime, capped
                        // at five minutes. Example: endTime 30 minutes away gives 5 minutes, 2
                        // minutes away gives 2 minutes, and an already passed endTime gives a
                        // negative value that triggers onPayTimeout.
                        val endTime = courseInfo?.endTime?.time ?: Date().time
                        val remainTimeInterval = endTime - Date().time
                        val maxTimeInterval = 5 * 60 * 1000
                        val timeInterval = if (remainTimeInterval > maxTimeInterval) maxTimeInterval.toLong() else remainTimeInterval
                        showPendingPayment(timeInterval)
                    } else {
                        // Any failure to create the order shows this alert, and tapping it closes
                        // the screen.
                        OverlayView.showAlert(this@PrivateEducationOrderActivity, resources.getString(2131755534), object : OverlayView.OnPopClickListener {
                            override fun onPopClick(index: Int, view: View) {
                                finish()
                            }
                        }, "支付预约","课程已满员")
                    }
                }
            } else {

                // Without a pay string there is nothing to hand to PaymentTask, so only a toast is
                // shown.
                if (payInfo.isNullOrEmpty()) {
                    MainHandler.showToast("拉起支付宝失败", true)
                    return@setOnClickListener
                }

                // On success the user's smallUserFirst is reset, other receivers get
                // course_status_change, and polling stops before the layout changes. Failure
                // leaves the pending layout and countdown running.
                val alipay = PaymentTask(this@PrivateEducationOrderActivity, payInfo, {
                        success, group ->
                    if (success) {
                        var user = SessionManager.manager.getCurrentUser()
                        user?.smallUserFirst = 0
                        FitApplication.instance().let { app ->
                            app.sendBroadcast(Intent("course_status_change"))
                        }

                        stopPolling()
                        courseInfo?.orderTime = Date()
                        // If the course endTime has passed and commentStatus is 0, the subscribed
                        // layout with the review button is shown; otherwise the completed layout
                        // is shown.
                        if (courseInfo?.endTime?.let { Date().after(it) } == true && (courseInfo?.commentStatus ?: 0) == 0) {
                            showSubscribeSuccess()
                        } else {
                            showOrderCompleted()
                        }
                    }
                })
                // PaymentTask runs on a new thread rather than on the thread handling the click.
                Thread(alipay).start()
            }
        }

        val completeInfoBtn = findViewById<TextView>(R.id.subscribe_course_success_btn)
        completeInfoBtn.setOnClickListener {
                val completeInfoBtn = findViewById<TextView>(R.id.subscribe_course_success_btn)
                if (completeInfoBtn.text.toString() == resources.getString(2131755536)) {
                    // The dialog opens only when coachId exists; a null courseId is sent as 0, and
                    // the dialog tag matches the action the receiver listens for.
                    if (courseInfo?.coachId != null) {
                        EvaluationCoachDialogFragment.newInstance(courseInfo?.coachId?.toLong() ?: return@setOnClickListener, courseInfo?.courseId ?: 0L, 2).showDialog(supportFragmentManager, "review_coach")
                    }
                } else {
                    // ApiConfig.shareUrl() is treated as a format string that receives the current
                    // user id.
                    MemberPurchaseHelper.open(this@PrivateEducationOrderActivity, String.format(ApiConfig.shareUrl(), SessionManager.manager.getUserId().toString()), resources.getString(2131755541), resources.getString(2131755542), "")
                }
        }
    }

    /**
     * Ends polling and blocks the screen with an alert whose only path is finish().
     */
    fun onPayTimeout() {
        stopPolling()
        OverlayView.showAlert(this@PrivateEducationOrderActivity, resources.getString(2131755535), object : OverlayView.OnPopClickListener{
            override fun onPopClick(index: Int, view: View) {
                finish()
            }

        }, "支付预约","未在规定时间内支付")
    }

    fun startPolling() {
        paused = false
        // A cancelled Timer cannot be scheduled again, so any old one is cancelled and a new Timer
        // is created on every start.
        refreshTimer?.cancel()
        refreshTimer = Timer()
        // The first poll runs after 10 seconds and then every 60 seconds. Each tick only posts to
        // MainHandler.handler, so the fetch runs there and not on the Timer thread.
        refreshTimer?.schedule(object: TimerTask(){
            override fun run() {

                MainHandler.handler.post(Runnable {
                    // Rechecked when the runnable runs, because stopPolling may have run after the
                    // tick was posted.
                    if (isPaused()) {
                        return@Runnable
                    }

                    fetchStudentList()
                })
            }
        }, 10 * 1000L, 60 * 1000L)
    }

    fun stopPolling() {
        // Sets the flag as well as cancelling the timer, so runnables already queued do nothing.
        paused = true
        refreshTimer?.cancel()
    }

    fun isPaused(): Boolean {
        return paused
    }

    fun fetchStudentList() {
        // The course id is sent as small_course_schedule_id; a null id is sent as 0.
        val params = mapOf("small_course_schedule_id" to (courseInfo?.courseId ?: 0L))
        ApiClient.request("/api/small_course/course_student_list", ApiClient.Method.GET,
            PurchasePersonalCourseUserModel::class, params, object : ApiClient.RequestCallback {
            override fun requestFinished(code: Int, data: Any?, msg: String?) {
                if (code == 0 && data != null) {
                    val studentListModel = (data as? PurchasePersonalCourseUserModel) ?: return
                    maxStudents = studentListModel.maxStudents ?: 0
                    // The subscribed count is the size of the returned list, not the order's
                    // appointNum.
                    subscribedCount = studentListModel.studentList?.size ?: 0

                    // The count label updates even while paused; only the buyer banner below is
                    // gated by the flag.
                    findViewById<TextView>(R.id.course_subscribe_num).text = String.format(resources.getString(2131755544), subscribedCount, maxStudents)

                    if (isPaused()) {
                        return
                    }

                    // Only the first student in the list is looked at; an empty or null list
                    // leaves the banner unchanged.
                    val student = studentListModel.studentList?.getOrNull(0) ?: return
                    if (latestStudent == null) {
                        // The first banner is shown only for a student with a payment time.
                        if (student.payDtime == null) {
                            return
                        }
                        latestStudent = student
                        showLatestBuyer(student)
                    } else {
                        // A student is treated as new when the name or the payment time differs
                        // from the last one shown.
                        if (latestStudent?.name == student.name && latestStudent?.payDtime == student.payDtime) {
                            return
                        }
                        latestStudent = student
                        showLatestBuyer(student)
                    }
                }
            }
        })
    }

    fun showLatestBuyer(student: Student) {
        // A null payDtime counts as now and gives the "just bought" wording.
        val interval = Date().time - (student.payDtime ?: Date()).time
        var content = ""
        // Past one minute the age is shown in whole minutes, rounded down. Example: paid 150
        // seconds ago gives 150000 / 1000 / 60 = 2.
        content = if (interval > 60 * 1000) {
            val minuteInterval = interval / 1000 / 60
            "${student.name} 在${minuteInterval}分钟前购买，剩余${maxStudents - subscribedCount}个名额"
        } else {
            "${student.name} 刚刚购买，剩余${maxStudents - subscribedCount}个名额"
        }
        val descPrice = SpannableString(content)
        val numLength = (maxStudents - subscribedCount).toString().length
        // highlight the remaining count, which sits right before the three trailing characters
        val pos1 = content.length - (numLength+3)
        // Example: with 12 places left the text ends in 12 followed by three characters, so
        // numLength is 2 and the span covers from length − 5 to length − 3, which is exactly the
        // 12.
        val pos2 = content.length - 3
        descPrice.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, 2131099805)), pos1, pos2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val timerHideView = findViewById<TimerHideView>(R.id.purchase_person_info)
        timerHideView.setProductionDate(descPrice)

        timerHideView.startTimer(0, 3L)
    }

    /**
     * Ignores the response, so a failed cancel is not reported to the user.
     */
    class OrderCancelCallback: ApiClient.RequestCallback {
        override fun requestFinished(code: Int, data: Any?, msg: String?) {

        }
    }

    fun cancelOrder() {
        // Cancels by orderIdenty; a null value is sent as an empty string.
        val params = mapOf("order_identy" to (courseInfo?.orderIdenty ?: ""))
        ApiClient.request("/api/small_course/order_cancel", ApiClient.Method.GET,
            PersonalOrderHeadCourseInfoModel::class, params, OrderCancelCallback())
    }

    override fun onBackPressed() {
        // With no pending payment, back behaves normally.
        if (payInfo.isNullOrEmpty()) {
            super.onBackPressed()
            return
        }

        // The message receives the subscribed count and the remaining places, in that order.
        val messageContent = String.format(resources.getString(2131755533), subscribedCount, maxStudents - subscribedCount)
        OverlayView.showConfirm(this@PrivateEducationOrderActivity, messageContent, resources.getString(R.string.cancel), resources.getString(R.string.dialog_button_ok), object : OverlayView.OnPopClickListener {
            override fun onPopClick(index: Int, view: View) {
                // Only index 1 cancels the order and finishes; any other index keeps the payment
                // screen open.
                if (index == 1) {
                    cancelOrder()
                    finish()
                }
            }
        }, "支付预约", "退出支付页面")
    }
}

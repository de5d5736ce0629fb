package com.beldanex.league.live.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import app.device.DeviceReporter
import app.device.TagRepository
import app.zenleren.ZenlerenHelper
import app.live.listener.CourseCountDownTimer
import app.live.listener.ToastOnTrueLambda
import app.util.CourseNavigator
import app.util.DateFormatter
import app.util.ImageLoader
import app.util.KvStore
import app.util.PermissionUtils
import app.util.ShareManager
import app.util.ToastHelper
import com.sensorsdata.analytics.android.sdk.util.DateFormatUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.base.FitApplication
import com.beldanex.league.live.model.ShareTimeRecordModel
import com.beldanex.league.manager.ShareCardModel
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.plan.data.DialogRattingCoachEventData
import com.beldanex.league.session.SessionManager
import com.beldanex.league.socket.SocketHandler
import com.beldanex.league.socket.model.LeaveMessageModel
import com.beldanex.league.view.FontTextView
import com.beldanex.league.view.RankTitleView
import common.json.JsonUtils
import java.net.URLEncoder
import java.util.Date
import java.util.Timer

class LiveRoomActivity : BaseActivity(), View.OnClickListener {
    var alreadyViewed = false
    var isFinished = false
    var currentTitle: String? = null
    val phoneStateListener = ScreenCallback()
    var isActive2 = true
    var countDownTimer: CountDownTimer? = null
    var bufferTimer: CountDownTimer? = null
    var previewCountDownTimer: CountDownTimer? = null
    var course: LeagueCourse? = null
    var isCountdownStarted = false
    var isCounting = false
    val maxChatSize = 0
    var heartbeatTimer2: Timer? = null
    var shareTimeRecord: ShareTimeRecordModel? = null
    var shareTimeRecords: MutableList<ShareTimeRecordModel>? = null
    var refreshTimer: Timer? = null
    var elapsedTime:Long = 0
    var castController: ZenlerenHelper? = null

    /**
     * Picks one of five states from the course times against the clock, in this order: more than 5
     * minutes (300000 ms) before start, already ended, within the last 5 minutes before start,
     * running, otherwise finish.
     */
    @SuppressLint("SetTextI18n")
    fun refreshCourseState() {
        val course = this.course!!
        // Prefix is the length in whole minutes, e.g. a 2700000 ms course gives "45' " before the
        // name prefix.
        findViewById<FontTextView>(R.id.tv_title_live_english).text =
            ((((course.endTime!!.time - course.startTime!!.time) / 60000).toString() + "' ") + course.getCourseNamePre())
        findViewById<TextView>(R.id.tv_live_title).text = course.getCourseNameEnd()

        this.showWarning()
        this.findViewById<View>(R.id.rl_to_start).visibility = View.GONE
        val startTime = course.startTime!!.time
        val endTime = course.endTime!!.time
        val currentTime = System.currentTimeMillis()
        val leftTime = startTime - currentTime
        if (leftTime > 300000) {
            //大于5分钟
            this.showCourseState(true, false)
            this.trackEnterPlayer("未开始",0)
        } else if (endTime < currentTime) {
            //课程已结束
            this.showCourseState(true, true)
            this.trackEnterPlayer("已结束",0)
        } else if (leftTime <= 300000 && endTime > currentTime && startTime > currentTime) {
            //开课前5分钟内
            Log.d("HHHFFFF","课程中进入，${startTime} ${currentTime}  ${leftTime}")
            // Counts down the remaining time before start, ticking every 1000 ms; isCounting
            // records that the preview countdown is running.
            this.previewCountDownTimer = CourseCountDownTimer( this, leftTime, leftTime, 1000)
            this.previewCountDownTimer!!.start()
            this.isCounting = true
            this.findViewById<View>(R.id.rl_to_start).visibility = View.VISIBLE
            this.findViewById<ImageView>(R.id.image_view_share).visibility = View.VISIBLE
            this.findViewById<TextView>(R.id.text_view_stage_title_in_five).text =
                this.buildStageTitle()
            this.findViewById<TextView>(R.id.text_view_stage_tip_in_five).text =
                ((((course.getStageNames() + "\n") + "更新频率  ") + course.getUpDateFrequency() + '｜') + course.getClassTip())
            this.hideWarning()
            val imgUrl = course.getLiveBackgroundImage()
            ImageLoader.load( this, imgUrl, this.findViewById<ImageView>(R.id.image_view_live_bg_in_five))
            this.findViewById<RankTitleView>( R.id.rank_title_view).hide()
            this.showCourseState(false)
            this.showPlayer("未开始")
        } else if (startTime + 1 <= currentTime && endTime > currentTime) {
            this.showPlayer("进行中")
            if (!this.alreadyViewed) {
                this.onCourseViewed()
            }
        } else {
            this.finish()
        }
    }

    /**
     * A non-zero scene shares to the Moments timeline, zero to a single chat.
     */
    fun shareToWeChat(scene: Int, bitmap: Bitmap?, shareCard: ShareCardModel) {
        // Without WeChat installed, the share is tracked as failed with the uninstalled text as
        // its cause, and nothing is sent.
        if (!DeviceReporter.wxApi.isWXAppInstalled) {
            ToastHelper.showToast(R.string.text_wechat_uninstalled,false)
            val courseShareInfoDate = TagRepository.courseDate
            if (courseShareInfoDate != null) {
                courseShareInfoDate.setShareSuccess(false)
                courseShareInfoDate.setFailureCause(this.resources.getString(R.string.text_wechat_uninstalled))
                ShareManager.trackClickShare(courseShareInfoDate)
            }
            return
        }
        val msg = WXMediaMessage()
        msg.title = shareCard.getShareTitle()
        msg.description = shareCard.getShareBody()
        msg.setThumbImage(bitmap)
        val webpage = WXWebpageObject()
        val course = this.course!!
        val date: Date? = course.startTime
        val name = course.name
        // Start time and course name are appended with "&", so the share URL is expected to
        // already carry a query string; if either is null the link is empty.
        webpage.webpageUrl = if (date != null && name != null) {
            String.format(
                "%s&ctime=%s&name=%s",
                shareCard.getShareUrl(),
                URLEncoder.encode(DateFormatter.format(date, "yyyy-MM-dd HH:mm"), "UTF-8"),
                URLEncoder.encode(name, "UTF-8")
            )
        } else {
            ""
        }
        msg.mediaObject = webpage
        val req = SendMessageToWX.Req()
        req.transaction = "webpage"
        req.message = msg
        req.scene = if (scene != 0) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        DeviceReporter.wxApi.sendReq(req)
    }

    /**
     * A result is set only once the course has started; before that the activity closes with no
     * result data.
     */
    override fun finish() {
        val now = Date()
        val course = this.course!!
        if (now.after(course.startTime)) {
            val intent = Intent()
            // True when the course has already ended at the moment of leaving.
            intent.putExtra("finish", now.after(course.endTime))
            intent.putExtra("coach_id", course.masterCoach!!.id)
            intent.putExtra("id", course.getCurId())

            val courseDuration = (this.shareTimeRecord?.duration ?: 0L).toDouble()
            val time = course.endTime!!.time - course.startTime!!.time
            // 观看超过课程时长30%或课程已过80%，且未弹过评价时才弹出评价
            val isShow = if (courseDuration > time * 0.3 ||
                Date().time - course.startTime!!.time > (course.endTime!!.time - course.startTime!!.time) * 0.8) {
                shareTimeRecord?.showedReview != true
            } else {
                false
            }
            if (isShow) {
                // Marks the first stored record as reviewed and persists the whole list, so the
                // prompt is not offered again.
                shareTimeRecords?.let { items ->
                    items[0].showedReview = true
                    KvStore.put(
                        "record_live_view_time",
                        JsonUtils.toJson(items).toString(),
                        true
                    )
                }
            }
            intent.putExtra("is_show_review", isShow)

            val activityEventData = DialogRattingCoachEventData(
                course.getCurId(),
                course.getName(),
                course.getCourseTypeId(),
                course.masterCoach?.gender,
                course.masterCoach?.getName() ?: "",
                course.startTime,
                course.endTime,
                "", course.id.toString()
            )
            val bundle = Bundle().apply {
                putSerializable("eventCourseData", activityEventData)
            }
            intent.putExtras(bundle)
            // RESULT_FIRST_USER carries the review decision and course event data back to the
            // caller.
            this.setResult(Activity.RESULT_FIRST_USER, intent)
        }
        super.finish()
    }

    fun goToPurchase() {
        CourseNavigator.openPurchasePage( this, "直播间进入购买页")
        this.finish()
    }

    fun registerPhoneStateListener() {
        // Cast callbacks are attached only once phone-state permission is granted; otherwise it is
        // requested with maxChatSize as the request code.
        if (PermissionUtils.checkPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            castController = (applicationContext as FitApplication).manager
            castController!!.setUiListener(this.phoneStateListener)
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.READ_PHONE_STATE), this.maxChatSize
            )
        }
    }

    /**
     * A null course is never special.
     */
    fun isSpecialCourseType(): Boolean {
        val course = this.course
        return when (course?.getCourseTypeId()) {
            6,
            7,
            10 -> true
            else -> false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A non-empty "send_message" is posted to the room as a leave message (action 2013);
        // otherwise any "store_message" draft is kept.
        if (requestCode == 100) {
            val dataMessage = data?.getStringExtra("send_message")
            var storeMessage = ""
            if (dataMessage != null && dataMessage.isNotEmpty()) {
                this.trackInteraction("留言")
                val leaveMessage = LeaveMessageModel()
                leaveMessage.setAction(2013)
                leaveMessage.chatRoom = this.course?.getRoomId() ?: ""
                leaveMessage.coachId = this.course!!.masterCoach!!.id.toString()
                leaveMessage.senderId = SessionManager.manager.account.getUserTag()
                leaveMessage.createAt = DateFormatUtils.formatDate(Date())
                leaveMessage.message = dataMessage
                leaveMessage.name = SessionManager.manager.account.getCurrentUser()?.name ?: ""
                leaveMessage.icon = SessionManager.manager.account.getCurrentUser()?.headUrl ?: ""
                leaveMessage.leaveMessage = 1
                SocketHandler.sendMessage( leaveMessage, false, ToastOnTrueLambda)
                this.scrollToLatestMessage()
            } else if (data != null) {
                storeMessage = data.getStringExtra("store_message") ?: ""
            }
            // Cleared to "" after sending or when no data returns, so only an unsent draft
            // survives.
            this.currentTitle = storeMessage
        }
    }
}

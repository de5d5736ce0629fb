package com.beldanex.league.live.ui

import android.util.ArrayMap
import android.util.Log
import android.view.View
import app.json.core.JsonUtils
import app.common2.AppConfig
import app.course.CourseProductRepository
import app.main.base.live.chat.MessageAdapter
import app.util.DateFormatter
import app.util.DateUtils
import app.util.KvStore
import app.util.ToastHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.live.model.ShareTimeRecordModel
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.model.LiveContent
import com.beldanex.league.session.SessionManager
import com.beldanex.league.socket.SocketHandler
import com.beldanex.league.socket.model.SendMessageModel
import com.beldanex.league.socket.model.SocketMessage
import kotlinx.android.synthetic.main.activity_live_room.*
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

class LiveRoomActivity : BaseActivity(), View.OnClickListener {
    var roomId: String = ""
        private set
    private var course: LeagueCourse? = null
    private var isActive2: Boolean = true// 存在禁言，true正常 false禁言
    private var isFinished = false
    private val contentMap = ArrayMap<String, LiveContent>()
    private var shareTimeRecord: ShareTimeRecordModel? = null
    private var duration: Long = 0
    private var entry: String? = ""

    private lateinit var mMessageAdapter: MessageAdapter
    private lateinit var liveShoppingProductUtils: CourseProductRepository
    private var shareTimeRecords: MutableList<ShareTimeRecordModel>? = null

    // 记录上课时间查看情况
    fun recordLiveViewTime() {
        // Throws if the stored value is null. An empty string means nothing has been stored yet,
        // so a fresh list is started.
        val recordTimeList = KvStore.getValue("record_live_view_time", true, "")!!
        Log.w("fit", "本地保存的 统计上课时长信息  $recordTimeList")

        shareTimeRecords = if (recordTimeList.isEmpty()) {
            ArrayList<ShareTimeRecordModel>(2)
        } else {
            JsonUtils.parseList(recordTimeList, ShareTimeRecordModel::class.java)
        }

        // course must be set before this runs; every branch dereferences it with !!.
        shareTimeRecords!!.run {
            val courseId = course!!.curId
            if (size > 0) {
                for (record in this) {
                    // Re-entering a known course reuses its record. Its stored duration is kept,
                    // so viewing time adds up across visits, while the entry date, commit flag and
                    // times are reset.
                    if (record.id == courseId) {
                        shareTimeRecord = record
                        shareTimeRecord?.run {
                            this.date = Date()
                            this.commit = false
                            this.cTime = course?.startTime
                            this.endTime = course?.endTime
                            this.entry = this@LiveRoomActivity.entry
                        }
                        break
                    }
                }
                if (shareTimeRecord == null) {
                    // 最多记录两条数据
                    shareTimeRecord = ShareTimeRecordModel(
                        course!!.curId,
                        false,
                        0L,
                        Date(),
                        false,
                        null,
                        false,
                        course?.startTime,
                        course?.startTime,
                        this@LiveRoomActivity.entry
                    )
                    // At most two records are kept, newest first. With two already stored, slot 1
                    // takes the old slot 0 before slot 0 takes the new record, so the oldest is
                    // dropped. The order of these two copies matters.
                    if (size >= 2) {
                        val firstRecord = get(0)
                        val lastRecord = get(1)

                        lastRecord.copy(firstRecord)
                        firstRecord.copy(shareTimeRecord!!)
                    } else {
                        // Inserting at index 0 keeps the newest record first.
                        this.add(0, shareTimeRecord!!)
                    }
                }
            } else if (size <= 0) {
                shareTimeRecord = ShareTimeRecordModel(
                    course!!.curId,
                    false,
                    0L,
                    Date(),
                    false,
                    null,
                    false,
                    course?.startTime,
                    course?.startTime,
                    this@LiveRoomActivity.entry
                )
                this.add(shareTimeRecord!!)
            }

            duration = shareTimeRecord!!.duration

            Log.w(
                "fit",
                "----统计上课时长-记录进入时间-${shareTimeRecord!!.duration}---${DateFormatter.formatTime(shareTimeRecord!!.date!!)}}"
            )
            // The list is saved before refreshCourseState so the entry time survives even if the
            // room closes right away.
            KvStore.setValue("record_live_view_time", JsonUtils.toJson(this).toString(), true)

            refreshCourseState()
        }
    }

    fun sendLiveMessage(messageId: String) {
        val request = SendMessageModel()
        val content2 = contentMap[messageId]
        request.chatRoom = course?.roomId ?: ""
        request.messageId = messageId
        request.message = content2?.content ?: ""
        request.icon = content2?.imageUrl ?: ""
        request.action = 2013
        request.name = SessionManager.manager?.currentUser?.name ?: ""
        request.leaveMessage = 0

        // For custom courses the message is only added to the local list and never sent through
        // the socket. The last argument is 0 while chat is allowed and 1 while the user is muted.
        if (course?.isCustom == 1) {
            val socketMessage = SocketMessage(
                request.name,
                request.action,
                request.messageId,
                request.icon,
                request.message,
                SessionManager.manager.userId.toString(),
                0,
                if (isActive2) 0 else 1
            )

            mMessageAdapter.messages.add(socketMessage)
            mMessageAdapter.updater.update()
            scrollToLatestMessage()
        } else {
            SocketHandler.sendMessage(request)
            scrollToLatestMessage()
        }

    }

    // 按课程状态计算已上课分钟数
    fun getLiveMinutes(status: String): Long {
        when (status) {
            "已结束" -> return (course!!.endTime!!.time - course!!.startTime!!.time) / 1000 / 60
            "未开始" -> return 0L
        }
        // Any status other than the two above counts from the start time to now. Integer division
        // truncates, so 90 seconds gives 1 minute, and a 19:00–19:45 class that has ended gives
        // 45.
        return (Date().time - course!!.startTime!!.time) / 1000 / 60
    }

    fun trackProjectScreen(isSuccess: Boolean, reasion: String) {
        course?.run courseRun@{
            startTime?.run {
                val startTimeStr = DateFormatter.formatTime(this)
                // This returns from trackProjectScreen itself, not just from run. The date is
                // taken from the text before the first space, so a value with no space is skipped.
                if (startTimeStr == null || startTimeStr.isEmpty()) return
                if (!startTimeStr.contains(" ")) return

                val mapProperties = mapOf<String, Any?>(
                    "is_success" to isSuccess,
                    "failure_cause" to reasion,
                    "class_id" to id,
                    "class_name" to name,
                    "class_type" to AppConfig.formatSeriesName(courseTypeId),
                    "coach_gender" to masterCoach?.gender,
                    "coach_name" to masterCoach?.name,
                    "class_duration" to calculateDurationMinutes(this@courseRun),
                    "class_start_time" to DateFormatter.formatTime(this, "HHmm"),
                    "class_date" to startTimeStr.split(" ")[0],
                    "day_of_the_week" to DateUtils.getWeekday(startTimeStr)
                )

                try {
                    val jsonObject = JSONObject()
                    mapProperties.forEach { (key, value) ->
                        jsonObject.put(key, value ?: "")
                    }
                    SensorsDataAPI.sharedInstance().track("project_screen", jsonObject)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

    }

    fun showNewMessageCount(count: Int) {
        if (linear_new_message.visibility == View.VISIBLE) {
            // The tag holds the real total, while the text stops at 99+. For example, a tag of 95
            // plus 10 shows "99+条新消息" and stores 105. The tag is set the first time the bar
            // becomes visible.
            val newMsgCount = text_view_new_message.getTag() as Int
            if (newMsgCount + count > 99) {
                text_view_new_message.text = "99+条新消息"
            } else {
                text_view_new_message.text = "${newMsgCount + count}条新消息"
            }
            text_view_new_message.tag = newMsgCount + count
        } else {
            linear_new_message.visibility = View.VISIBLE
            text_view_new_message.text = "${count}条新消息"
            text_view_new_message.tag = count
        }
    }

    fun showProduct(showTime: Long, prouctionId: String) {
        // A non-positive time, or an id missing from productMap, shows nothing and is not tracked.
        if (showTime <= 0) return
        liveShoppingProductUtils.productMap[prouctionId]?.run {
            liveing_production_layout.productionDate = this
            liveing_production_layout.showFor(0, showTime)
            CourseProductRepository.track(showUrl)
        }
    }

    fun onMessageReceived(isMsgForbidden: Boolean, senderId: String) {
        if (isMsgForbidden) {
            // Only a ban on the current user changes isActive2. Messages from a banned sender are
            // hidden whoever it is.
            if (senderId == SessionManager.manager.userTag) {
                isActive2 = false
                ToastHelper.show(R.string.msg_live_banned_chat, true)
            }
            mMessageAdapter.hideMessagesFrom(senderId)
        } else {
            if (senderId == SessionManager.manager.userTag) {
                isActive2 = true
            }
        }
    }
}

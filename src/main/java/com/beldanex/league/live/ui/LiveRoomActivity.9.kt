package com.beldanex.league.live.ui

import android.graphics.Color
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.json.JsonUtils
import app.live.listener.LiveMessageRunnable
import app.util.FontLoader
import app.util.ToastHelper
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.live.model.LiveingShowProductData
import com.beldanex.league.live.model.ShareTimeRecordModel
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.model.RankResultBean
import com.beldanex.league.socket.SocketHandler
import com.beldanex.league.socket.SocketManager
import com.beldanex.league.socket.model.BaseRoomMessage
import com.beldanex.league.socket.model.SocketBanMessage
import com.beldanex.league.socket.model.SocketLiveStatus
import com.beldanex.league.socket.model.SocketMessage
import com.beldanex.league.utils.CustomTypefaceSpan
import com.beldanex.league.view.AchievementView
import com.beldanex.league.view.FontTextView
import com.beldanex.league.view.RankListView
import com.beldanex.league.view.RankTitleView
import java.lang.ref.WeakReference
import java.util.Date
import java.util.Timer

class LiveRoomActivity : BaseActivity(), View.OnClickListener {

    private var personCount = 0
    private var isConnected = false
    private var liveStatus = 0

    private var countDownTimer: CountDownTimer? = null

    private var receiveMessageRef: WeakReference<SocketHandler.ReceiveMessage>? = null

    private var receiveMessageListener: SocketHandler.ReceiveMessage? = null

    private var course: LeagueCourse? = null

    private var isCountdownStarted = false

    private var isCounting: Boolean = false

    private var timer: Timer? = null

    var shareTimeRecord: ShareTimeRecordModel? = null

    private var refreshTimer: Timer? = null

    private var elapsedTime = 0L

    private var countTimer: Timer? = null

    private lateinit var mMessageRecyclerView: RecyclerView

    private var isFirst = true

    private val pendingMessages = ArrayList<SocketMessage>()

    // Allows a single reconnect attempt after a successful connect or message
    private var enabled = false


    /**
     * 返回课程标题
     */
    private fun buildStageTitle(): SpannableString {


        if (course == null || course?.stageTitle == null) {
            return SpannableString(course?.stageTitle?.text)
        }

        // boldIndex is expected to hold two [start, end] pairs; any shorter array falls back to
        // the plain title.
        val boldIndex = JsonUtils.parseArray(course!!.stageTitle!!.boldIndex)

        if (boldIndex.size() < 2) return SpannableString(course?.stageTitle?.text)
        if (boldIndex.getArray(0).size() < 2) return SpannableString(course?.stageTitle?.text)
        if (boldIndex.getArray(1).size() < 2) return SpannableString(course?.stageTitle?.text)

        val courseTitle = course?.stageTitle?.text
        var str = SpannableString(courseTitle)

        val font = FontLoader.getTypeface(this, "Bebas-Regular.ttf")!!
        // Each range gets its own span instances because setting a span object that is already
        // attached to the text moves it instead of adding a second copy.
        val spanFont1 = CustomTypefaceSpan("", font)
        val spanFont2 = CustomTypefaceSpan("", font)
        val span1 = RelativeSizeSpan(1.6f)
        val span2 = RelativeSizeSpan(1.6f)
        val startIndex1 = boldIndex.getArray(0).getInt(0)
        val endIndex1 = boldIndex.getArray(0).getInt(1)
        val startIndex2 = boldIndex.getArray(1).getInt(0)
        val endIndex2 = boldIndex.getArray(1).getInt(1)
        // Ends are exclusive, so a pair [0, 3] styles characters 0 to 2.
        str.setSpan(span1, startIndex1, endIndex1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        str.setSpan(spanFont1, startIndex1, endIndex1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        str.setSpan(spanFont2, startIndex2, endIndex2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        str.setSpan(span2, startIndex2, endIndex2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        str.setSpan(ForegroundColorSpan(Color.WHITE), startIndex1, endIndex1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        str.setSpan(ForegroundColorSpan(Color.WHITE), startIndex2, endIndex2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return str
    }

    private fun getElapsedTime(): Long {
        // Throws if course is null; callers must set course first.
        val startTime = course!!.startTime
        return if (startTime != null) {
            // Elapsed time counts from 5 minutes before startTime. Example: 2 minutes after the
            // start gives 120000 + 300000 = 420000 ms.
            System.currentTimeMillis() - startTime.time + 5 * 60 * 1000
        } else {
            0
        }
    }

    /**
     * 显示提示文字，隐藏排名标题
     */
    fun showWarning() {
        findViewById<View>(R.id.tv_warn).visibility = View.VISIBLE
        findViewById<RankTitleView>(R.id.rank_title_view)?.visibility = View.INVISIBLE
    }

    /**
     * 隐藏提示文字
     */
    fun hideWarning() {
        findViewById<View>(R.id.tv_warn).visibility = View.GONE
        val rankTitleView = findViewById<RankTitleView>(R.id.rank_title_view)
        rankTitleView?.updateVisibility()
    }

    /**
     * 初始化 Socket
     */
    private fun initSocket() {
        Log.d("SocketTTT", "receiveMessage  mIsStartCounting ${isCounting}")
        if (course?.startTime == null || course?.endTime == null) {
            return
        }

        val beforeStart = course!!.startTime!!.time - Date().time
        // The socket starts only from 5 minutes before the start time onward; after the start,
        // beforeStart is negative. Example: a start 3 minutes away gives 180000, below 300000, so
        // setup continues.
        if (beforeStart >= 5 * 60 * 1000) return

        // Custom courses show the course's fixed personNum and never start the socket or the room
        // message below.
        if (course!!.isCustom == 1) {
            updatePersonCount(course?.personNum ?: 0)
            val textViewPersonNum = findViewById<FontTextView>(R.id.text_view_person_num)
            textViewPersonNum.text = course?.personNum.toString()
        }

        receiveMessageListener = object : SocketHandler.ReceiveMessage {
            override fun connect(onLinePerson: Int, messageList: ArrayList<SocketMessage>) {
                Log.d("SocketTTTT", "socket 进入房间成功了")
                // Every callback posts to ToastHelper.handler, so fields and views are only
                // changed on that handler's thread.
                ToastHelper.handler.post(Runnable {
                    this@LiveRoomActivity.isConnected = true
                    // A successful entry re-arms the single reconnect attempt.
                    this@LiveRoomActivity.enabled = true
                    this@LiveRoomActivity.personCount = onLinePerson
                    updatePersonCount(personCount)
                    pendingMessages.addAll(messageList)
                    if (course == null || course?.isCustom != 1) {
                        // For non-custom courses LiveMessageRunnable is first scheduled 20000 ms
                        // after entering the room.
                        mMessageRecyclerView.postDelayed(LiveMessageRunnable(this@LiveRoomActivity), 20000L)
                    }
                })
            }

            override fun reEnterRoom() {
                ToastHelper.handler.post(Runnable {

                    isConnected = false
                    // The flag is cleared before the timer starts, so repeated reEnterRoom calls
                    // start at most one timer until connect or receiveMessage sets it again.
                    if (enabled) {
                        enabled = false


                        Log.d("SocketTTTT", "socket 尝试一次")

                        if (isAlive) {
                            startReconnectTimer(this@LiveRoomActivity)
                        }
                    }
                })
            }

            override fun receiveMessage(messageList: ArrayList<SocketMessage>) {
                Log.d("SocketTTTT", "receiveMessage")
                ToastHelper.handler.post(Runnable {
                    isConnected = true
                    // Any incoming message also re-arms the reconnect attempt.
                    enabled = true
                    pendingMessages.addAll(messageList)
                    updatePersonCount(personCount)
                })
            }

            override fun otherLiveRoom(messageList: ArrayList<SocketMessage>) {
                Log.d("SocketTTTT", "otherLiveRoom")
                ToastHelper.handler.post(Runnable {

                    // The count drops by one for each message in the batch.
                    personCount -= messageList.size
                    val textViewPersonNum = findViewById<FontTextView>(R.id.text_view_person_num)
                    textViewPersonNum.text = personCount.toString()
                })
            }

            override fun otherEnterRoom(messageList: ArrayList<SocketMessage>) {
                Log.d("SocketTTTT", "otherEnterRoom ")
                ToastHelper.handler.post(Runnable {
                    isConnected = true
                    updatePersonCount(personCount)

                    pendingMessages.addAll(messageList)

                    // The count rises by one for each message in the batch; updatePersonCount
                    // above still saw the old value.
                    personCount += messageList.size
                    val textViewPersonNum = findViewById<FontTextView>(R.id.text_view_person_num)
                    textViewPersonNum.text = personCount.toString()
                })
            }

            override fun banMessage(list: java.util.ArrayList<SocketBanMessage>) {
                ToastHelper.handler.post(Runnable {
                    // Only the first ban entry in a batch is acted on.
                    if (!list.isEmpty()) {
                        val send: SocketBanMessage = list.get(0)
                        onMessageReceived(send.isBan == 1, send.sendId ?: "")
                    }
                })
            }


            override fun rankMessage(list: ArrayList<RankResultBean>, myRank: Int, total: Int, thisTime: Int?) {
                Log.d("HHHFFF", "rankMessage")
                ToastHelper.handler.post {


                    // The rank title is refreshed only when the warning is hidden and none of the
                    // pre-start, to-start or finish layouts are showing; the list and achievement
                    // views below are always refreshed.
                    if (findViewById<View>(R.id.tv_warn).visibility == View.INVISIBLE || findViewById<View>(R.id.tv_warn).visibility == View.GONE) {

                        if (findViewById<View>(R.id.constraint_course_pre_start).visibility != View.VISIBLE &&
                            findViewById<View>(R.id.rl_to_start).visibility != View.VISIBLE &&
                            findViewById<ConstraintLayout>(R.id.no_vip_see_finish_layout).visibility != View.VISIBLE
                        ) {
                            findViewById<RankTitleView>(R.id.rank_title_view)
                                .setRankPerson(list)
                        }
                    }

                    findViewById<RankListView>(R.id.rank_list_view).setData(list)
                    findViewById<RankListView>(R.id.rank_list_view).setRankAndTotal(myRank, total)
                    findViewById<AchievementView>(R.id.achievement).setRank(myRank, total)
                    Log.d("YYUUUU", "${myRank}   $total")
                    // The title is hidden while the full rank list is on screen.
                    if (findViewById<RankListView>(R.id.rank_list_view).visibility == View.VISIBLE) {
                        findViewById<RankTitleView>(R.id.rank_title_view).hide()
                    }
                }
            }

            override fun liveStatus(list: ArrayList<SocketLiveStatus>) {
                ToastHelper.handler.post(Runnable {
                    if (!list.isEmpty()) {
                        // This logs the previous status before it is replaced.
                        Log.d("HHHFFFF", "shoudao :::${liveStatus}")
                        // Only the first status in a batch is kept.
                        liveStatus = list.get(0).status
                    }
                })
            }

            override fun showLiveProduct(liveingShowProductData: LiveingShowProductData) {
                ToastHelper.handler.post {
                    showProduct(
                        liveingShowProductData.showDuration ?: 0L,
                        liveingShowProductData.productId ?: ""
                    )
                }
            }
        }
        // After the next two lines the activity holds the listener only through this weak
        // reference, so it stays alive only as long as something else keeps a strong reference to
        // it.
        receiveMessageRef = WeakReference<SocketHandler.ReceiveMessage>(receiveMessageListener)
        SocketHandler.setReceive(receiveMessageRef?.get())
        receiveMessageListener = null
        if (course!!.isCustom != 1) {
            SocketManager.startSocket(course!!.roomId ?: "")

        }
        if (course!!.isCustom != 1) {

            // The room entry message is sent only for non-custom courses, right after the socket
            // is started for the same roomId.
            val baseRoomMessage = BaseRoomMessage(2010)
            baseRoomMessage.coachId = course!!.masterCoach?.id ?: 0L
            baseRoomMessage.roomId = course!!.roomId

            SocketHandler.sendMessage(baseRoomMessage)
            Log.d("SocketTTTT", "开始连接SOCKET")
        }
        if (course!!.isCustom == 1) {
            findViewById<LinearLayout>(R.id.linear_live_message).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.linear_live_message).visibility = View.VISIBLE
        }
    }


}

package com.beldanex.league.live.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.common2.ApiConfig
import app.zenleren.ZenlerenHelper
import app.course.CourseProductRepository
import app.live.adapter.MessageAdapter
import app.live.listener.CourseEndCheckTask
import app.util.AnimatorUtils
import app.util.ImageLoader
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.base.FitApplication
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.session.SessionManager
import com.beldanex.league.view.RankTitleView
import java.util.Date
import java.util.Timer

class LiveRoomActivity : BaseActivity(), View.OnClickListener {

    /**
     * 直播间id
     */
    private var roomId = ""
    private var course: LeagueCourse? = null

    /**
     * 课程结束检测定时器
     */
    private var sendTimer: Timer? = null

    /**
     * 直播消息列表
     */
    private lateinit var messageRecyclerView: RecyclerView

    /**
     * 直播消息列表适配器
     */
    private lateinit var messageAdapter: MessageAdapter

    /**
     * 上次点击显示隐藏聊天输入框按钮的时间
     */
    private var lastPlayTime: Long = 0

    /**
     * 声音是否暂停
     */
    private var isAudioPaused = false

    //投屏工具类
    private var castController: ZenlerenHelper? = null
    //直播中是否是没有观看权限的底下提示界面
    private var isFinished = false

    /**
     * 聊天面板是否处于展开状态
     */
    private var isForeground = false

    /**
     * 课程是否开始倒计时
     */
    private var isCountdownStarted = false
    //购物工具栏
    private lateinit var liveShoppingProductUtils: CourseProductRepository

    private var countDownTimer: CountDownTimer? = null
    private var alreadyViewed = false
    private var countTimer: Timer? = null
    var pollTimer: Timer? = null

    @Volatile
    private var hadRemote = false

    // 投屏重连相关
    private var refreshTimer: Timer? = null
    private var invisibleNum = 10
    private var duration: Long = 3000
    private var elapsedTime: Long = 0
    private val INTERVAL: Long = 1000

    // 被踢相关
    private var isActive2 = true
    private var heartbeatTimer2: Timer? = null

    /**
     * These static forwarders let code that only holds an activity reference reach its private
     * state and methods. Each one forwards to exactly the member it calls.
     */
    companion object {
        @JvmStatic
        fun setCasting(mActivity: LiveRoomActivity, isAudioPaused: Boolean) {
            mActivity.isAudioPaused = isAudioPaused
        }

        @JvmStatic
        fun getShoppingProductUtils(mActivity: LiveRoomActivity): CourseProductRepository {
            return mActivity.liveShoppingProductUtils
        }

        @JvmStatic
        fun getMessageAdapter(mActivity: LiveRoomActivity): MessageAdapter {
            return mActivity.messageAdapter
        }

        @JvmStatic
        fun getMessageRecyclerView(mActivity: LiveRoomActivity): RecyclerView {
            return mActivity.messageRecyclerView
        }

        @JvmStatic
        fun runRefresh(mActivity: LiveRoomActivity) {

            mActivity.goToPurchase()
        }

        @JvmStatic
        fun runStatusCheck(mActivity: LiveRoomActivity) {

            mActivity.recordLiveViewTime()
        }

        @JvmStatic
        fun isActivityAlive(mActivity: LiveRoomActivity): Boolean {
            return mActivity.isAlive() // 使用Activity的isAlive方法
        }

        @JvmStatic
        fun checkNetworkAndCourse(mActivity: LiveRoomActivity) {
            val connectivityManager =
                mActivity.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val nInfo = connectivityManager.activeNetworkInfo
            val netOk =
                nInfo != null && nInfo.isConnected && nInfo.state === NetworkInfo.State.CONNECTED
            // Both !! assertions throw if course or its endTime is still null, so this must not
            // run before the course is loaded. When endTime equals the current instant neither
            // branch runs and nothing is done.
            if (mActivity.course!!.endTime!!.after(Date()) && netOk && !mActivity.hadRemote) {
                mActivity.sendTimer = Timer()
                // The first check fires 2000 ms after scheduling and then every 3000 ms. The safe
                // call means no check is scheduled while pollTimer is null.
                mActivity.pollTimer?.scheduleAtFixedRate(
                    CourseEndCheckTask(mActivity),
                    2000,
                    3000
                ) //每隔3秒执行一次，一开始等待2秒

            } else if (mActivity.course!!.endTime!!.before(Date())) {
                // Reached only once the end time has passed, whatever the network state or
                // hadRemote.
                mActivity.onOrientationChanged(false)
                mActivity.handleRemoteUserLeft(true)
                mActivity.sendTimer?.cancel()
            }
        }

        @JvmStatic
        fun triggerSync(mActivity: LiveRoomActivity) {
            mActivity.scrollToLatestMessage()
        }

        @JvmStatic
        fun triggerRefresh(mActivity: LiveRoomActivity) {
            mActivity.exitLiveRoom()
        }

        @JvmStatic
        fun triggerFinish(mActivity: LiveRoomActivity) {
            mActivity.refreshCourseState()
        }
    }

    fun stopZenlerenCast(){
        // With a non-null castController, the !! here throws if zenlerenPlayer is null.
        val infos = castController?.let { it.caster.zenlerenPlayer!!.connectZenlerenServiceInfos }
        if (castController != null) {
            if (infos != null) {
                // Casting is exited and the player stopped only when at least one connected
                // service is listed. An empty or null list leaves casting untouched.
                if (!infos.isEmpty()) {
                    ApiConfig.exitCasting()
                    castController!!.caster.zenlerenPlayer!!.stop();
                }
            }
        }
    }

    fun cancelReconnectTimer() {

        // The field is nulled after cancel because a cancelled Timer cannot take new tasks, and
        // this makes a repeat call a no-op.
        if (heartbeatTimer2 != null) {
            heartbeatTimer2!!.cancel()
            heartbeatTimer2 = null
        }

    }

    fun cancelSearchTimer() {
        if (refreshTimer != null) {
            refreshTimer!!.cancel()
        }
        // This is cleared whether or not a timer existed, so the next search must create a fresh
        // Timer.
        refreshTimer = null
    }

    /**
     * 设置隐藏/展开动画
     */
    private fun toggleMessagePanel() {
        val current = System.currentTimeMillis()
        // Toggles less than 300 ms apart are ignored, so a double tap cannot flip isForeground
        // while the previous 200 ms animation is still running.
        if (current - lastPlayTime > 300) {
            val oa1: ObjectAnimator
            val oa2: ObjectAnimator
            val oa3: ObjectAnimator
            val oa4: ObjectAnimator
            val oa6: ObjectAnimator
            val oa7: ObjectAnimator
            val oa8: ObjectAnimator
            val oa9: ObjectAnimator
            val oa10: ObjectAnimator
            val oa11: ObjectAnimator
            val oa12: ObjectAnimator
            val oa13: ObjectAnimator
            //展开
            if (!isForeground) {
                oa1 = AnimatorUtils.alphaAnimator(
                    findViewById(R.id.rl_title),
                    0f,
                    1f,
                    200
                )
                // Offsets are given in dp and rounded to pixels as dp * density + 0.5, then
                // truncated. For example, at density 3.0, 40 dp gives 120.5, which becomes -120 px
                // above the resting position.
                oa2 = AnimatorUtils.translationYAnimator(
                    findViewById(R.id.rl_title),
                    (-(40 * FitApplication.c.resources.displayMetrics.density + 0.5f)).toInt()
                        .toFloat(),
                    0f,
                    200
                )
                oa3 = AnimatorUtils.alphaAnimator(
                    messageRecyclerView,
                    0f,
                    1f,
                    200
                )
                // At density 2.0, 225 dp gives 450.5, which becomes 450 px, so the list slides in
                // from 450 px off the left edge.
                oa4 = AnimatorUtils.translationXAnimator(
                    messageRecyclerView,
                    (-(225 * FitApplication.c.resources.displayMetrics.density + 0.5f)).toInt()
                        .toFloat(),
                    0f,
                    200
                )
                oa6 = AnimatorUtils.translationXAnimator(
                    findViewById(R.id.linear_live_message),
                    (-(225 * FitApplication.c.resources.displayMetrics.density + 0.5f)).toInt()
                        .toFloat(),
                    0f,
                    200
                )
                oa7 = AnimatorUtils.translationXAnimator(
                    findViewById(R.id.linear_new_message),
                    (-(225 * FitApplication.c.resources.displayMetrics.density + 0.5f)).toInt()
                        .toFloat(),
                    0f,
                    200
                )
                oa8 = AnimatorUtils.alphaAnimator(
                    findViewById(R.id.image_view_show_send),
                    0f,
                    1f,
                    200
                )
                oa9 = AnimatorUtils.translationXAnimator(
                    findViewById(R.id.image_view_show_send),
                    (126 * FitApplication.c.resources.displayMetrics.density + 0.5f).toInt().toFloat(),
                    0f,
                    200
                )
                oa10 = AnimatorUtils.alphaAnimator(
                    findViewById(R.id.linear_num),
                    0f,
                    1f,
                    200
                )
                // Here the minus applies after toInt(), which gives the same value as the form
                // used for rl_title.
                oa11 = AnimatorUtils.translationYAnimator(
                    findViewById(R.id.linear_num),
                    -(40 * FitApplication.c.resources.displayMetrics.density + 0.5f).toInt()
                        .toFloat(),
                    0f,
                    200
                )
                oa12 = AnimatorUtils.alphaAnimator(
                    findViewById(R.id.shopping_image_layout),
                    0f,
                    1f,
                    200
                )
                oa13 = AnimatorUtils.translationXAnimator(
                    findViewById(R.id.shopping_image_layout),
                    (170 * FitApplication.c.resources.displayMetrics.density + 0.5f).toInt()
                        .toFloat(),
                    0f,
                    200
                )
            } else {
                oa1 = AnimatorUtils.alphaAnimator(
                    findViewById(R.id.rl_title),
                    1f,
                    0f,
                    200
                )
                oa2 = AnimatorUtils.translationYAnimator(
                    findViewById(R.id.rl_title),
                    0f,
                    (-(40 * FitApplication.c.resources.displayMetrics.density + 0.5f)).toInt()
                        .toFloat(),
                    200
                )
                // Hiding fades the message list over 500 ms rather than 200 ms, so it stays
                // faintly visible after the other views have finished.
                oa3 = AnimatorUtils.alphaAnimator(
                    messageRecyclerView,
                    1f,
                    0f,
                    500
                )
                oa4 = AnimatorUtils.translationXAnimator(
                    messageRecyclerView,
                    0f,
                    (-(225 * FitApplication.c.resources.displayMetrics.density + 0.5f)).toInt()
                        .toFloat(),
                    200
                )
                oa6 = AnimatorUtils.translationXAnimator(
                    findViewById(R.id.linear_live_message),
                    0f,
                    (-(225 * FitApplication.c.resources.displayMetrics.density + 0.5f)).toInt()
                        .toFloat(),
                    200
                )
                oa7 = AnimatorUtils.translationXAnimator(
                    findViewById(R.id.linear_new_message),
                    0f,
                    (-(225 * FitApplication.c.resources.displayMetrics.density + 0.5f)).toInt()
                        .toFloat(),
                    200
                )
                oa8 = AnimatorUtils.alphaAnimator(
                    findViewById(R.id.image_view_show_send),
                    1f,
                    0f,
                    200
                )
                oa9 = AnimatorUtils.translationXAnimator(
                    findViewById(R.id.image_view_show_send),
                    0f,
                    (126 * FitApplication.c.resources.displayMetrics.density + 0.5f).toInt().toFloat(),
                    200
                )
                oa10 = AnimatorUtils.alphaAnimator(
                    findViewById(R.id.linear_num),
                    1f,
                    0f,
                    200
                )
                oa11 = AnimatorUtils.translationYAnimator(
                    findViewById(R.id.linear_num),
                    0f,
                    -(40 * FitApplication.c.resources.displayMetrics.density + 0.5f).toInt()
                        .toFloat(),
                    200
                )
                oa12 = AnimatorUtils.alphaAnimator(
                    findViewById(R.id.shopping_image_layout),
                    1f,
                    0f,
                    200
                )
                oa13 = AnimatorUtils.translationXAnimator(
                    findViewById(R.id.shopping_image_layout),
                    0f,
                    (170 * FitApplication.c.resources.displayMetrics.density + 0.5f).toInt()
                        .toFloat(),
                    200
                )
            }
            // oa5 is not declared. All twelve animators go into this array, and each branch
            // assigns every one of them.
            val oas =
                arrayOf(oa1, oa2, oa3, oa4, oa6, oa7, oa8, oa9, oa10, oa11, oa12, oa13)
            val set = AnimatorSet()
            // play(first).with(rest) starts all animators together, so the order in the array does
            // not change the result.
            val builder = set.play(oas[0])
            for (i in oas.indices) {
                if (i != 0) {
                    builder.with(oas[i])
                }
            }
            set.start()
            // The state flips as soon as the animation starts, not when it ends. The 300 ms guard
            // above is what keeps the two from drifting apart.
            isForeground = !isForeground
            lastPlayTime = System.currentTimeMillis()
        }
    }


    /**
     * 课程结束界面
     */
    private fun showSeeFinishedView() {
        isCountdownStarted = false
        findViewById<TextView>(R.id.tv_remain).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.no_vip_see_finish_layout).visibility = View.VISIBLE
        findViewById<RankTitleView>(R.id.rank_title_view)
            .visibility = View.GONE
        findViewById<LinearLayout>(R.id.linear_num).visibility = View.GONE
        // A missing course or a null image both collapse to an empty string, which selects the
        // bundled finished background.
        val imageBg = course?.liveBackgroundImage ?: ""

        if (imageBg.isEmpty()) {
            findViewById<ImageView>(R.id.no_vip_see_finish_bg).setImageResource(R.drawable.bg_live_finished)
        } else {
            ImageLoader.display(
                this@LiveRoomActivity,
                course?.liveBackgroundImage,
                findViewById<ImageView>(R.id.no_vip_see_finish_bg)
            )
        }
        // A VIP user, or a user with any trial views left, gets the remaining count and the
        // continue button. Everyone else sees only the finished text.
        if (SessionManager.manager.currentUser?.isVip == true || SessionManager.manager.seeLiveNum > 0) {
            showTrialSurplusNum()
            findViewById<TextView>(R.id.continue_see_live).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.no_vip_see_finish_surplus_num).text =
                resources.getString(R.string.live_has_finished)
            findViewById<TextView>(R.id.continue_see_live).visibility = View.GONE
        }

        findViewById<TextView>(R.id.tv_purchase).visibility = View.GONE
        // Called last, after the finished layout is shown and the count, rank and purchase views
        // are hidden.
        refreshLiveState(false)
    }

}

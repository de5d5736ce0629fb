package com.beldanex.league.live.ui

import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.CountDownTimer
import android.util.ArrayMap
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.course.CourseProductRepository
import app.core.shared.course.chat.MessageAdapter
import app.zenleren.ZenlerenHelper
import com.tencent.rtmp.TXLivePlayer
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.live.model.ShareTimeRecordModel
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.model.LiveContent
import com.beldanex.league.socket.SocketHandler
import com.beldanex.league.socket.model.SocketMessage
import com.beldanex.league.view.ThrowingScreenDeviceView
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Timer

class LiveRoomActivity : BaseActivity(), View.OnClickListener {
  var roomId: String = ""
  var hasTrackedEnter = false
  var hadRemote = false
  var castController: ZenlerenHelper? = null
  var throwingScreenView: ThrowingScreenDeviceView? = null
  var alreadyViewed = false
  var isConnected = false
  var isCountdownStarted = false
  var isActive: Boolean = false
  /**
   * Volatile so that a write made on one thread, such as a Timer thread, is seen by reads on other
   * threads without locking.
   */
  @Volatile
  var isActive2 = true
  var isFinished = false
  var autoScroll = true
  var enabled = true
  var isExitTracked = false
  var course: LeagueCourse? = null
  /**
   * Each java.util.Timer runs its tasks on its own background thread until cancel() is called.
   * Work on views from those tasks has to be posted to the main thread.
   */
  var pollTimer: Timer? = null
  var chatItemCount = 0
  var chatPageCount = 0
  var heartbeatTimer: Timer? = null
  var heartbeatTimer2: Timer? = null
  var countTimer: Timer? = null
  var elapsedTime = 0L
  /**
   * The weak reference does not keep the listener alive, so get() can return null once the
   * listener is collected. Check it before each use.
   */
  var receiveMessageRef: WeakReference<SocketHandler.ReceiveMessage>? = null
  var countDownTimer: CountDownTimer? = null
  var receiveMessageListener: SocketHandler.ReceiveMessage? = null
  var previewCountDownTimer: CountDownTimer? = null
  var bufferTimer: CountDownTimer? = null

  val shareClickListener = PlayerListener()
  var entry:String? = null
  var duration = 0L
  var personCount = 0
  var chatLayoutManager: LinearLayoutManager? = null
  var liveStatus = 0
  var reapTimer:Timer? = null
  var livePlayer:TXLivePlayer? = null
  val receiveMessageListener2 = ReceiveMessage(this)
  var liveShoppingProductUtils: CourseProductRepository? = null
  var sendTimer: Timer? = null
  var isCounting = false
  var zenlerenSearchTimer: CountDownTimer? = null
  var totalPausedTime = 0L
  val maxChatSize = 50
  var pendingMessages = ArrayList<SocketMessage>()
  var messageRecyclerView: RecyclerView? = null
  var messageListener = ChatAdapter()
  var messageAdapter: MessageAdapter? = null
  var playbackSpeed = 0f
  var shareTimeRecord: ShareTimeRecordModel? = null
  var shareTimeRecords:MutableList<ShareTimeRecordModel> ? = null
  /**
   * Volatile for the same cross-thread visibility as isActive2. It gives visibility only, not an
   * atomic read-modify-write.
   */
  @Volatile
  var isActive3 = false
  var isForeground:Boolean = false
  val eventListener = PollTask()
  var hideableViews: ArrayList<View> = arrayListOf()


  val networkCallback2 = ActivityNetworkCallback()

  val audioFocusListener: AudioManager.OnAudioFocusChangeListener = FocusListener()
  var audioFocusRequest: AudioFocusRequest? = null

  var isAudioPaused = false
  /**
   * ArrayMap looks up keys by binary search over their hashes, which suits small maps.
   */
  val contentMap = ArrayMap<String, LiveContent>()
  var lastShareTime = 0L
  var pendingRunnable: Runnable? = null
  var hideControlsTask: Runnable? = null
  var currentTitle:String? = null
}

package com.beldanex.league.personal

import android.util.Log

class PersonalRoomActivity {

    /**
     * type 0: 加入socket；type 1: 进房后检查教练是否已加入
     */
    internal class RoomActionTask(private val type: Int, private val target: Any) : Runnable {
        override fun run() {
            when (type) {
                0 -> joinPersonalSocket(target as PersonalRoomActivity)
                1 -> {
                    launcher.onEnterRoom()
                    Log.d("Personal11RoomActivity", "coachJoin:  ${(target as PersonalRoomActivity).coachJoined}")
                    if (!(target as PersonalRoomActivity).coachJoined) showPreStartView(target)
                }
                else -> throw NullPointerException()
            }
        }


    }
}

/*
 * Turns playback callbacks from the casting SDK's ILelinkPlayerListener into UI messages. Each
 * event is logged, then, if helper.uiHandler is set, a message built by helper.createMessage is
 * sent to it. The message carries a ZenlerenUiListener code, a status text and an optional
 * payload. Error and info callbacks first map their what/extra number pairs to a text; volume
 * changes are only logged.
 */
package app.zenleren

import android.util.Log

import com.hpplay.sdk.source.api.ILelinkPlayerListener

class ZenlerenPlayerListener(private val helper: ZenlerenHelper) : ILelinkPlayerListener {
    override fun onStart() {
        Log.d(ZenlerenHelper.tag,"onStart:")
        if (helper.uiHandler != null) {
            // Start, pause, stop and completion use code20, code21, code23 and code22; each is
            // dropped when uiHandler is null.
            helper.uiHandler!!.sendMessage(helper.createMessage(ZenlerenUiListener.code20(), "开始播放", null))
        }
    }

    override fun onPause() {
        Log.d(ZenlerenHelper.tag,"onPause")
        if (helper.uiHandler != null) {
            helper.uiHandler!!.sendMessage(helper.createMessage(ZenlerenUiListener.code21(), "暂停播放", null))
        }
    }

    override fun onStop() {
        Log.d(ZenlerenHelper.tag,"onStop")
        if (helper.uiHandler != null) {
            helper.uiHandler!!.sendMessage(helper.createMessage(ZenlerenUiListener.code23(), "播放结束", null))
        }
    }

    override fun onCompletion() {
        Log.d(ZenlerenHelper.tag,"onCompletion")
        if (helper.uiHandler != null) {
            helper.uiHandler!!.sendMessage(helper.createMessage(ZenlerenUiListener.code22(), "播放完成", null))
        }
    }

    override fun onError(what: Int, extra: Int) {
        Log.d(ZenlerenHelper.tag,"onError what:${what} extra:${extra}")
        // info stays null for any pair not listed, and a code26 message is still sent with that
        // null text, for example what 210020 with extra 210013.
        var info: String? = null
        when (what) {
            210000 -> {
                when (extra) {
                    210001 -> info = "文件不存在"
                    210004 -> info = "IM TV不在线"
                    210003 -> info = "IM不支持的媒体类型"
                    // This pair keeps info null, unlike the else branch, which sets the unknown
                    // text.
                    210002 -> {}
                    else -> info = "未知"
                }
            }

            // Under this code, extra 211026 only sets the text and falls through to code26,
            // whereas under 211010 and 210010 it sends code28 instead.
            211000 -> {
                when (extra) {
                    211001 -> info = "不支持镜像"
                    211002 -> info = "镜像权限拒绝"
                    211004 -> info = "设备不支持镜像"
                    211026 -> info = "请输入投屏码"
                    else -> {}
                }
            }

            211010 -> {
                when (extra) {
                    211011 -> info = "获取镜像端口出错"
                    211012 -> info = "获取镜像信息出错"
                    211026 -> {
                        info = "请输入投屏码"
                        if (helper.uiHandler != null) {
                            // The code28 and code29 cases send their own message and return, so no
                            // code26 message follows.
                            helper.uiHandler!!.sendMessage(helper.createMessage(ZenlerenUiListener.code28(), info, null))
                        }
                        return
                    }
                    211027 -> info = "投屏码模式不支持抢占"
                    else -> {}
                }
            }

            210010 -> {
                when (extra) {
                    210012 -> info = "播放无响应"
                    211026 -> {
                        info = "请输入投屏码"
                        if (helper.uiHandler != null) {
                            helper.uiHandler!!.sendMessage(helper.createMessage(ZenlerenUiListener.code28(), info, null))
                        }
                        return
                    }
                    211027 -> info = "投屏码模式不支持抢占"
                    22100 -> {
                        info = "老乐联不支持数据透传,请升级接收端的版本！"
                        if (helper.uiHandler != null) {
                            helper.uiHandler!!.sendMessage(helper.createMessage(ZenlerenUiListener.code29(), info, null))
                        }
                        return
                    }
                    else -> {}
                }
            }

            // The three branches below set a text only for extra 210012; for example, what 210030
            // with extra 210012 gives the exit-playback text with code26.
            210020 -> if (extra == 210012) {
                info = "暂停无响应"
            }

            210030 -> if (extra == 210012) {
                info = "退出播放无响应"
            }

            210040 -> if (extra == 210012) {
                info = "恢复无响应"
            }

            else -> {}
        }
        if (helper.uiHandler != null) {
            helper.uiHandler!!.sendMessage(helper.createMessage(ZenlerenUiListener.code26(), info, null))
        }
    }

    override fun onInfo(what: Int, extra: Int) {
        Log.d(ZenlerenHelper.tag,"onInfo what:${what} extra:${extra}")
        var info: String? = null
        if (what == 300002) {
            // Only what 300002 produces a message, sent with code30; extra 300003 picks the
            // success text and any other extra the failure text, while other what values are only
            // logged.
            info = if (extra == 300003) "截图完成" else "截图失败"
            if (helper.uiHandler != null) {
                helper.uiHandler!!.sendMessage(helper.createMessage(ZenlerenUiListener.code30(), info, null))
            }
        }
    }

    override fun onSeekComplete(position: Int) {
        Log.d(ZenlerenHelper.tag,"onSeekComplete position:${position}")
        // Calls createMessage with only the code and the text, and no payload.
        helper.uiHandler!!.sendMessage(helper.createMessage(ZenlerenUiListener.code24(), "设置进度"))
    }

    override fun onLoading() {
        if (helper.uiHandler != null) {
            // Sent with code27 and not logged.
            helper.uiHandler!!.sendMessage(helper.createMessage(ZenlerenUiListener.code27(), "开始加载", null))
        }
    }

    override fun onPositionUpdate(duration: Long, position: Long) {
        Log.d(ZenlerenHelper.tag,"onPositionUpdate duration:${duration} position:${position}")
        if (helper.uiHandler != null) {
            // The payload array holds duration at index 0 and position at index 1, in the units
            // the SDK passes.
            helper.uiHandler!!.sendMessage(helper.createMessage(ZenlerenUiListener.code25(), "进度更新", longArrayOf(duration, position)))
        }
    }

    override fun onVolumeChanged(percent: Float) {
        // Volume changes are only logged and never reach the UI.
        Log.d(ZenlerenHelper.tag,"onVolumeChanged percent:${percent}")
    }
}

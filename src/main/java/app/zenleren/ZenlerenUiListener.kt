/*
 * Defines the callback the UI implements to receive cast events, along with a companion named
 * Codes whose functions each return a fixed message code. ZenlerenConnectListener uses code10 for
 * a connect and code11 and code12 for its two disconnect cases.
 */
package app.zenleren

import com.beldanex.league.zenleren.bean.MessageDeatail

interface ZenlerenUiListener {
    /**
     * Invoked on the main thread by ZenlerenHelper.UiHandler, with the message's what code and its
     * MessageDeatail.
     */
    fun onUpdate(what: Int, detail: MessageDeatail)

    companion object Codes {
        fun code11(): Int {
            return 11
        }

        fun code12(): Int {
            return 12
        }

        fun code10(): Int {
            return 10
        }

        fun code2(): Int {
            return 2
        }

        fun code3(): Int {
            return 3
        }

        fun code1(): Int {
            return 1
        }

        fun code23(): Int {
            return 23
        }

        fun code21(): Int {
            return 21
        }

        fun code22(): Int {
            return 22
        }

        fun code24(): Int {
            return 24
        }

        fun code25(): Int {
            return 25
        }

        fun code26(): Int {
            return 26
        }

        fun code27(): Int {
            return 27
        }

        fun code28(): Int {
            return 28
        }

        fun code29(): Int {
            return 29
        }

        fun code20(): Int {
            return 20
        }

        fun code30(): Int {
            return 30
        }

    }
}

/*
 * Robolectric tests of the screens the Me tab opens. Each test logs in or starts the server, then
 * checks both the screen and what the server holds. Followed coaches are set up through Calls, and
 * feedback is read back with StubServer.lastFeedback. The question lists are compared with the
 * app's string arrays and with the server's modules.
 */
package com.beldanex.league.me

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.net.ApiClient.HttpMethod
import com.beldanex.league.AppRun
import com.beldanex.league.R
import com.beldanex.league.me.activity.FeedBackActivity
import com.beldanex.league.me.activity.MeAttentionActivity
import com.beldanex.league.me.activity.NewQuestionActivity
import com.beldanex.league.me.activity.OperateActivity
import com.beldanex.league.me.activity.QuestionActivity
import com.beldanex.league.redemptioncode.CheckRedemptionCodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.StubServer

/** The screens the Me tab's rows open: followed coaches, the operate page, feedback and the questions. */
@RunWith(RobolectricTestRunner::class)
class MeScreensTest {
    /**
     * Gives the list 50 ms to lay out before fetching a row; the !! throws if that position has no
     * bound view.
     */
    private fun RecyclerView.row(position: Int): View {
        AppRun.settle(50)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun followedCoachesListsThePageAndUnfollowTakesTheCoachOff() {
        AppRun.login("13815000011")
        // Follows coaches 1 to 3 on the server, so the page has three rows to load.
        for (id in 1..3) Calls.call(HttpMethod.POST, "/api/user/follow", mapOf("coach_id" to id, "action" to 1))
        val page = AppRun.launch(MeAttentionActivity::class.java)
        val list = page.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(AppRun.waitUntil { list.adapter!!.itemCount == 3 })
        AppRun.settle(50)
        assertTrue(AppRun.texts(list).containsAll(listOf("王强", "刘芳", "陈晨", "教龄6年")))

        val button = list.row(0).findViewById<TextView>(R.id.coach_attention_state)
        // A followed coach's button offers the cancel action.
        assertEquals(page.getString(R.string.attr_cancel), button.text)
        button.performClick()
        // The button flips to the follow label after the server answers, so the wait reads row 0
        // again on each poll.
        assertTrue(AppRun.waitUntil { list.row(0).findViewById<TextView>(R.id.coach_attention_state).text == page.getString(R.string.attr_attention) })
        assertEquals(page.getString(R.string.cancle_attention_note), ShadowToast.getTextOfLatestToast())

        // A fresh page loads from the server, which shows the unfollow was stored and not only
        // displayed.
        val again = AppRun.launch(MeAttentionActivity::class.java).findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(AppRun.waitUntil { again.adapter!!.itemCount == 2 })
        AppRun.settle(50)
        assertFalse(AppRun.texts(again).contains("王强"))
    }

    @Test
    fun operatePageCopiesTheAssistantWeChatIdAndOpensRedeem() {
        AppRun.login("13815000012")
        val operate = AppRun.launch(OperateActivity::class.java)
        // The assistant id is loaded after launch, so the join flow is tried only once it is set.
        assertTrue(AppRun.waitUntil { operate.contactId == "tt_service" })
        operate.findViewById<View>(R.id.join).performClick()
        AppRun.settle(100)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_add_assistant).performClick()
        AppRun.settle(100)
        // The second dialog's button copies the id to the clipboard before opening WeChat.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_open_wechat).performClick()
        val clipboard = operate.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("tt_service", clipboard.primaryClip!!.getItemAt(0).text)

        // Empties the started-activity queue, so the only start left to read is the one from the
        // exchange click.
        Calls.drain(operate)
        operate.findViewById<View>(R.id.exchange).performClick()
        assertEquals(CheckRedemptionCodeActivity::class.java.name, Calls.started(operate))
    }

    @Test
    fun feedbackSendsNothingForEmptyTextAndPostsTextAndContact() {
        AppRun.login("13815000013")
        val feedback = AppRun.launch(FeedBackActivity::class.java)
        // Empty feedback must leave the screen open and send nothing, checked after 300 ms.
        feedback.findViewById<View>(R.id.text_view_commit).performClick()
        AppRun.settle(300)
        assertFalse(feedback.isFinishing)
        assertEquals(null, StubServer.lastFeedback("13815000013"))

        feedback.findViewById<EditText>(R.id.editText_feed).setText("希望多一些瑜伽课")
        feedback.findViewById<EditText>(R.id.edit_text_contact).setText("wx_h15")
        feedback.findViewById<View>(R.id.text_view_commit).performClick()
        assertTrue(AppRun.waitUntil { feedback.isFinishing })
        assertEquals(feedback.getString(R.string.feed_back_submit_success), ShadowToast.getTextOfLatestToast())
        val sent = StubServer.lastFeedback("13815000013")!!
        // The server stores the text under context and the contact under contact.
        assertEquals(listOf("希望多一些瑜伽课", "wx_h15"), listOf(sent["context"], sent["contact"]))
    }

    @Test
    fun questionsOpenAndCloseAnswersAndTheHelpCentreListsTheServersModules() {
        // Only the server is started; these screens are used without logging in.
        AppRun.server()
        val faq = AppRun.launch(QuestionActivity::class.java)
        val list = faq.findViewById<RecyclerView>(R.id.recycler_question)
        val questions = faq.resources.getStringArray(R.array.faq_question)
        val answers = faq.resources.getStringArray(R.array.faq_answer)
        assertEquals(questions.size + 2, list.adapter!!.itemCount)
        // Row 2 holds the second question. Tapping it inserts its answer, answers[1], as a new row
        // 3, and tapping it again removes that row.
        list.row(2).findViewById<View>(R.id.parent_layout).performClick()
        assertEquals(questions.size + 3, list.adapter!!.itemCount)
        assertTrue(AppRun.texts(list.row(3)).contains(answers[1]))
        list.row(2).findViewById<View>(R.id.parent_layout).performClick()
        assertEquals(questions.size + 2, list.adapter!!.itemCount)

        val help = AppRun.launch(NewQuestionActivity::class.java)
        val modules = help.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(AppRun.waitUntil { modules.adapter!!.itemCount == 2 })
        // The help centre's two module names come from the server.
        assertEquals(listOf("会员", "上课"), (0..1).map { modules.row(it).findViewById<TextView>(R.id.question_group_name).text })
        // Opening the first module inserts its two questions below it, giving four rows.
        modules.row(0).performClick()
        assertEquals(4, modules.adapter!!.itemCount)
        val question = modules.row(1)
        assertEquals("如何开通会员", question.findViewById<TextView>(R.id.question_title).text)
        question.performClick()
        // Tapping a question shows its answer inside the same row rather than adding a row.
        assertEquals(View.VISIBLE, modules.row(1).findViewById<View>(R.id.question_answer).visibility)
    }
}

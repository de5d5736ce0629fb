/*
 * Exercises the short-video feed against the server. Each test logs in, builds VideoActivity from
 * the homepage list the server returns, and acts on the ControllerView that is showing. One test
 * toggles a like and watches the counter rise and fall back. The other seeds a comment through the
 * API and opens the comment dialog. It then writes a new comment in CommentActivity and hands that
 * activity's result back by hand, checking both the dialog's list and the comment count.
 */
package com.beldanex.league.home

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import app.net.ApiClient
import com.alibaba.fastjson.JSON
import com.beldanex.league.AppRun
import com.beldanex.league.R
import com.beldanex.league.main.CommentActivity
import com.beldanex.league.main.VideoActivity
import com.beldanex.league.main.dialog.CommentDialog
import com.beldanex.league.main.view.ControllerView
import com.beldanex.league.model.VideoBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The short-video feed (VideoActivity with the list its caller sends): like, and comments through CommentDialog and CommentActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class VideoFeedTest {
    /**
     * Parses the homepage list into VideoBean objects and starts VideoActivity at index 0 with
     * that list. After a 200 ms settle for layout, it returns the activity with the first shown
     * ControllerView.
     */
    private fun feed(): Pair<VideoActivity, ControllerView> {
        val list = JSON.parseArray(AppRun.call(ApiClient.HttpMethod.GET, "/api/video/video-homepage-list").second.toString(), VideoBean::class.java)
        val a = AppRun.launch(VideoActivity::class.java, VideoActivity.createIntent(RuntimeEnvironment.getApplication(), ArrayList(list), 0))
        AppRun.settle(200)
        return a to HomeRun.all(a.window.decorView).first { it is ControllerView && it.isShown } as ControllerView
    }

    @Test
    fun likeIsCountedOnTheServer() {
        AppRun.login("13812000071")
        val (_, controller) = feed()
        val likes = controller.findViewById<TextView>(R.id.text_view_like_num)
        // The baseline is whatever count the server already holds, so the test does not depend on
        // earlier likes. toInt throws if the text is not a plain number.
        val before = likes.text.toString().toInt()
        controller.findViewById<android.view.View>(R.id.image_view_video_like).performClick()
        assertTrue(AppRun.waitUntil { likes.text.toString() == (before + 1).toString() })
        // Clicking the animation view undoes the like, so the count returns to the baseline.
        controller.findViewById<android.view.View>(R.id.lottie_anim).performClick()
        assertTrue(AppRun.waitUntil { likes.text.toString() == before.toString() })
    }

    @Test
    fun commentDialogListsCommentsAndPostsOneWrittenInCommentActivity() {
        AppRun.login("13812000072")
        // Seeds one comment on video v1 before the feed opens, giving the dialog a known entry to
        // find.
        AppRun.call(ApiClient.HttpMethod.POST, "/api/video/video-comment", mapOf("video_id" to "v1", "comment" to "已经打卡"))
        val (a, controller) = feed()
        controller.findViewById<android.view.View>(R.id.text_view_comment).performClick()
        AppRun.settle(200)
        // The dialog is found by the fragment tag it is shown under; the cast fails if another
        // fragment holds that tag.
        val dialog = a.supportFragmentManager.findFragmentByTag("video_comment") as CommentDialog
        val root = dialog.requireView()
        assertTrue(AppRun.waitUntil { AppRun.texts(root.findViewById<android.view.View>(R.id.recycler_view_video_comment)).contains("已经打卡") })
        root.findViewById<android.view.View>(R.id.edit_text_comment).performClick()
        // Tapping the input starts CommentActivity for a result instead of typing in place. That
        // request is taken from the shadow and the activity is built by hand with its intent.
        val asked = shadowOf(a).nextStartedActivityForResult
        val writer = Robolectric.buildActivity(CommentActivity::class.java, asked.intent).setup().get()
        writer.findViewById<EditText>(R.id.edit_text_comment_input).setText("跟着练出汗了")
        writer.findViewById<android.view.View>(R.id.relative_layout_root).performClick()
        assertTrue(writer.isFinishing)
        // Robolectric does not route the result on its own, so the writer's result intent is
        // delivered to the feed activity here.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(writer).resultIntent)
        // take(3) requires the new comment near the top of the list. The count of 2 is the seeded
        // comment plus this one.
        assertTrue(AppRun.waitUntil { AppRun.texts(root.findViewById<android.view.View>(R.id.recycler_view_video_comment)).take(3).contains("跟着练出汗了") })
        assertEquals("2", controller.findViewById<TextView>(R.id.text_view_comment).text.toString())
    }
}

/*
 * Takes the reply of the home page's instant request and builds one card from the first pending
 * course, chosen by whether it has started yet. The card goes to the fragment, then the instant
 * part is marked ready and the fragment merges.
 */
package app.league.listeners

import app.net.ApiClient
import com.beldanex.league.main.frament.HomeData
import com.beldanex.league.main.frament.HomeFragment
import com.beldanex.league.model.NoWaiteHomeDataBean
import java.util.Date

/**
 * 首页"我不想等"：/api/instant/index
 */
class InstantIndexCallback(private val fragment: HomeFragment) : ApiClient.RequestCallback {

    override fun requestFinished(code: Int, data: Any?, msg: String?) {
        val bean = data as? NoWaiteHomeDataBean
        if (code == 0 && bean != null) {
            val course = bean.course?.firstOrNull()
            fragment.setMemberData(when {
                // 没有待上的课：专属回放入口
                course == null -> HomeData(HomeData.TYPE_EXCLUSIVE_REPLAY, bean.NewUser)
                // 未开始：倒计时卡片
                course.startTime?.after(Date()) == true -> HomeData(HomeData.TYPE_COURSE_CARD, course)
                // 已开始：进入直播间
                else -> HomeData(HomeData.TYPE_COURSE_CARD_HORIZONTAL, course)
            })
        }
        // Runs after a failed or empty reply too, so the merge still goes on.
        fragment.setInstantReady(true)
        fragment.mergeData()
    }
}

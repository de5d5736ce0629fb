package app.league.core.purchase

import android.app.Activity
import app.net.ApiClient
import com.beldanex.league.personal.model.PersonalCoursepayModel

/**
 * Creates the small-class order. The server answers with the user's order for the class, making an
 * unpaid one (order number and signed Alipay order) when there is none and seats are left.
 */
object CoursePurchaseChecker {
    /**
     * delegate gets true with the order when the server has one for the user, otherwise false
     * (for example when the class is full).
     */
    fun createOrder(activity: Activity, courseId: Long, entry: String, delegate: (Boolean, PersonalCoursepayModel?) -> Unit) {
        val body = mapOf<String, Any?>("small_course_schedule_id" to courseId, "pay_channel" to "alipay")
        ApiClient.executeRequest(ApiClient.HttpMethod.GET, "/api/small_course/course_pay_status", body, ApiClient.RequestCallback { code, data, _ ->
            val order = data as? PersonalCoursepayModel
            delegate(code == 0 && !order?.orderIdenty.isNullOrEmpty(), order)
        }, PersonalCoursepayModel::class)
    }

    fun check(activity: Activity, courseId: Long, entry: String, delegate: (Boolean, PersonalCoursepayModel?) -> Unit) = createOrder(activity, courseId, entry, delegate)
}

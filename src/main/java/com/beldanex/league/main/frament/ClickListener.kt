/*
 * Routes clicks from a RecommendFreeFragment's views to course actions, picking the action by the
 * mode fixed at construction. It reads the fragment's course, isReplay flag and order button tag,
 * so those must be set before any click arrives. Any mode other than 0 or 1 throws.
 */
package com.beldanex.league.main.frament

import app.util.CourseNavigator as MemberPurchaseHelper
import android.util.Log
import android.view.View
import android.widget.TextView
import com.beldanex.league.R
import java.util.Date

// mode 0: order button, mode 1: background image
class ClickListener(val mode:Int,val target: Any):View.OnClickListener{
    override fun onClick(v: View?) {
        when(mode){
            0->{
                (target as RecommendFreeFragment).run {
                    // A course that has already ended goes to purchase, whatever the button's tag
                    // says.
                    if (isReplay)
                        MemberPurchaseHelper.purchase(activity!!, course!!)
                    else
                        when(requireView().findViewById<TextView>(R.id.text_view_order_free).tag){
                            1->orderCourse(course!!.id, "free", false)
                            // With tag 2 but isOrdered not above 0, the course is booked first,
                            // and orderCourse enters the room once the booking succeeds.
                            2->if(course!!.isOrdered>0)
                                MemberPurchaseHelper.enterCourseRoom(activity!!,course!!, entry = "free")
                            else{
                                orderCourse(course!!.id, "free", true)
                            }
                        }
                }
            }
            1->{
                (target as RecommendFreeFragment).run {
                    // This is true only when endTime is non-null and earlier than now, so a
                    // missing end time opens the course as live.
                    var playback = course?.endTime.let {
                        it != null && it.before(Date())
                    }
                    Log.d("EEERRTTG","playback:$playback")
                    MemberPurchaseHelper.openCourse(activity!!,course!!.id,"free_recommend",playback = playback)
                }
            }
            else-> throw NullPointerException()
        }

    }
}

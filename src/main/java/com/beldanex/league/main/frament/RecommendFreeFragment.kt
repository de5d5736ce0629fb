/*
 * Shows one recommended free course as a card. newInstance stores the course in the arguments, and
 * onViewCreated reads it back to fill the title, coach, start time and background. It also sets
 * the order button's label and tag from the start and end times and isOrdered. The ClickListener
 * instances attached at the end call back into orderCourse or the course navigator, reading
 * course, isReplay and the button tag. orderCourse posts a subscription and, on success, moves the
 * button to tag 2.
 */
package com.beldanex.league.main.frament

import app.net.ApiClient
import app.util.DateFormatter
import app.util.FontLoader as FontManager
import app.util.ImageLoader
import app.util.ToastHelper as MainHandler
import app.util.CourseNavigator as MemberPurchaseHelper
import app.util.NameFormatter
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.google.android.exoplayer2.scheduler.PlatformScheduler
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication
import com.beldanex.league.course.bean.CourseSubscribeBean
import com.beldanex.league.me.CircleImageView
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.utils.CustomTypefaceSpan
import java.util.Date

class RecommendFreeFragment : Fragment(), View.OnClickListener {
    var course: LeagueCourse? = null
    var titleView: TextView? = null
    var subTitleView: TextView? = null
    var coachAvatar: CircleImageView? = null
    var coachNameView: TextView? = null
    var kingImageView: ImageView? = null
    var timeView: TextView? = null
    var backgroundView: ImageView? = null
    /**
     * Set in onViewCreated once the course's end time has passed. ClickListener and orderCourse
     * read it to send the user to purchase instead of the course room.
     */
    var isReplay: Boolean = false
    companion object {
        /**
         * The course is stored under "bean", the key onViewCreated reads. That code expects the
         * course to be present with both start and end times.
         */
        fun newInstance(bean: LeagueCourse): RecommendFreeFragment {
            val bundle = Bundle()
            bundle.putParcelable("bean", bean)
            val fragment = RecommendFreeFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    // clicks are handled by ClickListener
    override fun onClick(v: View?) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating with a null parent means the root's layout params from XML are not applied at
        // inflate time.
        return inflater.inflate(2131493161, null)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The non-null assertions below throw if the arguments carry no course.
        course = arguments?.getParcelable("bean")
        // rounded left-to-right gradient behind the order button
        requireView().findViewById<TextView>(R.id.text_view_order_free).background = GradientDrawable().apply {
            setOrientation(GradientDrawable.Orientation.LEFT_RIGHT)
            setShape(GradientDrawable.RECTANGLE)
            setColors(intArrayOf(0xFF0FC3FF.toInt(), 0xFFC02BFF.toInt()))
            // The radius is 999dp in pixels, far larger than the button, so both ends come out
            // fully rounded.
            setCornerRadius(FitApplication.instance().resources.displayMetrics.density * 999f + 0.5f)
        }
        titleView = view.findViewById(R.id.view_text_title)
        subTitleView = view.findViewById(R.id.view_text_sub_title)
        coachAvatar = view.findViewById(R.id.view_image_coach_cover)
        coachNameView = view.findViewById(R.id.view_text_coach_name)
        kingImageView = view.findViewById(R.id.view_image_king)
        timeView = view.findViewById(R.id.view_text_time)
        backgroundView = view.findViewById(R.id.view_image_background)
        var courseNumber = ""
        (course!!.startTime!!to  course!!.endTime!!).let {
            // This is the duration in whole minutes. For example, a 10:00 to 10:45 course gives
            // 2,700,000 ms / 60000 = 45, producing "45' ".
            courseNumber = "${(it.second.time - it.first.time) / 60000}' "
        }
        titleView!!.text = NameFormatter.format(activity,courseNumber,(course!!.name?:""))
        subTitleView?.text = course!!.subTitle
        ImageLoader.load(activity!!,course?.masterCoach?.headUrl,coachAvatar!!)
        coachNameView?.text = course?.masterCoach?.name
        // The badge is loaded only when kingImageUrl is non-null, isKing is "1" and both
        // dimensions are present. Otherwise the view keeps its layout defaults.
        course?.masterCoach?.kingImageUrl?.let {
            course?.masterCoach?.isKing.let {
                if(it == "1"){
                    var kingImageViewParams = kingImageView?.layoutParams as? ConstraintLayout.LayoutParams
                    var kingImageWidth = course?.masterCoach?.kingImageWidth
                    var kingImageHeight = course?.masterCoach?.kingImageHeight
                    if(kingImageWidth!=null&&kingImageHeight!=null){
                        kingImageViewParams?.apply {
                            // The width keeps the image's aspect ratio for a 21dp slot. An 84x42
                            // image at density 2 gives 21*2+0.5 = 42.5, which becomes 42, and
                            // 84/42*42 = 84 px.
                            width = (kingImageWidth.toFloat() / kingImageHeight * (FitApplication.instance().resources.displayMetrics.density*21+0.5f).toInt()).toInt()
                        }
                        kingImageView?.layoutParams = kingImageViewParams
                        ImageLoader.load(activity!!,course?.masterCoach?.kingImageUrl,kingImageView!!)
                    }
                }
            }
        }
        timeView?.let {
            var startTime = course?.startTime.let {DateFormatter.format(it!!,"MM月dd日")?:""}
            var s = 0;
            // When the formatted date contains one of these two-character words, the custom font
            // span starts at index 2 and skips a word at the front.
            if(startTime.contains("今天") || startTime.contains("明天") || startTime.contains("后天")){
                s = 2
            }
            it.text =  "$startTime 开始".let {
                SpannableString(it).apply {
                    val textSpan = CustomTypefaceSpan("", FontManager.loadTypeface(activity!!, "Bebas-Regular.ttf"))
                    val absoluteSizeSpan = RelativeSizeSpan(1.2f)
                    setSpan(textSpan,s,startTime.length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    // Both offsets count back from the end of the whole text, so the 1.2x span
                    // always stops before the last two characters. For a 6-character date, the
                    // 9-character text gets the span from index 1 to 7.
                    setSpan(absoluteSizeSpan,length-8,length-2,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
        }
        val isFuture = course?.startTime.let {
            if(it!= null && it.after(Date()))
                true
            else false
        }
        // A null isOrdered counts as -1, meaning not booked. Only a future, unbooked course gets
        // tag 1 (book). Every other case, including a past course, gets tag 2.
        if(isFuture && course?.isOrdered?:-1 < 1){
            requireView().findViewById<TextView>(R.id.text_view_order_free).text = "预约直播"
            requireView().findViewById<TextView>(R.id.text_view_order_free).tag = 1
        }else{
            requireView().findViewById<TextView>(R.id.text_view_order_free).text = "去上课"
            requireView().findViewById<TextView>(R.id.text_view_order_free).tag = 2
        }
        // Once the course has ended, the label switches to the replay text and clicks are routed
        // to purchase.
        if(course?.endTime?.before(Date()) == true){
            requireView().findViewById<TextView>(R.id.text_view_start).text = "回放课"
            isReplay = true
        }
        ImageLoader.load(activity!!,course?.freeBgUrl,backgroundView!!)
        backgroundView!!.let {
            (it.layoutParams as ConstraintLayout.LayoutParams)?.let{
                val padding = (FitApplication.instance().resources.displayMetrics.density*32+0.5f).toInt()//padding 32dp
                // The width is the value from PlatformScheduler.e minus 32dp of padding.
                it.width = PlatformScheduler.e(activity) - padding
                course?.freeBgUrlWidth?.let{width->

                    course?.freeBgUrlHeight?.let{height->
                        val h:Float = height / width.toFloat()
                        // The height follows the image ratio. A 750x375 image gives h = 0.5, so a
                        // width of 1000 px gives a height of 500 px. Without both dimensions, the
                        // layout's height is kept.
                        it.height = (it.width*h).toInt()
                    }
                }
                backgroundView!!.layoutParams = it
            }
        }

        // The listeners are attached last, after course, tag and isReplay are set, because
        // ClickListener reads all three.
        requireView().findViewById<TextView>(R.id.text_view_order_free)?.setOnClickListener(ClickListener(0,this))
        backgroundView?.setOnClickListener(ClickListener(1,this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * This posts course_id and entry. Success needs code 0 and non-null data. When navigate is
     * set, it then goes to purchase for a replay or to the course room otherwise. Without
     * navigate, it only shows a confirmation toast. Any failure shows a retry toast.
     */
    fun orderCourse(courseId: Long, entry: String, navigate: Boolean) {
        ApiClient.request("/api/curriculum/", ApiClient.HttpMethod.POST, CourseSubscribeBean::class, mapOf(
                "course_id" to courseId,
                "entry" to entry), object: ApiClient.RequestCallback {
            override fun requestFinished(code: Int, data: Any?, msg: String?) {
                    if (code == 0 && data != null) {
                        // The view is accessed with view? so the label update is skipped if the
                        // fragment's view is already gone when the response arrives.
                        view?.findViewById<TextView>(R.id.text_view_order_free)?.text = "去上课"
                        view?.findViewById<TextView>(R.id.text_view_order_free)?.tag = 2
                        // This notifies any receivers registered for "course_status_change" that a
                        // booking changed.
                        FitApplication.instance().sendBroadcast(Intent("course_status_change"))
                        if (navigate) {
                            if (isReplay)
                                MemberPurchaseHelper.purchase(activity!!, course!!)
                            else
                                MemberPurchaseHelper.enterCourseRoom(activity!!, course!!, entry = "free")
                        } else
                            MainHandler.toaster.show("预约成功", true)
                    } else
                        MainHandler.toaster.show("稍后再试", true)
            }
        })
    }

}

/*
 * Lets the user pick one of four course types, highlighting the chosen avatar and animating
 * between choices. The choice lives in selectedCourseType, which holds 1 to 4 and starts at 1.
 * onViewCreated highlights it on each fresh view. Each avatar's CourseTypeClickListener sends a
 * tap to selectCourseType, which animates the old item out and the new one in through
 * animateCourseSelection and then stores the new value. Callers read the result with
 * getSelectedCourseType.
 */
package com.beldanex.league.main.frament

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.beldanex.league.R
import com.beldanex.league.base.BaseFragment
import com.beldanex.league.base.FitApplication
import com.beldanex.league.me.CircleImageView

class ChooseLikeCourseFragment : BaseFragment() {
    /**
     * The selected course type, 1 to 4. It lives on the fragment rather than on the view, so it
     * survives view recreation and onViewCreated highlights it again.
     */
    private var selectedCourseType = 1

    /**
     * Returns the value last stored by selectCourseType, or 1 if the user never tapped another
     * type.
     */
    fun getSelectedCourseType(): Int {
        return selectedCourseType
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_choose_select_course, container, false)
    }

    /**
     * Highlights the stored type right after inflation, passing it as both the old and the new
     * type so the select branch uses its own offset. Fresh views sit at scale 1 and translation 0,
     * which matches the start values of the select animation.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 选中当前项
        animateCourseSelection(
            view.findViewById(when (selectedCourseType) { 1 -> R.id.course_type_1_image; 2 -> R.id.course_type_2_image; 3 -> R.id.course_type_3_image; else -> R.id.course_type_4_image }),
            view.findViewById(when (selectedCourseType) { 1 -> R.id.course_type_1_select; 2 -> R.id.course_type_2_select; 3 -> R.id.course_type_3_select; else -> R.id.course_type_4_select }),
            view.findViewById(when (selectedCourseType) { 1 -> R.id.course_type_1_tv; 2 -> R.id.course_type_2_tv; 3 -> R.id.course_type_3_tv; else -> R.id.course_type_4_tv }),
            true,
            selectedCourseType,
            selectedCourseType
        )

        // Listener indices run from 0 to 3, and CourseTypeClickListener shifts them to course
        // types 1 to 4.
        view.findViewById<CircleImageView>(R.id.course_type_1_image).setOnClickListener(
            CourseTypeClickListener(0, this)
        )

        view.findViewById<CircleImageView>(R.id.course_type_2_image).setOnClickListener(
            CourseTypeClickListener(1, this)
        )

        view.findViewById<CircleImageView>(R.id.course_type_3_image).setOnClickListener(
            CourseTypeClickListener(2, this)
        )

        view.findViewById<CircleImageView>(R.id.course_type_4_image).setOnClickListener(
            CourseTypeClickListener(3, this)
        )
    }

    override val pageTitle: String get() {
        return "内容偏好选择"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Does nothing when the tapped type is already selected, so repeated taps don't replay the
     * animation. Values other than 1 to 3 use the fourth item's views.
     */
    fun selectCourseType(courseType: Int) {
        if (selectedCourseType != courseType) {
            // Animates the previously selected item back to its normal look. This must run while
            // selectedCourseType still holds the old type, because that value picks the views and
            // the offset.
            when (selectedCourseType) {
                1 -> animateCourseSelection(
                    requireView().findViewById(R.id.course_type_1_image),
                    requireView().findViewById(R.id.course_type_1_select),
                    requireView().findViewById(R.id.course_type_1_tv),
                    false,
                    selectedCourseType,
                    courseType
                )

                2 -> animateCourseSelection(
                    requireView().findViewById(R.id.course_type_2_image),
                    requireView().findViewById(R.id.course_type_2_select),
                    requireView().findViewById(R.id.course_type_2_tv),
                    false,
                    selectedCourseType,
                    courseType
                )

                3 -> animateCourseSelection(
                    requireView().findViewById(R.id.course_type_3_image),
                    requireView().findViewById(R.id.course_type_3_select),
                    requireView().findViewById(R.id.course_type_3_tv),
                    false,
                    selectedCourseType,
                    courseType
                )

                else -> animateCourseSelection(
                    requireView().findViewById(R.id.course_type_4_image),
                    requireView().findViewById(R.id.course_type_4_select),
                    requireView().findViewById(R.id.course_type_4_tv),
                    false,
                    selectedCourseType,
                    courseType
                )
            }

            // Then highlights the new item. The select branch reads only the new type.
            when (courseType) {
                1 -> animateCourseSelection(
                    requireView().findViewById(R.id.course_type_1_image),
                    requireView().findViewById(R.id.course_type_1_select),
                    requireView().findViewById(R.id.course_type_1_tv),
                    true,
                    selectedCourseType,
                    courseType
                )

                2 -> animateCourseSelection(
                    requireView().findViewById(R.id.course_type_2_image),
                    requireView().findViewById(R.id.course_type_2_select),
                    requireView().findViewById(R.id.course_type_2_tv),
                    true,
                    selectedCourseType,
                    courseType
                )

                3 -> animateCourseSelection(
                    requireView().findViewById(R.id.course_type_3_image),
                    requireView().findViewById(R.id.course_type_3_select),
                    requireView().findViewById(R.id.course_type_3_tv),
                    true,
                    selectedCourseType,
                    courseType
                )

                else -> animateCourseSelection(
                    requireView().findViewById(R.id.course_type_4_image),
                    requireView().findViewById(R.id.course_type_4_select),
                    requireView().findViewById(R.id.course_type_4_tv),
                    true,
                    selectedCourseType,
                    courseType
                )
            }

            // Stored last, after both animations have started from the old value. For example,
            // tapping the third avatar while on 1 shrinks item 1, enlarges item 3, then stores 3.
            selectedCourseType = courseType
        }
    }

    /**
     * Applies the selected or unselected look to one item. When check is true the offset comes
     * from type2; when false it comes from type, which also picks the avatar image. Both branches
     * scale the avatar between 1 and 1.2 and move the indicator between 0 and the offset, so
     * select and deselect mirror each other.
     */
    fun animateCourseSelection(
        view: CircleImageView,
        ivSelect: ImageView,
        tvType: TextView,
        check: Boolean,
        type: Int,
        type2: Int
    ) {
        if (check) {
            //选中
            val c = if (type2 == 1 || type2 == 4) 10 else 9
            // Converts the dp offset to whole pixels by adding 0.5 and truncating. At density
            // 2.75, 10 dp gives 27.5 + 0.5 = 28 px, and 9 dp gives 24.75 + 0.5 = 25.25, truncated
            // to 25 px. Types 1 and 4 use 10 dp; types 2 and 3 use 9 dp.
            val cx = (c * FitApplication.context.resources.displayMetrics.density + 0.5f).toInt().toFloat()
            // TextView.textSize is in sp, so the selected label grows from the unselected 16 sp to
            // 20 sp.
            tvType.textSize = 20f
            ivSelect.setImageResource(R.mipmap.ic_select1)
            view.setImageResource(2131230927)

            //动画
            val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.2f)
            val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.2f)
            // The distance is the same on both axes, so the indicator slides diagonally by cx
            // pixels toward the bottom right.
            val translateXAnimation = ObjectAnimator.ofFloat(ivSelect, "translationX", 0f, cx)
            val translateYAnimation = ObjectAnimator.ofFloat(ivSelect, "translationY", 0f, cx)

            // All four animators share the 200 ms duration and start together.
            val animatorSet = AnimatorSet().apply {
                duration = 200
                playTogether(scaleX, scaleY, translateXAnimation, translateYAnimation)
            }
            animatorSet.start()

        } else {
            //未选中
            val c = if (type == 1 || type == 4) 10 else 9
            // Recomputes the offset from the old type, so the indicator returns by exactly the
            // distance it moved when this item was selected under the same number.
            val cx = (c * FitApplication.context.resources.displayMetrics.density + 0.5f).toInt().toFloat()
            tvType.textSize = 16f
            ivSelect.setImageResource(R.mipmap.ic_select)
            // Restores each type's own unselected avatar, whereas the select branch sets one image
            // for every type.
            when (type) {
                1 -> view.setImageResource(R.mipmap.ic_course_type_female_beginner)
                2 -> view.setImageResource(R.mipmap.ic_course_type_female_intermediate)
                3 -> view.setImageResource(R.mipmap.ic_course_type_male_beginner)
                else -> view.setImageResource(R.mipmap.ic_course_type_vip_more)
            }

            //动画
            val transYAnimation = ObjectAnimator.ofFloat(ivSelect, "translationY", cx, 0f)
            // Reverses the select animation. The start values assume the item finished selecting
            // at cx and scale 1.2.
            val transXAnimation = ObjectAnimator.ofFloat(ivSelect, "translationX", cx, 0f)
            val scaleXAnimation = ObjectAnimator.ofFloat(view, "scaleX", 1.2f, 1f)
            val scaleYAnimation = ObjectAnimator.ofFloat(view, "scaleY", 1.2f, 1f)

            val animatorSet = AnimatorSet().apply {
                duration = 200
                playTogether(scaleXAnimation, scaleYAnimation, transXAnimation, transYAnimation)
            }
            animatorSet.start()
        }
    }

    /**
     * Takes the fragment as Any and casts it on each click, so the object passed in must be a
     * ChooseLikeCourseFragment or the cast throws ClassCastException.
     */
    class CourseTypeClickListener(val type: Int, val fragment: Any) : View.OnClickListener{
        override fun onClick(v: View?) {
            // Maps the avatar index, counted from 0, to course types 1 to 4.
            when (type) {
                0 -> {
                    (fragment as ChooseLikeCourseFragment).selectCourseType(1)
                }
                1 -> {
                    (fragment as ChooseLikeCourseFragment).selectCourseType(2)
                }
                2 -> {
                    (fragment as ChooseLikeCourseFragment).selectCourseType(3)
                }
                3 -> {
                    (fragment as ChooseLikeCourseFragment).selectCourseType(4)
                }
                else -> throw NullPointerException()
            }
        }
    }
}

/*
 * Holds one course's detail as parsed from JSON and converts it into the LeagueCourse model.
 * Snake_case properties take JSON keys of the same name, while the camelCase ones are mapped
 * through fastjson's @JSONField. CourseProblemBean holds question-and-answer pairs for the
 * course_problem list. StageTitle moves through Android Parcels by writing and reading its two
 * strings in one fixed order. leagueCourse() copies part of the fields, plus a LeagueCoach built
 * from the coach_* fields, into a new LeagueCourse.
 */
package com.beldanex.league.course.bean

import com.alibaba.fastjson.annotation.JSONField
import android.os.Parcel
import android.os.Parcelable
import com.beldanex.league.model.BannerResultBean
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.session.model.LeagueCoach
import java.io.Serializable
import java.util.Date

/**
 * end_time, c_time and the Int fields needVip, follow, isReview, score, isLike and custom have no
 * defaults, so any direct constructor call must pass them. The Any? fields keep whatever JSON
 * value arrives without a fixed type.
 */
data class CourseDetailBean(
        var video_url: String? = null,
        var subtitle: String? = null,
        var coach_image: String? = null,
        var send_word: Any? = null,
        var end_time: Date?,
        var c_status: Int = 0,
        var id: Long = 0,
        var course_name: String? = null,
        var cur_id: Long = 0,
        var coach_desc: Any? = null,
        var chat_number: Any? = null,
        var course_desc: String? = null,
        var coach_name: String? = null,
        var course_effect: String? = null,
        var course_type_id: Int = 0,
        var coach_id: Long = 0,
        var is_experience: Int = 0,
        var course_type: Int = 0,
        var coach_sex: Int = 0,
        var type_name: String? = null,
        var image_url: String? = null,
        var is_appoint: Int = 0,
        var teach_year: Any? = null,
        var course_suitable: String? = null,
        var room_number: String? = null,
        var c_time: Date?,
        var coach_age: Any? = null,
        var course_suggest: List<String>? = null,
        var course_problem: MutableList<CourseProblemBean>? = null,
        @JSONField(name = "video_record_url")var videoUrl: String? =null,
        @JSONField(name = "is_record")var isRecord: Boolean = false,
        @JSONField(name = "tencent_live_play_url")var tencentLiveUrl:String? = null,
        @JSONField(name = "auxiliary_tool")var auxiliaryTool:String? = null,
        @JSONField(name = "need_matter")var needMatter:String? = null,
        @JSONField(name = "tencent_live_play_url_experience")var tencentLiveExperience:String? = null,
        @JSONField(name = "need_vip")var needVip:Int,
        @JSONField(name = "follow")var follow:Int,
        @JSONField(name = "class_tip")var classTip:String? =null,
        @JSONField(name = "is_review")var isReview:Int,
        @JSONField(name = "coach_tag")var coachTag:String? = null,
        @JSONField(name = "course_type_name")val courseTypeName:String? = null,
        @JSONField(name = "score")var score:Int,
        @JSONField(name = "is_like")var isLike:Int,
        @JSONField(name = "banner")var banner:ArrayList<BannerResultBean>? = null,
        @JSONField(name = "customed")var custom:Int,
        @JSONField(name = "course_name_pre")var courseNamePre:String? = null,
        @JSONField(name = "course_name_end")var courseNameEnd:String? = null,
        @JSONField(name = "stage_time_tips")var stageTimeTips:ArrayList<LeagueCourse.StateTimeTips>? = null,
        @JSONField(name = "live_background_image")var liveBackgroundImage:String? = null,
        @JSONField(name = "stage_title") var stageTitle: StageTitle? = null,
        @JSONField(name = "stage_name") var stageName: String? = null,
        @JSONField(name = "update_frequency") var upDateFrequency:String? = null,
        @JSONField(name = "stage_names")var stageNames:String? = null
) : Serializable {
    // One entry of course_problem; it is Serializable so the list can be serialized together with
    // the outer bean.
    class CourseProblemBean : Serializable {
        var answer: String? = null
        var quetstion: String? = null
    }

    // Both properties are nullable and default to null, so calling the constructor with no
    // arguments gives a title with no text.
    class StageTitle(@JSONField(name = "text") var text:String? = null,
                     @JSONField(name = "bold_index") var boldIndex:String? = null):Parcelable{

        /**
         * Reads text and then boldIndex, the same order writeToParcel writes them; swapping either
         * side would put each value into the other field.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString())

        /**
         * With a null parcel the safe calls write nothing.
         */
        override fun writeToParcel(parcel: Parcel?, flags: Int) {
            parcel?.writeString(text)
            parcel?.writeString(boldIndex)
        }

        /**
         * 0 declares no special contents such as file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Named CREATOR so Android can find it when rebuilding a StageTitle from a Parcel.
         */
        companion object CREATOR : Parcelable.Creator<StageTitle> {
            override fun createFromParcel(parcel: Parcel): StageTitle {
                return StageTitle(parcel)
            }

            /**
             * Returns size empty slots for the framework to fill.
             */
            override fun newArray(size: Int): Array<StageTitle?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Arguments are positional, so their order must follow LeagueCourse's constructor.
    // course_desc, course_problem, banner, score, isLike, follow and other detail-only fields are
    // not carried over.
    fun leagueCourse():LeagueCourse{
        // The coach gets its id, name, image and sex from this bean, and the two remaining
        // arguments are empty strings.
        val coachBean = LeagueCoach(coach_id,
                coach_name,
                coach_image,
                coach_sex,
                "",
                "")
        // Besides this bean's fields, the call passes two false flags, one null, four zeros and
        // one empty string at fixed places.
        return LeagueCourse(id,
                cur_id,
                course_name,
                subtitle,
                c_time,
                image_url,
                end_time,
                c_status,
                is_appoint,
                coachBean,
                false,
                room_number,
                course_type,
                course_type_id,
                type_name,
                false,
                videoUrl,
                isRecord,
                null,
                0,
                0,
                0,
                0,
                tencentLiveUrl,
                tencentLiveExperience,
                needVip,
                "",
                classTip,courseNamePre,courseNameEnd,stageTimeTips,liveBackgroundImage,stageTitle,
                stageName,upDateFrequency,stageNames
                )
    }
}

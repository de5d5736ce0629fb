/*
 * Holds one course record parsed by fastjson, where @JSONField maps wire keys such as c_time or
 * master_info onto Kotlin properties, and lets it pass between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor form a pair: the constructor reads values in exactly
 * the order they were written, so each primary-constructor property needs one write and one read
 * at the same position. Dates travel as epoch milliseconds, booleans as single bytes, the coach
 * and stage title as JSON text, and the stage tips as a typed list. Properties declared in the
 * class body are outside that pair and come back at their defaults after a parcel round trip.
 */
package com.beldanex.league.model

import app.util.DateFormatter
import com.alibaba.fastjson.JSON as JsonUtils
import com.alibaba.fastjson.annotation.JSONField as JsonField
import android.os.Parcel
import android.os.Parcelable
import com.beldanex.league.course.bean.CourseDetailBean
import com.beldanex.league.session.model.LeagueCoach
import java.util.ArrayList
import java.util.Date

/**
 * Being a data class, equals, hashCode, copy and toString use only these constructor properties,
 * so the body properties below never affect equality.
 */
data class LeagueCourse(
    var id: Long,
    @JsonField(name = "cur_id") var curId: Long,
    var name: String?,
    @JsonField(name = "subtitle") var subTitle: String?,
    @JsonField(name = "c_time") var startTime: Date?,
    @JsonField(name = "image_url") var coverUrl: String?,
    @JsonField(name = "end_time") var endTime: Date?,
    @JsonField(name = "c_status") var cStatus: Int,
    @JsonField(name = "is_appoint") var isOrdered: Int,
    @JsonField(name = "master_info") var masterCoach: LeagueCoach? = null,
    @JsonField(name = "is_review") var isComment: Boolean,
    @JsonField(name = "room_number") var roomId: String?,
    @JsonField(name = "course_type") var type: Int,
    @JsonField(name = "course_type_id") var courseTypeId: Int,
    @JsonField(name = "type_name") var typeName: String?,
    @JsonField(name = "is_new") var isNew: Boolean,
    @JsonField(name = "video_record_url") var videoUrl: String? = null,
    @JsonField(name = "is_record") var isRecord: Boolean = false,
    @JsonField(name = "type_list") var tagString: String? = null,
    @JsonField(name = "is_custom") var isCustom : Int = 0,
    @JsonField(name = "customed") var customed: Int = 0,
    @JsonField(name = "transcod_status") var transcodStatus: Int = 0,
    @JsonField(name = "live_nums") var personNum: Int = 0,
    @JsonField(name = "tencent_live_play_url") var tencentLiveUrl: String? = null,
    @JsonField(name = "tencent_live_play_url_experience") var tencentLiveExperience: String? = null,
    @JsonField(name = "need_vip") var needVip: Int = 1,
    @JsonField(name = "corner_image_url") var cornerImageUrl: String? = null,
    @JsonField(name = "class_tip") var classTip: String? = null,
    @JsonField(name = "name_pre") var courseNamePre: String? = null,
    @JsonField(name = "name_end") var courseNameEnd: String? = null,
    @JsonField(name = "stage_time_tips") var stageTimeTips: ArrayList<StateTimeTips>? = null,
    @JsonField(name = "live_background_image") var liveBackgroundImage: String? = null,
    @JsonField(name = "stage_title") var stageTitle: CourseDetailBean.StageTitle? = null,
    @JsonField(name = "stage_name") var stageName: String? = null,
    @JsonField(name = "update_frequency")  var upDateFrequency: String? = null,
    @JsonField(name = "stage_names") var stageNames: String? = null
): Parcelable {


    // Filled from the master_coach key, separate from masterCoach, which comes from master_info;
    // it is not parcelled, so it reads back as 0.
    @JsonField(name = "master_coach") var  masterCoachId: Long = 0

    // Not written to the parcel, so a course rebuilt from a Parcel always has 0 here.
    var showTimeItem: Int = 0

    // the free home's recommended-course background image and its size; not parcelled either
    @JsonField(name = "free_bg_url") var freeBgUrl: String? = null
    @JsonField(name = "free_bg_url_width") var freeBgUrlWidth: Int? = null
    @JsonField(name = "free_bg_url_height") var freeBgUrlHeight: Int? = null



    // Pairs a stage name with its end time; parcelled as a string followed by a long.
    class StateTimeTips(@JsonField(name = "stage_name") var stageName: String? = null,
                        @JsonField(name = "stage_end_time") var stateEndTime:Date? = null) : Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(stageName)
            // A null end time is written as 0, so on the wire it cannot be told apart from a time
            // of epoch 0; what it becomes on reading depends on DateFormatter.dateFromMillis.
            parcel.writeLong(stateEndTime?.time ?: 0L)
        }

        /**
         * Must read in the same order writeToParcel writes: name first, then millis.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            DateFormatter.dateFromMillis(parcel.readLong())
        )

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Android finds the creator through the static field named CREATOR, which this named
         * companion provides.
         */
        companion object CREATOR : Parcelable.Creator<StateTimeTips> {
            override fun createFromParcel(parcel: Parcel): StateTimeTips {
                return StateTimeTips(parcel)
            }

            override fun newArray(size: Int): Array<StateTimeTips?> {
                return arrayOfNulls(size)
            }
        }

    }



    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(curId)
        parcel.writeString(name)
        parcel.writeString(subTitle)
        // As with the stage tips, a null date is written as 0 and rebuilt through
        // DateFormatter.dateFromMillis.
        parcel.writeLong(startTime?.time ?: 0)
        parcel.writeString(coverUrl)
        parcel.writeLong(endTime?.time ?: 0)
        parcel.writeInt(cStatus)
        parcel.writeInt(isOrdered)
        // The coach is carried as fastjson text rather than as a Parcelable, and parseObject
        // rebuilds it, so only what fastjson serializes for LeagueCoach survives the round trip.
        parcel.writeString(JsonUtils.toJSONString(masterCoach))
        // Booleans go out as 1 or 0; the reader treats any non-zero byte as true.
        parcel.writeByte(if (isComment) 1 else 0)
        parcel.writeString(roomId)
        parcel.writeInt(type)
        parcel.writeInt(courseTypeId)
        parcel.writeString(typeName)
        parcel.writeByte(if (isNew) 1 else 0)
        parcel.writeString(videoUrl)
        parcel.writeByte(if (isRecord) 1 else 0)
        parcel.writeString(tagString)
        parcel.writeInt(isCustom)
        parcel.writeInt(customed)
        parcel.writeInt(transcodStatus)
        parcel.writeInt(personNum)
        parcel.writeString(tencentLiveUrl)
        parcel.writeString(tencentLiveExperience)
        parcel.writeInt(needVip)
        parcel.writeString(cornerImageUrl)
        parcel.writeString(classTip)
        parcel.writeString(courseNamePre)
        parcel.writeString(courseNameEnd)
        // The list is written element by element through StateTimeTips.writeToParcel and rebuilt
        // with createTypedArrayList using its CREATOR.
        parcel.writeTypedList(stageTimeTips)
        parcel.writeString(liveBackgroundImage)
        // Handled like masterCoach: JSON text out, parsed back into CourseDetailBean.StageTitle.
        parcel.writeString(JsonUtils.toJSONString(stageTitle))
        parcel.writeString(stageName)
        parcel.writeString(upDateFrequency)
        parcel.writeString(stageNames)
    }

    // 0 declares that the parcel holds no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LeagueCourse> {
        override fun createFromParcel(parcel: Parcel): LeagueCourse {
            return LeagueCourse(parcel)
        }

        override fun newArray(size: Int): Array<LeagueCourse?> {
            return arrayOfNulls(size)
        }
    }


    // Arguments follow the write order above. For example, the tenth read is the coach JSON,
    // matching the tenth write. Inserting or moving a field on only one side shifts every later
    // read onto the wrong value or type.
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        DateFormatter.dateFromMillis(parcel.readLong()),
        parcel.readString(),
        DateFormatter.dateFromMillis(parcel.readLong()),
        parcel.readInt(),
        parcel.readInt(),
        JsonUtils.parseObject(parcel.readString(), LeagueCoach::class.java),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(StateTimeTips.CREATOR),
        parcel.readString(),
        JsonUtils.parseObject(parcel.readString(), CourseDetailBean.StageTitle::class.java),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )
}

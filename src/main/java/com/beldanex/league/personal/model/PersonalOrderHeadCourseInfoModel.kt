package com.beldanex.league.personal.model

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable
import java.util.ArrayList
import java.util.Date

/**私教订单课程信息*/
class PersonalOrderHeadCourseInfoModel : Serializable {

    @JSONField(name = "course_name")
    var courseName: String? = null//String 课程名称

    @JSONField(name = "coach_name")
    var coachName: String? = null//String 教练姓名

    @JSONField(name = "coach_tag")
    var coachTag: String? = null//String 教练标签

    @JSONField(name = "course_type_name")
    var courseTypeName: String? = null//String 课程类型名称

    @JSONField(name = "coach_score")
    var coachScore: Int? = null//Int    教练评分

    @JSONField(name = "coach_img_url")
    var coachImgUrl: String? = null//String  教练照片

    @JSONField(name = "order_time")
    var orderTime: Date? = null//Date  下单时间

    @JSONField(name = "order_identy")
    var orderIdenty: String? = null//String  订单号

    @JSONField(name = "course_subtitle")
    var courseSubtitle: String? = null//String  课程摘要


    @JSONField(name = "time_start")
    var startTime: Date? = null//Date  开课时间

    @JSONField(name = "time_end")
    var endTime: Date? = null//Date  结课时间

    var courseId: Long? = null//Long 课程id

    @JSONField(name = "coach_id")
    var coachId: Long? = null//Long 教练id

    @JSONField(name = "appointment_num")
    var appointNum: Int? = null//Int 预约次数

    @JSONField(name = "max_students")
    var maxNum: Int? = null//Int 最大人数

    @JSONField(name = "comment_status")
    var commentStatus: Int? = null//Int 评论状态

    @JSONField(name = "course_tag")
    var courseTag: ArrayList<String>? = null//Array<String> 标签

    @JSONField(name = "price")
    var price: String? = null //String 价格
    var aliPaySign: String = ""
}

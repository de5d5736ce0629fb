package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * @ClassName =  BrandDetaileBean
 * @parameter  品牌详情信息
 */
data class BrandDetaileBean(
    //品牌故事
    @JSONField(name = "banner") val banner: MutableList<BrandBanner>?,
    //创始人年龄
    @JSONField(name = "coach_age") val coachAge: String?,
    //创始人描述
    @JSONField(name = "coach_desc") val coachDesc: String?,
    //创始人头像
    @JSONField(name = "coach_image") val coachImage: String?,
    //创始人名字
    @JSONField(name = "coach_name") val coachName: String?,
    //创始人课程介绍
    @JSONField(name = "course_desc") val courseDesc: String?,
    //创始人课程id
    @JSONField(name = "course_id") val courseId: Int?,
    //品牌故事列表
    @JSONField(name = "desc_body") val descBody: MutableList<BrandDesc>?,
    //品牌故事标题
    @JSONField(name = "desc_header") val descHeader: String?,
    //图片地址
    @JSONField(name = "image_url") val imageUrl: String?,
    //创始人真实姓名
    @JSONField(name = "name") val name: String?,
    //创始人描述
    @JSONField(name = "originator_desc") val originatorDesc: String?,
    //创始人头像
    @JSONField(name = "originator_img") val originatorImg: String?,
    //创始人名字
    @JSONField(name = "originator_name") val originatorName: String?,
    //创始人寄语
    @JSONField(name = "originator_word") val originatorWord: String?,
    //创始人寄语
    @JSONField(name = "send_word") val sendWord: String?,
    //创始人训练的年数
    @JSONField(name = "teach_year") val teachYear: Int?,
    //创始人口述
    @JSONField(name = "user_say") val userSay: UserSay?,
    //创始人寄语视频封面
    @JSONField(name = "video_image_url") val videoImageUrl: String?,
    //创始人寄语视频地址
    @JSONField(name = "video_url") val videoUrl: String?,
    //品牌描述
    @JSONField(name = "sub_title") val subTitle: String?,
    //是否关注
    @JSONField(name = "follow") val follow: Int?
)

package com.beldanex.league.model

import a.b.a.n.b

/**
 * @ClassName =  BrandDetaileBean
 * @parameter  品牌详情信息
 */
data class BrandDetaileBean(
    //品牌故事
    @b(name = "banner") val banner: MutableList<BrandBanner>?,
    //创始人年龄
    @b(name = "coach_age") val coachAge: String?,
    //创始人描述
    @b(name = "coach_desc") val coachDesc: String?,
    //创始人头像
    @b(name = "coach_image") val coachImage: String?,
    //创始人名字
    @b(name = "coach_name") val coachName: String?,
    //创始人课程介绍
    @b(name = "course_desc") val courseDesc: String?,
    //创始人课程id
    @b(name = "course_id") val courseId: Int?,
    //品牌故事列表
    @b(name = "desc_body") val descBody: MutableList<BrandDesc>?,
    //品牌故事标题
    @b(name = "desc_header") val descHeader: String?,
    //图片地址
    @b(name = "image_url") val imageUrl: String?,
    //创始人真实姓名
    @b(name = "name") val name: String?,
    //创始人描述
    @b(name = "originator_desc") val originatorDesc: String?,
    //创始人头像
    @b(name = "originator_img") val originatorImg: String?,
    //创始人名字
    @b(name = "originator_name") val originatorName: String?,
    //创始人寄语
    @b(name = "originator_word") val originatorWord: String?,
    //创始人寄语
    @b(name = "send_word") val sendWord: String?,
    //创始人训练的年数
    @b(name = "teach_year") val teachYear: Int?,
    //创始人口述
    @b(name = "user_say") val userSay: UserSay?,
    //创始人寄语视频封面
    @b(name = "video_image_url") val videoImageUrl: String?,
    //创始人寄语视频地址
    @b(name = "video_url") val videoUrl: String?,
    //品牌描述
    @b(name = "sub_title") val subTitle: String?,
    //是否关注
    @b(name = "follow") val follow: Int?
)

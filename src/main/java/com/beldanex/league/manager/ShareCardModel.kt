/*
 * Carries a share-card response: a card count that the constructor requires, plus nullable share
 * and invite fields. Each field is bound to a snake_case key through a fastjson JSONField name. A
 * key can differ from its property name, as invite_url maps to inviteWebUrl.
 */
package com.beldanex.league.manager

import com.alibaba.fastjson.annotation.JSONField

/**
 * 获取分享卡片响应数据
 */
data class ShareCardModel(
    /**
     * 背景卡片数
     */
    @JSONField(name = "share_card_count")
    var shareCardCount: Int
) {
    /**
     * An Int flag that stays 0 when the key is absent.
     */
    @JSONField(name = "has_new")
    var hasNew: Int = 0
    /**
     * 分享图标
     */
    @JSONField(name = "share_icon")
    var shareIcon: String? = null
    /**
     *  分享标题
     */
    @JSONField(name = "share_title")
    var shareTitle: String? = null
    /**
     * 分享内容
     */
    @JSONField(name = "share_body")
    var shareBody: String? = null
    /**
     * 分享地址
     */
    @JSONField(name = "share_url")
    var shareUrl: String? = null
    /**
     * 邀请标题
     */
    @JSONField(name = "invite_title")
    var inviteTitle: String? = null
    /**
     * 邀请描述
     */
    @JSONField(name = "invite_desc")
    var inviteDesc: String? = null
    /**
     * 邀请图片
     */
    @JSONField(name = "invite_image")
    var inviteImage: String? = null
    /**
     * 邀请链接
     */
    @JSONField(name = "invite_url")
    var inviteWebUrl: String? = null
}

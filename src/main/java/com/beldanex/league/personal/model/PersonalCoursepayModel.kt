package com.beldanex.league.personal.model

import com.alibaba.fastjson.annotation.JSONField

import java.util.Date

/**私教课支付描述*/
data class PersonalCoursepayModel(
    @JSONField(name = "pay_status") var payStatus:Int?,//支付状态
    @JSONField(name = "order_identy") var orderIdenty:String?,//订单号
    @JSONField(name = "order_time") var orderTime: Date?,//下单时间
    @JSONField(name = "pay_channel") var payChannel: String?,//支付渠道
    @JSONField(name = "alipay_response") var alipayResponse: String?//支付宝加签的订单信息
    )

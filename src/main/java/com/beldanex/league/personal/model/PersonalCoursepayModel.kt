package com.beldanex.league.personal.model

import a.c.a.n.b

import java.util.Date

/**私教课支付描述*/
data class PersonalCoursepayModel(
    @b(name = "pay_status") var payStatus:Int?,//支付状态
    @b(name = "order_identy") var orderIdenty:String?,//订单号
    @b(name = "order_time") var orderTime: Date?,//下单时间
    @b(name = "pay_channel") var payChannel: String?,//支付渠道
    @b(name = "alipay_response") var alipayResponse: String?//支付宝加签的订单信息
    )

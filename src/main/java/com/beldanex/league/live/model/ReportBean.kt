/*
 * Holds a nullable count that fastjson reads from the "count" key.
 */
package com.beldanex.league.live.model

import com.alibaba.fastjson.annotation.JSONField

data class ReportBean(@JSONField(name = "count") var count: Int?)

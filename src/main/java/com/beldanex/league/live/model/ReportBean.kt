package com.beldanex.league.live.model

import a.b.a.n.b

/**
 * count is null when the value is absent.
 */
data class ReportBean(@b(name = "count") var count: Int?)

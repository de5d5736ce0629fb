/*
 * Holds one mutable record with a duration, several dates, commit and review flags and an entry,
 * all declared as var so an existing instance can be updated in place.
 */
package com.beldanex.league.live.model

import java.util.Date

data class ShareTimeRecordModel (
    var id: Long,//唯一id
    var added: Boolean,//是否记录过
    var duration: Long,//时长
    var date: Date?,//日期
    var isCommit: Boolean?,//是否提交过
    var exitDate: Date?,//退出时间
    var showedReview: Boolean = false,
    var cTime: Date?,
    var endTime :Date?,
    var entry: String?
) {
    /**
     * Unlike the generated copy, this overload returns nothing: it assigns all ten fields from
     * model onto this instance, so every holder of this reference sees the new values.
     */
    fun copy(model: ShareTimeRecordModel){
        this.id = model.id
        this.added = model.added
        this.duration = model.duration
        this.date = model.date
        this.isCommit = model.isCommit
        this.exitDate = model.exitDate
        this.showedReview = model.showedReview
        this.cTime = model.cTime
        this.endTime = model.endTime
        this.entry = model.entry
    }
}

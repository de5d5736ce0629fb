/*
 * Holds the signed-in user's profile as fastjson reads it from server fields, and carries it
 * between Android components as a Parcelable. Both constructors pass through the init block's
 * one-day shift of expiredDate, so writeToParcel and the Parcel constructor must keep the same
 * field order and matching day offsets. isVip is derived from expiredDate and cached on first
 * read.
 */
package com.beldanex.league.session.model

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.annotation.JSONField
import app.util.DateFormatter

import android.os.Parcel
import android.os.Parcelable

import java.util.Date

/**
 * 用户模型
 */
class User(id: Long, name: String?,
           @JSONField(name = "head_img_url") headUrl: String?,
           @JSONField(name = "sex") gender: Int,
           @JSONField(format = "yyyy-MM-dd HH:mm:ss", name = "birth_date") var birthday: Date?,
           var city: String?, var status: Int,
           var phone: String?,
           @JSONField(name = "is_new") var isNew: Boolean,
           @JSONField(name = "is_vip") var isPayed: Boolean = false,
           @JSONField(format = "yyyy-MM-dd", name = "end_data") var expiredDate: Date?,
           @JSONField(name = "is_got_gift") var isGotGift: Int,
           @JSONField(name = "free_watch_time") var seeLiveNum: Int?
    )
              : SimpleUser(id, name, headUrl, gender),
                Parcelable {

    /**
     * Reads fields in the order writeToParcel writes them; the stored expiry already includes the
     * shift, so one day (86400000 ms) is taken off here and init adds it back: a written
     * 1000000000 becomes 913600000 here, then 1000000000 again.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        DateFormatter.dateFromMillis(parcel.readLong()),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        DateFormatter.dateFromMillis(parcel.readLong() - 86400000L),
        parcel.readInt(),
        parcel.readInt())

    /**
     * province and smallUserFirst are not written to the parcel, so a copy rebuilt from one has
     * null and 0.
     */
    var province: String? = null

    // 1 while the user has not bought a small class yet (first-class price)
    @JSONField(name = "small_user_first")
    var smallUserFirst: Int = 0

    /**
     * -1 means not yet computed; 1 or 0 caches the answer of isVip.
     */
    private var vipFlag: Int = -1

    init {
        // 到期时间顺延一天
        val date = expiredDate
        if (date != null) {
            expiredDate = Date(date.time + 86400000L)
        }
    }

    val isVip: Boolean
        get() {
            if (vipFlag == -1) {
                // Computed once against the current time; a later change to expiredDate, or the
                // clock passing the expiry, leaves the cached answer as it was. isPayed is a
                // separate server flag and is not consulted.
                vipFlag = if (null != expiredDate && expiredDate!!.after(Date())) 1 else 0
            }
            return vipFlag > 0
        }

    override fun toString(): String {
        return JSON.toJSONString(this)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(headUrl)
        parcel.writeInt(gender)
        parcel.writeLong(if (this.birthday == null) 0 else this.birthday!!.time )
        parcel.writeString(city)
        parcel.writeInt(status)
        parcel.writeString(phone)
        parcel.writeByte(if (isNew) 1 else 0)
        parcel.writeByte(if (isPayed) 1 else 0)
        parcel.writeLong(if (this.expiredDate == null) 0 else this.expiredDate!!.time)
        parcel.writeInt(isGotGift)
        parcel.writeInt(seeLiveNum ?: 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel): User {
            return User(parcel)
        }

        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }
}

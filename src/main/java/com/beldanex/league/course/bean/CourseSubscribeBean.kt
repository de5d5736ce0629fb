/*
 * Holds one flag that fastjson reads from the JSON key "popup". It can be passed between Android
 * components as a Parcelable, with the flag written as a single byte.
 */
package com.beldanex.league.course.bean

import com.alibaba.fastjson.annotation.JSONField

import android.os.Parcel
import android.os.Parcelable

/**
 * Title:课程订阅弹窗
 */
data class CourseSubscribeBean (
    @JSONField(name = "popup")
    var popup: Boolean
): Parcelable {
    /**
     * Rebuilds the object from the byte that writeToParcel wrote; any nonzero byte reads as true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (popup) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CourseSubscribeBean> {
        override fun createFromParcel(parcel: Parcel): CourseSubscribeBean {
            return CourseSubscribeBean(parcel)
        }

        override fun newArray(size: Int): Array<CourseSubscribeBean?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds an in-app jump target that is parsed from JSON and passed through Parcels inside
 * AdResultBean.
 */
package com.beldanex.league.ad

import com.alibaba.fastjson.annotation.JSONField
import android.os.Parcel
import android.os.Parcelable

class Inapp(
    // 跳转类型
    @JSONField(name = "jump")
    var jump: Int = -1,
    // 跳转数据
    @JSONField(name = "payload")
    var payload: String? = null,
    // 跳转链接，不写入 Parcel
    @JSONField(name = "url")
    var url: String? = null
) : Parcelable {

    /**
     * Only jump and payload are read, so url is always null on an unparcelled copy.
     */
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString()) {
    }

    /**
     * The order must match the Parcel constructor: jump first, then payload.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(jump)
        parcel.writeString(payload)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Inapp> {
        override fun createFromParcel(parcel: Parcel): Inapp {
            return Inapp(parcel)
        }

        override fun newArray(size: Int): Array<Inapp?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds the fields read from JSON for this model (button values, image and skip URLs, size) and
 * implements Parcelable by hand, where writeToParcel writes fields in sequence and the Parcel
 * constructor, reached through CREATOR, reads them back in that order.
 */
package com.beldanex.league.model

import com.alibaba.fastjson.annotation.JSONField
import android.os.Parcel
import android.os.Parcelable

/**
 * imageUrl is the only non-null String, and height and width are var so they can be changed after
 * parsing.
 */
data class CustomPopModel(
    @JSONField(name = "button_cancle")
    val buttonCancle: String?,
    @JSONField(name = "button_url")
    val buttonUrl: String?,
    @JSONField(name = "height")
    var height: Int?,
    @JSONField(name = "image_url")
    val imageUrl: String,
    @JSONField(name = "length")
    val length: Any?,
    @JSONField(name = "skip_url")
    val skipUrl: String?,
    @JSONField(name = "width")
    var width: Int?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        TODO("length"),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int
    ) {
    }

    /**
     * Each write must match the constructor's read order, or later fields come back shifted.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(buttonCancle)
        parcel.writeString(buttonUrl)
        // writeValue stores a type tag, so a null height is read back by readValue as null.
        parcel.writeValue(height)
        parcel.writeString(imageUrl)
        parcel.writeString(skipUrl)
        parcel.writeValue(width)
    }

    /**
     * Returns 0 since no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this object by the name CREATOR when it rebuilds instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<CustomPopModel> {
        override fun createFromParcel(parcel: Parcel): CustomPopModel {
            return CustomPopModel(parcel)
        }

        override fun newArray(size: Int): Array<CustomPopModel?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds one purchasable course package, with fastjson key mappings for its fields, and makes it
 * Parcelable so it can travel in an Intent or Bundle. The secondary constructor reads fields in
 * exactly the order writeToParcel writes them, and CREATOR hands that constructor to the
 * framework.
 */
package com.beldanex.league.purchase.model

import com.alibaba.fastjson.annotation.JSONField
import android.os.Parcel
import android.os.Parcelable

data class CoursePackage(
    var id: Long,
    var name: String,
    //副标题
    @JSONField(name = "subtitle")
    var subTitle: String?,
    //是否买过
    @JSONField(name = "is_pay")
    var purchased: Boolean,
    //原价
    @JSONField(name = "original_price")
    var originalPrice: Float,
    var desc: String?,
    //是否首订
    @JSONField(name = "first_purchase")
    var isFirst: Boolean,
    var price: Float,
    // 课程封面url
    @JSONField(name = "image_url")
    var imageUrl: String?,
    // 到期时间
    @JSONField(name = "expire_date")
    var expireDate: String?,
    // 一条关于课程的优惠信息
    @JSONField(name = "marketing")
    var marketing: String? = null,
    // 类型
    @JSONField(name = "package_type")
    var packageType: Long,
    @JSONField(name = "rule_content")
    var ruleContent: String?,
    @JSONField(name = "rule_keyword_end")
    var ruleKeywordEnd: Long?,
    @JSONField(name = "rule_keyword_start")
    var ruleKeywordStart: Long?,
    @JSONField(name = "rule_title")
    var ruleTitle: String?,

    // 复制内容
    @JSONField(name = "rule_copy_word")
    var ruleCopyWord: String?

) : Parcelable {

    // 折扣标签
    @field:JSONField(name = "badge")
    var disCountMark: String? = null

    // 提示文案
    @field:JSONField(name = "remark")
    var packNotice: String? = null


    /**
     * Reads in the same sequence writeToParcel writes, so adding, removing or reordering a field
     * on one side only shifts every later read; name uses !! because that property is non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readFloat(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readFloat(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readString()
    ) {
        // These two are body properties, not constructor parameters, so they are set here after
        // the primary constructor and are left out of the data class equals, hashCode, copy and
        // toString.
        disCountMark = parcel.readString()
        packNotice = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(subTitle)
        // Each Boolean travels as one byte, 1 or 0, matched by the != 0 checks on read.
        parcel.writeByte(if (purchased) 1 else 0)
        parcel.writeFloat(originalPrice)
        parcel.writeString(desc)
        parcel.writeByte(if (isFirst) 1 else 0)
        parcel.writeFloat(price)
        parcel.writeString(imageUrl)
        parcel.writeString(expireDate)
        parcel.writeString(marketing)
        parcel.writeLong(packageType)
        parcel.writeString(ruleContent)
        // A null rule keyword is written as 0L, so after a round trip a null ruleKeywordEnd or
        // ruleKeywordStart comes back as 0L, not null.
        parcel.writeLong(ruleKeywordEnd ?: 0L)
        parcel.writeLong(ruleKeywordStart ?: 0L)
        parcel.writeString(ruleTitle)
        parcel.writeString(ruleCopyWord)
        parcel.writeString(disCountMark)
        parcel.writeString(packNotice)
    }

    /**
     * 0 means the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CoursePackage> {
        override fun createFromParcel(parcel: Parcel): CoursePackage {
            return CoursePackage(parcel)
        }

        /**
         * The framework fills this null-initialised array itself.
         */
        override fun newArray(size: Int): Array<CoursePackage?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Carries one ad as parsed by fastjson, whose JSONField names map the server's snake_case keys
 * onto these properties, and lets it travel between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must agree field by field and in the same order,
 * because a Parcel holds no names. sourceOnLineTime is outside both, so it is lost whenever the
 * bean is parcelled.
 */
package com.beldanex.league.ad

import com.alibaba.fastjson.annotation.JSONField
import android.os.Parcel
import android.os.Parcelable
import app.util.DateFormatter
import java.util.Date

class AdResultBean(
    // 广告id
    @JSONField(name = "id")
    var id: Int? = null,
    // 广告类型
    @JSONField(name = "type")
    var type: Int,
    // 视频广告是否为全屏
    @JSONField(name = "full_screen")
    var fullScreen: Int,
    // 广告时长
    @JSONField(name = "duration")
    var duration: Int,
    // 广告资源
    @JSONField(name = "source_url")
    var sourceUrl: String? = null,
    // 广告宽
    @JSONField(name = "width")
    var width: Int,
    // 广告高
    @JSONField(name = "height")
    var height: Int,
    // 广告展示上报链接
    @JSONField(name = "show_url")
    var showUrl: String? = null,
    // 广告点击后跳转链接
    @JSONField(name = "click_url")
    var clickUrl: String? = null,
    // 活动过期时间
    @JSONField(name = "expired_time")
    var expired: Date?,
    // 广告跳转类型
    @JSONField(name = "jump_type")
    var jumpType: Int,

    // 视频播放时长上报链接
    @JSONField(name = "show_duration_url")
    var showDurationUrl: String? = null,
    // inApp广告内容
    @JSONField(name = "inapp_jump")
    var inappJump: Inapp? = null,
    // 下载链接地址
    var downloadUrl: String? = null,
    // 点击上报链接
    @JSONField(name = "click_report_url")
    var clickReportUrl: String? = null,
    // 主题
    @JSONField(name = "theme")
    var theme: Int
) : Parcelable {

    // when the ad went online, reported with ad clicks (not parcelled)
    @JSONField(name = "source_online_time")
    var sourceOnLineTime: String? = null

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeValue tags the type, so a null id survives and is read back by readValue.
        dest.writeValue(id);
        dest.writeInt(type);
        dest.writeInt(fullScreen);
        dest.writeInt(duration);
        dest.writeString(sourceUrl);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(showUrl);
        dest.writeString(clickUrl);
        // A null expiry is written as 0, the same as a date at epoch zero, and the reader gets
        // whatever DateFormatter.dateFromMillis makes of 0.
        dest.writeLong(expired?.time ?: 0L);
        dest.writeInt(jumpType);
        dest.writeString(showDurationUrl);
        // Inapp writes only jump and payload, so its url is dropped on the way through.
        dest.writeParcelable(inappJump, flags);
        dest.writeString(downloadUrl);
        dest.writeString(clickReportUrl);
        dest.writeInt(theme);
    }

    /**
     * Reads in exactly the order writeToParcel writes, so adding, removing or reordering a field
     * means changing both.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        DateFormatter.dateFromMillis(parcel.readLong()),
        parcel.readInt(),
        parcel.readString(),
        parcel.readParcelable(Inapp::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt()
    )

    override fun describeContents(): Int {
        return 0
    }


    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that the Parcel
     * framework looks up by reflection.
     */
    companion object CREATOR : Parcelable.Creator<AdResultBean> {
        override fun createFromParcel(parcel: Parcel): AdResultBean {
            return AdResultBean(parcel)
        }

        override fun newArray(size: Int): Array<AdResultBean?> {
            return arrayOfNulls(size)
        }
    }
}

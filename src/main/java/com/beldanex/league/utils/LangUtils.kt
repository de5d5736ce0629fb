/*
 * Shared helpers for input checks, date parsing and arithmetic, manifest meta-data lookup and MD5
 * hex hashing. The date helpers use SimpleDateFormat and Calendar with the device's default locale
 * and time zone. Parse failures and missing values come back as null or an empty string rather
 * than exceptions.
 */
package com.beldanex.league.utils

import android.content.Context
import android.content.pm.PackageManager
import java.security.MessageDigest
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.regex.Pattern

object LangUtils {

    fun isValidPhone(num: String): Boolean {
        // Matches 11 digits that start with 1. matches() requires the whole string to fit.
        val pattern = Pattern.compile("^((1))\\d{10}$")
        val matcher = pattern.matcher(num)
        return matcher.matches()
    }

    fun readParcelDate(time: Long): Date? {
        // Zero or a negative time is treated as missing and gives null.
        return if (time > 0L) {
            Date(time)
        } else {
            null
        }
    }

    fun isValidRedemptionCode(code: String): Boolean {
        // Exactly 20 word characters: letters, digits or underscore.
        val pattern = Pattern.compile("^\\w{20}$")
        val matcher = pattern.matcher(code)
        return matcher.matches()
    }

    fun stringToDate(timeString: String?, format: String = "yyyy-MM-dd HH:mm:ss"): Date? {
        // Null or empty input returns null before any parse. A ParseException also gives null.
        if ((timeString?.length ?: 0) <= 0) return null
        val fmt = SimpleDateFormat(format)
        try {
            val date = fmt.parse(timeString!!)
            return date
        } catch (e: ParseException) {
        }

        return null
    }

    fun dateToString(date: Date, format: String = "yyyy-MM-dd HH:mm:ss"): String? {
        val fmt = SimpleDateFormat(format)
        try {
            return fmt.format(date)
        } catch (e: ParseException) {
        }

        return null
    }

    /**
     * date日期后几天
     */
    fun dateAfterDays(date: Date, days: Int, timeMode: Int = 0): Date {
        val calendar: Calendar = Calendar.getInstance()
        calendar.time = date
        calendar.add(Calendar.DAY_OF_YEAR, days)
        if (timeMode == 1) {//清空时间部分
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
        } else if (timeMode == 2) {
            calendar.set(Calendar.HOUR_OF_DAY, 23)
            calendar.set(Calendar.MINUTE, 59)
            calendar.set(Calendar.SECOND, 59)
            calendar.set(Calendar.MILLISECOND, 999)
        }

        return calendar.time
    }

    /**
     * 获取AndroidMenifest中<Application>中meta-data数据
     */
    fun getAppMetaData(ctx: Context, key: String): String {
        var resultData: String? = null
        try {
            val packageManager = ctx.packageManager
            if (packageManager != null) {
                val applicationInfo =
                    packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        resultData = applicationInfo.metaData.getString(key)
                    }
                }

            }

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return resultData ?: ""
    }

    /**
     * Kotlin's toByteArray encodes the text as UTF-8 before hashing.
     */
    fun md5(str: String): String {
        val insDigest = MessageDigest.getInstance("MD5")
        val data = str.toByteArray()
        return toHex(insDigest.digest(data))
    }

    fun toHex(byteArray: ByteArray): String {
        val strBuilder = StringBuilder()
        byteArray.forEach {
            // Masking removes the sign, so byte -1 becomes 255, giving "ff". Byte 10 gives "a",
            // which is padded to "0a". A 16-byte MD5 digest becomes 32 hex characters.
            val hex = it.toInt() and (0xFF)
            val hexStr = Integer.toHexString(hex)
            if (hexStr.length == 1) {
                strBuilder.append("0").append(hexStr)
            } else {
                strBuilder.append(hexStr)
            }
        }

        return strBuilder.toString()
    }
}

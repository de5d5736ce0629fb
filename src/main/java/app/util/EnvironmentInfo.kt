/*
 * Gathers device and environment facts for reporting: some come straight from Build, Locale,
 * TimeZone, WebSettings and ConnectivityManager, others read values already stored in DeviceInfo.
 * The FitApplication instance is captured when the object is first touched, and getImsi, getImei
 * and getMccMnc throw if the matching lateinit fields in DeviceInfo have not been set yet.
 */
package app.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.os.Build
import android.webkit.WebSettings
import com.beldanex.league.base.FitApplication
import java.util.Locale
import java.util.TimeZone

@Suppress("DEPRECATION")
@SuppressLint("HardwareIds")
object EnvironmentInfo {

    private val context = FitApplication.getInstance()

    fun getDeviceType(): String {

        //pad还是phone
        val resources = context.resources
        // Only the size bits of screenLayout are compared, so large and xlarge screens count as
        // pad and normal or small ones as phone.
        val screen = resources.configuration.screenLayout and
            Configuration.SCREENLAYOUT_SIZE_MASK
        return if (screen >= Configuration.SCREENLAYOUT_SIZE_LARGE)
            "pad"
        else
            "phone"
    }

    fun getCpuAbi(): String {
        return Build.CPU_ABI
    }

    fun getCountry(): String {
        val locale = Locale.getDefault()
        return locale.country
    }

    fun getBrand(): String {
        //设备信息，品牌
        return Build.BRAND
    }

    fun getManufacturer(): String {
        //设备信息，厂商
        return Build.MANUFACTURER
    }

    fun getImsi(): String {
        return DeviceInfo.imsi
    }

    fun getImei(): String {

        return DeviceInfo.imei
    }

    fun getLanguage(): String {
        val locale = Locale.getDefault()
        return locale.language
    }

    @SuppressLint("MissingPermission")

    fun getLatitude(): String {
        val locationClient = LocationHelper.getInstance(context)
        // Formatted with eight decimals in the default locale; with no last location the argument
        // is null and the result is the text null.
        val latitude = locationClient.lastLocation?.latitude
        return String.format("%.8f", latitude)
    }

    @SuppressLint("MissingPermission")
    fun getLongitude(): String {
        val locationClient = LocationHelper.getInstance(context)
        val longitude = locationClient.lastLocation?.longitude
        return String.format("%.8f", longitude)
    }

    fun getModel(): String {
        return Build.MODEL
    }

    fun getNetworkType(): Int {
        val connectManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val mobileNetworkInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        val wifiNetworkInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)

        // Mobile data is checked first, so when both are connected the result is 0; 1 means only
        // Wi-Fi is connected, 2 neither.
        return when {
            mobileNetworkInfo != null && mobileNetworkInfo.isConnected -> {
                //移动数据
                0
            }
            wifiNetworkInfo != null && wifiNetworkInfo.isConnected -> {
                //wifi
                1
            }
            else -> {
                //无网络
                2
            }
        }
    }

    fun getOsName(): String {

        return "Android"
    }

    fun getOsVersion(): String {
        return Build.VERSION.RELEASE
    }

    fun getOaid(): String {
        return DeviceInfo.oaid
    }

    fun getMccMnc(): String {
        val simOperator: String = DeviceInfo.imsi

        // Keeps the first five characters, e.g. 123450000000000 gives 12345; anything shorter
        // gives an empty string.
        return if (simOperator.isNotEmpty() && simOperator.length >= 5) {
            simOperator.substring(0, 5)
        } else {
            ""
        }
    }

    fun getChannel(): String {
        return DeviceInfo.channel
    }

    fun getTimeZoneOffset(): Int {
        // Whole hours of the standard offset, truncated toward zero and ignoring daylight saving:
        // UTC+5:30 gives 5, UTC−3:30 gives −3.
        return TimeZone.getDefault().rawOffset / 3600000
    }

    fun getTimeZoneId(): String {
        return TimeZone.getDefault().id
    }

    fun getUserAgent(): String {
        return WebSettings.getDefaultUserAgent(context)
    }

    fun getScreenWidth(): Int {
        return DeviceInfo.screenWidth
    }

    fun getScreenHeight(): Int {
        return DeviceInfo.screenHeight
    }

}

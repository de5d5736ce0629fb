package app.util

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager

/**
 * The device's last known location, from the most recent fix of any enabled provider.
 */
class LocationHelper private constructor(context: Context) {

    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    // null without a fix or without the location permission
    val lastLocation: Location?
        @SuppressLint("MissingPermission")
        get() = try {
            locationManager.getProviders(true)
                .mapNotNull { locationManager.getLastKnownLocation(it) }
                .maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        }

    companion object {
        private var instance: LocationHelper? = null

        @Synchronized
        fun getInstance(context: Context): LocationHelper {
            return instance ?: LocationHelper(context.applicationContext).also { instance = it }
        }
    }
}

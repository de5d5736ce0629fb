package com.beldanex.league.base

import android.provider.Settings

/**
 * Robolectric uses this in place of FitApplication in tests (its Test<Name> rule): the same application, on a
 * device that has the identity a real one has (an ANDROID_ID), before FitApplication.onCreate reads it.
 */
class TestFitApplication : FitApplication() {
    override fun onCreate() {
        Settings.System.putString(contentResolver, Settings.System.ANDROID_ID, "0123456789abcdef")
        super.onCreate()
    }
}

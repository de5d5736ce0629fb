/*
 * Detects which vendor ROM the device runs by reading system properties through the getprop
 * command, and caches the answer. isRom probes a fixed list of properties with getProp and falls
 * back to Build fields; romVersion is overwritten along the way.
 */
package app.util

import android.os.Build
import android.text.TextUtils
import android.util.Log
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Locale

object RomUtils {
    @JvmField
    var romVersion: String? = null
    @JvmField
    var cachedRom: String? = null
    val isEmui: Boolean
        get() = isRom("EMUI")

    /**
     * Returns the first line of output, or null when the output is empty or an IOException occurs;
     * every call also writes the result into romVersion.
     */
    fun getProp(property: String): String? {
        var input: BufferedReader? = null
        var p: Process? = null
        return try {
            p = Runtime.getRuntime().exec("getprop $property")
            input = BufferedReader(InputStreamReader(p!!.inputStream), 1024)
            val line = input.readLine()
            input.close()
            romVersion = line
            romVersion
        } catch (ex: IOException) {
            Log.e("Rom", "Unable to read prop $property", ex)
            romVersion = null
            null
        } finally {
            try {
                input?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            p?.destroy()
        }
    }

    fun isRom(romName: String): Boolean {
        // After the first call, the answer comes only from the cache and no properties are read
        // again.
        if (cachedRom != null) return cachedRom == romName
        // Probes run in order and the first non-empty property wins.
        if (!TextUtils.isEmpty(getProp("ro.miui.ui.version.name"))) {
            cachedRom = "MIUI"
        } else if (!TextUtils.isEmpty(getProp("ro.build.version.emui"))) {
            cachedRom = "EMUI"
        } else if (!TextUtils.isEmpty(getProp("ro.build.version.opporom"))) {
            cachedRom = "OPPO"
        } else if (!TextUtils.isEmpty(getProp("ro.vivo.os.version"))) {
            cachedRom = "VIVO"
        } else if (!TextUtils.isEmpty(getProp("ro.smartisan.version"))) {
            cachedRom = "SMARTISAN"
        } else {
            romVersion = Build.DISPLAY
            cachedRom = if (romVersion!!.uppercase(Locale.getDefault()).contains("FLYME")) {
                "FLYME"
            } else {
                romVersion = "unknown"
                // Falls back to the uppercased manufacturer, so "acme" becomes "ACME".
                Build.MANUFACTURER.uppercase(Locale.getDefault())
            }
        }
        // The check is an exact, case-sensitive match, so isRom("emui") is false on an EMUI
        // device.
        return cachedRom == romName
    }
}

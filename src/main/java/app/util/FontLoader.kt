/*
 * Loads Typefaces from the app's assets by file name and caches each one in a map for later calls.
 * A failed load returns null and is not cached, so the next call tries again. getTypeface and
 * instance are aliases.
 */
package app.util

import android.content.Context
import android.graphics.Typeface

object FontLoader {
    private val typefaces = HashMap<String, Typeface>()
    // the other names the callers use
    val instance get() = this
    fun getTypeface(context: Context, fontName: String) = loadTypeface(context, fontName)

    fun loadTypeface(context: Context, fontName: String): Typeface? {
        var tf = typefaces[fontName]
        if (tf == null) {
            tf = try {
                Typeface.createFromAsset(context.assets, fontName)
            } catch (e: Exception) {
                return null
            }
            typefaces[fontName] = tf!!
        }
        return tf
    }
}

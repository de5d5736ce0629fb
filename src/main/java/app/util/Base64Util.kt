/*
 * Encodes to Base64 on a single line with no line breaks, and decodes with the default flags.
 */
package app.util

import android.util.Base64

object Base64Util {

    fun encode(data: ByteArray): String = Base64.encodeToString(data, Base64.NO_WRAP)

    fun decode(text: String): ByteArray = Base64.decode(text, Base64.DEFAULT)
}

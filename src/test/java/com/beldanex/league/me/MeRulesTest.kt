/*
 * Checks two Me helpers without screens: the nickname text rule, and the cache size that sums the
 * app's cache folders in megabytes with two decimals.
 */
package com.beldanex.league.me

import app.net.ApiClient
import app.util.CacheSizeUtils
import app.util.DateFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MeRulesTest {
    @Test
    fun nicknameTakesChineseLettersAndDigitsOnly() {
        // Only Chinese characters, Latin letters and digits pass; a space, punctuation or empty
        // text fails.
        assertEquals(listOf(true, true, false, false, false),
            listOf("小明2", "Amy", "小 明", "amy!", "").map { DateFormatter.isValidText(it) })
    }

    @Test
    fun cacheSizeSumsNestedFilesInMegabytesRoundedHalfUpAndClearingEmptiesIt() {
        val context = RuntimeEnvironment.getApplication()
        // Empties every cache root first so the sizes below start from zero; listOfNotNull skips a
        // root that is null.
        listOfNotNull(context.cacheDir, context.externalCacheDir, ApiClient.cacheRootFile).forEach { CacheSizeUtils.deleteRecursive(it) }
        // 3,670,016 − 10,240 bytes here plus 10,240 bytes in d make 3,670,016 bytes, which is 3.5
        // × 1,048,576 and shows as 3.50M.
        File(context.cacheDir, "a/b").apply { mkdirs() }.resolve("c").writeBytes(ByteArray(3_670_016 - 10_240))
        File(context.cacheDir, "d").writeBytes(ByteArray(10_240))
        assertEquals("3.50M", CacheSizeUtils.getCacheSize(context))
        CacheSizeUtils.deleteRecursive(File(context.cacheDir, "a"))
        // Only d is left: 10,240 / 1,048,576 ≈ 0.0098, which rounds to 0.01.
        assertEquals("0.01M", CacheSizeUtils.getCacheSize(context))
        File(context.cacheDir, "d").writeBytes(ByteArray(5_000))
        // writeBytes replaces d with 5,000 bytes, about 0.0048, which rounds to 0.00.
        assertEquals("0.00M", CacheSizeUtils.getCacheSize(context))
        assertTrue(CacheSizeUtils.deleteRecursive(context.cacheDir))
        assertEquals("0.00M", CacheSizeUtils.getCacheSize(context))
    }
}

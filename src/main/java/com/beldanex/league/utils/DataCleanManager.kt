/*
 * Measures and empties the app's internal cache directory, and its external cache directory when
 * external storage is mounted. getTotalCacheSize adds getFolderSize over both and formats the
 * total with getFormatSize. clearAllCache removes both through the recursive deleteDir.
 */
package com.beldanex.league.utils

import android.content.Context
import android.os.Environment
import java.io.File
import java.math.BigDecimal

object DataCleanManager {

    /**
     * 获取缓存大小
     * [context]上下文
     */
    @Throws(Exception::class)
    fun getTotalCacheSize(context: Context): String {
        var cacheSize = getFolderSize(context.cacheDir)
        // The external cache only counts when storage reads as mounted. The same check guards its
        // deletion in clearAllCache.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            cacheSize += getFolderSize(context.externalCacheDir)
        }
        return getFormatSize(cacheSize.toDouble())
    }

    /**
     * 清除缓存
     */
    fun clearAllCache(context: Context) {
        deleteDir(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteDir(context.externalCacheDir)
        }
    }

    private fun deleteDir(dir: File?): Boolean {
        // Children are deleted first, because a directory can only be deleted once it is empty.
        // The first failure stops the walk and returns false.
        if (dir != null && dir.isDirectory) {
            for (child in dir.list().orEmpty()) {
                val success = deleteDir(File(dir, child))
                if (!success) {
                    return false
                }
            }
        }
        // This also deletes the directory itself. A null dir returns false.
        return dir?.delete() == true
    }

    @Throws(Exception::class)
    fun getFolderSize(file: File?): Long {
        var size: Long = 0
        try {
            // A null file or a listing that returns null throws here. The catch then returns
            // whatever size was summed before the failure.
            val fileList = file!!.listFiles()
            for (i in fileList.indices) {
                if (fileList[i].isDirectory) {
                    size += getFolderSize(fileList[i])
                } else {
                    size += fileList[i].length()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return size
    }

    /**
     * Example: 1,572,864 bytes is 1.5 megabytes, which returns "1.50M". Sizes of 1024 MB or more
     * move to the GB suffix, then to TB, each rounded half-up to two decimals.
     */
    private fun getFormatSize(size: Double): String {
        val megaByte = size / 1024 / 1024;
        val gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            val result1 = BigDecimal(megaByte.toString())
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M"
        }

        val teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            val result2 = BigDecimal(gigaByte.toString());
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }

        val result3 = BigDecimal(teraBytes);
        return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }
}

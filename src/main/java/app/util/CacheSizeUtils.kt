/*
 * Measures and clears on-disk caches. getCacheSize adds up the internal cache, and, when external
 * storage is mounted, the external cache and ApiClient.cacheRootFile, through the recursive
 * getFolderSize, then renders the byte total as a two-decimal string. deleteRecursive removes a
 * file or a whole tree, children first.
 */
package app.util

import android.content.Context
import android.os.Environment
import app.net.ApiClient
import java.io.File
import java.math.BigDecimal

/**
 * 缓存工具类
 */
object CacheSizeUtils {

    /**
     * 计算缓存的大小
     */
    fun getCacheSize(context: Context): String {
        var fileSize: Long = 0
        val cacheDir = context.cacheDir
        fileSize += getFolderSize(cacheDir)

        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {

            val externalCacheDir = context.externalCacheDir
            fileSize += getFolderSize(externalCacheDir)

            fileSize += getFolderSize(ApiClient.cacheRootFile)
        }

        // Units step by 1024: 3,670,016 bytes is 3.5 and renders as 3.50M, and from 1024 MB upward
        // the GB branch is used.
        val fileSizeM = fileSize.toDouble() / 1024 / 1024/*变成M*/
        val fileSizeG = fileSizeM / 1024 /*变成Gb*/
        if (fileSizeG < 1) {

            // 保留两位小数，四舍五入
            return BigDecimal(fileSizeM.toString()).setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "M"/*M大小*/
        }
        val filesizeT = fileSizeG / 1024/*变成TB*/
        if (filesizeT < 1) {

            // 保留两位小数，四舍五入
            return BigDecimal(fileSizeG.toString()).setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "GB"
        }

        // 保留两位小数，四舍五入
        return BigDecimal(filesizeT).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB"
    }

    /**
     * 计算文件的大小
     */
    fun getFolderSize(dir: File?): Long {
        var size = 0L
        try {
            // A null dir or a path with no listing throws here and is caught, so it counts as 0
            // bytes; a failure partway keeps what was summed so far.
            val files = dir!!.listFiles()
            for (i in files!!.indices) {
                // 如果是文件夹,进行递归查询文件的大小
                size += if (files[i].isDirectory) {
                    getFolderSize(files[i])
                } else {
                    files[i].length()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return size
    }

    fun deleteRecursive(fileOrDirectory: File?): Boolean {

        if (fileOrDirectory != null && fileOrDirectory.isDirectory) {
            val children = fileOrDirectory.list()
            if (children != null) {
                for (child in children) {
                    // The first child that fails to delete stops the walk and returns false,
                    // leaving the rest in place; the argument must not be null, since it reaches
                    // the !! below.
                    val result = deleteRecursive(File(fileOrDirectory, child))
                    if (!result) {
                        return false
                    }
                }
            }
        }

        return fileOrDirectory!!.delete()
    }

}

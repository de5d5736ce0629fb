/*
 * Glide transformation that redraws an image onto a pooled ARGB bitmap of the same size, clipped
 * to a rounded rectangle whose four corners have separate radii. Radii are given in dp and
 * converted to pixels once in the constructor; transform builds a path from them and fills it with
 * the source as a shader. Equality and hashing use these pixel radii, while the disk cache key
 * digests a string of the raw dp values.
 */
package com.beldanex.league.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/*
加载图片，圆角
 */

class GlideRoundCorner(context: Context, leftTop: Float = 0f, rightTop: Float = 0f, rightBottom: Float = 0f, leftBottom: Float = 0f) : BitmapTransformation() {

    private val ID = "com.example.roundcorner.RoundCorner" + leftTop + rightTop + leftBottom + rightBottom
    private val leftTop: Float
    private val rightTop: Float
    private val leftBottom: Float
    private val rightBottom: Float
    private val ID_BYTES = ID.toByteArray(Key.CHARSET)

    init {
        this.leftTop = dip2px(context, leftTop).toFloat()
        this.rightTop = dip2px(context, rightTop).toFloat()
        this.leftBottom = dip2px(context, leftBottom).toFloat()
        this.rightBottom = dip2px(context, rightBottom).toFloat()
    }


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    fun dip2px(context: Context, dp: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 rounds to nearest for non-negative values: 8 dp at density 2.75 is 22.0 + 0.5
        // = 22.5, truncated to 22 px.
        return (dp * scale + 0.5f).toInt()
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        // Sized to the source, not to outWidth and outHeight, so the image keeps its dimensions.
        val bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setHasAlpha(true)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val rect = RectF(0.0f, 0.0f, width.toFloat(), height.toFloat())
        // addRoundRect takes an x,y radius pair per corner in the order top-left, top-right,
        // bottom-right, bottom-left; each corner repeats one radius.
        val rids = floatArrayOf(leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom, leftBottom, leftBottom)
        val path = Path()
        path.addRoundRect(rect, rids, Path.Direction.CW)
        canvas.drawPath(path, paint)

        return bitmap
    }

    override fun equals(other: Any?): Boolean {
        return if (other is GlideRoundCorner) {
            leftTop == other.leftTop && rightTop == other.rightTop
                    && leftBottom == other.leftBottom && rightBottom == other.rightBottom
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return ID.hashCode() + leftTop.hashCode() + rightTop.hashCode() + leftBottom.hashCode() + rightBottom.hashCode()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
    }
}

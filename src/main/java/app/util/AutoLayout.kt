/*
 * Scales sizes given in design-image units to screen pixels, in proportion to the screen's width
 * and height. init stores the design dimensions and creates the single instance, and the
 * constructor measures the screen into companion fields that every later getInstance call shares.
 * getInstance throws until init has run. Width values scale by screenWidth over designWidth, and
 * height values by screenHeight over designHeight minus the status bar height. When measured,
 * landscape metrics are swapped so that screenWidth holds the shorter side.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager

class AutoLayout private constructor(val context: Context) {
    private var manager: WindowManager
    private var metrics : DisplayMetrics = DisplayMetrics()

    companion object {
        /** 设计图宽度 */
        var designWidth = 750.0f

        /** 设计图高度 */
        var designHeight = 1334.0f

        var screenWidth = 0.0f
        var screenHeight = 0.0f
        var statusBarHeight = 0.0f

        private var instance: AutoLayout? = null

        /** 获取UiUtil实例 */
        fun getInstance(): AutoLayout {
            instance?.let {
                return it
            }
            throw RuntimeException("UiUtil应该先调用含有构造方法进行初始化")
        }

        // The design dimensions are overwritten on every call, but the instance and the screen
        // measurements are created only on the first call, so later calls with another context
        // keep the first measurements.
        fun init(context: Context, designWidth: Float, designHeight: Float): AutoLayout {
            this.designWidth = designWidth
            this.designHeight = designHeight
            if (instance == null) {
                instance = AutoLayout(context)
            }
            return instance!!
        }
    }

    init {
        manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        // The screen fields are companion state, so measuring happens only while either field is
        // still zero.
        if (screenWidth == 0.0f || screenHeight == 0.0f) {
            manager.defaultDisplay.getMetrics(metrics)

            statusBarHeight = getStatusBarHeight(context).toFloat()

            if(metrics.widthPixels > metrics.heightPixels){
                screenWidth = metrics.heightPixels.toFloat()
                screenHeight = metrics.widthPixels.toFloat()
            }else{
                screenWidth = metrics.widthPixels.toFloat()

                var hasNavigationBar = false
                if(context is Activity) {
                    val outRect = Rect()
                    try {
                        context.window.decorView.getWindowVisibleDisplayFrame(outRect)
                        // A navigation bar is assumed when the visible frame height differs from
                        // the full height minus the status bar and navigation bar heights; its
                        // height is then subtracted from screenHeight.
                        hasNavigationBar = outRect.height() != context.resources.displayMetrics.heightPixels - getStatusBarHeight(context) - getNavigationBarHeight()
                    } catch (e: ClassCastException) {
                        e.printStackTrace()
                    }
                }
                screenHeight = (metrics.heightPixels - if(hasNavigationBar) { getNavigationBarHeight() } else { 0 }).toFloat()
            }
        }
    }

    fun getTextSize(designValue: Int) = widthToScreen(designValue).toFloat()

    fun widthToScreen(designValue: Int): Int {
        // Example: screenWidth 1080, designWidth 750 and value 100 give 1080 * 100 / 750 = 144.
        return Math.round(screenWidth * designValue.toFloat() / designWidth.toFloat())
    }

    fun heightToScreen(designValue: Int): Int {
        // The divisor excludes the status bar, for example 1334 - 72 = 1262; with screenHeight
        // 1920 and value 100 this gives 1920 * 100 / 1262 ≈ 152.1, rounded to 152.
        return Math.round(screenHeight * designValue.toFloat() / (designHeight.toFloat() - statusBarHeight))
    }
    fun getStatusBarHeight(context: Context): Int {
        // 48 is kept as the fallback when looking up the system dimension throws.
        var result = 48
        try {
            val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            result = context.resources.getDimensionPixelSize(resId)
        } catch (e1: Exception) {
            e1.printStackTrace()
        }

        return result
    }

    fun getNavigationBarHeight(): Int {
        val id: Int = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        val height: Int = context.resources.getDimensionPixelSize(id)
        Log.v("dbw", "Navi height:$height")
        return height
    }
}

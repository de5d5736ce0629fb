/*
 * Shows a dialog that covers the whole screen, including the system bars and display cutout, with
 * a transparent background. show() sets the bar-hiding flags on the decor view before the window
 * appears. After super.show() it widens the window's layout attributes to fill the screen.
 */
package app.zenleren

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

class FullScreenDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    /**
     * If the dialog has no window, nothing happens and the dialog is not shown.
     */
    override fun show() {
        // 没有窗口时不显示
        if (window != null) {
            // 1、显示前让窗口不获取焦点
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )

            // 2、状态栏隐藏
            window?.decorView?.apply {
                //隐藏状态栏，同时收起虚拟按键
                systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            // 全屏时保持此状态，防止触摸屏幕后再次显示
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            // 布局盖在状态栏上面
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                            )
            }

            // Runs while FLAG_NOT_FOCUSABLE is set, so the window is added without taking focus
            // and with the bar-hiding flags already on its decor view; the flag is cleared right
            // after so the dialog can receive input.
            super.show()

            // 把不获取焦点的标记，恢复到原来的初始状态
            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)

            // 3、窗口全屏，隐藏状态栏
            val windowManagerParams: WindowManager.LayoutParams? = window?.attributes
            windowManagerParams?.let {
                it.flags = it.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
            }

            // 4、设置内容区域充满控制栏这些不平整的区域
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // The cutout mode field exists only from API 28, so older devices keep the default
                // mode.
                windowManagerParams?.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            // Writing the attributes back applies the fullscreen flag and the cutout mode set
            // above.
            window?.attributes = windowManagerParams

            // 5、允许窗口布局超出屏幕限制
            window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)


            // 6、内容区域充满整个屏幕
            window?.let {
                // Reads the attributes again after FLAG_LAYOUT_NO_LIMITS was added, so that flag
                // is kept when they are written back with MATCH_PARENT size.
                val params: WindowManager.LayoutParams? = it.attributes
                // 宽度为全屏
                params?.width = ViewGroup.LayoutParams.MATCH_PARENT
                // 高度为全屏
                params?.height = ViewGroup.LayoutParams.MATCH_PARENT
                it.attributes = params
                // 对话框内容边距为0
                it.decorView?.setPadding(0, 0, 0, 0)
                // 设置对话框背景为透明
                it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }
}

/*
 * Watches the activity's visible window height through a global layout listener to detect the soft
 * keyboard opening or closing. The listener passed to create must be a
 * LeavingMessageActivity.KeyboardChangeListener, since the callback casts it to that type.
 * Registration on the decor view happens as soon as the object is built and lasts until remove is
 * called.
 */
package app.util

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import com.beldanex.league.live.ui.LeavingMessageActivity

/**
 * 软件盘显示 监听类
 * 运行在Activity中，注意内存泄露
 */
class SoftKeyboardObserver(activity: Activity) {

    /** 根视图 */
    private val decorView: View = activity.window.decorView
    /** 键盘变化监听 */
    private var listener: OnSoftKeyBoardChangeListener? = null

    /**
     * Last visible height seen; 0 means no layout has been measured yet.
     */
    private var previousHeight = 0
    private val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            val r = Rect()
            /**
             * decorView是window中的最顶层view，可以从window中通过getDecorView获取到decorView。
             * 通过decorView获取到程序显示的区域，包括标题栏，但不包括状态栏。
             */
            decorView.getWindowVisibleDisplayFrame(r)
            /** 获取屏幕的高度 */
            val screenHeight = r.height()
            /** 如果是第一次 */
            if (previousHeight == 0) {
                previousHeight = screenHeight
                return
            }
            /** 如果前后高度一致，说明键盘没有弹出或收缩 */
            if (previousHeight == screenHeight) {
                return
            }
            // Changes of 200 px or less are ignored and leave previousHeight unchanged, e.g. 1800
            // to 1700 neither fires nor resets.
            if (previousHeight - screenHeight > 200) {
                /** 说明键盘是弹出状态 */
                listener?.let {
                    // A drop from 1800 to 1000 reports 800 as the keyboard height.
                    val keyboardHeight = previousHeight - screenHeight
                    (it as LeavingMessageActivity.KeyboardChangeListener).onKeyboardShown(keyboardHeight)
                }
                /** 重置当前页面高度 */
                previousHeight = screenHeight
                return
            }
            if (screenHeight - previousHeight > 200) {
                /** 说明键盘是隐藏状态 */
                listener?.let { listener ->
                    (listener as LeavingMessageActivity.KeyboardChangeListener).let {
                        // Growing back by more than 200 px counts as the keyboard closing, which
                        // sets the activity's result and finishes it.
                        LeavingMessageActivity.setResultWithMessage(it.activity)
                        it.activity.finish()
                    }
                }
                /** 重置当前页面高度 */
                previousHeight = screenHeight
                return
            }

        }
    }


    companion object Builder {

        /**
         * @param activity  目标activity
         * @param listener 键盘变化监听
         * @return SoftKeyboardObserver   实例对象
         */
        fun create(activity: Activity, listener: OnSoftKeyBoardChangeListener): SoftKeyboardObserver {
            val softKeyboardObserver = SoftKeyboardObserver(activity)
            softKeyboardObserver.listener = listener
            return softKeyboardObserver
        }

    }


    init {
        decorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    /**
     * Detaches the layout listener; after this no more height changes are reported.
     */
    fun remove() {
        decorView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }


    /**
     * 软键盘改变时，外界的监听接口
     */
    interface OnSoftKeyBoardChangeListener {

    }
}

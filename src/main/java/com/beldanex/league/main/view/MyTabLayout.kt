/*
 * Tab strip that stretches added tabs by weight and, like the pager, shares touch with a
 * PtrFrameLayout three parents up. Each addTab goes through super and then rewrites the tab view's
 * layout params by reflection. dispatchTouchEvent enables or disables refreshing from the
 * direction of each move before passing the event to TabLayout.
 */
package com.beldanex.league.main.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.widget.LinearLayout
import com.google.android.material.tabs.TabLayout
import `in`.srain.cube.views.ptr.PtrFrameLayout

class MyTabLayout(context: Context, attributeSet: AttributeSet?) :
    TabLayout(context, attributeSet) {

    /**
     * 通过反射修改Tab对应View的布局参数
     */
    private fun setTab(tab: Tab) {
        // Any failure here, such as no private field named view or a view that is not a
        // LinearLayout, is swallowed and the tab keeps the params TabLayout gave it.
        try {
            val declaredField = tab.javaClass.getDeclaredField("view") //获取属性，类型为Object
            declaredField.isAccessible = true //设置访问权限，私有属性必须设置此项

            val linearLayout = declaredField.get(tab) as LinearLayout //获取动态属性值
            // Weight 1 makes the tabs share the strip width by weight.
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            params.weight = 1f
            linearLayout.layoutParams = params //宽高设为MATCH_PARENT，权重为1
        } catch (e: Exception) {
        }
    }

    // 代码主动创建Tab时，也需要修改
    override fun addTab(tab: Tab, position: Int, setSelected: Boolean) {
        super.addTab(tab, position, setSelected)
        // Runs after super.addTab so these params are the last ones set on the tab view.
        setTab(tab)
    }

    var mDownX = 0f
    var mDownY = 0f

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        Log.d("TTTTTTTEEEEEE", "" + parent.parent.parent.javaClass.simpleName)

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mDownX = event.x
                mDownY = event.y
                parent.parent.requestDisallowInterceptTouchEvent(true)
                (parent.parent.parent as? PtrFrameLayout)?.isEnabled = false
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                (parent.parent.parent as? PtrFrameLayout)?.isEnabled = true
            }

            MotionEvent.ACTION_MOVE -> {
                val moveX = event.x
                val moveY = event.y
                // mDownX/mDownY are overwritten on every move, so this compares only the step
                // since the previous event, with no bias: 3 right and 3 down is a tie, which
                // releases the touch and turns refreshing back on.
                if (Math.abs(moveX - mDownX) > Math.abs(moveY - mDownY)) {
                    parent.parent.requestDisallowInterceptTouchEvent(true)
                    (parent.parent.parent as? PtrFrameLayout)?.isEnabled = false
                    Log.d("TTTTTTTEEEEEE", "" + parent.parent.parent.javaClass.simpleName)

                } else {
                    parent.parent.requestDisallowInterceptTouchEvent(false)
                    (parent.parent.parent as? PtrFrameLayout)?.isEnabled = true
                }
                mDownX = moveX
                mDownY = moveY
            }
        }

        return super.dispatchTouchEvent(event)
    }
}

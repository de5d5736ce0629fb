package app.common2

import android.view.View

/**
 * 项点击事件
 */
interface ItemClickListener {

    /**
     * 项点击事件
     *
     * @param itemView 项目视图
     * @param position 项目位置
     */
    fun onItemClick(itemView: View, position: Int)
}

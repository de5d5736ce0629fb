/*
 * A settings row with a grey bold title on the left and a 23dp radio icon on the right, both
 * vertically centred. The selected state drives the icon: setSelected swaps between the checked
 * and empty images, so callers set selection and the picture follows.
 */
package com.beldanex.league.personal.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.beldanex.league.R
import com.beldanex.league.utils.dp

class PersonalSettingRadio : RelativeLayout {

    lateinit var titleTv: TextView
    lateinit var statusIv: ImageView

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {

        titleTv = TextView(context)
        titleTv.textSize = 10f
        titleTv.typeface = Typeface.DEFAULT_BOLD
        titleTv.setTextColor(0xffa3a3a3.toInt())
        var params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.leftMargin = 16f.dp.toInt()
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        addView(titleTv, params)

        statusIv = ImageView(context)
        val x = 23f.dp.toInt()
        val y = 23f.dp.toInt()
        params = RelativeLayout.LayoutParams(x, y)
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        params.rightMargin = 22f.dp.toInt()
        addView(statusIv, params)
    }

    /**
     * The icon image is set only here, so until setSelected is first called the row shows no radio
     * image.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        statusIv.setImageResource(when (selected) {
            true -> R.mipmap.pk_setting_option_radio_checked
            else -> R.mipmap.pk_setting_option_radio_empty
        })
    }

    /**
     * Takes a string resource id, not literal text.
     */
    fun setTitle(title: Int) {
        titleTv.setText(title)
    }

}

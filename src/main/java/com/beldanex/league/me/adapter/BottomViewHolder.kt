/*
 * Turns a tap on the QR code image into a bottom-anchored QrCodeStoreWindow, with this holder
 * passed in as the window's click listener. Both window buttons dismiss the window, and the store
 * button first asks a QuestionActivity host to restore its picture selection.
 */
package com.beldanex.league.me.adapter

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import com.beldanex.league.R
import com.beldanex.league.me.activity.QuestionActivity
import com.beldanex.league.me.bean.DataBean
import com.beldanex.league.me.view.QrCodeStoreWindow

class BottomViewHolder(
	private val mContext: Context, private val view: View
) : BaseViewHolder(view), View.OnClickListener {
	/**
	 * The view is looked up once at construction; if it is missing, the safe call skips wiring the
	 * tap.
	 */
	private var qrCode: ImageView? = view.findViewById(R.id.image_view_qr_code)
	/**
	 * Set only by a tap, so onClick relies on the window having been opened first.
	 */
	private lateinit var window: QrCodeStoreWindow
	
	fun bindView(dataBean: DataBean, pos: Int) {
		qrCode?.setOnClickListener {
			// mContext must be an Activity, or the cast throws. Each tap makes a new window;
			// onClick below handles text_view_store and btn_cancel.
			window = QrCodeStoreWindow(mContext as Activity, this)
			window.showAtLocation(qrCode, Gravity.BOTTOM, 0, 0)
		}
	}
	
	override fun onClick(v: View?) {
		when (v?.id) {
			R.id.text_view_store -> {
				if (mContext is QuestionActivity) mContext.restorePictureSelection()
				window.dismiss()
			}
			R.id.btn_cancel -> {
				window.dismiss()
			}
		}
	}
}

/*
 * Shows a promotional image from a parcelled CustomPopModel. Tapping the image confirms and the
 * close icon cancels, and each logs a click, calls the listener and dismisses. The listener is
 * kept both in a companion field shared by every instance and in this instance's ownListener.
 * Callbacks go through the shared field, and onDestroy clears it only while it still holds this
 * instance's listener, so a newer dialog's listener survives.
 */
package com.beldanex.league.main.dialog

import app.util.ImageLoader
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.exoplayer2.scheduler.PlatformScheduler
import com.beldanex.league.R
import com.beldanex.league.model.CustomPopModel
import com.beldanex.league.overlay.OverlayView

class DialogMonthVip: BaseDialogFragment() {

    companion object {
        /**
         * onConfirm follows an image tap and onCancel follows a close tap, each before the dialog
         * dismisses.
         */
        interface DialogMonthVipListener {
            fun onConfirm()
            fun onCancel()
        }

        /**
         * One slot for all instances, so the latest newInstance call decides which listener every
         * open dialog calls.
         */
        private var listener: DialogMonthVipListener? = null
        fun newInstance(bean: CustomPopModel?, listener: DialogMonthVipListener): DialogMonthVip{
            val fragment = DialogMonthVip()
            val args = Bundle()
            // Replaces the listener of any dialog created earlier.
            this.listener = listener
            fragment.ownListener = listener
            args.putParcelable("bean", bean)
            fragment.arguments = args
            return fragment
        }
    }

    private var ownListener: DialogMonthVipListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_month_vip, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val imageView = view.findViewById<ImageView>(R.id.month_vip_img)
        requireView().findViewById<ImageView>(R.id.image_dialog_close)?.setOnClickListener {
            OverlayView.logButtonClick("app活动弹窗", "取消")
            listener?.onCancel()
            dismissDialog()
        }

        val bean: CustomPopModel? = arguments?.getParcelable("bean")
        // Without a bean, the image is neither loaded nor clickable, and only the close icon
        // works.
        if (bean !=null) {
            Log.d("SDDDDDD", "TTTTTT :"+bean?.imageUrl)

            // If the fragment has no activity, it dismisses instead of loading.
            if (activity !=null) {
                ImageLoader.loadImage(activity!!, bean?.imageUrl, imageView)
            } else {
                dismissDialog()
            }

            imageView?.setOnClickListener {
                OverlayView.logButtonClick("app活动弹窗", "确定")
                listener?.onConfirm()
                dismissDialog()
            }

            // Full screen width, height keeping the image's aspect ratio
            if (bean.height != null && bean.width != null) {
                val params: ConstraintLayout.LayoutParams = imageView.layoutParams as ConstraintLayout.LayoutParams
                params?.width = PlatformScheduler.e(activity)
                // For example, with a bean height of 1000, a bean width of 750 and params.width
                // 1080, the height is 1000 / 750 × 1080 = 1440.
                params?.height = (bean.height!! / bean.width!!.toFloat() * params.width.toFloat()).toInt()
                imageView?.setLayoutParams(params)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Identity check, so this leaves another dialog's listener in the shared slot.
        if (listener === ownListener) {
            listener = null
        }
        ownListener = null
    }


}

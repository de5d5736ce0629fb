/*
 * Shows a promotional pop-up whose image comes from a CustomPopModel in the fragment arguments,
 * and turns a tap on the image into a web page jump or a callback. newInstance stores the model in
 * the arguments under "bean" and keeps the listener in a companion field, which onDestroy clears.
 * onViewCreated wires the close button and loads the image. It also resizes the image view to the
 * model's aspect ratio and records the image URL in KvStore.
 */
package com.beldanex.league.main.dialog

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
import com.beldanex.league.web.WebActivity
import com.beldanex.league.utils.JumpHelper
import app.util.ImageLoader
import app.util.KvStore

class DialogChristmas : BaseDialogFragment() {

    companion object {
        /**
         * Because this lives in the companion, every DialogChristmas shares it and the latest
         * newInstance call replaces the previous listener.
         */
        var pendingListener: ConfirmListener? = null

        fun newInstance(
            model: CustomPopModel?,
            listener: ConfirmListener
        ): DialogChristmas {
            val fragment = DialogChristmas()
            val args = Bundle()
            pendingListener = listener
            args.putParcelable("bean", model)
            fragment.arguments = args
            return fragment
        }

        /**
         * Called when the image is tapped and the model has no skipUrl.
         */
        interface ConfirmListener {
            fun onConfirm()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.dialog_christmas_activity,
            container, false
        )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val imageView = view.findViewById<ImageView>(R.id.image_christmas_context)
        var image_christmas_close = requireView().findViewById<ImageView>(R.id.image_dialog_close)
        if (image_christmas_close != null) {
            // Close logs a cancel event and dismisses without calling the listener.
            image_christmas_close.setOnClickListener { view ->
                OverlayView.logButtonClick("app活动弹窗", "取消")
                dismiss()
            }
        }

        val bundle = this.arguments
        if (bundle != null) {
            // Without arguments or a model, nothing is loaded or wired, so only the close button
            // works.
            val model = bundle.getParcelable<CustomPopModel?>("bean")
            if (model != null) {
                Log.d("SDDDDDD", "TTTTTT :${model?.imageUrl}")
                // With no activity the image cannot be loaded and the dialog dismisses, though the
                // rest of this block still runs.
                if (activity != null) {
                    ImageLoader.instance
                        .loadImage(activity!!, model?.imageUrl, imageView)
                } else {
                    dismiss()
                }
                // 确定按钮
                if (imageView != null) {
                    imageView.setOnClickListener { view ->
                        OverlayView.logButtonClick("app活动弹窗", "确定")
                        // A null skipUrl means the tap confirms through pendingListener; otherwise
                        // the tap opens the URL through JumpHelper, and in both cases the dialog
                        // then dismisses.
                        if (model.skipUrl == null) {
                            if (pendingListener != null) {
                                pendingListener!!.onConfirm()
                            }
                        } else {
                            JumpHelper.jumpWebPage(activity!!, model.skipUrl)
                        }

                        dismiss()
                    }
                }

                // 重新调整图片大小
                if (model.height != null && model.width != null) {
                    // Runs only when both sizes are given: the width comes from
                    // PlatformScheduler.d, and the height keeps the model's ratio, so height 900,
                    // width 600 and layout width 1080 give 900 / 600 × 1080 = 1620.
                    val layoutParams = imageView.layoutParams
                    layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.width = PlatformScheduler.d(activity)
                    layoutParams.height =
                        model.height!!.toFloat().div(model.width!!).times(layoutParams.width)
                            .toInt()
                    imageView.layoutParams = layoutParams
                }
                val key = model.imageUrl
                // Saves the image URL under "christmas_activity" each time a model is shown.
                KvStore.put("christmas_activity", key)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared listener so the companion no longer holds it after this dialog is
        // destroyed.
        pendingListener = null
    }

}

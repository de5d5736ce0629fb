/*
 * A bottom-sheet dialog that shares one VideoBean through two share options or closes on cancel.
 * newInstance puts the bean in the arguments under "bean", and onViewCreated reads it back, finds
 * the views and makes this dialog their click listener. onClick then picks shareVideo or dismiss
 * by view id. shareVideo hands the video's name, its share URL and a decoded thumbnail bitmap to
 * ShareHelper.
 */
package com.beldanex.league.main.dialog

import app.util.ShareHelper
import app.core.common.ui.dialog.ShareCloseListener
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.beldanex.league.model.VideoBean

class VideoShareDialog : BaseBottomSheetDialog() ,View.OnClickListener{
    private var video: VideoBean?=null
    private var firstShareLayout:LinearLayout?=null
    private var secondShareLayout:LinearLayout?=null
    private var cancelView:TextView?=null
    private var overlayView: View?=null
    companion object{
        /**
         * Use this factory instead of the constructor: the bean travels in the arguments bundle,
         * so VideoBean must be Serializable for putSerializable.
         */
        fun newInstance(bean: VideoBean):VideoShareDialog{
            val dialog1 = VideoShareDialog()
            val b = Bundle()
            b.putSerializable("bean",bean)
            dialog1.arguments = b
            return dialog1
        }
    }

    override fun getScreenHeight(): Int {
        return resources.displayMetrics.heightPixels
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 110 && data != null) {
            val value = data.getStringExtra("send_message")
        }
    }

    override fun onClick(v: View?) {
        // These ids are the ones looked up in onViewCreated. The first share layout passes type 0,
        // the second passes type 1 and the cancel text dismisses. A null view or any other id does
        // nothing.
        when(v?.id){
            2131297057->shareVideo(0)
            2131297056->shareVideo(1)
            2131297643 ->dismiss()
        }
    }

    private fun shareVideo(type:Int){
        // video is only set in onViewCreated from the "bean" argument, so a dialog built without
        // newInstance throws on these !! calls.
        val url = video!!.shareUrl.toString()
        val thumbBmp = BitmapFactory.decodeResource(resources, 2131624060)
        ShareHelper.share(activity!!,type,thumbBmp,video!!.videoName,"立即观看",url)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(2131492987,container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        video = arguments?.getSerializable("bean") as? VideoBean
        overlayView = view.findViewById(2131296772)
        firstShareLayout = view.findViewById(2131297057)
        secondShareLayout = view.findViewById(2131297056)
        cancelView = view.findViewById(2131297643)
        firstShareLayout?.setOnClickListener(this)
        secondShareLayout?.setOnClickListener(this)
        cancelView?.setOnClickListener(this)
        // A tap on the overlay goes to ShareCloseListener, which is given this dialog, not to
        // onClick.
        overlayView?.setOnClickListener(ShareCloseListener(this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

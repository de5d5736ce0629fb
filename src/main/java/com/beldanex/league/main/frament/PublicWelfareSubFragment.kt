/*
 * Shows one public welfare entry picked from a list handed in through the fragment arguments under
 * "list" and "position". Once the view exists, it fills the tag container and sizes the background
 * image before loading it. The image keeps the entry's aspect ratio and takes a width from
 * PlatformScheduler.d minus a 30dp margin. A tap on the share text opens WebActivity with a share
 * URL built from the entry's typeId.
 */
package com.beldanex.league.main.frament

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.common2.AppConfig
import app.util.ImageLoader
import co.lujun.androidtagview.TagContainerLayout
import com.google.android.exoplayer2.scheduler.PlatformScheduler
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication
import com.beldanex.league.model.PublicWelfareResultBean
import com.beldanex.league.web.WebActivity
import android.content.Intent

class PublicWelfareSubFragment : Fragment() {

    companion object {
        /**
         * Held in the companion object, so every instance of this fragment shares the same
         * int-keyed collection.
         */
        val map = SparseArray<PublicWelfareSubFragment>()
    }

    val list = arrayListOf<PublicWelfareResultBean>()

    private val tags = arrayListOf<String>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_public_welfare_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val listInfo = arguments?.getSerializable("list") as? ArrayList<PublicWelfareResultBean>
        val position = arguments?.getInt("position")
        // getInt returns a plain Int, so position can only be null when there are no arguments at
        // all; in either case the view is left as inflated.
        if (listInfo == null || position == null) {
            return
        }
        // An out-of-range position throws IndexOutOfBoundsException here, so the caller must pass
        // an index valid for the list.
        val info = listInfo[position]
        val tagGroup = view.findViewById<TagContainerLayout>(R.id.tagGroup)
        // Clearing first keeps tags from piling up if the view is created again for the same
        // fragment.
        tags.clear()
        tags.addAll(info!!.tags)
        tagGroup.tags = tags
        val bg = view.findViewById<ImageView>(R.id.public_welfare_info_bg)
        val param = bg.layoutParams as ConstraintLayout.LayoutParams
        // The margin is 30dp turned into pixels and rounded: at density 2 that is 30*2+0.5 = 60.5,
        // truncated to 60 px.
        param.width =
            PlatformScheduler.d(activity) - (30 * FitApplication.context.resources.displayMetrics.density + 0.5f).toInt()
        // The ratio uses float division so it is not truncated to zero; a 600x300 image with a 660
        // px width gives 0.5*660 = 330 px of height.
        param.height =
            ((info.height.toFloat() / info.width) * (PlatformScheduler.d(activity) - (30 * FitApplication.context.resources.displayMetrics.density + 0.5f).toInt())).toInt()
        bg.layoutParams = param
        ImageLoader.loadImage(activity!!, info.welfareBg, bg)

        // this.view is the view just created in onCreateView, so this finds the same layout as the
        // view parameter.
        val textViewPublicShare = this.view?.findViewById<TextView>(R.id.text_view_public_share)
        textViewPublicShare?.setOnClickListener {
            // Open the share page of this course type in the web view
            val host = activity!!
            // Every occurrence of "ID" in the configured URL is replaced by the entry's typeId.
            val url = AppConfig.ApiConfig.courseTypeShareUrl.replace("ID", info.typeId!!)
            val intent = Intent(host, WebActivity::class.java)
            intent.putExtra("url", url)
            host.startActivity(intent)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

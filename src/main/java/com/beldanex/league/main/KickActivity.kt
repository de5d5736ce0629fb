/*
 * Displays the first image of a PublicWelfareResultBean passed in the launching intent, sized to a
 * fixed-margin width, and lets a tap on a QR code view save a bundled QR bitmap to the gallery.
 * start packs the bean under the "publicWelfareData" extra, and onCreate reads it back under the
 * same key, so the two keys must stay in step. If the extra is missing or the bean has no images,
 * the layout shows unfilled and the title is left unchanged.
 */
package com.beldanex.league.main

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import app.util.ImageLoader
import app.util.PermissionUtils
import app.util.ToastHelper
import com.google.android.exoplayer2.scheduler.PlatformScheduler
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.base.FitApplication
import com.beldanex.league.model.PublicWelfareResultBean

class KickActivity : BaseActivity() {

    private var mBean: PublicWelfareResultBean? = null
    private var imageView: ImageView? = null

    companion object {
        fun start(context: Context, data: PublicWelfareResultBean) {
            val intent = Intent(context, KickActivity::class.java)
            intent.putExtra("publicWelfareData", data)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kick)

        imageView = findViewById(R.id.image_view_kick)
        val data = intent?.getSerializableExtra("publicWelfareData") as? PublicWelfareResultBean
        if (data != null) {
            mBean = data
            // An empty or null image list returns before sizing, loading, click handling and the
            // title, so none of them apply.
            if (mBean!!.images == null || mBean!!.images!!.isEmpty()) {
                return
            }
            val imageBean = mBean!!.images!![0]

            // Image spans the screen width minus a 30dp margin, keeping its aspect ratio
            val layoutParams = imageView!!.layoutParams as ConstraintLayout.LayoutParams
            // The 30dp margin is converted to pixels with rounding, e.g. density 2.75 gives 30 *
            // 2.75 + 0.5 = 83 px.
            val contentViewWidth = PlatformScheduler.d(this) - (30 * FitApplication.context.resources.displayMetrics.density + 0.5f).toInt()
            layoutParams.width = contentViewWidth
            // Height follows the image's own ratio: a 1000 px width and a 600 by 400 image give
            // 1000 * 0.6667 = 666 px after truncation.
            layoutParams.height =
                (contentViewWidth * (imageBean.heights.toFloat() / imageBean.widths)).toInt()
            imageView!!.layoutParams = layoutParams

            ImageLoader.load(this, mBean!!.images!![0].url, imageView!!)
            findViewById<ImageView>(R.id.image_view_kick_qrcode)?.setOnClickListener {
                val permissions = PermissionUtils.permissions
                var isAllGranted = true
                for (permission in permissions) {
                    if (!PermissionUtils.hasPermission(this, permission)) {
                        isAllGranted = false
                        break
                    }
                }
                // Saving happens only when every permission in PermissionUtils.permissions is
                // held; otherwise they are requested with code 10000 and nothing is saved on this
                // tap.
                if (isAllGranted) {
                    ToastHelper.saveImageToGallery(applicationContext, BitmapFactory.decodeResource(this.resources, R.mipmap.qr_code))
                } else {
                    ActivityCompat.requestPermissions(
                        this@KickActivity, PermissionUtils.permissions, 10000
                    )
                }
            }

            this.title = mBean!!.name
        }
    }
}

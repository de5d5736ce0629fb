/*
 * Shows a bottom-anchored dialog with album, take-photo and cancel choices, and can open the
 * picture selector set up for a square crop. The picture type arrives in the arguments bundle from
 * newInstance and is copied into pictureType in onViewCreated; later it decides the crop overlay.
 * The album and take-photo rows do no work here. They call back into a ChoosePictureActivity host,
 * and the fragment hands itself to that host when its view is created. Each launch method fills a
 * PictureSelectionConfig and starts PictureSelectorActivity for a result from the host activity,
 * unless PlatformScheduler.f() is true or the activity is gone. Both launch methods then dismiss
 * the dialog.
 */
package com.beldanex.league.me.fragment

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.me.callback.StoragePaths
import com.google.android.exoplayer2.scheduler.PlatformScheduler
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.R.anim
import com.luck.picture.lib.config.PictureSelectionConfig
import com.beldanex.league.R
import com.beldanex.league.me.activity.ChoosePictureActivity
import java.lang.ref.WeakReference

class ChoosePictureDialogFragment : DialogFragment(), View.OnClickListener {

    /**
     * Holds a PictureType name rather than the enum, so both launch methods compare it as a
     * string; PROFILE_PIC stays in place when no arguments are set.
     */
    private var pictureType: String = PictureType.PROFILE_PIC.name

    enum class PictureType {
        PROFILE_PIC, ALBUM_COVER, WISH_COVER
    }

    companion object Factory {
        /**
         * Stores the type under "picture_choose_type", the same key onViewCreated reads, so the
         * two must change together; the enum name goes in as a plain string.
         */
        fun newInstance(type: PictureType): ChoosePictureDialogFragment {
            val fragment = ChoosePictureDialogFragment()
            val bundle = Bundle()
            bundle.putString("picture_choose_type", type.name)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.bottom_choose_image, container)
        // Taps on all three rows go to onClick below, which dispatches them by view id.
        view.findViewById<TextView>(R.id.album).setOnClickListener(this)
        view.findViewById<TextView>(R.id.take_photo).setOnClickListener(this)
        view.findViewById<TextView>(R.id.cancel).setOnClickListener(this)
        // A transparent window background lets the layout's own background show, and bottom
        // gravity pins the sheet to the lower edge of the screen.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setGravity(Gravity.BOTTOM)
        return view
    }

    override fun onResume() {
        super.onResume()
        // Full width is applied here, once the dialog window is showing, so the sheet spans the
        // screen while its height follows the content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null) {
            // newInstance always sets this key, so the !! holds for fragments built through it; a
            // bundle without the key throws here.
            pictureType = arguments?.getString("picture_choose_type")!!
        }
        // Only a ChoosePictureActivity host gets a reference; under any other host the album and
        // take-photo rows do nothing when tapped.
        if (activity is ChoosePictureActivity) {
            (activity as ChoosePictureActivity).setDialogFragment(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.album -> {
                if (activity is ChoosePictureActivity)
                    (activity as ChoosePictureActivity).choosePhoto()
            }
            R.id.take_photo -> {
                if (activity is ChoosePictureActivity)
                    (activity as ChoosePictureActivity).takePhoto()
            }
            R.id.cancel -> {
                // Cancel only closes the dialog, and no selector is launched.
                dismiss()
            }
        }
    }

    fun launchPictureSelector(){
        // Because the activity is held weakly, an activity that is already gone leaves mActivity
        // null below, and nothing is launched.
        val mWeakReference = WeakReference<Activity>(activity)
        val mFragmentReference = WeakReference<Fragment>(null)

        // The intent below carries no extras, so every selector option travels through this config
        // object; it starts from a clean instance rather than from settings left by an earlier
        // launch.
        val selectionConfig = PictureSelectionConfig.getCleanInstance()
        //主题和风格
        selectionConfig.chooseMode = 1
        selectionConfig.imageSpanCount = 4
        selectionConfig.selectionMode = 1              //选择模式

        //裁剪和压缩
        selectionConfig.isCamera = false     //是否显示拍照按钮
        selectionConfig.enableCrop = true      //是否裁剪
        selectionConfig.overrideWidth = 160                      //列表图片加载的宽度
        selectionConfig.overrideHeight = 160                      //列表图片加载的高度
        selectionConfig.freeStyleCropEnabled = false                    //裁剪框是否可拖拽

        //其他设置
        selectionConfig.outPutCameraPath = StoragePaths.CAMERA_DIR
        selectionConfig.minimumCompressSize = 200
        selectionConfig.isCompress = true

        // Only PROFILE_PIC differs, in circleDimmedLayer, showCropFrame and showCropGrid. Both other branches set the same values, so
        // every other type is configured alike.
        if (pictureType == PictureType.PROFILE_PIC.name) {

            selectionConfig.aspect_ratio_x = 1                   //裁剪比例 宽
            selectionConfig.aspect_ratio_y = 1                   //裁剪比例 高
            selectionConfig.circleDimmedLayer = true                //是否显示圆形裁剪框
            selectionConfig.showCropFrame = false               //是否显示裁剪矩形边框
            selectionConfig.showCropGrid = false               //是否显示裁剪矩形网格

        } else if (pictureType == PictureType.ALBUM_COVER.name) {

            selectionConfig.aspect_ratio_x = 1
            selectionConfig.aspect_ratio_y = 1
            selectionConfig.circleDimmedLayer = false
            selectionConfig.showCropFrame = true
            selectionConfig.showCropGrid = true

        } else {

            selectionConfig.aspect_ratio_x = 1
            selectionConfig.aspect_ratio_y = 1
            selectionConfig.circleDimmedLayer = false
            selectionConfig.showCropFrame = true
            selectionConfig.showCropGrid = true

        }
        // When PlatformScheduler.f() is true, nothing is launched, but dismiss() below still runs.
        if (!PlatformScheduler.f()) {

            val mActivity = mWeakReference.get()
            if (mActivity != null) {
                val intent = Intent(mActivity, PictureSelectorActivity::class.java)
                // mFragmentReference wraps null, so get() returns null here and the activity
                // branch starts the selector.
                val mFragment = mFragmentReference.get()
                // 188: request code of the picture selector
                if (mFragment != null) {
                    mFragment.startActivityForResult(intent, 188)
                } else {
                    mActivity.startActivityForResult(intent, 188)
                }
                // Runs after the start call so the library's enter animation plays for the
                // selector; 0 gives this screen no exit animation.
                mActivity.overridePendingTransition(anim.picture_anim_enter, 0)
            }

        }

        // Dismisses in every case, whether or not the selector was started.
        dismiss()
    }

    /**
     * Same flow as launchPictureSelector, except camera is set, isCamera is left untouched, and the named
     * branch tests WISH_COVER instead of ALBUM_COVER.
     */
    fun launchCroppedPictureSelector(){
        val mWeakReference = WeakReference<Activity>(activity)
        val mFragmentReference = WeakReference<Fragment>(null)

        val selectionConfig = PictureSelectionConfig.getCleanInstance()
        //主题和风格
        selectionConfig.camera = true
        selectionConfig.chooseMode = 1
        selectionConfig.imageSpanCount = 4
        selectionConfig.selectionMode = 1              //选择模式

        //裁剪和压缩
        selectionConfig.enableCrop = true      //是否裁剪
        selectionConfig.overrideWidth = 160                      //列表图片加载的宽度
        selectionConfig.overrideHeight = 160                      //列表图片加载的高度
        selectionConfig.freeStyleCropEnabled = false                    //裁剪框是否可拖拽

        //其他设置
        selectionConfig.outPutCameraPath = StoragePaths.CAMERA_DIR
        selectionConfig.minimumCompressSize = 200
        selectionConfig.isCompress = true

        // PROFILE_PIC gets a 1:1 crop with a circular dimmed overlay and no frame or grid; both
        // other branches give a square, framed crop with a grid, so ALBUM_COVER falls to the else
        // branch with the same result.
        if (pictureType == PictureType.PROFILE_PIC.name) {

            selectionConfig.aspect_ratio_x = 1                   //裁剪比例 宽
            selectionConfig.aspect_ratio_y = 1                   //裁剪比例 高
            selectionConfig.circleDimmedLayer = true                //是否显示圆形裁剪框
            selectionConfig.showCropFrame = false               //是否显示裁剪矩形边框
            selectionConfig.showCropGrid = false               //是否显示裁剪矩形网格

        } else if (pictureType == PictureType.WISH_COVER.name) {

            selectionConfig.aspect_ratio_x = 1
            selectionConfig.aspect_ratio_y = 1
            selectionConfig.circleDimmedLayer = false
            selectionConfig.showCropFrame = true
            selectionConfig.showCropGrid = true

        } else {

            selectionConfig.aspect_ratio_x = 1
            selectionConfig.aspect_ratio_y = 1
            selectionConfig.circleDimmedLayer = false
            selectionConfig.showCropFrame = true
            selectionConfig.showCropGrid = true

        }
        // Same launch path as in launchPictureSelector, with request code 188 from the host
        // activity.
        if (!PlatformScheduler.f()) {

            val mActivity = mWeakReference.get()
            if (mActivity != null) {
                val intent = Intent(mActivity, PictureSelectorActivity::class.java)
                val mFragment = mFragmentReference.get()
                // 188: request code of the picture selector
                if (mFragment != null) {
                    mFragment.startActivityForResult(intent, 188)
                } else {
                    mActivity.startActivityForResult(intent, 188)
                }
                mActivity.overridePendingTransition(anim.picture_anim_enter, 0)
            }

        }

        // The dialog closes here too, even when no selector was started.
        dismiss()
    }
}

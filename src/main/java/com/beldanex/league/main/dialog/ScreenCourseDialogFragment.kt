/*
 * Shows a dialog pinned to the bottom of the screen where the user picks one brand course type and
 * one duration bucket from two three-column grids, then reports the choice to the hosting
 * AllCourseActivity. newInstance puts the brand list and the earlier selections into the
 * arguments. onViewCreated first calls initRecyclerViews, which creates both ScreenAdapter
 * instances, then restores the selections into them and fills them. ButtonClickListener later
 * reads each adapter's selectedIndex back: reset sets both to 0, and done dismisses the dialog and
 * forwards the indices.
 */
package com.beldanex.league.main.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication
import com.beldanex.league.main.AllCourseActivity
import com.beldanex.league.model.ScreenCourseBean
import app.course.adapter.ScreenAdapter
import app.util.DeviceInfo
import app.util.GridSpacingDecoration

class ScreenCourseDialogFragment : DialogFragment() {

    companion object Factory {
        /**
         * When selectTab is null no "brands" key is stored, so the brand grid stays empty and
         * setFilter receives -1 as the course type id.
         */
        fun newInstance(selectTab: ArrayList<ScreenCourseBean>?, selectedCourseType: Int, selectedDuration: Int): ScreenCourseDialogFragment {
            val fragment = ScreenCourseDialogFragment()
            val args = Bundle()
            if (selectTab != null) {
                args.putSerializable("brands", selectTab)
            }
            args.putInt("selectedCourseType", selectedCourseType)
            args.putInt("selectedDuration", selectedDuration)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Filled from the arguments in onViewCreated, while durations gets three entries built in
     * code.
     */
    private val brands = ArrayList<ScreenCourseBean>()
    private val durations = ArrayList<ScreenCourseBean>()

    //当前参数
    private var selectedCourseType = -1//品牌课程分类选中位置
    private var selectedDuration = -1//课程时长 0:全部 1:30min内, 2:30分钟以上

    /**
     * Readable from ButtonClickListener, but only assigned in initRecyclerViews, and only when a
     * context exists.
     */
    var brandAdapter: ScreenAdapter? = null
        private set
    var durationAdapter: ScreenAdapter? = null
        private set

    /**
     * 重置 / 完成 按钮点击
     */
    class ButtonClickListener(
        private val action: Int,
        private val fragment: ScreenCourseDialogFragment
    ) : View.OnClickListener {

        /**
         * Action 0 resets and action 1 confirms; any other value does nothing.
         */
        override fun onClick(v: View) {
            when (action) {
                0 -> {
                    //重置
                    fragment.brandAdapter?.selectedIndex = 0
                    // notifyDataSetChanged is needed after each change so the grids redraw with
                    // index 0, the first entry, which for durations is the one with code 0.
                    fragment.brandAdapter?.notifyDataSetChanged()

                    fragment.durationAdapter?.selectedIndex = 0
                    fragment.durationAdapter?.notifyDataSetChanged()
                }
                1 -> {
                    //完成
                    fragment.dismiss()
                    // The context is read after dismiss; if it is null, setFilter is skipped.
                    val context = fragment.context
                    if (null != context) {
                        // A missing adapter, or a -1 index because nothing was selected, falls
                        // back to 0.
                        var brandIndex = fragment.brandAdapter?.selectedIndex ?: 0
                        if (brandIndex < 0) brandIndex = 0

                        var durationIndex = fragment.durationAdapter?.selectedIndex ?: 0
                        if (durationIndex < 0) durationIndex = 0
                        // setFilter gets the brand index, that brand's courseTypeId (or -1 when
                        // the index is outside brands, e.g. for an empty list), and the duration
                        // index. The cast means the dialog must be hosted by AllCourseActivity.
                        Log.e("fit", "------a=" + brandIndex + "--b=" + durationIndex)
                        (context as AllCourseActivity).setFilter(brandIndex, fragment.brands.getOrNull(brandIndex)?.courseTypeId ?: -1, durationIndex)
                    }
                }
    }
          
}
    }

    fun initRecyclerViews() {
        // Screen height minus 72dp, 28dp and three 84dp blocks, each rounded to pixels. With
        // density 2 and height 1920: 1920 - 144 - 56 - 504 = 1216, so w = 202 and v = 32.
        val cr = DeviceInfo.screenHeight - (FitApplication.context.resources.displayMetrics.density * 72 + .5f).toInt() - (FitApplication.context.resources.displayMetrics.density * 28 + .5f).toInt() - (FitApplication.context.resources.displayMetrics.density * 84 + .5f).toInt() * 3

        val w = cr / 6
        val v = (FitApplication.context.resources.displayMetrics.density * 16 + .5f).toInt()

        //将RecyclerView的布局管理器设置为GridLayoutManager
        val layoutManager1 = GridLayoutManager(context, 3)
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL)
        // requireView throws when there is no view, so this method must run from onViewCreated or
        // later.
        requireView().findViewById<RecyclerView>(R.id.brand_type_view).layoutManager = layoutManager1

        //添加自定义分割线
        requireView().findViewById<RecyclerView>(R.id.brand_type_view).addItemDecoration(GridSpacingDecoration(w, v, 3))

        val layoutManager2 = GridLayoutManager(context, 3)
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.course_duration_view).layoutManager = layoutManager2

        requireView().findViewById<RecyclerView>(R.id.course_duration_view).addItemDecoration(GridSpacingDecoration(w, v, 3))

        // With a null context both adapters stay null, and the ?.let blocks in onViewCreated are
        // skipped.
        context?.let {
            brandAdapter = ScreenAdapter(it)
            requireView().findViewById<RecyclerView>(R.id.brand_type_view).adapter = brandAdapter

            durationAdapter = ScreenAdapter(it)
            requireView().findViewById<RecyclerView>(R.id.course_duration_view).adapter = durationAdapter
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The title feature has to be requested before any content is added, so this comes before
        // the inflate.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_course_screen, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window
                ?.setBackgroundDrawable(
                        ColorDrawable(ContextCompat.getColor(activity!!, R.color.transparent)))
        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimation
        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        val window = dialog?.window
        val params = window?.attributes
        // Bottom gravity, full width and wrap height only take effect once the changed attributes
        // are assigned back to the window.
        params?.gravity = Gravity.BOTTOM

        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerViews()
        //初始化当前传入参数
        selectedCourseType = arguments?.getInt("selectedCourseType") ?: -1
        selectedDuration = arguments?.getInt("selectedDuration") ?: -1
        // 筛选布局参数处理
        (arguments?.getSerializable("brands") as? ArrayList<ScreenCourseBean>)?.let { brands.addAll(it) }

        // selectedIndex is set before setDataList, so the first fill already shows the restored
        // selection.
        brandAdapter?.let {
            it.selectedIndex = selectedCourseType
            it.setDataList(brands)
        }

        // Each duration's code equals its position, so the duration index passed to setFilter is
        // also its code.
        durations.add(ScreenCourseBean("全部", 0))
        durations.add(ScreenCourseBean("< 30min", 1))
        durations.add(ScreenCourseBean("30min ≦", 2))

        durationAdapter?.let {
            it.selectedIndex = selectedDuration
            it.setDataList(durations)
        }

        requireView().findViewById<TextView>(R.id.reset_screen_term).setOnClickListener(ButtonClickListener(0, this));
        requireView().findViewById<TextView>(R.id.config_screen_term).setOnClickListener(ButtonClickListener(1, this));

    }

    /**
     * Only delegates to the superclass; the adapters and lists are kept.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}

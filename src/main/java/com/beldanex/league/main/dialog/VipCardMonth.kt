/*
 * A dialog about a membership trial whose image, text and button action depend on vipType.
 * newInstance stores the type and a jump flag in the arguments. onViewCreated reads them back,
 * builds rounded gradient backgrounds in code and then calls updateStatus to fill the views.
 * onClick branches on vipType again: types 1 and 3 dismiss, type 1 may also open MainActivity, and
 * type 2 posts a claim request whose reply is handled by ExperienceCallback. showTrialSuccess
 * dereferences the views with !!, so it must not run before onViewCreated has found them.
 */
package com.beldanex.league.main.dialog

import app.main.core.listener.ActionListener
import app.net.ApiClient
import app.net.ApiClient.HttpMethod
import app.core.common.ui.dialog.ExperienceCallback
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication
import com.beldanex.league.main.MainActivity
import com.beldanex.league.network.EmptyModel

class VipCardMonth : BaseDialogFragment(),View.OnClickListener{
    var closeIcon:ImageView?=null
    var actionButton:TextView?=null
    private var statusImage:ImageView?=null
    private var statusText:TextView?=null
    var presenter: ActionListener?=null
    //1:初次领取体验卡  2:没开通会员,无法使用功能   3:已经领取过体验卡
    var vipType = 2
    /**
     * Decides whether confirming a type-1 dialog also starts MainActivity. It is overwritten from
     * the arguments in onViewCreated.
     */
    var jumpToCourse = true
    companion object{
        /**
         * With the defaults, type is -1, which matches no branch in updateStatus or onClick. The
         * views then keep their layout contents and the action button does nothing.
         */
        fun newInstance(type: Int = -1,jumpCourse: Boolean = false): VipCardMonth {
            return VipCardMonth().apply {
                arguments = Bundle().apply {
                    putInt("get_vip_type",type)
                    putBoolean("jump_course",jumpCourse)
                }
            }
        }
    }

    /**
     * This needs the views from onViewCreated, because types 1 to 3 dereference them with !!.
     * Types 1 and 3 also hide the close icon, leaving the action button as the control that
     * dismisses.
     */
    fun updateStatus(){
        when(vipType){
            1 ->{
                showTrialSuccess()
                closeIcon?.visibility = View.GONE
            }
            2 ->{
                statusImage!!.setImageResource(2131624265)
                statusText!!.setText("此功能需要领取会员后使用")
                actionButton!!.setText("领取会员")
            }
            3 ->{
                statusImage!!.setImageResource(2131624264)
                statusText!!.setText("您已领取过此福利\n快去上课使用吧")
                actionButton!!.setText("好的")
                closeIcon?.visibility = View.GONE
            }
            else ->{

            }
        }
    }
    fun showTrialSuccess(){
        statusImage!!.setImageResource(2131624263)
        statusText!!.setText("30天无限次上课权益\n已经成功生效")
        actionButton!!.setText("好的")
    }

//我要领取会员按钮
    override fun onClick(view: View?) {
        // Only the action button reaches this method, because the close icon has its own lambda
        // listener.
        when(view?.id){
            R.id.vip_action_button ->{
                when(vipType){
                    1 ->{
                        dismissDialog()
                        // activity is null once the fragment is detached, and then nothing is
                        // started after the dismiss.
                        if(jumpToCourse) activity?.apply {  startActivity(MainActivity.start(this,0,true)) }
                    }
                    2 ->{
                        // The dialog stays open while the request runs. It is passed into
                        // ExperienceCallback, which receives the reply for course_package_id 30.
                        ApiClient.request<EmptyModel>(
                            "/api/order/experience_gift",
                            HttpMethod.POST,
                            mapOf(Pair("course_package_id",30)),
                            ExperienceCallback(this)
                        )
                    }
                    3 ->{
                        dismissDialog()
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(2131492981,null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        closeIcon = view.findViewById(R.id.vip_close)
        actionButton = view.findViewById(R.id.vip_action_button)
        statusImage = view.findViewById(R.id.user_status_image)
        statusText = view.findViewById(R.id.user_status_text)
        // If the bundle is missing, the type falls back to -1, which no branch handles.
        vipType = arguments?.getInt("get_vip_type")?:-1
        // Without arguments this falls back to true, unlike the newInstance default of false.
        jumpToCourse = arguments?.getBoolean("jump_course", true) ?:true
        // pill-shaped gradient button, radius 999dp
        val buttonBackground = GradientDrawable()
        buttonBackground.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT)
        buttonBackground.setShape(GradientDrawable.RECTANGLE)
        buttonBackground.setColors(intArrayOf(0xFFC64BB3.toInt(), 0xFF8B36E0.toInt()))
        // The radius is dp times density plus 0.5 for rounding: at density 3, 999dp gives
        // 2997.5px. GradientDrawable caps a radius at half the smaller side, so the button ends
        // come out fully round.
        buttonBackground.setCornerRadius(FitApplication.instance().resources.displayMetrics.density * 999F + 0.5F)
        actionButton!!.background = buttonBackground
        val root = view.findViewById<LinearLayout>(R.id.vip_root)
        val rootBackground = GradientDrawable()
        rootBackground.setShape(GradientDrawable.RECTANGLE)
        // This is the same dp-to-pixel step, so 8dp at density 2 gives 16.5px corners on the root.
        rootBackground.setCornerRadius(FitApplication.instance().resources.displayMetrics.density * 8F + 0.5F)
        rootBackground.setColor(ContextCompat.getColor(root.context, 2131100044))
        root.background = rootBackground
        // This call has to come after the views are found and vipType is read, because
        // updateStatus uses both.
        updateStatus()
        closeIcon!!.setOnClickListener{
            dismissDialog()
        }
        actionButton!!.setOnClickListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

/*
 * Builds and shows the app's modal popups, logs their analytics events, and shows two custom
 * centered toasts. Most show methods build a content view, give it the caller's listener, size and
 * center it with RelativeLayout params, then hand it to showOverlay. showOverlay wraps the content
 * in a transparent full-screen OverlayView inside a non-cancelable Dialog, keeps only a weak
 * reference to that Dialog, logs a popup_exposure event, and returns the OverlayView. The two
 * screen-casting popups skip showOverlay and use their own FullScreenDialog, closed by listener
 * classes that also log a button-click event.
 */
package com.beldanex.league.overlay

import com.beldanex.league.purchase.view.PurchasePayFailView
import com.beldanex.league.purchase.view.PurchaseSuccView
import app.zenleren.FullScreenDialog
import app.util.DeviceInfo
import app.util.KvStore
import app.util.ToastHelper
import app.device.DeviceReporter as Vp
import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.base.FitApplication
import com.beldanex.league.live.dialog.ExitLiveRoomDialog
import com.beldanex.league.live.ui.LiveRoomActivity
import com.beldanex.league.main.view.AddCustomerServiceView
import com.beldanex.league.main.view.AppUpGradeView
import com.beldanex.league.main.view.CloseEvaluationView
import com.beldanex.league.main.view.CourseAssistantView
import com.beldanex.league.main.view.ExclusiveReplayDialogView
import com.beldanex.league.main.view.GetGiftView
import com.beldanex.league.main.view.GetSharedCardView
import com.beldanex.league.main.view.NoticeTipsView
import com.beldanex.league.main.view.ReceiveSuccessVIPView
import com.beldanex.league.main.view.ReceiveVIPView
import com.beldanex.league.me.fragment.dialog.CustomReplayDialog
import com.beldanex.league.model.AppUpdateBean
import com.beldanex.league.model.CustomPopModel
import com.beldanex.league.model.HomeActionModel
import com.beldanex.league.personal.view.PersonalCoursePayDialogView
import com.beldanex.league.personal.view.PersonalCoursePayExitDialogView
import com.beldanex.league.purchase.model.CoursePackage
import com.beldanex.league.purchase.view.PurchaseCourseRuleView
import com.beldanex.league.view.PrivacyPolicyView
import com.beldanex.league.view.ThrowingScreenDeviceView
import com.beldanex.league.view.ThrowingScreenView
import com.beldanex.league.view.UserAgreementView
import java.lang.ref.WeakReference
import org.json.JSONException
import org.json.JSONObject

/**
 * Full-screen transparent host for one popup's content. It links its Dialog and outside-tap
 * handling through dialogRef and autoDismiss, so callers can change dismissal after the popup is
 * already showing.
 */
class OverlayView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Shared click callback between content views and their caller. The overlay itself reports
     * type -1 for an outside tap; the other codes are chosen by each content view (for example 1
     * for showAlert's button, 0 and 1 for showConfirm's left and right buttons).
     */
    interface OnPopClickListener {
        fun onPopClick(type: Int, view: View)
    }

    /**
     * Defaults to false, which matches the non-cancelable Dialog that showOverlay creates. Setting
     * it to true on a returned overlay lets the back key, touches outside the dialog window and
     * taps on this overlay's empty area all close the popup.
     */
    var autoDismiss: Boolean = false
        set(value) {
            field = value
            // Both flags are pushed straight to the live Dialog, so the setter also works after
            // show(). If the Dialog is gone, only the field changes.
            currentDialog()?.setCanceledOnTouchOutside(field)
            currentDialog()?.setCancelable(field)
        }

    var delegate: OnPopClickListener? = null

    /**
     * Weak, so this view does not keep the Dialog alive on its own. showOverlay sets it before the
     * content is attached, so the autoDismiss setter can reach the Dialog from then on.
     */
    var dialogRef: WeakReference<Dialog>? = null

    /**
     * Returns null before showOverlay sets dialogRef or once the Dialog has been collected, and
     * then every caller silently does nothing.
     */
    fun currentDialog(): Dialog? = dialogRef?.get()

    fun dismissDialog() {
        currentDialog()?.dismiss()
    }

    init {
        setBackgroundColor(Color.TRANSPARENT)
        // Only receives taps that the child content does not consume, which means taps around the
        // centered content. With autoDismiss off, such taps are swallowed and no callback fires.
        setOnClickListener {
            if (autoDismiss) {
                dismissDialog()
                delegate?.onPopClick(-1, it)
            }
        }
    }

    /**
     * Named companion, so the helpers can be called as OverlayView.showX(...) or through
     * OverlayView.OverlayDialog.
     */
    companion object OverlayDialog {

        // dp 转 px，按应用的屏幕密度四舍五入
        private fun Int.toDensityPx(): Int =
            (FitApplication.instance.resources.displayMetrics.density * this + 0.5f).toInt()

        /**
         * Fixed 295 dp wide and centered. The same delegate goes both to the content view and to
         * the overlay, so it also gets the -1 outside-tap code when autoDismiss is on.
         */
        fun showUserAgreement(
            activity: Activity,
            delegate: OnPopClickListener?,
            entry: String,
            popName: String,
        ) {
            val view = UserAgreementView(activity, null, 0)
            view.delegate = delegate
            val layoutParams = RelativeLayout.LayoutParams(ToastHelper.dpToPxInt(295), ToastHelper.dpToPxInt(-2))
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            showOverlay(view, layoutParams, activity, delegate, entry, popName)
        }

        /**
         * The toast's root size is fixed at 285 x 146 dp through toDensityPx, and it is centered
         * with no offset. No Activity is needed, only a Context.
         */
        fun showLayoutToast(context: Context) {
            //设置在中间显示
            val inflater = LayoutInflater.from(context)
            val v = inflater.inflate(R.layout.toast_view, null)
            val linearLayout = v.findViewById<LinearLayout>(R.id.ll_main)
            // The new params replace the inflated ll_main layout params, because inflating with a
            // null parent gives the view no params from a parent.
            linearLayout.layoutParams =
                LinearLayout.LayoutParams(285.toDensityPx(), 146.toDensityPx())
            val toast = Toast(context)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.view = v
            toast.duration = Toast.LENGTH_LONG
            toast.show()
        }

        fun showCustomPop(
            activity: Activity,
            customPopModel: CustomPopModel,
            delegate: OnPopClickListener?,
            entry: String,
            popName: String,
        ) {
            // Nothing is shown and no exposure is logged when the model lacks either size, because
            // both are needed to scale the image.
            if (customPopModel.width == null || customPopModel.height == null) return
            val view = GetGiftView(activity.applicationContext, customPopModel)
            view.delegate = delegate
            // The width fills the screen minus 38 dp on each side, and the height keeps the
            // model's aspect ratio plus 100 dp for controls. Example at density 3.0 with
            // screenWidth 1080 and a 600 x 800 model: edge 114, imgWidth 1080 - 228 = 852,
            // imgHeight 800 * 852 / 600 = 1136, height 1436. Multiplying before dividing keeps the
            // Int result precise. A width of 0 throws ArithmeticException.
            val dpEdge = 38.toDensityPx()
            // 图片宽度
            val imgWidth = DeviceInfo.screenWidth - dpEdge * 2
            // 对应比例的图片高度
            val imgHeight = customPopModel.height!! * imgWidth / customPopModel.width!!
            val height = imgHeight + 100.toDensityPx()
            val layoutParams = RelativeLayout.LayoutParams(imgWidth, height)
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            showOverlay(view, layoutParams, activity, delegate, entry, popName)
        }

        fun showHomeAction(
            activity: Activity,
            homeActionModel: HomeActionModel,
            delegate: OnPopClickListener?,
            entry: String,
            popName: String,
        ) {
            val view = GetSharedCardView(activity.applicationContext, homeActionModel)
            view.delegate = delegate
            // Same sizing as showCustomPop but with 35 dp margins and no null check. At density
            // 3.0, 1080 px screen and a 750 x 500 model: edge 105, imgWidth 870, imgHeight 870 *
            // 500 / 750 = 580, height 880.
            val dpEdge = 35.toDensityPx()
            // 图片宽度
            val imgWidth = DeviceInfo.screenWidth - dpEdge * 2
            // 对应比例的图片高度
            val imgHeight = imgWidth * homeActionModel.height / homeActionModel.width
            val height = imgHeight + 100.toDensityPx()
            val layoutParams = RelativeLayout.LayoutParams(imgWidth, height)
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            showOverlay(view, layoutParams, activity, delegate, entry, popName)
        }

        /**
         * 通用浮层
         * @param view:浮层控件
         * @param params: 浮层布局参数
         */
        fun showOverlay(
            view: View,
            params: LayoutParams,
            activity: Activity,
            delegate: OnPopClickListener?,
            entry: String?,
            popName: String?,
        ): OverlayView {
            // The overlay fills the dialog window, so taps beside the centered content reach the
            // overlay's own click listener.
            val overlayView = OverlayView(FitApplication.instance, null, 0)
            overlayView.delegate = delegate
            overlayView.addView(view, params)
            //自定义内容，加到自定义Dialog
            val window = Dialog(activity, R.style.NoTitleDialog)
            window.setCanceledOnTouchOutside(false)
            window.setCancelable(false)
            // Zero padding and a transparent window background let the overlay cover the whole
            // window with nothing drawn behind the content.
            window.window?.decorView?.setPadding(0, 0, 0, 0)
            window.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Set before show(), so autoDismiss and dismissDialog work as soon as the caller gets
            // the overlay back.
            overlayView.dialogRef = WeakReference(window)
            window.setContentView(
                overlayView,
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT),
            )
            // create() runs before show(). Exposure is logged only after show() returns.
            window.create()
            window.show()
            // Both entry and popName must be non-null for the exposure event to be sent. With
            // either one null, the popup still shows but nothing is logged.
            entry?.let { e -> popName?.let { logPopupExposure(e, it) } }
            // popName is stored as the view tag whether or not it was logged.
            overlayView.tag = popName
            // Returned so callers can adjust autoDismiss or dismiss later. Most wrappers here drop
            // it.
            return overlayView
        }

        /**
         * Sends a popup_exposure event with two properties, entry and popup_name.
         */
        fun logPopupExposure(entry: String, popName: String) {
            val map = mapOf<String, Any>(
                "entry" to entry,
                "popup_name" to popName,
            )
            try {
                val json = JSONObject()
                for ((key, value) in map) {
                    json.put(key, value ?: "")
                }
                SensorsDataAPI.sharedInstance()
                    .track("popup_exposure", json)
            } catch (e: JSONException) {
                // On a JSONException the stack trace is printed and the event is not tracked. The
                // exception does not propagate to the caller.
                e.printStackTrace()
            }
        }

        fun showCloseEvaluation(
            activity: Activity,
            delegate: OnPopClickListener?,
            entry: String,
            popName: String,
        ) {
            val view = CloseEvaluationView(activity)
            view.delegate = delegate
            // The width is fixed, and the height follows the content.
            val layoutParams = RelativeLayout.LayoutParams(ToastHelper.dpToPxInt(295), LayoutParams.WRAP_CONTENT)
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            showOverlay(view, layoutParams, activity, delegate, entry, popName)
        }

        fun showPrivacyPolicy(
            activity: Activity,
            delegate: OnPopClickListener?,
            entry: String,
            popName: String,
        ) {
            val view = PrivacyPolicyView(activity, null, 0)
            view.delegate = delegate
            val layoutParams = RelativeLayout.LayoutParams(ToastHelper.dpToPxInt(295), ToastHelper.dpToPxInt(-2))
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            showOverlay(view, layoutParams, activity, delegate, entry, popName)
        }

        /**
         * No listener is passed anywhere, so this popup reports no clicks to its caller.
         */
        fun showCustomReplay(
            activity: Activity,
            entry: String,
            popName: String,
        ) {
            val view = CustomReplayDialog(activity, null, 0)
            val layoutParams = RelativeLayout.LayoutParams(ToastHelper.dpToPxInt(310), LayoutParams.WRAP_CONTENT)
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            showOverlay(view, layoutParams, activity, null, entry, popName)
        }

        /**
         * Full-screen sheet shown without an OverlayView. Because it is neither cancelable nor
         * closable by outside touch, the iv_close button is its only dismissal path in this code.
         */
        fun showThrowingScreen(
            activity: Activity,
            entry: String,
            popName: String,
        ) {
            // The layout must contain R.id.iv_close. findViewById returns null otherwise, and
            // setting the listener on it then throws.
            val view = ThrowingScreenView(activity, null, 0)
            val ivClose = view.findViewById<ImageView>(R.id.iv_close)
            //自定义内容，加到自定义Dialog
            val actionSheetDialog = FullScreenDialog(activity, R.style.MyDialog)
            // 去掉Dialog标题
            actionSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // 为Dialog设置布局
            actionSheetDialog.setContentView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            // 设置点击返回键不消失
            actionSheetDialog.setCancelable(false)
            // 设置点击外部不消失
            actionSheetDialog.setCanceledOnTouchOutside(false)

            // Closing logs a button-click event under popName before dismissing.
            ivClose.setOnClickListener(CloseClickListener(popName, actionSheetDialog))

            actionSheetDialog.create()
            actionSheetDialog.show()
            // The animation style is applied after show(), once the window exists.
            actionSheetDialog.window?.setWindowAnimations(R.style.close_dialog) //添加动画

            // Unlike showOverlay, exposure is logged unconditionally because entry and popName are
            // non-null here.
            logPopupExposure(entry, popName)
        }

        /**
         * 投屏设备选择
         * @param activity 当前Activity
         * @param popName  弹框名称
         * @param entry  入口场景
         */
        fun showThrowingScreenDevice(
            activity: BaseActivity,
            onMenuClickListener: ThrowingScreenDeviceView.MenuClickListener,
            entry: String,
            popName: String,
        ): ThrowingScreenDeviceView {
            //自定义内容，加到自定义Dialog
            val actionSheetDialog = FullScreenDialog(activity, R.style.MyDialog)
            // The dialog is created first because the view receives it in its constructor.
            val view = ThrowingScreenDeviceView(activity, dialog = actionSheetDialog)
            // The outer container fills the sheet, so a tap on it outside the device list closes
            // the sheet.
            val container: RelativeLayout = view.findViewById(R.id.rl_throwing_device)
            //设置监听
            view.setMenuClickListener(onMenuClickListener)
            // 为Dialog设置布局
            actionSheetDialog.setContentView(view)
            // 外层布局点击关闭
            container.setOnClickListener(DeviceCloseClickListener(popName, actionSheetDialog, onMenuClickListener))

            // The listener passed in must be a LiveRoomActivity.ThrowingScreenMenuListener,
            // because DeviceCloseClickListener casts to it when the container is tapped.
            actionSheetDialog.create()
            actionSheetDialog.show()
            actionSheetDialog.window?.setWindowAnimations(R.style.MenuDialogAnim) //添加动画

            logPopupExposure(entry, popName)

            // Returned so the caller can keep a reference. DeviceCloseClickListener clears that
            // reference on the activity when the sheet is closed.
            return view
        }

        fun showNoticeTips(activity: Activity, delegate: OnPopClickListener?, entry: String, popName: String, show: Boolean) {
            // show is passed through to the view as showValue. Its effect depends on
            // NoticeTipsView.
            val view = NoticeTipsView(activity, showValue = show)
            view.delegate = delegate
            val layoutParams = RelativeLayout.LayoutParams(ToastHelper.dpToPxInt(244), LayoutParams.WRAP_CONTENT)
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            showOverlay(view, layoutParams, activity, delegate, entry, popName)
        }

        fun showAddCustomerService(
            activity: Activity,
            weChatNo: String,
            delegate: OnPopClickListener?,
            entry: String,
            popName: String,
        ) {
            // The view is built from the application context, not the activity. weChatNo goes to
            // the view unchanged.
            val view = AddCustomerServiceView(activity.applicationContext, weChatNo)
            view.delegate = delegate
            val layoutParams =
                RelativeLayout.LayoutParams(250.toDensityPx(), LayoutParams.WRAP_CONTENT)
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            showOverlay(view, layoutParams, activity, delegate, entry, popName)
        }

        /**
         * Same as showLayoutToast but 375 dp wide with content height, using the wide_toast_view
         * layout.
         */
        fun showWideToast(context: Context) {
            //设置在中间显示
            val inflater = LayoutInflater.from(context)
            val v = inflater.inflate(R.layout.wide_toast_view, null)
            val linearLayout = v.findViewById<LinearLayout>(R.id.toast_container)
            linearLayout.layoutParams = LinearLayout.LayoutParams(375.toDensityPx(), LayoutParams.WRAP_CONTENT)
            val toast = Toast(context)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.view = v
            toast.duration = Toast.LENGTH_LONG
            toast.show()
        }

        /**
         * 展示独家回放权益浮层
         * @param activity
         * @param delegate
         * @param entry 入口场景
         * @param popName 弹框名称
         */
        fun showExclusiveReplay(
            activity: Activity,
            delegate: OnPopClickListener,
            entry: String,
            popName: String,
        ) {
            // The delegate is non-null here, so the outside-tap -1 code always has a receiver when
            // autoDismiss is enabled.
            val view = ExclusiveReplayDialogView(activity, null, 0)
            view.delegate = delegate
            val layoutParams = RelativeLayout.LayoutParams(ToastHelper.dpToPxInt(222), LayoutParams.WRAP_CONTENT)
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            showOverlay(view, layoutParams, activity, delegate, entry, popName)
        }

        fun showCourseAssistant(
            activity: Activity,
            wxId: String,
            isTipsNew: Boolean,
            entry: String,
            popName: String,
        ) {
            // The persisted flag limits this popup to one showing, unless isTipsNew forces it to
            // appear again.
            if (!isTipsNew && KvStore.getBoolean("showed_assistant_dialog"))
                return
            // The flag is written before the popup is built, so it counts as shown even if showing
            // it then fails.
            KvStore.put("showed_assistant_dialog", true)
            val view = CourseAssistantView(activity.applicationContext, null, 0)
            // The content view's clicks are routed to WeChatCopyListener. The overlay gets a null
            // delegate, so outside taps report nothing.
            view.delegate = WeChatCopyListener(activity, wxId)
            val width = ToastHelper.dpToPxInt(250)
            val height = ToastHelper.dpToPxInt(289)
            val layoutParams = RelativeLayout.LayoutParams(width, height)
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            showOverlay(view, layoutParams, activity, null, entry, popName)
        }

        /**
         * 展示充值成功提示浮层
         * @param activity
         * @param delegate
         * @param entry 入口场景
         * @param popName 弹框名称
         */
        fun showReceiveSuccessVip(
            activity: Activity,
            delegate: OnPopClickListener?,
            entry: String,
            popName: String,
        ) {
            val view = ReceiveSuccessVIPView(activity)
            view.delegate = delegate
            val layoutParams = RelativeLayout.LayoutParams(ToastHelper.dpToPxInt(287), LayoutParams.WRAP_CONTENT)
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            showOverlay(view, layoutParams, activity, delegate, entry, popName)
        }

        /**
         * 展示充值提示浮层
         * @param activity
         * @param delegate
         * @param entry 入口场景
         * @param popName 弹框名称
         */
        fun showReceiveVip(
            activity: Activity,
            delegate: OnPopClickListener?,
            entry: String,
            popName: String,
        ) {
            val view = ReceiveVIPView(activity)
            view.delegate = delegate
            val layoutParams = RelativeLayout.LayoutParams(ToastHelper.dpToPxInt(285), LayoutParams.WRAP_CONTENT)
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            showOverlay(view, layoutParams, activity, delegate, entry, popName)
        }

        /**
         * 显示app强制更新浮层
         * @param activity
         * @param data 更新数据
         * @param delegate
         * @param entry 入口场景
         * @param popName 弹框名称
         */
        fun showAppUpdate(
            activity: Activity,
            data: AppUpdateBean,
            delegate: OnPopClickListener?,
            entry: String,
            popName: String,
        ) {
            // setData is called after the delegate is attached, so any listener wiring done inside
            // setData can already use the delegate.
            val view = AppUpGradeView(activity.applicationContext, null, 0)
            view.delegate = delegate
            view.setData(data)
            val width = ToastHelper.dpToPxInt(300)
            val layoutParams = RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT)
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            showOverlay(view, layoutParams, activity, delegate, entry, popName)
        }

        /**
         * Closes the device sheet, logs a button-click event under popName, then clears
         * throwingScreenView on the owning activity. The cast throws ClassCastException for any
         * other listener type, and by then the dismiss has already happened.
         */
        class DeviceCloseClickListener(private val popName: String, private val dialog: FullScreenDialog?, private val menuClickListener: ThrowingScreenDeviceView.MenuClickListener) : View.OnClickListener {
            override fun onClick(v: View?) {
                logButtonClick(popName, "关闭")
                dialog?.dismiss()
                (menuClickListener as LiveRoomActivity.ThrowingScreenMenuListener).liveRoomActivity.throwingScreenView = null
            }
        }

        /**
         * Logs the close click before dismissing. A null dialog still logs the event.
         */
        class CloseClickListener(private val popName: String, private val dialog: FullScreenDialog?) : View.OnClickListener {
            override fun onClick(v: View?) {
                logButtonClick(popName, "关闭")
                dialog?.dismiss()
            }
        }

        /**
         * Handles code 1 from the assistant popup by opening a second popup through
         * showAddCustomerService, with fixed entry and popup names. All other codes are ignored.
         */
        class WeChatCopyListener(val activity: Activity, val wxId: String) : OnPopClickListener {
            override fun onPopClick(type: Int, view: View) {
                when (type) {
                    1 -> {
                        showAddCustomerService(activity, wxId, object : OnPopClickListener {
                            override fun onPopClick(type: Int, view: View) {
                                when (type) {
                                    // Code 1 from the second popup shows a toast containing wxId,
                                    // copies it to the clipboard as plain text, then calls
                                    // Vp.wxApi.openWXApp(). When that returns false, a second
                                    // toast is shown.
                                    1 -> {
                                        ToastHelper.showToast(activity.getString(R.string.copy_wechat_toast, wxId), false)
                                        val cmb = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                        cmb.setPrimaryClip(ClipData.newPlainText("TT", wxId))
                                        val isInstalledWx = Vp.wxApi.openWXApp()
                                        if (!isInstalledWx) {
                                            ToastHelper.showToast(R.string.toast_wechat_not_install, false)
                                        }
                                    }
                                }
                            }
                        }, "课程引导助手弹框点击添加课程助手", "微信号复制到粘贴板弹窗")
                    }
                }
            }
        }

        /**
         * Same structure as logPopupExposure, but sends exposure_button_click with popup_name and
         * button_name. A JSONException is printed and the event is dropped.
         */
        fun logButtonClick(popName: String, btnName: String) {
            val map = mapOf<String, Any>(
                "popup_name" to popName,
                "button_name" to btnName,
            )
            try {
                val json = JSONObject()
                for ((key, value) in map) {
                    json.put(key, value ?: "")
                }
                SensorsDataAPI.sharedInstance()
                    .track("exposure_button_click", json)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        /**
         * 退出直播间
         * @param activity
         */
        fun showExitLiveRoom(
            activity: Activity,
            title: String,
            leftBtn: String,
            rightBtn: String,
            delegate: OnPopClickListener,
            entry: String,
            popName: String,
        ) {
            // title and both button labels come from the caller. Button clicks go to delegate
            // through the view.
            val view = ExitLiveRoomDialog(activity, title, leftBtn, rightBtn)
            view.delegate = delegate
            val width = ToastHelper.dpToPxInt(284)
            val layoutParams = RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT)
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            // The overlay gets null instead of the delegate, so even with autoDismiss on, an
            // outside tap closes the popup without notifying the caller.
            showOverlay(view, layoutParams, activity, null, entry, popName)
        }

        /**
         * 私教课提示：内容和一个确定按钮（回调 1）
         */
        fun showAlert(
            activity: Activity,
            content: String,
            delegate: OnPopClickListener?,
            entry: String,
            popName: String,
        ) {
            val view = PersonalCoursePayDialogView(activity, content)
            view.delegate = delegate
            val layoutParams = RelativeLayout.LayoutParams(ToastHelper.dpToPxInt(284), LayoutParams.WRAP_CONTENT)
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            // The delegate is attached only to the content view, so the caller hears only the
            // confirm button's code, never the overlay's -1.
            showOverlay(view, layoutParams, activity, null, entry, popName)
        }

        /**
         * 私教课确认：内容和左右两个按钮（左 0，右 1）
         */
        fun showConfirm(
            activity: Activity,
            content: String,
            leftBtn: String,
            rightBtn: String,
            delegate: OnPopClickListener?,
            entry: String,
            popName: String,
        ) {
            // Same wiring as showAlert. Only the content view's 0 and 1 button codes reach the
            // delegate.
            val view = PersonalCoursePayExitDialogView(activity, content, leftBtn, rightBtn)
            view.delegate = delegate
            val layoutParams = RelativeLayout.LayoutParams(ToastHelper.dpToPxInt(284), LayoutParams.WRAP_CONTENT)
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            showOverlay(view, layoutParams, activity, null, entry, popName)
        }

        fun showPurchasePayFail(
            activity: Activity,
            delegate: OnPopClickListener?,
            entry: String,
            popName: String,
        ): OverlayView {
            val view = PurchasePayFailView(activity, null, 0)
            view.delegate = delegate
            val layoutParams = RelativeLayout.LayoutParams(ToastHelper.dpToPxInt(295), LayoutParams.WRAP_CONTENT)
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            // The only purchase helper that returns the overlay, so a caller can close this popup
            // or enable autoDismiss later.
            return showOverlay(view, layoutParams, activity, delegate, entry, popName)
        }

        fun showPurchaseSucc(
            activity: Activity,
            delegate: OnPopClickListener?,
            entry: String,
            popName: String,
        ) {
            // Same 295 dp centered layout as the pay-fail popup, but the overlay is not returned.
            val view = PurchaseSuccView(activity, null, 0)
            view.delegate = delegate
            val layoutParams = RelativeLayout.LayoutParams(ToastHelper.dpToPxInt(295), LayoutParams.WRAP_CONTENT)
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            showOverlay(view, layoutParams, activity, delegate, entry, popName)
        }

        /**
         * 展示购买课程规则浮层
         * @param activity
         * @param delegate
         * @param entry 入口场景
         * @param popName 弹框名称
         */
        fun showPurchaseCourseRule(
            activity: Activity,
            delegate: OnPopClickListener?,
            coursePackage: CoursePackage,
            entry: String,
            popName: String,
        ) {
            // coursePackage is passed by name to the view. The width is 310 dp, and the height
            // follows the rule text.
            val view = PurchaseCourseRuleView(activity, coursePackage =  coursePackage)
            view.delegate = delegate
            val layoutParams = RelativeLayout.LayoutParams(ToastHelper.dpToPxInt(310), LayoutParams.WRAP_CONTENT)
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            showOverlay(view, layoutParams, activity, delegate, entry, popName)
        }
    }
}

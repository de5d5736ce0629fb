/*
 * Builds the device-picker panel for screen casting by inflating a layout into this
 * RelativeLayout. It also wires a no-device hint with two tappable link spans, two click targets
 * and a RecyclerView backed by DeviceAdapter. The owner pushes scan results in through setDevices
 * and switches between the list and the empty-state layout with setDevicesVisible. It brackets
 * scanning with showLoading and hideLoading, which start and stop an endlessly rotating spinner.
 * The helper listeners and adapter receive this view, and menuClickListener stays null until
 * setMenuClickListener stores one for them.
 */
package com.beldanex.league.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.widgets.DeviceAdapter
import app.ui.widgets.DeviceItemListener
import app.ui.widgets.NoDeviceFirstLinkSpan
import app.ui.widgets.NoDeviceSecondLinkSpan
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.beldanex.league.R
import unnamed.ThrowingScreenClickListener

/**
 * dialog has no default, so every overload generated by JvmOverloads still requires it; it is
 * handed on to the adapter.
 */
class ThrowingScreenDeviceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, @JvmField val dialog: Dialog) : RelativeLayout(context, attrs, defStyleAttr) {
    private var deviceAdapter: DeviceAdapter? = null
    /**
     * Readable from outside but assigned only through setMenuClickListener, so readers must cope
     * with null before that call.
     */
    var menuClickListener: MenuClickListener? = null
        private set


    init {
        // Inflation must come first, because every findViewById below looks inside the inflated
        // children attached to this view.
        View.inflate(context, 2131493205, this)
        var clickText = context.resources.getString(2131755668)

        // 设置spaned
        var spanString = SpannableString(clickText)
        // Offsets count from the end of the string: the first link covers the 4 characters from
        // length-12 to length-8, and the second covers the last 6. For a 30-character text that is
        // 18..22 and 24..30, and a text shorter than 12 characters makes setSpan throw.
        spanString.setSpan(NoDeviceFirstLinkSpan(this), spanString.length - 12,
                spanString.length - 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanString.setSpan(NoDeviceSecondLinkSpan(this), spanString.length - 6,
                spanString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // A transparent highlight stops a coloured block from flashing on tap, and
        // LinkMovementMethod is what lets the spans receive clicks.
        findViewById<TextView>(R.id.no_device_note).highlightColor = Color.TRANSPARENT
        findViewById<TextView>(R.id.no_device_note).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.no_device_note).text = spanString

        val userNote = findViewById<TextView>(R.id.see_throwing_screed_user_note)
        // The integer argument tells the shared listener class which of the two targets, this note
        // or the header below, was tapped.
        userNote.setOnClickListener(ThrowingScreenClickListener(0, this))

        val header = findViewById<RelativeLayout>(R.id.devices_layout)
        header.setOnClickListener(ThrowingScreenClickListener(1, this))

        val deviceList = findViewById<RecyclerView>(R.id.throwing_screen_devices)
        deviceList.layoutManager = LinearLayoutManager(context)
        // Kept in deviceAdapter so setDevices can refill the same adapter later.
        deviceAdapter = DeviceAdapter(context, DeviceItemListener(this), dialog)
        deviceList.adapter = deviceAdapter
    }

    /**
     * 设置可用设备信息
     */
    fun setDevices(devicesData: List<LelinkServiceInfo>) {
        // Replaces the contents in place and redraws the whole list; devicesData must not be the
        // adapter's own list, since clearing it first would leave nothing to copy.
        deviceAdapter?.apply {
            this.devices.clear()
            this.devices.addAll(devicesData)
            Log.e("fit","-----" + this.devices.size)
            notifyDataSetChanged()
        }
    }

    /**
     * 隐藏加载动画
     */
    fun hideLoading() {
        val loading = findViewById<ImageView>(R.id.throwing_screen_device_loading)
        // The animation repeats forever, so it is cleared explicitly rather than just hidden.
        loading.clearAnimation()
        loading.visibility = View.GONE
    }

    fun setMenuClickListener(onMenuClickListener: MenuClickListener) {
        menuClickListener = onMenuClickListener
    }

    /**
     *  展示加载动画
     */
    fun showLoading() {
        val loading = findViewById<ImageView>(R.id.throwing_screen_device_loading)
        // Clearing first lets repeated calls restart the spin from 0 degrees.
        loading.clearAnimation()
        loading.visibility = View.VISIBLE
        // The pivot at 0.5 of the view's own size spins it about its centre, one full turn per
        // 1000 ms at constant speed, until hideLoading clears it.
        val rotateAnimation = RotateAnimation(0F, 360F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F).apply {
            duration = 1 * 1000L
            fillAfter = true
            repeatMode = Animation.RESTART
            interpolator = LinearInterpolator()
            repeatCount = Animation.INFINITE
        }
        loading.startAnimation(rotateAnimation)
    }

    /**
     *  设置设备列表的展示状态
     */
    fun setDevicesVisible(visible: Boolean) {
        // The empty-state layout and the list are kept mutually exclusive: exactly one is shown.
        if (visible) {
            findViewById<LinearLayout>(R.id.throwing_screen_no_device_layout).visibility = View.GONE
            findViewById<RecyclerView>(R.id.throwing_screen_devices).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.throwing_screen_no_device_layout).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.throwing_screen_devices).visibility = View.GONE
        }
    }

    /**
     * Only the item click and scan restart must be implemented; the other three have empty
     * defaults.
     */
    public interface MenuClickListener {
        fun onZenlerenDeviceItemClicked(item: LelinkServiceInfo?)
        fun onZenlerenDeviceItemDisconnectClicked(item: LelinkServiceInfo?) {}
        fun onZenlerenDeviceScanRestartClicked()
        fun onHelpClick() {}
        fun onDismiss() {}
    }
}

package app.ui.widgets

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.BaseViewHolder
import app.log.AppTextUtil.inflateView
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.beldanex.league.R

/**
 * Lists LelinkServiceInfo entries by name. listener and dialog may be null.
 */
class DeviceAdapter(
  val context: Context,
  val listener: DeviceSelectListener?,
  val dialog: Dialog?
) : RecyclerView.Adapter<BaseViewHolder>() {

  /**
   * The row count is read straight from this list, so while it is empty no rows are shown.
   */
  val devices = ArrayList<LelinkServiceInfo>()

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
    // attach must stay false because RecyclerView adds the row view itself.
    return DeviceViewHolder(inflateView(context, R.layout.adapter_devices_item, parent, false,
        "LayoutInflater.from(cont\u2026evices_item,parent,false)"))
  }

  override fun getItemCount(): Int {
    return devices.size
  }

  override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
    // The cast throws for any other holder type. onCreateViewHolder only ever creates
    // DeviceViewHolder.
    holder as DeviceViewHolder
    val llRoot = holder.rootView.findViewById<LinearLayout>(R.id.ll_root)
    val tvDeviceName = holder.rootView.findViewById<TextView>(R.id.tv_device_name)
    val info: LelinkServiceInfo = devices[position]
    tvDeviceName.text = info.name
    // The position is captured at bind time, so the list must be rebound after it changes.
    llRoot.setOnClickListener(DeviceClickListener(holder, position))
  }

  inner class DeviceViewHolder(item: View) : BaseViewHolder(item) {
    val rootView: View = item
  }

  /**
   * Tells the listener which device was chosen, then closes the dialog.
   */
  inner class DeviceClickListener(private val holder: BaseViewHolder, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
      listener?.onDeviceSelected(devices[position])
      dialog?.dismiss()
    }
  }

  interface DeviceSelectListener {
    fun onDeviceSelected(info: LelinkServiceInfo)
  }
}

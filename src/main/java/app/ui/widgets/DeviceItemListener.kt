/*
 * Passes a device picked in the device list to the view's menu listener; nothing happens when no
 * listener is set.
 */
package app.ui.widgets

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.beldanex.league.view.ThrowingScreenDeviceView

class DeviceItemListener(private val view: ThrowingScreenDeviceView) : DeviceAdapter.DeviceSelectListener {

  override fun onDeviceSelected(info: LelinkServiceInfo) {
    view.menuClickListener?.onZenlerenDeviceItemClicked(info)
  }
}

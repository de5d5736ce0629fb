package app.util

import com.bun.miitmdid.core.IIdentifierListener
import com.bun.miitmdid.supplier.IdSupplier

/**
 * Copies the supplier's OAID into DeviceInfo.oaid whenever the callback gets a non-null supplier.
 */
object OaidListener : IIdentifierListener {

    override fun OnSupport(isSupported: Boolean, supplier: IdSupplier?) {
        supplier?.let { DeviceInfo.oaid = it.oaid }
    }
}

// Stand-in for the MSA (miit_mdid) OAID SDK's callback: the SDK is not served and needs native code.
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupported, IdSupplier supplier);
}

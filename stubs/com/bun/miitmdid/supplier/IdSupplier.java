// Stand-in for the MSA (miit_mdid) OAID SDK's IdSupplier: the SDK is not served and needs native code.
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();
}

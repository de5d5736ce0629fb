// Stand-in for the Lelink (HPPlay) cast SDK's LelinkServiceInfo (a found TV device): the SDK is not served and
// needs real devices. Only tests make these (LelinkServiceManager.addDevice).
package com.hpplay.sdk.source.browse.api;

public class LelinkServiceInfo {
    private final String name;

    public LelinkServiceInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

// Stand-in for the Lelink (HPPlay) cast SDK's connect callback: the SDK is not served and needs real devices.
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public interface IConnectListener {
    void onConnect(LelinkServiceInfo info, int what);

    void onDisconnect(LelinkServiceInfo info, int what, int extra);
}

// Stand-in for the Lelink (HPPlay) cast SDK's browse callback: the SDK is not served and needs real devices.
package com.hpplay.sdk.source.browse.api;

import java.util.List;

public interface IBrowseListener {
    int BROWSE_SUCCESS = 1;

    void onBrowse(int resultCode, List<LelinkServiceInfo> list);
}

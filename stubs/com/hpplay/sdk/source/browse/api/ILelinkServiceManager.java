// Stand-in for the Lelink (HPPlay) cast SDK's device browser: the SDK is not served and needs real devices.
package com.hpplay.sdk.source.browse.api;

public interface ILelinkServiceManager {
    void setDebug(boolean debug);

    void setZenlerenSetting(LelinkSetting setting);

    void setOption(int option, Object... values);

    void setOnBrowseListener(IBrowseListener listener);

    void browse(int type);

    void stopBrowse();
}

// Stand-in for the Lelink (HPPlay) cast SDK's relevant-info callback: the SDK is not served and talks to TV devices.
package com.hpplay.sdk.source.api;

public abstract class IRelevantInfoListener {
    public abstract void onSendRelevantInfoResult(int option, String result);
}

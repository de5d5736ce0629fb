// Stand-in for the Lelink (HPPlay) cast SDK's LelinkSetting: the SDK is not served on any Maven repository and
// talks to TV devices and the Lelink cloud. The stand-in needs no app id or secret, so none is kept.
package com.hpplay.sdk.source.browse.api;

public class LelinkSetting {
    public static class ZenlerenSettingBuilder {
        public ZenlerenSettingBuilder(String appId, String appSecret) {
        }

        public LelinkSetting build() {
            return new LelinkSetting();
        }
    }
}

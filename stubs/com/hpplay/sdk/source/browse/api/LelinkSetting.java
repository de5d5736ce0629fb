// Stand-in for the Lelink (HPPlay) cast SDK's LelinkSetting: the SDK is not served on any Maven repository and
// talks to TV devices and the Lelink cloud. Holds the app id and secret the app builds it with.
package com.hpplay.sdk.source.browse.api;

public class LelinkSetting {
    final String appId;
    final String appSecret;

    LelinkSetting(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public static class ZenlerenSettingBuilder {
        private final String appId;
        private final String appSecret;

        public ZenlerenSettingBuilder(String appId, String appSecret) {
            this.appId = appId;
            this.appSecret = appSecret;
        }

        public LelinkSetting build() {
            return new LelinkSetting(appId, appSecret);
        }
    }
}

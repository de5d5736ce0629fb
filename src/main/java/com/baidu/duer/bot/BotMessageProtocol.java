/*
 * String and int constants naming intents, service and container packages, message codes, data
 * keys, dialog-status values and navigation codes. The nested SpecialAPPs helpers read pseudo
 * package names that begin with one of four prefixes. Both helpers test the prefixes in the same
 * order (H5., aiapp., cloudapp., weixinapp.), so a name gets the bot id and the container that
 * belong to the same prefix.
 */
package com.baidu.duer.bot;

public class BotMessageProtocol {
    public static final String ACTION_BOT_SERVICE = "com.baidu.duer.bot.communication";
    /**
     * Container package names returned by SpecialAPPs.getRealPackageName. Each is paired with the
     * prefix declared next to it, for example this one with "aiapp.".
     */
    public static final String AI_APP_CONTAINER = "com.baidu.duershow.swan";
    /**
     * A pseudo package name is one of these prefixes followed by a bot id. For example,
     * "aiapp.abc" gives bot id "abc" and container com.baidu.duershow.swan.
     */
    public static final String AI_APP_PKGNAME_PREFIX = "aiapp.";
    public static final String BABY_INFO_INTENT_NAME = "com.baidu.duer.babyInfoUpdate";
    /**
     * Message codes fall into two bands, 257 to 267 and 513 to 522. Within those bands every value
     * is distinct, so a new code must not reuse one of them.
     */
    public static final int CLICK_LINK = 514;
    public static final int CLOSE_REQUESTED = 516;
    public static final String CLOUD_APP_CONTAINER = "com.baidu.duer.cloudapp";
    public static final String CLOUD_APP_PKGNAME_PREFIX = "cloudapp.";
    /**
     * Dialog status values run from 1 to 4 but are declared out of order: THINKING is 3 and
     * SPEAKING is 4.
     */
    public static final int DIALOG_STATUS_IDLE = 1;
    public static final int DIALOG_STATUS_LISTENING = 2;
    public static final int DIALOG_STATUS_SPEAKING = 4;
    public static final int DIALOG_STATUS_THINKING = 3;
    public static final String DUEROS_CAPACITY_KEY_APP_NAME = "appName";
    public static final String DUER_CAMERA_STATE_CHANGED_INTENT_NAME = "com.baidu.duer.cameraStateChanged";
    public static final int EMIT_EVENT = 263;
    public static final String GESTURE_EVENT_INTENT_NAME = "com.baidu.duer.gestureEvent";
    public static final String H5_APP_PKGNAME_PREFIX = "H5.";
    public static final String H5_CONTAINER = "com.baidu.duershow.h5container";
    public static final int HANDLE_ANALYTICS_DATA = 264;
    public static final int HANDLE_DIALOG_STATUS = 517;
    public static final int HANDLE_INTENT = 513;
    public static final int HANDLE_MESSAGE = 518;
    public static final int HANDLE_SCREEN_NAVIGATOR_EVENT = 515;
    public static final String KEY_ACCESSTOKEN = "accesstoken";
    public static final String KEY_ANALYTICS_DATA = "analyticsData";
    public static final String KEY_APK_SIGNATURE_MD5 = "apkSignatureMD5";
    public static final String KEY_BOTID = "botid";
    public static final String KEY_BOT_PACKAGE_NAME = "bot_package_name";
    public static final String KEY_BOT_SDK_VERSION = "bot_sdk_version";
    public static final String KEY_CLICK_LINK_PARAMS = "key_click_link_params";
    /**
     * KEY_CLICK_LINK_URL and KEY_URL share the string "url". Likewise KEY_NAME and KEY_HEADER_NAME
     * share "name", and KEY_EVENT and KEY_NAV_EVENT share "event", so each pair addresses the same
     * entry in any map that uses them.
     */
    public static final String KEY_CLICK_LINK_URL = "url";
    public static final String KEY_CUSTOM_DATA = "customData";
    public static final String KEY_DEVICE_TOKEN = "deviceToken";
    public static final String KEY_DIALOG_STATUS = "key_dialog_status";
    public static final String KEY_EVENT = "event";
    public static final String KEY_EVENT_LINKCLICKED = "LinkClicked";
    public static final String KEY_FULL_DIRECTIVE = "directive";
    public static final String KEY_HEADER = "header";
    public static final String KEY_HEADER_NAME = "name";
    public static final String KEY_IS_RESUME = "isResume";
    public static final String KEY_LINKCLICKED_INITIATOR = "initiator";
    public static final String KEY_LISTEN_AFTER_SPEAK = "listenAfterSpeak";
    public static final String KEY_NAME = "name";
    public static final String KEY_NAMESPACE = "namespace";
    public static final String KEY_NAV_EVENT = "event";
    public static final String KEY_PAYLOAD = "payload";
    public static final String KEY_PRIVATE_EVENT = "private_event";
    public static final String KEY_PRIVATE_EVENT_WITH_CLIENT_CONTEXT = "key_private_event_with_client_context";
    public static final String KEY_QUERY = "query";
    public static final String KEY_SOURCE_APPLICATION_PACKAGE_NAME = "sourceAppPackageName";
    public static final String KEY_SPEAK_TEXT = "text";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_TRIGGER_DUEROS_CAPACITY_NAME = "key_trigger_dueros_capacity_name";
    public static final String KEY_TRIGGER_DUEROS_CAPACITY_PARAMS = "key_trigger_dueros_capacity_params";
    public static final String KEY_URL = "url";
    public static final String KEY_VERIFY_BOT_ID = "botId";
    public static final String KEY_VERIFY_RANDOM1 = "random1";
    public static final String KEY_VERIFY_RANDOM2 = "random2";
    public static final String KEY_VERIFY_SIGNATURE = "signature";
    public static final String KEY_VERIFY_SIGNATURE1 = "signature1";
    public static final String KEY_VERIFY_SIGNATURE2 = "signature2";
    public static final String KEY_WHITE_LIST_APK = "whiteListAPK";
    public static final String KEY_WITH_CALLBACK = "with_callback";
    public static final String KEY_WITH_URL = "with_url";
    public static final String NAME_BOT_SERVICE = "com.baidu.duer.botmasersdk.BotMasterService";
    /**
     * Navigation codes run from 1 to 8: the four scroll directions take 1 to 4, and the page, back
     * and home moves take 5 to 8.
     */
    public static final int NAV_GO_BACK = 7;
    public static final int NAV_GO_HOMEPAGE = 8;
    public static final int NAV_NEXT_PAGE = 5;
    public static final int NAV_PREVIOUS_PAGE = 6;
    public static final int NAV_SCROLL_DOWN = 4;
    public static final int NAV_SCROLL_LEFT = 1;
    public static final int NAV_SCROLL_RIGHT = 2;
    public static final int NAV_SCROLL_UP = 3;
    public static final int NOTIFY_BUY_STATUS = 522;
    public static final int NOTIFY_CHARGE_STATUS = 520;
    public static final int NOTIFY_LINK_ACCOUNT_STATUS = 519;
    public static final int NOTIFY_WEAKUP_ENABLED_STATUS = 521;
    public static final int REQUEST_CLIENT_CONTEXT = 262;
    public static final int REQUEST_LISTEN = 259;
    public static final int REQUEST_SPEAK = 260;
    public static final int REQUEST_SPEAK_NO_TTS = 261;
    public static final int TRIGGER_DUEROS_CAPACITY = 267;
    public static final int UPDATE_UI_CONTEXT = 257;
    public static final String URL_UNKNOWN_UTTERANCE = "http://sdk.bot.dueros.ai?action=unknown_utterance";
    /**
     * VERIFY and VERIFY_FINISH reuse 1 and 2. Those values are also held by
     * DIALOG_STATUS_IDLE/LISTENING and NAV_SCROLL_LEFT/RIGHT, so these fields can only be told
     * apart by where they are used.
     */
    public static final int VERIFY = 1;
    public static final int VERIFY_FINISH = 2;
    public static final String WEIXIN_APPLET_CONTAINER = "com.baidu.duershow.wxapplet";
    public static final String WEIXIN_APPLET_PKGNAME_PREFIX = "weixinapp.";

    /**
     * Ordinals follow declaration order, so a constant inserted anywhere but the end shifts the
     * ordinals of all constants after it.
     */
    public enum DuerOSCapacity {
        AI_DUER_SHOW_INTERRPT_TTS,
        AI_DUER_SHOW_REQUEST_BABY_INFO,
        AI_DUER_SHOW_DISABLE_WAKEUP,
        AI_DUER_SHOW_ENABLE_WAKEUP,
        AI_DUER_SHOW_OPEN_GESTURE_DETECT,
        AI_DUER_SHOW_GET_CAMERA_STATE,
        AI_DUER_SHOW_REQUEST_ENABLE_CAMERA
    }

    public enum DuerOSCapacityState {
        ENABLED,
        DISABLED
    }

    public static class SpecialAPPs {
        /**
         * Strips the first prefix that matches. For example, "H5.123" gives "123", a bare "H5."
         * gives the empty string, and null or a name with no known prefix gives null.
         */
        public static String getBotIdFromPackageName(String packageName) {
            if (packageName == null) {
                return null;
            }
            // Prefix checks are case-sensitive, so "h5.x" is not treated as an H5 name.
            if (packageName.startsWith(BotMessageProtocol.H5_APP_PKGNAME_PREFIX)) {
                return packageName.substring(BotMessageProtocol.H5_APP_PKGNAME_PREFIX.length());
            }
            if (packageName.startsWith(BotMessageProtocol.AI_APP_PKGNAME_PREFIX)) {
                return packageName.substring(BotMessageProtocol.AI_APP_PKGNAME_PREFIX.length());
            }
            if (packageName.startsWith(BotMessageProtocol.CLOUD_APP_PKGNAME_PREFIX)) {
                return packageName.substring(BotMessageProtocol.CLOUD_APP_PKGNAME_PREFIX.length());
            }
            if (packageName.startsWith(BotMessageProtocol.WEIXIN_APPLET_PKGNAME_PREFIX)) {
                return packageName.substring(BotMessageProtocol.WEIXIN_APPLET_PKGNAME_PREFIX.length());
            }
            return null;
        }

        /**
         * Maps a prefixed name to its container package; for example, "cloudapp.x" gives
         * com.baidu.duer.cloudapp. A name with no known prefix is returned unchanged, and null
         * stays null.
         */
        public static String getRealPackageName(String packageName) {
            if (packageName == null) {
                return null;
            }
            if (packageName.startsWith(BotMessageProtocol.H5_APP_PKGNAME_PREFIX)) {
                return BotMessageProtocol.H5_CONTAINER;
            }
            if (packageName.startsWith(BotMessageProtocol.AI_APP_PKGNAME_PREFIX)) {
                return BotMessageProtocol.AI_APP_CONTAINER;
            }
            if (packageName.startsWith(BotMessageProtocol.CLOUD_APP_PKGNAME_PREFIX)) {
                return BotMessageProtocol.CLOUD_APP_CONTAINER;
            }
            if (packageName.startsWith(BotMessageProtocol.WEIXIN_APPLET_PKGNAME_PREFIX)) {
                return BotMessageProtocol.WEIXIN_APPLET_CONTAINER;
            }
            return packageName;
        }
    }

}

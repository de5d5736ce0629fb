package com.baidu.duer.botsdk;

/**
 * @ignore
 */
public final class R {
    public static final class string {
        public static final int app_name = 2131755065;
        public static final int bind_to_master_fail = 2131755086;
        public static final int close_request = 2131755112;
        public static final int register_fail = 2131755609;
    }

    public static final class style {
        public static final int OnePiexlActivityStyle = 2131820791;
    }
}

/*
 * Groups SDK constants into nested classes. Only AppSignWhiteList holds values, a set built from
 * two colon-separated signature hash strings.
 */
package com.baidu.duer.bot.util;

import java.util.HashSet;
import java.util.Set;

/**
 * bot sdk定义相关常量
 */
public class ApiConstants {

    /**
     * api namespace
     */
    public static final class NameSpaces {
    }

    /**
     * bot sdk定义的directives
     */
    public static final class Directives {
    }

    /**
     * bot sdk定义的events
     */
    public static final class Events {
    }

    /**
     * context相关的常量
     */
    public static final class ClientContext {
    }

    /**
     * sdk提供的api
     */
    public static final class ServerApi {
    }

    /**
     * 签名哈希白名单信息
     */
    public static final class AppSignWhiteList {

        public static String firstSignature = "F2:B3:3A:7F:9F:62:7E:F6:1F:4C:24:95:7F:C5:5D:31";

        public static String secondSignature = "FF:3C:C4:B3:DF:CB:24:19:EA:8C:F8:AB:FC:BA:66:84";

        /**
         * Filled by the static block below during class initialization. The strings are in the
         * same uppercase, colon-separated form that SignChecker.bytesToHex produces, so a hash
         * from getSignatureHash can be looked up with contains. Reassigning firstSignature or
         * secondSignature later does not change what the set already holds.
         */
        public final static Set<String> signatureSet = new HashSet<String>();

        static {
            signatureSet.add(firstSignature);
            signatureSet.add(secondSignature);
        }

    }
}

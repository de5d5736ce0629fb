/*
 * Computes a package's signature hash on Android. getSignatureHash looks up the package's signing
 * certificates, digests the first one with MD5 and renders the digest through bytesToHex as
 * uppercase, colon-separated hex pairs. A missing package, an unavailable algorithm, an empty
 * signature array or any other exception is logged and yields null, so callers must handle null.
 */
package com.baidu.duer.bot.util;

import app.log.AppTextUtil;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 签名校验相关工具类
 */
public class SignChecker {


    /**
     * 计算指定appPackage的签名hash
     *
     * @param context    上下文
     * @param appPackage 指定appPackage的包名
     * @return 签名hash
     */
    public static String getSignatureHash(Context context, String appPackage) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(appPackage,
                    PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed, so a package with several signers is identified
            // by signatures[0] alone.
            if (info.signatures.length > 0) {
                Signature signature = info.signatures[0];
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(signature.toByteArray());
                String hexString = bytesToHex(messageDigest.digest());
                Log.i("SignChecker", "current hexString:" + hexString);
                return hexString;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("SignChecker", "package not found and package name :" + appPackage);
        } catch (NoSuchAlgorithmException e) {
            Log.w("SignChecker", "no such algorithm exception:" + e);
        } catch (Exception e) {
            Log.w("SignChecker", "encounter exception:" + e);
        }
        return null;
    }


    /**
     * 输入字节数组用冒号分隔字符转换为字符串
     *
     * @param bytes 字节数组
     * @return 冒号分隔字符串即 FA:B3
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder str = new StringBuilder(2 * bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps a signed byte into the range 0 to 255, so byte -1 becomes
            // "ff" instead of "ffffffff".
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            // Pads single-digit values, so 0x0A becomes "0A" and every byte takes exactly two
            // characters.
            if (hex.length() == 1) {
                hex = AppTextUtil.INSTANCE.concatPlain("0", hex);
            }
            str.append(hex.toUpperCase());
            // The separator goes only between bytes, so 0xFA, 0xB3 gives "FA:B3" and an empty
            // array gives an empty string.
            if (i < bytes.length - 1) {
                str.append(":");
            }
        }
        return str.toString();
    }
}

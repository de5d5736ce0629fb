package com.baidu.duer.botsdk.util;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.duer.bot.directive.payload.JsonUtil;
import com.baidu.duer.bot.event.payload.LinkClickedEventPayload;
import com.baidu.duer.botsdk.BotSdk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class RequestBotSdkUtil {

    private static final String TAG = "RequestBotSdkUtil";

    public static void requestCertificationRealName() {
        String validBotId = BotSdk.getInstance().getValidBotId();
        Log.i(TAG, "request buy product and botid:" + validBotId);
        if (!TextUtils.isEmpty(validBotId)) {
            LinkClickedEventPayload linkClickedEventPayload = new LinkClickedEventPayload();
            linkClickedEventPayload.url = String.format("dueros://%s/certification?action=realName",
                    validBotId);
            BotSdk.getInstance().uploadLinkClickedEvent(linkClickedEventPayload);
        } else {
            Log.e(TAG, "request certification real name fail and botid is empty");
        }
    }

    public static void requestBuyProduct(String sellerOrderId, String productId) {
        // Both ids are required. If either is null or empty, the method returns before it reads
        // the bot id, so nothing is uploaded.
        if (TextUtils.isEmpty(sellerOrderId) || TextUtils.isEmpty(productId)) {
            Log.e(TAG, "buy product fail invalid sellerorderid or productid");
            return;
        }
        String validBotId = BotSdk.getInstance().getValidBotId();
        Log.i(TAG, "request buy product and botid:" + validBotId);
        if (!TextUtils.isEmpty(validBotId)) {
            LinkClickedEventPayload linkClickedEventPayload = new LinkClickedEventPayload();
            // The placeholders are filled in order: bot id, sellerOrderId, productId. For example,
            // order 42 and product p1 end the URL with sellerOrderId=42&productId=p1.
            linkClickedEventPayload.url = String.format("dueros://%s/pay?action=buy&from=apkbuy&source=apkbuy&sellerOrderId=%s&productId=%s",
                    validBotId, sellerOrderId, productId);
            BotSdk.getInstance().uploadLinkClickedEvent(linkClickedEventPayload);
        } else {
            Log.e(TAG, "request buy product fail and botid is empty");
        }
    }

    public static void requestUserPhonePermission() {
        String validBotId = BotSdk.getInstance().getValidBotId();
        Log.i(TAG, "request read user phone and botid:" + validBotId);
        if (!TextUtils.isEmpty(validBotId)) {
            LinkClickedEventPayload linkClickedEventPayload = new LinkClickedEventPayload();
            linkClickedEventPayload.url = String.format("dueros://%s/askForPermissionsConsentRequired?permission=READ::USER:PHONE",
                    validBotId);
            BotSdk.getInstance().uploadLinkClickedEvent(linkClickedEventPayload);
        } else {
            Log.e(TAG, "request read user phone fail and botid is empty");
        }
    }

    /**
     * Always returns a result. Status is -1 for missing tokens, an unparsable body or an
     * exception, the HTTP code for a response other than 200, and otherwise whatever status the
     * parsed JSON carries.
     */
    public static UserAgeResult requestUserAgeInfo(String ApiAccessToken, String accessToken) {
        UserAgeResult userAgeResult = new UserAgeResult();
        if (TextUtils.isEmpty(ApiAccessToken) || TextUtils.isEmpty(accessToken)) {
            Log.e(TAG, "requestUserAgeInfo fail invalid apiaccesstoken or accesstoken");
            // Empty tokens are reported as a failed event with a reason before any network work
            // starts, and the method then returns status -1.
            ClientAnalyticsAdapter.getInstance().onEvent("5179", "show", "botapp_request_user_age_info", Boolean.FALSE.toString(), "apiaccesstoken or accesstoken is empty", null);
            userAgeResult.status = -1;
            userAgeResult.msg = "requestUserAgeInfo fail invalid apiaccesstoken or accesstoken";
            return userAgeResult;
        }

        BufferedReader reader = null;
        HttpURLConnection urlConnection = null;
        String result = null;
        try {
            URL url = new URL("https://xiaodu.baidu.com/saiya/v1/proxy/getcertdata");
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(5000);
            urlConnection.setRequestMethod("GET");
            // The API token goes in the Authorization header with a bearer prefix, and the user
            // token goes in a separate accessToken header.
            urlConnection.setRequestProperty("Authorization", "bearer " + ApiAccessToken);
            urlConnection.setRequestProperty("accessToken", accessToken);
            int reponseCode = urlConnection.getResponseCode();
            Log.d(TAG, "getResponseCode: " + reponseCode);
            if (reponseCode == 200) {
                InputStream inputStream = urlConnection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder builder = new StringBuilder();
                String temp;
                // Lines are joined without separators because readLine strips the line breaks,
                // which does not affect JSON parsing.
                while ((temp = reader.readLine()) != null) {
                    builder.append(temp);
                }
                result = builder.toString();
                UserAgeResult parseUserAgeResult = JsonUtil.toObject(result, UserAgeResult.class);
                // If the parser returns null, the method still produces a result: status -1 with
                // the raw body as msg, so the caller can see what the server sent.
                if (parseUserAgeResult == null) {
                    parseUserAgeResult = new UserAgeResult();
                    parseUserAgeResult.status = -1;
                    parseUserAgeResult.msg = result;
                }
                userAgeResult = parseUserAgeResult;
                Log.i(TAG, "http result:" + result + " userage result:" + userAgeResult);
                ClientAnalyticsAdapter.getInstance().onEvent("5179", "show", "botapp_request_user_age_info", Boolean.TRUE.toString(), null, null);
            } else {
                // For a reply such as 404, status becomes 404 and no body is read.
                userAgeResult.status = reponseCode;
                userAgeResult.msg = "connect to sever fail and result code:" + reponseCode;
                ClientAnalyticsAdapter.getInstance().onEvent("5179", "show", "botapp_request_user_age_info", Boolean.FALSE.toString(), "get user age info api result code:" + reponseCode, null);
                reader = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "encounter exception when read user age info", e);
            userAgeResult.status = -1;
            userAgeResult.msg = "encounter exception when read user age info" + e.getMessage();
            // If the body was read before the exception, it is sent as the event description. It
            // is null when the failure happened earlier.
            ClientAnalyticsAdapter.getInstance().onEvent("5179", "show", "botapp_request_user_age_info", Boolean.FALSE.toString(), e.getMessage(), result);
        } finally {
            // The reader and the connection are released on every path. A failure to close is only
            // logged and does not change the result.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e(TAG, "reader is null when release reader", e);
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return userAgeResult;
    }
}

// Stand-in for Alipay's PayTask (com.alipay.sdk.app): the real one opens the Alipay app or its web cashier and
// pays over Alipay's servers, which cannot be had here. It answers "not paid" (resultStatus 6001, the user left
// the payment). Only a test's own call to setTestResult makes it answer something else.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> testResult;

    public PayTask(Activity activity) {
    }

    /** For tests only: the result every payV2 answers from now on; null goes back to "not paid". */
    public static synchronized void setTestResult(Map<String, String> result) {
        testResult = result == null ? null : new HashMap<>(result);
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        synchronized (PayTask.class) {
            if (testResult != null) {
                return new HashMap<>(testResult);
            }
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}

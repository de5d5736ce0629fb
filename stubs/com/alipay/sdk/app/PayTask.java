// Stand-in for Alipay's PayTask (com.alipay.sdk.app): the real one opens the Alipay app or its web cashier and
// pays over Alipay's servers, which cannot be had here. It answers "not paid" (resultStatus 6001, the user left
// the payment). Only a test's own call to setTestResult or setTestPayment makes it answer something else.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class PayTask {
    private static Map<String, String> testResult;
    private static Function<String, Map<String, String>> testPayment;

    public PayTask(Activity activity) {
    }

    /** For tests only: the result every payV2 answers from now on; null goes back to "not paid". */
    public static synchronized void setTestResult(Map<String, String> result) {
        testResult = result == null ? null : new HashMap<>(result);
        testPayment = null;
    }

    /** For tests only: payV2 answers what payment gives for the order text it is handed (the test pays it there). */
    public static synchronized void setTestPayment(Function<String, Map<String, String>> payment) {
        testResult = null;
        testPayment = payment;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        synchronized (PayTask.class) {
            if (testResult != null) {
                return new HashMap<>(testResult);
            }
            if (testPayment != null) {
                return new HashMap<>(testPayment.apply(orderInfo));
            }
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}

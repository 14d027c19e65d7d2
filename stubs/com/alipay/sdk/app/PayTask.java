/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which no package registry serves.
 * It never takes money: payV2 always answers unpaid with resultStatus "6001", the status its
 * callers (AlipayStrategy, Torvovio's AliPaySDKActivity) treat as the user cancelling.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Like the SDK's call it blocks its (worker) thread and answers with the keys resultStatus,
     * result and memo; here the answer is always "not paid".
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}

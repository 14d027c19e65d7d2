/*
 * Starts the Alipay pay flow when the page is created and waits for it on a background thread.
 * Back on the main thread, it reports one result and finishes through PayResultActivity.
 */
package com.torvovio.core.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.torvovio.api.enums.PayStatus;
import com.torvovio.utils.log.PayLogger;

import java.util.Map;

/**
 * 支付宝原生支付
 * Pays payData through the Alipay SDK's PayTask and maps its resultStatus: 9000 success, 6001
 * cancel, 6002 and every other status failure.
 */
public class AliPaySDKActivity extends PayResultActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate fills reqParams from the intent extra, so it must run before payData is
        // read.
        super.onCreate(savedInstanceState);
        final String payData = reqParams.payData;
        // payV2 blocks until the Alipay flow ends, so it runs off the main thread.
        new Thread(() -> {
            Map<String, String> result = new PayTask(AliPaySDKActivity.this).payV2(payData, true);
            // The result is handled on the UI thread because finishWithResult finishes the
            // activity. If the page was already closed, its UNKNOWN result has been reported, and
            // the reported flag drops this later one.
            runOnUiThread(() -> onAlipayResult(result));
        }).start();
    }

    private void onAlipayResult(Map<String, String> result) {
        // A null or empty map means the SDK gave nothing back, which is reported as a failure
        // without an error code.
        if (result == null || result.isEmpty()) {
            finishWithResult(PayStatus.FAIL, null, "调起支付失败");
            return;
        }
        String resultStatus = result.get("resultStatus");
        PayLogger.log("支付宝支付结果：%s，%s", resultStatus, result.get("memo"));
        if (TextUtils.isEmpty(resultStatus)) {
            finishWithResult(PayStatus.FAIL, null, "支付结果状态为空");
            return;
        }
        // Only exact strings match: any other code, say "1234", falls to default and reports FAIL
        // with "resultStatus=1234" in the message.
        switch (resultStatus) {
            case "9000":
                finishWithResult(PayStatus.SUCCESS, null, null);
                break;
            case "6001":
                finishWithResult(PayStatus.CANCEL, null, "用户取消");
                break;
            case "6002":
                finishWithResult(PayStatus.FAIL, null, "网络连接出错");
                break;
            default:
                finishWithResult(PayStatus.FAIL, null, "支付不成功，resultStatus=" + resultStatus);
                break;
        }
    }
}

package com.torvovio.core.activity;

import android.app.Activity;
import android.os.Bundle;

import com.torvovio.api.dto.ReqParams;
import com.torvovio.api.dto.RespParams;
import com.torvovio.api.enums.ErrorCode;
import com.torvovio.api.enums.PayStatus;
import com.torvovio.mixin.callback.PayCallbackHolder;
import com.torvovio.utils.log.PayLogger;

/**
 * Base of the pay pages PayApi starts with the "payParams" extra. Each page reports exactly one
 * result to PayCallbackHolder and then finishes; a page closed without a result reports UNKNOWN,
 * so the order gets queried.
 */
abstract class PayResultActivity extends Activity {

    protected ReqParams reqParams;
    private boolean reported = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reqParams = (ReqParams) getIntent().getSerializableExtra("payParams");
        PayLogger.log("支付页面参数：%s", reqParams);
    }

    protected void finishWithResult(PayStatus payStatus, ErrorCode errorCode, String errorMsg) {
        report(payStatus, errorCode, errorMsg);
        finish();
    }

    private void report(PayStatus payStatus, ErrorCode errorCode, String errorMsg) {
        if (reported) {
            return;
        }
        reported = true;
        RespParams respParams = new RespParams();
        respParams.payStatus = payStatus;
        respParams.errorCode = errorCode;
        respParams.errorMsg = errorMsg;
        PayLogger.log("支付结果：%s", respParams);
        PayCallbackHolder.Holder.instance.notifyResult(respParams);
    }

    @Override
    protected void onDestroy() {
        if (!isChangingConfigurations()) {
            report(PayStatus.UNKNOWN, null, "支付页面已关闭，支付结果未知");
        }
        super.onDestroy();
    }
}

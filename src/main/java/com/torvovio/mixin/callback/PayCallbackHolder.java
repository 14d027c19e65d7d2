package com.torvovio.mixin.callback;

import com.torvovio.api.dto.RespParams;
import com.torvovio.api.enums.ErrorCode;
import com.torvovio.api.enums.PayStatus;
import com.torvovio.api.listener.PayResultListener;

/**
 * Holds the one listener every payment reports to. Nothing is delivered while it is null.
 */
public class PayCallbackHolder {

    public static class Holder {
        public static final PayCallbackHolder instance = new PayCallbackHolder();

        private Holder() {
        }
    }

    public PayResultListener payResultListener;

    private PayCallbackHolder() {
    }

    public void clear() {
        payResultListener = null;
    }

    /**
     * Reports FAIL with the given code and message.
     */
    public void notifyError(ErrorCode errorCode, String errorMsg) {
        RespParams respParams = new RespParams();
        respParams.payStatus = PayStatus.FAIL;
        respParams.errorCode = errorCode;
        respParams.errorMsg = errorMsg;
        notifyResult(respParams);
    }

    public void notifyResult(RespParams respParams) {
        if (payResultListener != null) {
            payResultListener.onPayResult(respParams);
        }
    }
}

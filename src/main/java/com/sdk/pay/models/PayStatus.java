/*
 * Integer codes for payment outcomes: success, failure, cancellation and unknown result.
 */
package com.sdk.pay.models;

public class PayStatus {
    public static final int PAY_SUCCESS = 768;
    public static final int PAY_FAILURE = 769;
    public static final int PAY_CANCEL = 770;
    public static final int PAY_UNKNOWN = 771;
}

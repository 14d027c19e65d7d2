/*
 * Writes pay log lines to Logcat under one tag, at debug, warn or error level.
 */
package com.torvovio.utils.log;

import android.util.Log;

/**
 * 支付日志
 */
public class PayLogger {

    private static final String TAG = "TorvovioPay";

    private PayLogger() {
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String format, Object... args) {
        // String.format throws when the arguments do not fit the format, unlike the single-string
        // overload.
        Log.d(TAG, String.format(format, args));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}

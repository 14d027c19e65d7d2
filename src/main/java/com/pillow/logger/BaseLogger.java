package com.pillow.logger;

import android.util.Log;

/**
 * Writes to android.util.Log under one tag. The static Logger facades of each module hold one.
 */
public class BaseLogger {

    private final String tag;

    public BaseLogger(String tag) {
        this.tag = tag;
    }

    /**
     * 普通日志
     */
    public void log(String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void debug(String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void warn(String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public void error(String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Logs the exception with its stack trace.
     */
    public void error(Exception exception) {
        Log.e(tag, String.valueOf(exception), exception);
    }

    public void error(String msg, Exception exception) {
        Log.e(tag, String.valueOf(msg), exception);
    }

    /**
     * 捕获到的异常
     */
    public void caughtException(Throwable caught) {
        Log.e(tag, "Caught Exception : " + caught, caught);
    }

    /**
     * 埋点日志
     */
    public void burialPoint(String msg) {
        Log.i(tag, "BurialPoint : " + msg);
    }
}

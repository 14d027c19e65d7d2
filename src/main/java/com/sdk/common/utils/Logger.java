/*
 * Each static method hands its message or exception to getLogger(), which builds the logger on its
 * first call and reuses it afterwards.
 */
package com.sdk.common.utils;

import com.pillow.logger.BaseLogger;

/**
 * Static facade over one shared BaseLogger with the tag "Common", made on first use.
 */
public class Logger {

    private static BaseLogger mLogger;

    private Logger() {
    }

    private static BaseLogger getLogger() {
        if (mLogger == null) {
            mLogger = new BaseLogger("Common");
        }
        return mLogger;
    }

    public static void debug(String message) {
        getLogger().debug(message);
    }

    public static void error(String message) {
        getLogger().error(message);
    }

    /**
     * Logs only the exception, with no message text of its own.
     */
    public static void error(Exception e) {
        getLogger().error(e);
    }

    /**
     * Sends the text and the exception to BaseLogger in one call.
     */
    public static void error(String message, Exception e) {
        getLogger().error(message, e);
    }
}

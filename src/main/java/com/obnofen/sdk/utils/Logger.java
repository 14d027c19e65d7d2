/*
 * Static logging facade that lazily creates one BaseLogger tagged "Base6kw" on first use and
 * forwards messages or an exception to it.
 */
package com.obnofen.sdk.utils;

import com.pillow.logger.BaseLogger;

public class Logger {

    private static BaseLogger mLogger;

    private static BaseLogger getLogger() {
        if (mLogger == null) {
            mLogger = new BaseLogger("Base6kw");
        }
        return mLogger;
    }

    public static void log(String message) {
        getLogger().log(message);
    }

    public static void debug(String message) {
        getLogger().debug(message);
    }

    public static void warn(String message) {
        getLogger().warn(message);
    }

    public static void error(String message) {
        getLogger().error(message);
    }

    public static void error(Exception e) {
        getLogger().error(e);
    }
}

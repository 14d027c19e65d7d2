/*
 * Static logging facade: every method forwards its message or exception to one shared BaseLogger
 * tagged MobileDevice.
 */
package com.sdk.tracking.utils;

import com.pillow.logger.BaseLogger;

/**
 * @ClassName: Logger
 * @Description: 日志类
 */

public class Logger {

    /**
     * Private, so the class is used only through its static methods.
     */
    private Logger() {

    }

    private static BaseLogger mLogger;

    /**
     * 载入日志记录器代码块：单例模式
     *
     * @return 日志记录器对象
     */
    private static BaseLogger loadLogger() {

        // Built on the first call of any logging method and reused by every later call.
        if (mLogger == null) {
            mLogger = new BaseLogger("MobileDevice");
        }

        return mLogger;
    }

    public static void burialPoint(String msg) {
        loadLogger().burialPoint(msg);
    }

    /**
     * 捕获异常
     */
    public static void caughtException(Throwable throwable) {
        loadLogger().caughtException(throwable);
    }

    public static void error(String msg) {
        loadLogger().error(msg);
    }

    public static void error(Exception ex) {
        loadLogger().error(ex);
    }

    public static void error(String msg, Exception ex) {
        loadLogger().error(msg, ex);
    }

    public static void debug(String msg) {
        loadLogger().debug(msg);
    }

    public static void log(String msg) {
        loadLogger().log(msg);
    }

    public static void warn(String msg) {
        loadLogger().warn(msg);
    }

}

package com.welmefen.base.utils;

import com.pillow.logger.BaseLogger;

/**
 * 日志工具
 */
public class Logger {

    /**
     * Static-only helper; it is never instantiated.
     */
    private Logger() {
    }

    private static BaseLogger mLogger = null;

    /**
     * Created lazily on first use. Every static method shares this one BaseLogger, so all messages
     * carry the "Impl" tag.
     */
    private static BaseLogger loadLogger() {
        if (mLogger == null) {
            mLogger = new BaseLogger("Impl");
        }
        return mLogger;
    }

    /**
     * 普通日志
     *
     * @param msg String
     */
    public static void log(String msg) {
        loadLogger().log(msg);
    }

    /**
     * 调试
     *
     * @param msg String
     */
    public static void debug(String msg) {
        loadLogger().debug(msg);
    }

    /**
     * 警告日志
     *
     * @param msg String
     */
    public static void warn(String msg) {
        loadLogger().warn(msg);
    }

    /**
     * 错误日志
     *
     * @param msg String
     */
    public static void error(String msg) {
        loadLogger().error(msg);
    }

    /**
     * 打印 异常
     *
     * @param exception Exception
     */
    public static void error(Exception exception) {
        loadLogger().error(exception);
    }

    /**
     * 打印 捕获到的异常
     *
     * @param caught Throwable
     */
    public static void caughtException(Throwable caught) {
        loadLogger().caughtException(caught);
    }

    /**
     * 打印 异常
     *
     * @param exception Exception
     */
    public static void error(String msg, Exception exception) {
        loadLogger().error(msg, exception);
    }

    /**
     * 埋点日志
     */
    public static void burialPoint(String msg) {
        loadLogger().burialPoint(msg);
    }
}

/*
 * Stand-in for the host merge framework's Logger (com.zennerel.sdk.utils), which no package
 * registry serves. Lines go to System.out with the prefix "[framework] ".
 */
package com.zennerel.sdk.utils;

public class Logger {

    public static void debug(String msg) {
        System.out.println("[framework] " + msg);
    }

    public static void error(Throwable throwable) {
        System.out.println("[framework] error: " + throwable);
        throwable.printStackTrace(System.out);
    }
}

package com.torvovio.mixin.util;

/**
 * 字符串校验
 */
public class StringChecks {

    private StringChecks() {
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}

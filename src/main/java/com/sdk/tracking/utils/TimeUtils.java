package com.sdk.tracking.utils;

/**
 * @ClassName: TimeUtils
 * @Description: 时间工具类
 */

public class TimeUtils {

    private TimeUtils() {

    }

    /**
     * Time from start to end in seconds. Both are millisecond readings of the same clock
     * (SystemClock.elapsedRealtime()).
     */
    public static Float duration(long start, long end) {
        return (end - start) / 1000f;
    }

}

package com.sdk.tracking.models;

/**
 * @ClassName: CacheKey
 * @Description: 用户缓存key值
 */

public class CacheKey {

    /**
     * Cache key string for the event-tracking udid.
     */
    public static final String EVENT_TRACK_UDID = "eventTrackUdid";

}

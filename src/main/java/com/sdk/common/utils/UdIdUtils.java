package com.sdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device ids made once per install and kept in SharedPreferences, so every later call returns the
 * same value. Neither reads a hardware id or the OAID.
 */
public class UdIdUtils {

    private static final String FILE_NAME = "CommonUdId";

    private static final String KEY_UDID = "udid";

    /**
     * Same key as com.sdk.tracking.models.CacheKey.EVENT_TRACK_UDID.
     */
    private static final String KEY_EVENT_TRACK_UDID = "eventTrackUdid";

    private UdIdUtils() {
    }

    /**
     * The device id sent as "udid". Made on the first call, then read back.
     */
    public static String createUdId(Context context) {
        return loadOrCreate(context, KEY_UDID);
    }

    /**
     * The device id sent as "trackUdId". Made on the first call, then read back. "" if it cannot
     * be stored.
     */
    public static String getEventTrackUdid(Context context) {
        return loadOrCreate(context, KEY_EVENT_TRACK_UDID);
    }

    private static synchronized String loadOrCreate(Context context, String key) {
        try {
            String id = SharedPreferencesUtils.loadCacheData(context, FILE_NAME, key, "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                SharedPreferencesUtils.saveCacheData(context, FILE_NAME, key, id);
            }
            return id;
        } catch (Exception e) {
            Logger.error(e);
            return "";
        }
    }
}

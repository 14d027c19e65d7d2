package com.sdk.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's manifest meta-data.
 */
public class MetaDataUtils {

    private MetaDataUtils() {
    }

    /**
     * Returns the meta-data value for key, converted to the type of defaultValue (a numeric value
     * becomes its text for a String default; "true" becomes true for a Boolean default). Returns
     * defaultValue when the key is absent or cannot be read.
     */
    @SuppressWarnings("unchecked")
    public static <T> T loadMetaDataValue(Context context, String key, T defaultValue) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData == null || !metaData.containsKey(key)) {
                return defaultValue;
            }
            Object value = metaData.get(key);
            if (value == null) {
                return defaultValue;
            }
            if (defaultValue instanceof String) {
                return (T) String.valueOf(value);
            }
            if (defaultValue instanceof Boolean && !(value instanceof Boolean)) {
                return (T) Boolean.valueOf(String.valueOf(value));
            }
            return (T) value;
        } catch (Exception e) {
            Logger.error("读取meta-data失败 : " + key, e);
            return defaultValue;
        }
    }
}

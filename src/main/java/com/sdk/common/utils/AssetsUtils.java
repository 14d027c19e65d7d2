package com.sdk.common.utils;

import android.content.Context;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads files from the app's assets.
 */
public class AssetsUtils {

    private AssetsUtils() {
    }

    /**
     * Loads assets/assetName as a properties file. A missing or unreadable file gives an empty
     * map, never null.
     */
    public static Map<String, String> getAssetPropConfig(Context context, String assetName) {
        Map<String, String> config = new HashMap<>();
        try (InputStream inputStream = context.getAssets().open(assetName)) {
            Properties properties = new Properties();
            properties.load(inputStream);
            for (String name : properties.stringPropertyNames()) {
                config.put(name, properties.getProperty(name));
            }
        } catch (Exception e) {
            Logger.error("读取assets配置失败 : " + assetName, e);
        }
        return config;
    }
}

package com.sdk.common.utils;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Class loading and reflection helpers.
 */
public class ClassUtils {

    private static final ClassUtils instance = new ClassUtils();

    private ClassUtils() {
    }

    public static ClassUtils getInstance() {
        return instance;
    }

    /**
     * Loads className with the context's class loader. Returns null when it cannot be loaded.
     */
    public Class<?> loadClass(Context context, String className) {
        try {
            return Class.forName(className, true, context.getClassLoader());
        } catch (Throwable e) {
            Logger.error("加载类失败 : " + className);
            return null;
        }
    }

    /**
     * Suppresses the Android 9 "Detected problems with API compatibility" dialog that hidden-API
     * use can show. Every error is swallowed.
     */
    public void closeAndroidPDialog(Context context) {
        try {
            Class<?> packageClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> constructor = packageClass.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
        } catch (Throwable e) {
            Logger.debug("closeAndroidPDialog : " + e);
        }
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field warningShown = activityThreadClass.getDeclaredField("mHiddenApiWarningShown");
            warningShown.setAccessible(true);
            warningShown.setBoolean(activityThread, true);
        } catch (Throwable e) {
            Logger.debug("closeAndroidPDialog : " + e);
        }
    }
}

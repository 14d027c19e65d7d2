package com.sdk.common.utils;

import java.lang.reflect.Field;

/**
 * Reflection helpers.
 */
public class ReflectionUtils {

    private ReflectionUtils() {
    }

    /**
     * Reads the static field fieldName of clazz (private fields included) as type.
     */
    public static <T> T getClassStaticFieldWithType(Class<?> clazz, Class<T> type, String fieldName)
            throws NoSuchFieldException, IllegalAccessException {
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        return type.cast(field.get(null));
    }
}

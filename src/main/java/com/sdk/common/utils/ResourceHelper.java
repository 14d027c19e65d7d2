package com.sdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

/**
 * Looks up the app's own resources by name:
 * context.getResources().getIdentifier(name, type, context.getPackageName()).
 * A name that is not found gives 0, except getDrawableId, which gives -1 (InAppPayDialog tests
 * for -1). getColor gives 0 and getString gives "" for a missing name.
 */
public class ResourceHelper {

    private ResourceHelper() {
    }

    private static int getIdentifier(Context context, String name, String type) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        int id = getIdentifier(context, name, "drawable");
        return id == 0 ? -1 : id;
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getDimenId(Context context, String name) {
        return getIdentifier(context, name, "dimen");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    /**
     * The ARGB value of the named color, or 0 when there is no such color.
     */
    public static int getColor(Context context, String name) {
        int id = getColorId(context, name);
        if (id == 0) {
            return 0;
        }
        return ContextCompat.getColor(context, id);
    }

    /**
     * The text of the named string, or "" when there is no such string.
     */
    public static String getString(Context context, String name) {
        int id = getStringId(context, name);
        if (id == 0) {
            return "";
        }
        return context.getResources().getString(id);
    }
}

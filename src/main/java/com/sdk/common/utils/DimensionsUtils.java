package com.sdk.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * dp/px conversion and the device's screen size.
 */
public class DimensionsUtils {

    private DimensionsUtils() {
    }

    /**
     * Uses the system density, so no Context is needed. Rounds to the nearest pixel.
     */
    public static int dp2px(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Real size of the whole display (system bars included) in its current orientation.
     */
    public static DisplayMetrics getDeviceMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        } else {
            displayMetrics.setTo(context.getResources().getDisplayMetrics());
        }
        return displayMetrics;
    }

    public static int getPhoneWidthPixels(Context context) {
        return getDeviceMetrics(context).widthPixels;
    }

    public static int getPhoneHeightPixels(Context context) {
        return getDeviceMetrics(context).heightPixels;
    }
}

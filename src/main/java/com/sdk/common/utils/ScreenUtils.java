/*
 * Reads the screen orientation from a context's current configuration and switches a window to
 * immersive full screen; the methods are static and share no state.
 */
package com.sdk.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Screen orientation and full-screen window setup.
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    public static boolean isScreenLandscape(Context context) {
        // The orientation is read at call time; for an undefined orientation both this and
        // isScreenPortrait return false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isScreenPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Draws the window full screen over the game: status and navigation bars hidden (immersive
     * sticky) and, from Android 9, into the display cutout.
     */
    public static void setWindowScreen(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // layoutInDisplayCutoutMode exists only from API 28, so older devices skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // getAttributes is edited in place, and setAttributes is what applies the change to
            // the window.
            window.setAttributes(layoutParams);
        }
        // The LAYOUT flags keep the content laid out as if the bars were gone, so it does not jump
        // when a swipe briefly brings them back under IMMERSIVE_STICKY.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}

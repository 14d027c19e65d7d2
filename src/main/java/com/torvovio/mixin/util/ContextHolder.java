package com.torvovio.mixin.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

/**
 * 全局Context
 * Nobody hands this class a context, so it asks the process's ActivityThread for the running
 * Application the first time it is needed.
 */
public class ContextHolder {

    private static volatile Context context;

    private ContextHolder() {
    }

    @SuppressLint("PrivateApi")
    public static Context getContext() {
        if (context == null) {
            try {
                Application application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (application != null) {
                    context = application.getApplicationContext();
                }
            } catch (Exception e) {
                throw new IllegalStateException("无法获取Application", e);
            }
        }
        return context;
    }
}

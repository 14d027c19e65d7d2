/*
 * Routes application, channel-init, Activity lifecycle, permission and event-report calls to one
 * IImpl. The class name of that IImpl is read from the app's meta-data key ImplSdkProxyName. The
 * proxy is created on the first call that finds both the name and the class, then reused; until
 * then each call only logs. Callers reach the manager through a lazily created singleton.
 */
package com.welmefen.base.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.welmefen.base.interfaces.IImpl;
import com.welmefen.base.models.ReportType;
import com.welmefen.base.utils.Logger;
import com.sdk.common.utils.ClassUtils;
import com.sdk.common.utils.MetaDataUtils;

import java.util.Arrays;

/**
 * 接入自营SDK管理类
 */
public class ImplManager {

    /**
     * Null until loadProxy succeeds; never reset once set.
     */
    private IImpl proxy;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ImplManager instance;

    private ImplManager() {
    }

    /**
     * Runs before every dispatch until a proxy is built; that one instance then serves every later
     * call, so state set at application create or channel init is kept. An empty name, a null
     * class or any exception leaves the proxy unset, and failures are only logged.
     */
    private void loadProxy(Context context) {
        try {
            if (null != proxy) return;
            // With the "" default, a missing key is treated the same as an empty value, and no
            // proxy is loaded.
            String name = MetaDataUtils.loadMetaDataValue(context, "ImplSdkProxyName", "");
            if (name.isEmpty()) return;
            Logger.debug("Impl Proxy Class : " + name);
            Class<?> clazz = ClassUtils.getInstance().loadClass(context, name);
            if (null != clazz) {
                // newInstance needs an accessible no-argument constructor. A class that does not
                // implement IImpl fails the cast with ClassCastException, which the catch below
                // logs.
                proxy = (IImpl) clazz.newInstance();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public static ImplManager getInstance() {
        if (null == instance) {
            synchronized (ImplManager.class) {
                if (null == instance) {
                    instance = new ImplManager();
                }
            }
        }
        return instance;
    }

    public void activityDestroy(Activity activity) {
        // Every forwarding method follows the same order: log, load the proxy if needed, then call
        // it only if one exists.
        Logger.debug("Activity onDestroy --> " + activity.getLocalClassName());
        loadProxy(activity);
        if (null != proxy) {
            proxy.onDestroy(activity);
        }
    }

    public void activityPause(Activity activity) {
        Logger.debug("Activity onPause --> " + activity.getLocalClassName());
        loadProxy(activity);
        if (null != proxy) {
            proxy.onPause(activity);
        }
    }

    public void activityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Arrays.toString prints "null" for a null array, so the log line itself does not fail
        // when an array is missing.
        Logger.debug("Activity onRequestPermissionsResult --> " + activity.getLocalClassName() + " , RequestCode : " + requestCode + " , Permissions : " + Arrays.toString(permissions) + " , GrantResults : " + Arrays.toString(grantResults));
        loadProxy(activity);
        if (null != proxy) {
            // The activity is used only for logging and for loading the proxy; the IImpl
            // permission callback does not receive it.
            proxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void activityResume(Activity activity) {
        Logger.debug("Activity onResume --> " + activity.getLocalClassName());
        loadProxy(activity);
        if (null != proxy) {
            proxy.onResume(activity);
        }
    }

    public void applicationCreate(Application application, String extension) {
        Logger.debug("Application onCreate --> Extension : " + extension);
        // The application context is used to read the meta-data and load the class.
        loadProxy(application.getApplicationContext());
        if (null != proxy) {
            proxy.applicationCreate(application, extension);
        }
    }

    public void channelSdkInit(Context context, String extension) {
        Logger.debug("Channel Sdk onInit --> Extension : " + extension);
        loadProxy(context);
        if (null != proxy) {
            proxy.channelSdkInit(context, extension);
        }
    }

    public void eventReport(Context context, ReportType type) {
        Logger.debug("Impl Event Report --> ReportType : " + type);
        // Delegates with an empty extension, so this call logs twice: once here and once in the
        // three-argument form.
        eventReport(context, type, "");
    }

    public void eventReport(Context context, ReportType type, String extension) {
        Logger.debug("Impl Event Report --> ReportType : " + type + " , Extension : " + extension);
        loadProxy(context);
        if (null != proxy) {
            proxy.eventReport(context, type, extension);
        }
    }
}

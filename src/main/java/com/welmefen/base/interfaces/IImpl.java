package com.welmefen.base.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.welmefen.base.models.ReportType;

/**
 * 接入自营sdk公共接口
 */
public interface IImpl {

    /**
     * 被代理的应用处理实例
     */
    void applicationCreate(Application application, String message);

    /**
     * 渠道sdk初始化
     */
    void channelSdkInit(Context context, String message);

    /**
     * 事件上报
     */
    void eventReport(Context context, ReportType type, String message);

    /**
     * Activity回调
     */
    void onDestroy(Activity activity);

    /**
     * Lifecycle callbacks forwarded by ImplManager, which loads the proxy before a call if none is
     * loaded yet.
     */
    void onPause(Activity activity);

    void onResume(Activity activity);

    /**
     * Receives no Activity. ImplManager drops the one it is given.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}

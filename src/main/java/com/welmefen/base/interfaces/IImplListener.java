/*
 * Deprecated listener contract covering Activity lifecycle and permission results, application and
 * channel init, and one method per report event: register, login, pay, role creation, role level,
 * logout and exit. Each event method takes its own parameters instead of a ReportType.
 */
package com.welmefen.base.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * 接入自营sdk事件报接口
 * <p>
 * 改用 {@link com.welmefen.base.manager.ImplManager#eventReport(Context, com.welmefen.base.models.ReportType, String)} 来标准化接入事件的上报
 */
@Deprecated
public interface IImplListener {

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityDestroy(Activity activity);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * Unlike IImpl, the application-create callback also receives a separate Context.
     */
    void applicationOnCreate(Application application, Context context, String message);

    void channelSdkOnInit(Context context, String message);

    void registerReport(Context context, String userId);

    void loginReport(Context context, String userId);

    void payReport(Context context, String orderNo, String amount, int status);

    void createRoleReport(Context context, String identity);

    void roleLevelReport(Context context, int level);

    void logoutReport(Context context);

    void exitGameReport(Context context);
}

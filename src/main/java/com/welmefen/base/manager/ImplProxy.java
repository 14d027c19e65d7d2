/*
 * No-op IImpl whose overridden methods all do nothing, so a subclass needs to override only the
 * callbacks it uses. It also adds getOaId as a helper.
 */
package com.welmefen.base.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.welmefen.base.interfaces.IImpl;
import com.welmefen.base.models.ReportType;
import com.pillow.mobile.MobileManager;

/**
 * IImpl 的默认空实现
 */
public class ImplProxy implements IImpl {

    // region 辅助方法
    public String getOaId() {
        // Returns whatever MobileManager currently holds for the OAID; nothing is fetched or
        // cached in this class.
        return MobileManager.getInstance().getOaId();
    }
    // endregion

    @Override
    public void applicationCreate(Application application, String message) {

    }

    @Override
    public void channelSdkInit(Context context, String message) {

    }

    @Override
    public void eventReport(Context context, ReportType type, String message) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}

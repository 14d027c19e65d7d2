package com.pillow.permission.manager;

import android.content.pm.PackageManager;

import com.pillow.logger.BaseLogger;

/**
 * Receives the results of runtime permission requests, forwarded from
 * Activity#onRequestPermissionsResult.
 */
public class PermissionManager {

    private static final BaseLogger LOGGER = new BaseLogger("Permission");

    private static volatile PermissionManager instance;

    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    /**
     * No request in this library waits for a result, so each result is only logged.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            LOGGER.debug("onRequestPermissionsResult --> RequestCode : " + requestCode + " , Permission : " + permissions[i] + " , Granted : " + (grantResults[i] == PackageManager.PERMISSION_GRANTED));
        }
    }
}

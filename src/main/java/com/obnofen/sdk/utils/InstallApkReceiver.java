/*
 * Installs a downloaded APK when a download broadcast arrives, but only for download ids recorded
 * in FloatViewManager's map from id to APK name.
 */
package com.obnofen.sdk.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.obnofen.sdk.manager.FloatViewManager;

import java.io.File;

public class InstallApkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        long apkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (!FloatViewManager.getInstance().getApkDownloadRecord().containsKey(apkId)) {
            return;
        }
        String apkName = FloatViewManager.getInstance().getApkDownloadRecord().get(apkId);
        // When the file check fails, a short toast is shown and the record stays in the map.
        if (!DownloadApkUtils.checkFile(context, apkName)) {
            Toast.makeText(context, "游戏下载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        DownloadApkUtils.installApk(context, new File(DownloadApkUtils.getLocalFileName(context, apkName)));

        // The record is dropped only after the install is started, so a repeated broadcast for the
        // same id is then ignored.
        FloatViewManager.getInstance().getApkDownloadRecord().remove(apkId);
    }
}

package com.obnofen.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 游戏 apk 下载与安装
 * Downloads go to the public Downloads directory (DownloadManager
 * setDestinationInExternalPublicDir(DIRECTORY_DOWNLOADS, apkName)); installing shares the file
 * through HgApkDownloadFileProvider, whose manifest authority is "<packageName>.HgApkDownloadFileProvider".
 */
public class DownloadApkUtils {

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    /**
     * 使用浏览器下载
     */
    public static void downloadApkViaBrowser(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Full path of a downloaded apk: the file DownloadManager writes to the public Downloads
     * directory.
     */
    public static String getLocalFileName(Context context, String apkName) {
        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        return new File(downloadDir, apkName).getAbsolutePath();
    }

    /**
     * True when the downloaded apk is there and not empty.
     */
    public static boolean checkFile(Context context, String apkName) {
        File apk = new File(getLocalFileName(context, apkName));
        return apk.exists() && apk.length() > 0;
    }

    /**
     * 安装 apk
     * The context may be a receiver's, so the installer is started in a new task.
     */
    public static void installApk(Context context, File apk) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri apkUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".HgApkDownloadFileProvider", apk);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                apkUri = Uri.fromFile(apk);
            }
            intent.setDataAndType(apkUri, APK_MIME_TYPE);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}

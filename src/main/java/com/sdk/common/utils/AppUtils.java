package com.sdk.common.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens other apps. The QQ and WeChat jumps throw (ActivityNotFoundException) when the app is not
 * installed; callers catch that and show a hint.
 */
public class AppUtils {

    private static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";

    private AppUtils() {
    }

    /**
     * Opens a QQ chat with the given account.
     */
    public static void jumpToQQ(Activity activity, String qqAccount) {
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqAccount;
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void jumpToWeChat(Activity activity) {
        activity.startActivity(getWeChatIntent());
    }

    public static void jumpToWeChatForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(getWeChatIntent(), requestCode);
    }

    /**
     * Opens the dialer with the number filled in. Never throws.
     */
    public static void jumpToTelephonePage(Activity activity, String phone) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private static Intent getWeChatIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(WECHAT_PACKAGE_NAME, "com.tencent.mm.ui.LauncherUI"));
        return intent;
    }
}

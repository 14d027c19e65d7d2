package com.sdk.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Small shared helpers for the SDK pages.
 */
public class CommonFunctionUtils {

    private CommonFunctionUtils() {
    }

    /**
     * Copies text to the clipboard as plain text. Never throws.
     */
    public static void copyText(Context context, String text) {
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * The sign value of the H5 page params: MD5 of type + userName + sid, each null taken as "".
     */
    public static String getSignFloat(String type, String userName, String sid) {
        return Md5Util.getMd5String(nullToEmpty(type) + nullToEmpty(userName) + nullToEmpty(sid));
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}

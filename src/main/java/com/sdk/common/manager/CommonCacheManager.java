package com.sdk.common.manager;

import android.content.Context;

import com.sdk.common.utils.SharedPreferencesUtils;

/**
 * Flags shared by the SDK modules and kept across launches.
 */
public class CommonCacheManager {

    /**
     * Same file name as com.obnofen.sdk.models.Constants.PreAuthorShareFileName.
     */
    private static final String PRE_AUTHOR_SHARE_FILE_NAME = "PreAuthorShare";

    private static final String KEY_GRANTED_PRE_AUTHOR = "isGrantedPreAuthor";

    private CommonCacheManager() {
    }

    /**
     * True once the user has agreed to the pre-authorization (privacy) dialog. False until then.
     */
    public static boolean isGrantedPreAuthor(Context context) {
        return SharedPreferencesUtils.loadCacheData(context, PRE_AUTHOR_SHARE_FILE_NAME, KEY_GRANTED_PRE_AUTHOR, false);
    }

    /**
     * Written by the splash when the user agrees to the pre-authorization dialog.
     */
    public static void setGrantedPreAuthor(Context context, boolean granted) {
        SharedPreferencesUtils.saveCacheData(context, PRE_AUTHOR_SHARE_FILE_NAME, KEY_GRANTED_PRE_AUTHOR, granted);
    }
}

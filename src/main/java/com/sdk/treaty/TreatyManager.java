package com.sdk.treaty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.sdk.common.utils.ScreenUtils;
import com.sdk.phoneauth.WebTreatyActivity;
import com.sdk.treaty.models.TreatyType;

/**
 * Treaty pages. They are served by the SDK portal, the same page the other SDK web pages use,
 * with the treaty's page type, and shown in WebTreatyActivity.
 */
public class TreatyManager {

    private static final String TREATY_URL_TEMPLATE = "http://portal.example/sdk_turn_url.php?type=%s";

    private static final TreatyManager instance = new TreatyManager();

    private TreatyManager() {
    }

    public static TreatyManager getInstance() {
        return instance;
    }

    /**
     * Absolute http URL of the treaty page. The same for every app; context is not needed for it.
     */
    public static String getTreatyUrl(Context context, TreatyType treatyType) {
        return String.format(TREATY_URL_TEMPLATE, treatyType.getPageType());
    }

    /**
     * Opens the treaty page over the activity, titled with the treaty's name and in the
     * activity's current orientation. The page's close button returns to the activity.
     */
    public void showTreaty(Activity activity, TreatyType treatyType) {
        Intent intent = new Intent(activity, WebTreatyActivity.class);
        intent.putExtra("url", getTreatyUrl(activity, treatyType));
        intent.putExtra("name", treatyType.getTitle());
        intent.putExtra("orientation", ScreenUtils.isScreenLandscape(activity)
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.startActivity(intent);
    }
}

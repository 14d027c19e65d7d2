package com.sdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * Packaging channel id.
 */
public class ChannelUtils {

    /**
     * Channel id used when the package names none.
     */
    public static final String DEFAULT_CHANNEL = "10000";

    /**
     * Manifest meta-data key that holds the channel id.
     */
    private static final String META_DATA_CHANNEL = "channel";

    private ChannelUtils() {
    }

    /**
     * Reads the channel id from the "channel" meta-data, or "10000" when it is absent or empty.
     * Works with any Context, including the one an Application gets before onCreate.
     */
    public static String readChannel(Context context) {
        String channel = MetaDataUtils.loadMetaDataValue(context, META_DATA_CHANNEL, "");
        return TextUtils.isEmpty(channel) ? DEFAULT_CHANNEL : channel;
    }
}

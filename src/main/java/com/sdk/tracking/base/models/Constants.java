/*
 * Holds the shared log tag and the SDK version string.
 */
package com.sdk.tracking.base.models;

public class Constants {

    public static final String LOG_TAG = "BaseEventTracking";
    public static final String SDK_VERSION = "1.1.0";
}

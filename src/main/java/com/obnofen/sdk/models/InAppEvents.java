/*
 * Holds string names for in-app event notifications.
 */
package com.obnofen.sdk.models;

/**
 * 应用内事件通知
 */
public class InAppEvents {

    public static final String FETCH_RED_BAG_PROFILE_INFO = "fetchRedBagProfileInfo";
}

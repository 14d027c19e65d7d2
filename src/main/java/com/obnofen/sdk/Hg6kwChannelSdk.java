/*
 * Gives the game one object through which it sets the listener, initialises with an app id and
 * key, asks for login, logout, exit, role-data reporting and payment, and reports activity
 * lifecycle events. Each method passes its arguments unchanged to the matching method on
 * ChannelManager.getInstance(). All SDK state therefore lives in ChannelManager, and this class
 * holds nothing but its own singleton reference.
 */
package com.obnofen.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obnofen.sdk.interfaces.listener.IChannelListener;
import com.obnofen.sdk.manager.ChannelManager;
import com.obnofen.sdk.models.extraData.ChannelExtraDataType;

/**
 * Entry point for the channel adapter. Every method forwards to its ChannelManager counterpart.
 */
public class Hg6kwChannelSdk
{
    
    /**
     * Created lazily by getInstance and never cleared, so every caller shares one object.
     */
    private static Hg6kwChannelSdk instance;
    
    private Hg6kwChannelSdk()
    {
    }
    
    /**
     * The unlocked null test skips the lock once the object exists. The second test, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static Hg6kwChannelSdk getInstance()
    {
        if (instance == null)
        {
            synchronized (Hg6kwChannelSdk.class)
            {
                if (instance == null)
                {
                    instance = new Hg6kwChannelSdk();
                }
            }
        }
        return instance;
    }
    
    public void setSdkListener(IChannelListener listener)
    {
        ChannelManager.getInstance().setSdkListener(listener);
    }
    
    /**
     * appId and appKey go to ChannelManager.init exactly as given, and no null or empty check is
     * made here.
     */
    public void initSdk(Activity activity, String appId, String appKey)
    {
        ChannelManager.getInstance().init(activity, appId, appKey);
    }
    
    public void showLogin()
    {
        ChannelManager.getInstance().login();
    }
    
    public void showLogout()
    {
        ChannelManager.getInstance().logout();
    }
    
    public void showExitGame(Activity activity)
    {
        ChannelManager.getInstance().exitGame(activity);
    }
    
    /**
     * Every role field is a String and is forwarded in the same order. A caller that swaps two of
     * them still compiles, so the order shown here must be kept.
     */
    public void submitExtraData(ChannelExtraDataType type, String serverId, String serverName, String roleId, String roleName, String roleLevel, String vipLevel,
            String roleCreateTime, String extension)
    {
        ChannelManager.getInstance().submitExtraData(type, serverId, serverName, roleId, roleName, roleLevel, vipLevel, roleCreateTime, extension);
    }
    
    /**
     * Price comes first, then the server fields before the role fields, matching
     * ChannelManager.pay one to one. Because all ten parameters are Strings, a misplaced argument
     * is not caught at compile time.
     */
    public void showPay(String price, String serverName, String serverId, String roleName, String roleId, String roleLevel, String productName, String productId, String orderId,
            String extension)
    {
        ChannelManager.getInstance().pay(price, serverName, serverId, roleName, roleId, roleLevel, productName, productId, orderId, extension);
    }
    
    /**
     * The lifecycle hooks from here down return nothing. Activity-level ones pass the Activity,
     * while the result, intent, configuration, saved-state and focus hooks pass only their
     * payload.
     */
    public void onChannelActivityResult(int requestCode, int resultCode, Intent data)
    {
        ChannelManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    
    public void onChannelConfigurationChanged(Configuration newConfig)
    {
        ChannelManager.getInstance().onActivityConfigurationChanged(newConfig);
    }
    
    public void onChannelActivityCreate(Activity activity)
    {
        ChannelManager.getInstance().onActivityCreate(activity);
    }
    
    public void onChannelActivityDestroy(Activity activity)
    {
        ChannelManager.getInstance().onActivityDestroy(activity);
    }
    
    public void onChannelNewIntent(Intent intent)
    {
        ChannelManager.getInstance().onActivityNewIntent(intent);
    }
    
    public void onChannelActivityPause(Activity activity)
    {
        ChannelManager.getInstance().onActivityPause(activity);
    }
    
    public void onChannelRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        ChannelManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
    public void onChannelActivityRestart(Activity activity)
    {
        ChannelManager.getInstance().onActivityRestart(activity);
    }
    
    public void onChannelActivityResume(Activity activity)
    {
        ChannelManager.getInstance().onActivityResume(activity);
    }
    
    public void onChannelSaveInstanceState(Bundle outState)
    {
        ChannelManager.getInstance().onActivitySaveInstanceState(outState);
    }
    
    public void onChannelActivityStart(Activity activity)
    {
        ChannelManager.getInstance().onActivityStart(activity);
    }
    
    public void onChannelActivityStop(Activity activity)
    {
        ChannelManager.getInstance().onActivityStop(activity);
    }
    
    public void onChannelWindowFocusChanged(boolean hasFocus)
    {
        ChannelManager.getInstance().onActivityWindowFocusChanged(hasFocus);
    }
}

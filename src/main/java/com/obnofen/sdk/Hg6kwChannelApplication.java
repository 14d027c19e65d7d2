/*
 * Static hooks that pass the host Application's attach, create, configuration-change and terminate
 * calls unchanged to the ChannelManager singleton. They hold no state of their own.
 */
package com.obnofen.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.obnofen.sdk.manager.ChannelManager;

/**
 * Application-level entry point for the channel adapter. Forwards to ChannelManager; these may run
 * before the SDK is initialised.
 */
public class Hg6kwChannelApplication
{
    
    public static void onProxyAttachBaseContext(Context base)
    {
        ChannelManager.getInstance().onProxyApplicationAttachBaseContext(base);
    }
    
    public static void onProxyConfigurationChanged(Configuration newConfig)
    {
        ChannelManager.getInstance().onProxyApplicationConfigurationChanged(newConfig);
    }
    
    /**
     * This is the only hook here that receives the Application itself, together with its base
     * Context.
     */
    public static void onProxyCreate(Application application, Context base)
    {
        ChannelManager.getInstance().onProxyApplicationCreate(application, base);
    }
    
    public static void onProxyTerminate()
    {
        ChannelManager.getInstance().onProxyApplicationTerminate();
    }
}

/*
 * Relays the application-level lifecycle to the static methods of Hg6kwChannelApplication. Each
 * override passes on only the arguments that the channel call takes.
 */
package com.zennerel.channel.skw;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obnofen.sdk.Hg6kwChannelApplication;
import com.zennerel.sdk.channel.ChannelProxyApplication;

/**
 * 渠道的Application代理
 * 用于把Application的生命周期转发给渠道SDK
 */
public class SkwApplication extends ChannelProxyApplication {


    @Override
    public void onProxyAttachBaseContext(Application application, Context base) {
        // Only the base Context is forwarded. The Application argument is not passed on.
        Hg6kwChannelApplication.onProxyAttachBaseContext(base);
    }

    /**
     * 框架调用此方法
     *
     * @param application Application
     * @param newConfig Configuration
     */
    @Override
    public void onProxyConfigurationChanged(Application application, Configuration newConfig) {
        // Forwards just the new Configuration.
        Hg6kwChannelApplication.onProxyConfigurationChanged(newConfig);
    }

    /**
     * 应用初始化操作在这里处理
     *
     * @param application Application
     * @param base     Context
     * @param bundle     Bundle
     */
    @Override
    public void onProxyCreate(Application application, Context base, Bundle bundle) {
        // The Application and base Context are forwarded, and the Bundle is dropped.
        Hg6kwChannelApplication.onProxyCreate(application, base);
    }

    /**
     * 框架调用此方法
     *
     * @param application Application
     */
    @Override
    public void onProxyTerminate(Application application) {
        // The channel call takes no arguments.
        Hg6kwChannelApplication.onProxyTerminate();
    }

}

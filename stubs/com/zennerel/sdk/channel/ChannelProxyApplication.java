/*
 * Stand-in for the host merge framework's ChannelProxyApplication (com.zennerel.sdk.channel), which
 * no package registry serves: the host's Application forwards its lifecycle to the channel's
 * subclass.
 */
package com.zennerel.sdk.channel;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

public abstract class ChannelProxyApplication {

    public abstract void onProxyAttachBaseContext(Application application, Context base);

    public abstract void onProxyConfigurationChanged(Application application, Configuration newConfig);

    public abstract void onProxyCreate(Application application, Context base, Bundle bundle);

    public abstract void onProxyTerminate(Application application);
}

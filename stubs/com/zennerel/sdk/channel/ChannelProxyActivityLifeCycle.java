/*
 * Stand-in for the host merge framework's ChannelProxyActivityLifeCycle (com.zennerel.sdk.channel),
 * which no package registry serves: the host's game Activity forwards its lifecycle to the
 * channel's subclass.
 */
package com.zennerel.sdk.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;

public abstract class ChannelProxyActivityLifeCycle {

    public abstract void onProxyActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onProxyConfigurationChanged(Activity activity, Configuration newConfig);

    public abstract void onProxyCreate(Activity activity);

    public abstract void onProxyDestroy(Activity activity);

    public abstract void onProxyNewIntent(Activity activity, Intent intent);

    public abstract void onProxyPause(Activity activity);

    public abstract void onProxyRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    public abstract void onProxyRestoreInstanceState(Activity activity, Bundle savedInstanceState, PersistableBundle persistentState);

    public abstract void onProxyRestart(Activity activity);

    public abstract void onProxyResume(Activity activity);

    public abstract void onProxySaveInstanceState(Activity activity, Bundle bundle);

    public abstract void onProxyStart(Activity activity);

    public abstract void onProxyStop(Activity activity);

    public abstract void onProxyWindowFocusChanged(Activity activity, boolean hasFocus);
}

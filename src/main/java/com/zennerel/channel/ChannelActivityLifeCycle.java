/*
 * Forwards the host Activity's lifecycle callbacks to the Hg6kwChannelSdk singleton. Each override
 * first writes a debug log tagged with its own callback name, then calls the matching channel
 * method. Callbacks about the Activity's state (create, start, resume, pause, stop, restart,
 * destroy) pass the Activity itself. Callbacks that carry data (results, configuration, intents,
 * permissions, saved state, focus) pass only that data and drop the Activity.
 * onProxyRestoreInstanceState only logs, so restored state never reaches the channel SDK through
 * this class.
 */
package com.zennerel.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.obnofen.sdk.Hg6kwChannelSdk;
import com.zennerel.sdk.channel.ChannelProxyActivityLifeCycle;
import com.zennerel.sdk.utils.Logger;

/**
 * 用于处理Activity相关的生命周期，并转发给渠道SDK
 */
public class ChannelActivityLifeCycle extends ChannelProxyActivityLifeCycle {

    /**
     * 用于处理ActivityResult
     *
     * @param activity    Activity
     * @param requestCode int
     * @param resultCode  int
     * @param data        Intent
     */
    @Override
    public void onProxyActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The log line and the forward run in this order in every method, so a logged callback
        // with no channel reaction points past this class.
        Logger.debug("Skw --> 调用渠道ActivityLifeCycle , onProxyActivityResult");
        // Only the request code, result code and Intent are forwarded. The activity argument is
        // dropped here.
        Hg6kwChannelSdk.getInstance().onChannelActivityResult(requestCode, resultCode, data);
    }

    /**
     * 用于处理配置的改变
     *
     * @param activity  Activity
     * @param newConfig Configuration
     */
    @Override
    public void onProxyConfigurationChanged(Activity activity, Configuration newConfig) {
        Logger.debug("Skw --> 调用渠道ActivityLifeCycle , onProxyConfigurationChanged");
        // Only the new Configuration is passed on, without the Activity it belongs to.
        Hg6kwChannelSdk.getInstance().onChannelConfigurationChanged(newConfig);
    }

    /**
     * 用于处理创建的初始化
     *
     * @param activity Activity
     */
    @Override
    public void onProxyCreate(Activity activity) {
        Logger.debug("Skw --> 调用渠道ActivityLifeCycle , onProxyCreate");
        // Lifecycle-state callbacks like this one hand the Activity itself to the channel SDK.
        Hg6kwChannelSdk.getInstance().onChannelActivityCreate(activity);
    }

    /**
     * 用于处理销毁的初始化
     *
     * @param activity Activity
     */
    @Override
    public void onProxyDestroy(Activity activity) {
        Logger.debug("Skw --> 调用渠道ActivityLifeCycle , onProxyDestroy");
        // Forwards the destroyed Activity, matching the create call above for the same instance.
        Hg6kwChannelSdk.getInstance().onChannelActivityDestroy(activity);
    }

    /**
     * 用于处理Intent
     *
     * @param activity Activity
     * @param intent   Intent
     */
    @Override
    public void onProxyNewIntent(Activity activity, Intent intent) {
        Logger.debug("Skw --> 调用渠道ActivityLifeCycle , onProxyNewIntent");
        // Only the new Intent is forwarded. The activity receiving it is dropped.
        Hg6kwChannelSdk.getInstance().onChannelNewIntent(intent);
    }

    /**
     * 用于处理渠道SDK的Activity的onPause
     *
     * @param activity Activity
     */
    @Override
    public void onProxyPause(Activity activity) {
        Logger.debug("Skw --> 调用渠道ActivityLifeCycle , onProxyPause");
        // Passes the Activity through unchanged, as the resume, start and stop forwards do.
        Hg6kwChannelSdk.getInstance().onChannelActivityPause(activity);
    }

    /**
     * 用于处理权限请求的结果
     *
     * @param activity     Activity
     * @param requestCode  int
     * @param permissions  String[]
     * @param grantResults int[]
     */
    @Override
    public void onProxyRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Logger.debug("Skw --> 调用渠道ActivityLifeCycle , onProxyRequestPermissionsResult");
        // The permissions and grantResults arrays are handed over as received, with the request
        // code, so the channel SDK can match them to its own request.
        Hg6kwChannelSdk.getInstance().onChannelRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 用于处理渠道SDK的Activity的onRestoreInstanceState
     *
     * @param activity            Activity
     * @param savedInstanceState  Bundle
     * @param persistentState     PersistableBundle
     */
    @Override
    public void onProxyRestoreInstanceState(Activity activity, Bundle savedInstanceState, PersistableBundle persistentState) {
        // No channel call follows the log. Neither savedInstanceState nor persistentState is
        // forwarded.
        Logger.debug("Skw --> 调用渠道ActivityLifeCycle , onProxyRestoreInstanceState");
    }

    /**
     * 用于处理渠道SDK的Activity的onRestart
     *
     * @param activity Activity
     */
    @Override
    public void onProxyRestart(Activity activity) {
        Logger.debug("Skw --> 调用渠道ActivityLifeCycle , onProxyRestart");
        // Forwards the Activity for the restart step, which comes between stop and start.
        Hg6kwChannelSdk.getInstance().onChannelActivityRestart(activity);
    }

    /**
     * 用于处理渠道SDK的Activity的onResume
     *
     * @param activity Activity
     */
    @Override
    public void onProxyResume(Activity activity) {
        Logger.debug("Skw --> 调用渠道ActivityLifeCycle , onProxyResume");
        // Passes the resumed Activity to the channel SDK.
        Hg6kwChannelSdk.getInstance().onChannelActivityResume(activity);
    }

    /**
     * 用于处理渠道SDK的Activity的onSaveInstanceState
     *
     * @param activity Activity
     * @param bundle   Bundle
     */
    @Override
    public void onProxySaveInstanceState(Activity activity, Bundle bundle) {
        Logger.debug("Skw --> 调用渠道ActivityLifeCycle , onProxySaveInstanceState");
        // Forwards only the Bundle being saved, so anything the channel SDK writes into it goes
        // into the host Activity's saved state.
        Hg6kwChannelSdk.getInstance().onChannelSaveInstanceState(bundle);
    }

    /**
     * 用于处理渠道SDK的Activity的onStart
     *
     * @param activity Activity
     */
    @Override
    public void onProxyStart(Activity activity) {
        Logger.debug("Skw --> 调用渠道ActivityLifeCycle , onProxyStart");
        // Passes the started Activity to the channel SDK.
        Hg6kwChannelSdk.getInstance().onChannelActivityStart(activity);
    }

    /**
     * 用于处理渠道SDK的Activity的onStop
     *
     * @param activity Activity
     */
    @Override
    public void onProxyStop(Activity activity) {
        Logger.debug("Skw --> 调用渠道ActivityLifeCycle , onProxyStop");
        // Passes the stopped Activity to the channel SDK.
        Hg6kwChannelSdk.getInstance().onChannelActivityStop(activity);
    }

    /**
     * 用于处理焦点改变事件
     *
     * @param activity Activity
     * @param hasFocus boolean
     */
    @Override
    public void onProxyWindowFocusChanged(Activity activity, boolean hasFocus) {
        Logger.debug("Skw --> 调用渠道ActivityLifeCycle , onProxyWindowFocusChanged");
        // Only the focus flag is forwarded. A true value means the window gained focus.
        Hg6kwChannelSdk.getInstance().onChannelWindowFocusChanged(hasFocus);
    }
}

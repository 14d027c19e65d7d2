/*
 * Passes each Activity lifecycle, result, permission, state, configuration and focus callback of
 * the game screen to one ChannelActivityLifeCycle owned by this activity. On create it also stores
 * itself in the SkwUser singleton before the adapter's onProxyCreate runs, so code reached from
 * that call can already find the activity there. Callbacks on the way up (create, start, restart,
 * resume) and the result-style callbacks call super first and forward afterwards. Callbacks on the
 * way down (pause, stop, destroy) forward first and call super last.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zennerel.channel.ChannelActivityLifeCycle;
import com.zennerel.channel.skw.SkwUser;

/**
 * The game's activity as the host merge framework runs it: every lifecycle callback goes to the
 * channel adapter's ChannelActivityLifeCycle, and the framework hands the activity to SkwUser.
 */
public class GameActivity extends Activity {

    /**
     * One adapter object per activity instance, so a recreated activity starts with a fresh one
     * and nothing carries over from the old instance.
     */
    private final ChannelActivityLifeCycle lifeCycle = new ChannelActivityLifeCycle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before onProxyCreate, and runs on every create, so after a recreation SkwUser
        // points at the newest activity rather than the destroyed one.
        SkwUser.getInstance().mActivity = this;
        lifeCycle.onProxyCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifeCycle.onProxyStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        lifeCycle.onProxyRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifeCycle.onProxyResume(this);
    }

    @Override
    protected void onPause() {
        // Forwarded before super.onPause, the reverse of the order used in onResume, so the
        // adapter sees the pause while the activity is still resumed.
        lifeCycle.onProxyPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifeCycle.onProxyStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifeCycle.onProxyDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        lifeCycle.onProxyNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        lifeCycle.onProxyActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        lifeCycle.onProxyRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        lifeCycle.onProxySaveInstanceState(this, outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        lifeCycle.onProxyConfigurationChanged(this, newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        lifeCycle.onProxyWindowFocusChanged(this, hasFocus);
    }
}

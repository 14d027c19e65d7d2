package example;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.zennerel.channel.skw.SkwApplication;

/**
 * The game's Application as the host merge framework builds it: it forwards the application
 * lifecycle to the channel adapter's SkwApplication and does nothing else.
 */
public class HostApplication extends Application {

    private final SkwApplication channelApplication = new SkwApplication();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        channelApplication.onProxyAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        channelApplication.onProxyCreate(this, getBaseContext(), null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        channelApplication.onProxyConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        channelApplication.onProxyTerminate(this);
        super.onTerminate();
    }
}

/*
 * Stand-in for the ad-reporting channel plugin that the ImplSdkProxyName meta-data names (loaded by
 * com.welmefen.base.manager.ImplManager, which keeps the one instance it builds). It reports
 * nowhere: every call is kept in the static list `received` and printed with the prefix "[plugin] ".
 */
package standin.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.welmefen.base.manager.ImplProxy;
import com.welmefen.base.models.ReportType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RecordingImplProxy extends ImplProxy {

    public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public void applicationCreate(Application application, String message) {
        record("applicationCreate " + message);
    }

    @Override
    public void channelSdkInit(Context context, String message) {
        record("channelSdkInit " + message);
    }

    @Override
    public void eventReport(Context context, ReportType type, String message) {
        record("eventReport " + type + " " + message);
    }

    @Override
    public void onDestroy(Activity activity) {
        record("onDestroy " + activity.getLocalClassName());
    }

    @Override
    public void onPause(Activity activity) {
        record("onPause " + activity.getLocalClassName());
    }

    @Override
    public void onResume(Activity activity) {
        record("onResume " + activity.getLocalClassName());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        record("onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }

    private static void record(String line) {
        received.add(line);
        System.out.println("[plugin] " + line);
    }
}

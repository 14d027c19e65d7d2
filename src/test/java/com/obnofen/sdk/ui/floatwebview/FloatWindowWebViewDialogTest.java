/*
 * Turns red bags off in the server settings, logs a player in as a release build, and opens the
 * float web page from the float ball. It checks the page's portal post and WebView settings, then
 * drives its JS bridge through js(). js() calls the bridge on its own thread and then runs the
 * main looper for a second. downLoadApk is exercised in order: a non-apk URL goes to the browser;
 * an apk is confirmed and queued; a repeat request is refused with a toast; completion installs
 * through a content URI; a further request installs at once; and a failed download shows a toast.
 * completeDownload() plays the system's part, and switchAccount finally logs out and removes the
 * page and ball.
 */
package com.obnofen.sdk.ui.floatwebview;

import static example.ExampleHost.runUntil;
import static example.ExampleHost.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.FloatSteps.ball;
import static support.FloatSteps.tap;
import static support.FloatSteps.toastShown;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obnofen.sdk.manager.FloatViewManager;
import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.manager.SqlManager;
import com.obnofen.sdk.models.account.LocalAccount;
import com.sdk.common.utils.Md5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import support.SdkHost;
import support.Steps;

/** The float web page (red bags off): its portal request, its JS bridge, and the APK download and install it starts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FloatWindowWebViewDialogTest.PostingWebView.class)
public class FloatWindowWebViewDialogTest {

    /** Robolectric's WebView loads nothing; this one also keeps what postUrl asked for, and the debugging switch. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Static because the switch it records is static; it stays null until the SDK calls it,
         * then holds the last value passed.
         */
        static Boolean debugging;
        /**
         * postData decoded with the default charset; stays null if postUrl is never called.
         */
        String posted;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            posted = new String(postData);
            // Delegating to loadUrl makes getLastLoadedUrl report the posted URL as well.
            loadUrl(url);
        }
    }

    private SdkHost host;
    /**
     * The page's "qiqu_float" interface object, set during the test before the first js() call.
     */
    private Object bridge;

    @Before
    public void start() throws Exception {
        // As on a device, the public Download directory lies in the external storage.
        Path storage = Files.createTempDirectory("external-storage");
        // Both directories point at the same temporary folder, so the public Download folder ends
        // up under external storage.
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        host = SdkHost.startAndInit();
    }

    @After
    public void stop() {
        host.stop();
    }

    /** Calls a method of the page's JS bridge, as the page's script would: on the WebView's bridge thread. */
    private void js(String method, String... args) throws Exception {
        // Every bridge method called here takes only strings, so the signature is built from the
        // argument count; for example, js("switchAccount") looks up a method with no parameters.
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        m.setAccessible(true);
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // The bridge runs on a separate thread named "JavaBridge" and is joined, so any work it
        // hands to the main thread is still pending when it returns. A failure is captured,
        // usually wrapped by Method.invoke, and rethrown on the test thread.
        Thread javaBridge = new Thread(() -> {
            try {
                m.invoke(bridge, (Object[]) args);
            } catch (Throwable e) {
                failure.set(e);
            }
        }, "JavaBridge");
        javaBridge.start();
        javaBridge.join();
        if (failure.get() != null) throw new AssertionError(failure.get());
        // The condition never holds, so this runs the main looper for the full 1 s and lets the
        // bridge's posted work finish.
        runUntil(() -> false, 1);
    }

    /** DownloadManager's part: fetches the request's URI into its destination, then tells the app as Android does. */
    private void completeDownload(long id, boolean fetch) throws Exception {
        ShadowDownloadManager.ShadowRequest request = request(id);
        // With fetch false, the destination file is never created, which is how a failed download
        // is played.
        if (fetch) {
            File file = new File(request.getDestination().getPath());
            file.getParentFile().mkdirs();
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                Files.copy(in, file.toPath());
            }
        }
        Application app = host.game.getApplication();
        // The intent is limited to the app's package, and each receiver the manifest resolves for
        // it is built by reflection and called directly, in the way the system would deliver the
        // broadcast.
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .setPackage(app.getPackageName()).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(complete, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, complete);
        }
    }

    private ShadowDownloadManager.ShadowRequest request(long id) {
        return Shadow.extract(shadowOf((DownloadManager) host.game.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id));
    }

    private long confirmDownload(String url) throws Exception {
        js("downLoadApk", url);
        // For an .apk, downLoadApk shows a confirmation; the positive button starts the download,
        // and idling the main looper lets it record the request.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The SDK names the file by the MD5 of the URL's last path segment plus ".apk"; for
        // ".../games/demo.apk" that is md5("demo.apk") + ".apk". The record is searched by that
        // name to find the download id.
        String apkName = Md5Util.getMd5String(url.substring(url.lastIndexOf('/') + 1)) + ".apk";
        for (Map.Entry<Long, String> e : FloatViewManager.getInstance().getApkDownloadRecord().entrySet()) {
            if (e.getValue().equals(apkName)) return e.getKey();
        }
        throw new AssertionError("no download recorded for " + url);
    }

    @Test
    public void portalPageItsBridgeAndTheApkDownloadAndInstall() throws Exception {
        // With redBagStatus "0", the float ball opens this web page and not the red-bag dialog.
        host.server.setSetting("account", "redBagStatus", "\"0\"");
        host.registerAndLogin("player01", "secret123");
        // Clearing the flag before the page opens is what makes it switch WebView debugging off.
        host.game.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;    // a release build
        tap(ball(host.game));
        runUntil(() -> showing(FloatWindowWebViewDialog.class) != null, 5);
        WebView webView = showing(FloatWindowWebViewDialog.class).findViewById(host.id("webview"));
        PostingWebView web = Shadow.extract(webView);
        assertEquals("https://portal.example/sdk_turn_url.php?type=new_user", web.getLastLoadedUrl());
        assertEquals(Boolean.FALSE, PostingWebView.debugging);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        String sid = HgAccountManager.getInstance().getUserAccount().getSid();
        // The sign is the MD5 of type, username and sid joined together; deviceId is empty here.
        assertEquals("&username=player01&sid=" + sid + "&appid=10001&deviceId=&sign="
                + Md5Util.getMd5String("new_user" + "player01" + sid) + "&uBtn=1", web.posted);
        bridge = web.getJavascriptInterface("qiqu_float");

        js("toast", "欢迎回来");
        assertTrue(toastShown("欢迎回来"));

        // With isAutoLogin false, the current account's auto-login state becomes "0", and the flag
        // is cleared on the stored copy of that account.
        js("automaticLogin", "{\"userAccount\":\"player01\",\"isAutoLogin\":false}");
        assertEquals("0", HgAccountManager.getInstance().getUserAccount().getAutoLoginState());
        for (LocalAccount stored : SqlManager.getInstance().loadAccountData()) {
            if (stored.getAccount().equals("player01")) assertFalse(stored.isAutoLogin());
        }

        // Not an .apk: the browser downloads it.
        js("downLoadApk", host.server.baseUrl() + "/games/download");
        // A URL not ending in .apk skips the confirmation and opens an ACTION_VIEW on the URL.
        Intent browser = shadowOf(host.game.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(host.server.baseUrl() + "/games/download", browser.getDataString());

        // An .apk: confirmed, queued with DownloadManager to the public Downloads, then installed
        // through the file provider once the download completes.
        String url = host.server.baseUrl() + "/games/demo.apk";
        String apkName = Md5Util.getMd5String("demo.apk") + ".apk";
        long id = confirmDownload(url);
        ShadowDownloadManager.ShadowRequest request = request(id);
        assertEquals(Uri.parse(url), request.getUri());
        assertTrue(request.getDestination().getPath().endsWith("/Download/" + apkName));
        assertEquals("application/vnd.android.package-archive", request.getMimeType());
        // A second request while the first is still queued only shows a toast and starts nothing
        // new.
        js("downLoadApk", url);
        assertTrue(toastShown("apk已在下载中"));

        // Completion starts the install activity and removes the id from the download record.
        completeDownload(id, true);
        Intent install = shadowOf(host.game.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://com.kaifei.rzlmtg2apkk.w6kw.HgApkDownloadFileProvider/download/" + apkName, install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertFalse(FloatViewManager.getInstance().getApkDownloadRecord().containsKey(id));
        js("downLoadApk", url);      // already downloaded: installs at once
        assertEquals(install.getDataString(), shadowOf(host.game.getApplication()).getNextStartedActivity().getDataString());

        // No file is fetched for this id, so completion finds nothing to install: the test expects
        // a failure toast and no started activity.
        long failed = confirmDownload(host.server.baseUrl() + "/games/other.apk");
        completeDownload(failed, false);
        assertTrue(toastShown("游戏下载失败"));
        assertNull(shadowOf(host.game.getApplication()).getNextStartedActivity());

        // A page download on a device without the stock browser goes to the browser it has.
        String page = host.server.baseUrl() + "/games/page.zip";
        Steps.otherBrowserOnly(host);
        web.getDownloadListener().onDownloadStart(page, "", "", "application/zip", 0);
        assertEquals(page, shadowOf(host.game.getApplication()).getNextStartedActivity().getDataString());

        // switchAccount logs out: the channel hears the logout, and the page, the float ball and
        // the current account are all gone.
        js("switchAccount");
        runUntil(() -> host.received("onChannelLogoutResult") != null, 5);
        assertNotNull(host.received("onChannelLogoutResult"));
        assertNull(showing(FloatWindowWebViewDialog.class));
        assertNull(ball(host.game));
        assertNull(HgAccountManager.getInstance().getUserAccount());
    }
}

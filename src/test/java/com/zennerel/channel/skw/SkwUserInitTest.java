package com.zennerel.channel.skw;

import static example.ExampleHost.runUntil;
import static example.ExampleHost.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.obnofen.sdk.manager.ChannelManager;
import com.obnofen.sdk.ui.phonelogin.PhoneLoginDialog;
import com.sdk.common.utils.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.plugin.RecordingImplProxy;
import support.SdkHost;

/** SDK init as the framework starts it, and how SkwUser hands the SDK's result codes to the framework. */
@RunWith(RobolectricTestRunner.class)
public class SkwUserInitTest {

    private SdkHost host;

    @Before
    public void start() throws Exception {
        // SdkHost.user is this same getInstance() object, so without clearing, lines left by
        // earlier tests would break the exact list check below.
        SkwUser.getInstance().received.clear();
        host = SdkHost.startAndInit();
    }

    @After
    public void stop() {
        host.stop();
    }

    /**
     * Keeps only the result-code lines, in arrival order, leaving out init and login lines.
     */
    private List<String> results() {
        List<String> lines = new ArrayList<>();
        for (String line : host.user.received) {
            if (line.startsWith("onChannelResult")) lines.add(line);
        }
        return lines;
    }

    /**
     * ShadowDialog lists every dialog shown so far in the test, closed or not, so this count only
     * grows: 1, 1, 2, 3 below.
     */
    private int phoneLoginScreens() {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof PhoneLoginDialog) count++;
        }
        return count;
    }

    @Test
    public void initReadsTheConfigReportsTheInstallAndAnUnknownGameIsRefused() throws Exception {
        // The single line shows that init reported no result code at all.
        assertEquals(Arrays.asList("onChannelInit"), host.user.received);
        assertEquals("10001", ChannelManager.getInstance().getConfigInfo().getAppId());
        assertEquals("示例游戏", ChannelManager.getInstance().getConfigInfo().getGameName());
        // The default of true makes a missing flag count as not yet reported, so this waits for
        // the install report to write false.
        runUntil(() -> !SharedPreferencesUtils.loadCacheData(host.game, "Base6kw", "isFirstActiveAppReport", true), 10);
        assertEquals(1, host.server.served("sdk.game.initsdk"));
        // contains, because the recording list is static and can hold calls besides this one.
        assertTrue(RecordingImplProxy.received.contains("channelSdkInit 10000"));
        assertTrue(host.game.getDatabasePath("localaccount.db").exists());
        assertNull(showing(Dialog.class));

        host.user.initChannelSdk(new JSONObject().put("appid", "99999").put("cpLoginKey", "key"));
        runUntil(() -> !results().isEmpty(), 20);
        assertEquals(Arrays.asList("onChannelResult 404101 游戏不存在或已下架"), results());
        // switchState now counts two, one per init, while initsdk stays at one, so the refused
        // init stops before initsdk.
        assertEquals(2, host.server.served("sdk.game.switchState"));
        assertEquals(1, host.server.served("sdk.game.initsdk"));
        assertNull(showing(Dialog.class));

        // A config with only the upper-case keys initialises as well.
        host.user.initChannelSdk(new JSONObject().put("APPID", "10001").put("APPSECRET", "key"));
        // Two, because the onChannelInit from start() is still in the list.
        runUntil(() -> host.user.received.stream().filter("onChannelInit"::equals).count() == 2, 20);
        assertEquals(3, host.server.served("sdk.game.switchState"));
        assertEquals("10001", ChannelManager.getInstance().getConfigInfo().getAppId());
    }

    @Test
    public void resultCodesAreMappedAndOnlyLoginAndLogoutFailuresAllowLoginAgain() throws Exception {
        ChannelManager channel = ChannelManager.getInstance();
        channel.onResult(1, "init");
        channel.onResult(257, "login");
        channel.onResult(513, "logout");
        channel.onResult(769, "pay");
        channel.onResult(1025, "role");
        // Mapping traced: 1→404101, 257→404103, 513→404106, 769→404104, while 1025 passes through
        // unchanged with its message.
        assertEquals(Arrays.asList("onChannelResult 404101 init", "onChannelResult 404103 login", "onChannelResult 404106 logout",
                "onChannelResult 404104 pay", "onChannelResult 1025 role"), results());

        // login() opens the login screen 800 ms later, once until a login or logout result.
        host.user.login();
        // The second call, with no result in between, must not open a second screen.
        host.user.login();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, phoneLoginScreens());
        // A pay result does not allow another login screen.
        channel.onResult(769, "pay");
        host.user.login();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, phoneLoginScreens());
        channel.onResult(257, "login");
        host.user.login();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, phoneLoginScreens());
        channel.onResult(513, "logout");
        host.user.login();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(3, phoneLoginScreens());
    }
}

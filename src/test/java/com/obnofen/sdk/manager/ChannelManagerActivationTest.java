/*
 * Robolectric tests run against the local server the SdkHost starts. One test checks that only a
 * successful initsdk report clears the first-activation flag in the "Base6kw" preferences. The
 * other sends requests through HttpManager and checks which callback fires. Each test starts a
 * fresh host and stops it afterwards. runUntil is also used with a condition that should never
 * hold, as a bounded wait before asserting that nothing more happened.
 */
package com.obnofen.sdk.manager;

import static example.ExampleHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pillow.request.interfaces.IRequestCallback;
import com.pillow.request.models.RequestCode;
import com.sdk.common.utils.SharedPreferencesUtils;
import com.zennerel.channel.skw.SkwUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.SdkServer;
import support.SdkHost;

/** The first-activation report of ChannelManager.onInit, and HttpManager's two outcomes. */
@RunWith(RobolectricTestRunner.class)
public class ChannelManagerActivationTest {

    private SdkHost host;

    @Before
    public void start() throws Exception {
        // SkwUser is reached through getInstance, so its received list is cleared first, keeping
        // entries from an earlier test from carrying over.
        SkwUser.getInstance().received.clear();
        host = SdkHost.startAndInit();
    }

    @After
    public void stop() {
        host.stop();
    }

    private boolean firstActivationPending() {
        // The flag is read with a default of true, so a missing key counts as still pending.
        return SharedPreferencesUtils.loadCacheData(host.game, "Base6kw", "isFirstActiveAppReport", true);
    }

    private boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Base6kw")) {
            // Matching is by prefix, so a message with more text after it still counts.
            if (item.msg.startsWith(message)) return true;
        }
        return false;
    }

    @Test
    public void firstActivationIsReportedOnceAndAgainOnlyAfterAFailure() throws Exception {
        // The host's own startup init sends the first report; the test waits for that to clear the
        // flag.
        runUntil(() -> !firstActivationPending(), 10);
        assertFalse(firstActivationPending());
        // With the flag cleared, another onInit must not report: the wait for a second initsdk
        // request runs out and the count stays 1.
        ChannelManager.getInstance().onInit();
        runUntil(() -> host.server.served("sdk.game.initsdk") > 1, 2);
        assertEquals(1, host.server.served("sdk.game.initsdk"));

        // A report that fails leaves the flag set, so the next init reports again.
        SharedPreferencesUtils.saveCacheData(host.game, "Base6kw", "isFirstActiveAppReport", true);
        // With the server stopped the next report fails, so the flag, set back to true above, must
        // stay true.
        host.server.stop();
        ChannelManager.getInstance().onInit();
        runUntil(() -> logged("isFirstActiveAppReport Failed"), 20);
        assertTrue(firstActivationPending());
        // Port 0 gives the new server a free port; the request host property is set to its base
        // URL so the next report goes there.
        SdkServer restarted = SdkServer.start(0);
        System.setProperty("pillow.request.host", restarted.baseUrl());
        try {
            ChannelManager.getInstance().onInit();
            runUntil(() -> !firstActivationPending(), 20);
            assertFalse(firstActivationPending());
            // Exactly one initsdk request reached the new server, and that success cleared the
            // flag.
            assertEquals(1, restarted.served("sdk.game.initsdk"));
        } finally {
            // finally stops the second server even when an assertion above fails.
            restarted.stop();
        }
    }

    /**
     * Runs one HttpManager request and waits for whichever callback fires. Success gives
     * {"success", msg, data, code name} and failure gives {"failed", msg}. If neither fires before
     * the wait ends, null is returned.
     */
    private String[] request(String url, String service, Map<String, String> params) throws InterruptedException {
        // The callback stores its answer here wherever it runs, and the polling loop below reads
        // it.
        AtomicReference<String[]> outcome = new AtomicReference<>();
        HttpManager.getInstance().request(url, service, params, new IRequestCallback() {
            @Override
            public void onSuccess(RequestCode code, String msg, String data) {
                outcome.set(new String[]{"success", msg, data, code.name()});
            }

            @Override
            public void onFailed(RequestCode code, String msg) {
                outcome.set(new String[]{"failed", msg});
            }
        });
        runUntil(() -> outcome.get() != null, 20);
        return outcome.get();
    }

    @Test
    public void httpManagerDeliversTheServersAnswerOrItsRefusal() throws Exception {
        String[] config = request("https://api.example", "sdk.game.switchState", new HashMap<>());
        // The config service answers with code name "Success" and JSON data carrying gameName.
        assertEquals("success", config[0]);
        assertEquals("Success", config[3]);
        assertEquals("示例游戏", new JSONObject(config[2]).getString("gameName"));

        Map<String, String> login = new HashMap<>();
        login.put("username", "nobody");
        login.put("passwd", "x");
        String[] refused = request("https://sdk.example", "sdk.user.login", login);
        // A login for an unknown account reaches onFailed with the server's own message.
        assertEquals("failed", refused[0]);
        assertEquals("账号不存在", refused[1]);
        // An empty service name is refused as well.
        assertEquals("failed", request("https://sdk.example", "", login)[0]);

        // Parameters that cannot be built are refused, and nothing is sent.
        Map<String, String> broken = new HashMap<>();
        // A null key makes the parameters impossible to build.
        broken.put(null, "x");
        int sent = host.server.served("sdk.game.switchState");
        assertEquals("failed", request("https://api.example", "sdk.game.switchState", broken)[0]);
        runUntil(() -> host.server.served("sdk.game.switchState") > sent, 2);
        // The switchState count taken before the request is unchanged after a bounded wait, so
        // nothing was sent.
        assertEquals(sent, host.server.served("sdk.game.switchState"));
    }
}

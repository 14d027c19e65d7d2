/*
 * One test drives init, registration and the UI login through SdkHost, then checks that the login
 * result line handed to the framework carries the account that HgAccountManager now holds.
 */
package com.zennerel.channel.skw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.obnofen.sdk.manager.HgAccountManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.SdkHost;

/** The start as the framework drives it: init → login UI → account login → the framework's login result. */
@RunWith(RobolectricTestRunner.class)
public class SkwUserLoginTest {

    private SdkHost host;

    @Before
    public void start() throws Exception {
        host = SdkHost.startAndInit();
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void initThenAccountLoginReachesTheFramework() throws Exception {
        assertNotNull(host.received("onChannelInit"));
        String result = host.registerAndLogin("player01", "secret123");
        assertNotNull(result);
        // Cutting the prefix together with its space leaves the JSON text, whose "data" object
        // describes the account.
        JSONObject data = new JSONObject(result.substring("onChannelLoginResult ".length())).getJSONObject("data");
        assertEquals("player01", data.getString("user_name"));
        // The uid handed to the framework must be the logged-in account's own.
        assertEquals(HgAccountManager.getInstance().getUserAccount().getUid(), data.getString("uid"));
    }
}

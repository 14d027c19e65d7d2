/*
 * Drives exitGame through ExitDialog on a logged-in host. Cancel adds no callbacks, while submit
 * reports onChannelExitGameResult and closes the dialog. After the exit, logout, pay and
 * submitExtraData are each refused with the same not-initialised message under their own codes.
 * Once initChannelSdk runs again, logout works.
 */
package com.zennerel.channel.skw;

import static example.ExampleHost.runUntil;
import static example.ExampleHost.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obnofen.sdk.ui.dialog.ExitDialog;
import com.zennerel.sdk.models.MergePayParams;
import com.zennerel.sdk.models.MergeUserExtraData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import support.SdkHost;

/** Exit game from the framework: cancel does nothing; confirm reports the exit and the SDK refuses work until init again. */
@RunWith(RobolectricTestRunner.class)
public class SkwUserExitGameTest {

    private SdkHost host;

    @Before
    public void start() throws Exception {
        host = SdkHost.startAndInit();
    }

    @After
    public void stop() {
        host.stop();
    }

    /**
     * Copies the callbacks from index onward, so callbacks that arrive later cannot change the
     * list being compared.
     */
    private List<String> receivedSince(int index) {
        return new ArrayList<>(host.user.received.subList(index, host.user.received.size()));
    }

    @Test
    public void exitCancelledThenConfirmedThenRefusedUntilInitAgain() throws Exception {
        host.registerAndLogin("exiter01", "secret123");
        // Saved so the test can show that cancel adds no callback.
        int before = host.user.received.size();
        host.user.exitGame(host.game);
        runUntil(() -> showing(ExitDialog.class) != null, 5);
        showing(ExitDialog.class).findViewById(host.id("hg6kw_cancel_btn")).performClick();
        runUntil(() -> showing(ExitDialog.class) == null, 5);
        assertEquals(before, host.user.received.size());

        host.user.exitGame(host.game);
        runUntil(() -> showing(ExitDialog.class) != null, 5);
        showing(ExitDialog.class).findViewById(host.id("hg6kw_submit_btn")).performClick();
        runUntil(() -> host.received("onChannelExitGameResult") != null, 5);
        assertNull(showing(ExitDialog.class));

        // Index where the three refusals are expected to start.
        int exited = host.user.received.size();
        host.user.logout();
        MergePayParams pay = new MergePayParams();
        pay.setBuyNum(1);
        pay.setPrice(6f);
        new SkwPay().pay(pay);
        MergeUserExtraData role = new MergeUserExtraData();
        role.setDataType(MergeUserExtraData.DataType.LevelUp);
        host.user.submitExtraData(role);
        // The refusals arrive in call order: logout 404106, pay 404104, extra data 1025.
        runUntil(() -> host.user.received.size() == exited + 3, 5);
        assertEquals(Arrays.asList("onChannelResult 404106 Sdk初始化未完成", "onChannelResult 404104 Sdk初始化未完成",
                "onChannelResult 1025 Sdk初始化未完成"), receivedSince(exited));

        host.user.initChannelSdk(new JSONObject().put("appid", "10001").put("cpLoginKey", "key"));
        // lastIndexOf must be past exited, so that the onChannelInit from before the exit does not
        // satisfy the wait.
        runUntil(() -> host.user.received.lastIndexOf("onChannelInit") > exited, 20);
        host.user.logout();
        runUntil(() -> host.received("onChannelLogoutResult") != null, 5);
        // Exactly two callbacks follow the refusals: the new init, then the logout result.
        assertEquals(Arrays.asList("onChannelInit", "onChannelLogoutResult"), receivedSince(exited + 3));
    }
}

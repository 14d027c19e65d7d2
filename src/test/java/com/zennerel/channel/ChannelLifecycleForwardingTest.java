package com.zennerel.channel;

import static example.ExampleHost.runUntil;
import static example.ExampleHost.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.obnofen.sdk.ui.iap.InAppPayDialog;
import com.welmefen.base.manager.ImplManager;
import com.zennerel.channel.skw.SkwPay;
import com.zennerel.sdk.models.MergePayParams;

import example.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import standin.plugin.RecordingImplProxy;
import support.SdkHost;

/** The host's Application and game Activity forward their lifecycle through the adapter to the SDK. */
@RunWith(RobolectricTestRunner.class)
public class ChannelLifecycleForwardingTest {

    @Test
    public void lifecycleReachesThePluginAndTheActivityResultEndsThePayment() throws Exception {
        // Robolectric built the manifest's HostApplication: its onCreate went to the plugin.
        assertTrue(RecordingImplProxy.received.contains("applicationCreate 10000"));
        // That plugin instance serves every later call, so what it kept at application create stays.
        Object plugin = ReflectionHelpers.getField(ImplManager.getInstance(), "proxy");
        // A game may ask for a permission before it initialises the SDK: the result does not end it.
        Robolectric.buildActivity(GameActivity.class).setup().get()
                .onRequestPermissionsResult(3, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        SdkHost host = SdkHost.startAndInit();
        try {
            host.registerAndLogin("player14", "secret123");
            MergePayParams params = new MergePayParams();
            params.setPrice(6f);
            params.setBuyNum(1);
            params.setServerId("1");
            params.setServerName("一区");
            params.setRoleId("r1");
            params.setRoleName("勇者");
            params.setRoleLevel("10");
            params.setProductId("gold60");
            params.setProductName("60金币");
            params.setMergeOrderId("M-14");
            new SkwPay().pay(params);
            runUntil(() -> showing(InAppPayDialog.class) != null, 20);
            // WeChat, the first channel, is preselected; its app is opened for a result.
            showing(InAppPayDialog.class).findViewById(host.id("tv_pay_confirm")).performClick();
            runUntil(() -> shadowOf(host.game).peekNextStartedActivityForResult() != null, 20);
            ShadowActivity.IntentForResult wechat = shadowOf(host.game).getNextStartedActivityForResult();
            assertEquals(769, wechat.requestCode);
            // Back from WeChat: the result goes to the payment, which asks the server; the order is unpaid.
            shadowOf(host.game).receiveResult(wechat.intent, Activity.RESULT_OK, null);
            runUntil(() -> host.received("onChannelResult 404104") != null, 20);
            assertEquals("onChannelResult 404104 支付失败", host.received("onChannelResult 404104"));
            assertEquals(1, host.server.served("sdk.pay.query"));

            host.game.onRequestPermissionsResult(7, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
            assertTrue(RecordingImplProxy.received.contains("onRequestPermissionsResult 7 [android.permission.READ_PHONE_STATE] [0]"));
            Robolectric.buildActivity(GameActivity.class).setup().pause().stop().destroy();
            assertTrue(RecordingImplProxy.received.contains("onPause example.GameActivity"));
            assertTrue(RecordingImplProxy.received.contains("onDestroy example.GameActivity"));
            assertNotNull(host.received("onChannelInit"));
            assertSame(plugin, ReflectionHelpers.getField(ImplManager.getInstance(), "proxy"));
        } finally {
            host.stop();
        }
    }
}

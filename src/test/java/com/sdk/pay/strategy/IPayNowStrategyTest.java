package com.sdk.pay.strategy;

import static example.ExampleHost.runUntil;
import static example.ExampleHost.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.obnofen.sdk.manager.SqlManager;
import com.sdk.pay.models.PayChannel;
import com.sdk.pay.ui.app.AppPayLauncherWebDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import support.Checkout;
import support.SdkHost;

/** IPayNow: the app channel pays through the IPayNow plugin, the H5 channel through the launcher page and Alipay. */
@RunWith(RobolectricTestRunner.class)
public class IPayNowStrategyTest {

    private SdkHost host;

    @Before
    public void start() throws Exception {
        host = SdkHost.startAndInit();
        host.registerAndLogin("player01", "secret123");
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void ipaynowAppEndsCancelledAndH5EndsUnpaidAfterTheQuery() throws Exception {
        // app: the plugin answers that the player cancelled; a cancel is final
        Checkout.pay(host, "M0001", PayChannel.IPayNowAlipayApp);
        runUntil(() -> host.received("onChannelResult") != null, 10);
        assertEquals("onChannelResult 404104 交易取消", host.received("onChannelResult"));

        // H5: the launcher page loads the pay page; its alipays:// link goes to Alipay
        host.user.received.clear();
        String order = Checkout.pay(host, "M0002", PayChannel.IPayNowAlipayH5);
        AppPayLauncherWebDialog page = showing(AppPayLauncherWebDialog.class);
        String link = Checkout.followAppLink(page.findViewById(host.id("pay_web")));
        assertTrue(link, link.startsWith("alipays://platformapi/startapp?"));
        runUntil(() -> !page.isShowing(), 5);
        ShadowActivity.IntentForResult alipay = shadowOf(host.game).getNextStartedActivityForResult();
        assertEquals(771, alipay.requestCode);
        assertEquals(link, alipay.intent.getDataString());
        assertNull(host.received("onChannelResult"));
        // back from Alipay: unknown, queried, unpaid; its row goes (the app payment's stays)
        shadowOf(host.game).receiveResult(alipay.intent, Activity.RESULT_OK, null);
        runUntil(() -> host.received("onChannelResult") != null, 10);
        assertEquals("onChannelResult 404104 支付失败", host.received("onChannelResult"));
        assertFalse(SqlManager.getInstance().getLocalStoredOrderIds().contains(order));
    }
}

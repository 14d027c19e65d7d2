package com.sdk.pay.strategy;

import static example.ExampleHost.runUntil;
import static example.ExampleHost.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obnofen.sdk.manager.SqlManager;
import com.obnofen.sdk.ui.iap.InAppPayDialog;
import com.sdk.pay.models.PayChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import support.Checkout;
import support.SdkHost;

/** The Alipay channel pays through the Alipay SDK's PayTask, which answers that the player cancelled. */
@RunWith(RobolectricTestRunner.class)
public class AlipayStrategyTest {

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
    public void alipayPaymentEndsCancelled() throws Exception {
        String order = Checkout.pay(host, "M0001", PayChannel.Alipay);
        runUntil(() -> host.received("onChannelResult") != null, 10);
        assertEquals("onChannelResult 404104 用户取消", host.received("onChannelResult"));
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        assertNull(showing(InAppPayDialog.class));
        // a cancel is final: the order is not queried, and its row stays for the next init to check
        assertEquals(order, SqlManager.getInstance().getLastOrderId());
    }
}

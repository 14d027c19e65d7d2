/*
 * Pays one order over the ChinaUmsAlipayH5 channel through the shared Checkout helper. It follows
 * the pay page's app link into Alipay, feeds back an OK result and checks the unpaid outcome. A
 * second order through another H5 channel then must query only itself. The server's sdk.pay.query
 * count ties the two halves together: it stays at 2, one per order.
 */
package com.sdk.pay.strategy;

import static example.ExampleHost.runUntil;
import static example.ExampleHost.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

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

/**
 * ChinaUms Alipay H5: the launcher page loads the pay page, whose alipays:// link goes to Alipay; a
 * later payment's result does not reach the finished order.
 */
@RunWith(RobolectricTestRunner.class)
public class ChinaUmsAlipayH5StrategyTest {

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
    public void chinaUmsAlipayH5GoesToAlipayAndEndsUnpaidAfterTheQuery() throws Exception {
        String order = Checkout.pay(host, "M0001", PayChannel.ChinaUmsAlipayH5);
        AppPayLauncherWebDialog page = showing(AppPayLauncherWebDialog.class);
        WebView web = page.findViewById(host.id("pay_web"));
        // an Alipay channel's pay page is loaded without a Referer
        assertEquals(host.server.baseUrl() + "/pay?order_id=" + order, shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(web).getLastAdditionalHttpHeaders());
        String link = Checkout.followAppLink(web);
        runUntil(() -> !page.isShowing(), 5);
        // Following the link closes the page and starts Alipay for a result, with request code 771
        // and the link as the intent data. Nothing is reported before that result comes back.
        ShadowActivity.IntentForResult alipay = shadowOf(host.game).getNextStartedActivityForResult();
        assertEquals(771, alipay.requestCode);
        assertEquals(link, alipay.intent.getDataString());
        assertNull(host.received("onChannelResult"));
        // An OK result does not count as paid: the order is queried and reported as failed, and
        // its stored row is removed.
        shadowOf(host.game).receiveResult(alipay.intent, Activity.RESULT_OK, null);
        runUntil(() -> host.received("onChannelResult") != null, 10);
        assertEquals("onChannelResult 404104 支付失败", host.received("onChannelResult"));
        assertTrue(SqlManager.getInstance().getLocalStoredOrderIds().isEmpty());

        // the next order, IPayNow H5, also comes back with 771: the finished order is not queried again
        Checkout.pay(host, "M0002", PayChannel.IPayNowAlipayH5);
        Checkout.followAppLink(showing(AppPayLauncherWebDialog.class).findViewById(host.id("pay_web")));
        runUntil(() -> showing(AppPayLauncherWebDialog.class) == null, 5);
        shadowOf(host.game).receiveResult(shadowOf(host.game).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // This condition should never hold, so the wait runs its full limit of 3 and gives any
        // extra query time to show before the count is checked.
        runUntil(() -> host.server.served("sdk.pay.query") > 2, 3);
        assertEquals(2, host.server.served("sdk.pay.query"));
    }
}

package com.sdk.pay.strategy;

import static example.ExampleHost.runUntil;
import static example.ExampleHost.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

/** The WeChat family: the app channel hands the pay URL to WeChat, an H5 channel opens the launcher page with the Referer. */
@RunWith(RobolectricTestRunner.class)
public class WechatPayStrategyTest {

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
    public void wechatPaymentsGoToWechatAndEndUnpaidAfterTheQuery() throws Exception {
        // WeChat app (no referer): the pay URL is opened outside the game
        String order = Checkout.pay(host, "M0001", PayChannel.WeChat);
        ShadowActivity.IntentForResult wechat = shadowOf(host.game).getNextStartedActivityForResult();
        assertEquals(769, wechat.requestCode);
        assertEquals(Intent.ACTION_VIEW, wechat.intent.getAction());
        assertEquals(host.server.baseUrl() + "/pay?order_id=" + order, wechat.intent.getDataString());
        // back from WeChat: the result is unknown, so the order is queried; billing says unpaid
        shadowOf(host.game).receiveResult(wechat.intent, Activity.RESULT_OK, null);
        runUntil(() -> host.received("onChannelResult") != null, 10);
        assertEquals("onChannelResult 404104 支付失败", host.received("onChannelResult"));
        assertTrue(SqlManager.getInstance().getLocalStoredOrderIds().isEmpty());

        // WeChat H5 (the server gives a referer): the launcher page loads the pay page with it
        host.user.received.clear();
        Checkout.pay(host, "M0002", PayChannel.ChinaUmsWeChatH5);
        AppPayLauncherWebDialog page = showing(AppPayLauncherWebDialog.class);
        WebView web = page.findViewById(host.id("pay_web"));
        assertEquals(host.server.baseUrl() + "/", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        String link = Checkout.followAppLink(web);
        assertTrue(link, link.startsWith("weixin://wap/pay?"));
        // the weixin:// link goes to WeChat and the page closes
        runUntil(() -> !page.isShowing(), 5);
        wechat = shadowOf(host.game).getNextStartedActivityForResult();
        assertEquals(770, wechat.requestCode);
        assertEquals(link, wechat.intent.getDataString());
        assertNull(host.received("onChannelResult"));
        shadowOf(host.game).receiveResult(wechat.intent, Activity.RESULT_CANCELED, null);
        runUntil(() -> host.received("onChannelResult") != null, 10);
        assertEquals("onChannelResult 404104 支付失败", host.received("onChannelResult"));
        assertTrue(SqlManager.getInstance().getLocalStoredOrderIds().isEmpty());

        // No app on the device takes the WeChat pay URL: the payment fails at once.
        host.user.received.clear();
        shadowOf(host.game.getApplication()).checkActivities(true);
        Checkout.pay(host, "M0003", PayChannel.WeChat);
        runUntil(() -> host.received("onChannelResult") != null, 10);
        assertTrue(host.received("onChannelResult"), host.received("onChannelResult").startsWith("onChannelResult 404104"));
        assertNull(shadowOf(host.game).getNextStartedActivityForResult());
    }
}

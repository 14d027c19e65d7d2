/*
 * Runs full checkouts through SdkHost for the two Torvovio Alipay channels and follows the page
 * each one starts. The app channel starts AliPaySDKActivity; its cancel answer reaches the game as
 * onChannelResult 404104 and the page finishes. The H5 channel starts AlipayH5Activity, which
 * hands its web link to a registered Alipay handler. Coming back from that handler triggers a
 * query that ends the order unpaid and drops its stored id. Each test starts a host with a
 * logged-in player and stops it afterwards.
 */
package com.sdk.pay.strategy;

import static example.ExampleHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.obnofen.sdk.manager.SqlManager;
import com.sdk.pay.models.PayChannel;
import com.torvovio.api.dto.ReqParams;
import com.torvovio.core.activity.AliPaySDKActivity;
import com.torvovio.core.activity.AlipayH5Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import support.Checkout;
import support.SdkHost;

/** Torvovio: PayApi.toPay starts its Alipay SDK page (app channel) or its H5 page (H5 channel). */
@RunWith(RobolectricTestRunner.class)
public class TorvovioStrategyTest {

    /**
     * One host per test, created in start and stopped in stop.
     */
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
    public void torvovioAppEndsCancelledAndH5EndsUnpaidAfterTheQuery() throws Exception {
        // app: the Alipay SDK page pays the order's pay data, and the Alipay SDK answers "cancelled"
        Checkout.pay(host, "M0001", PayChannel.TengtranAlipayApp);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AliPaySDKActivity.class.getName(), page.getComponent().getClassName());
        // payParams holds the app channel's request: payType 3, channel ALI, and the platform
        // order number, which starts with PP.
        ReqParams params = (ReqParams) page.getSerializableExtra("payParams");
        assertEquals("3", params.payType);
        assertEquals("ALI", params.payChannel);
        assertTrue(params.orderNo, params.orderNo.startsWith("PP"));
        ActivityController<AliPaySDKActivity> sdkPage = Robolectric.buildActivity(AliPaySDKActivity.class, page).setup();
        // The cancel answer arrives asynchronously, so the test waits for onChannelResult.
        runUntil(() -> host.received("onChannelResult") != null, 10);
        assertEquals("onChannelResult 404104 交易取消", host.received("onChannelResult"));
        assertTrue(sdkPage.get().isFinishing());

        // H5, with Alipay on the device: the H5 page loads the pay URL; its alipays:// link goes to Alipay
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipayApp());
        // Cleared so that received sees only this order's callbacks.
        host.user.received.clear();
        String order = Checkout.pay(host, "M0002", PayChannel.TengtranAlipayH5);
        page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlipayH5Activity.class.getName(), page.getComponent().getClassName());
        ActivityController<AlipayH5Activity> h5Page = Robolectric.buildActivity(AlipayH5Activity.class, page).setup();
        // Follows the app link the loaded web page offers, then checks that the page started a
        // VIEW of exactly that link.
        String link = Checkout.followAppLink(Checkout.webView(h5Page.get().getWindow().getDecorView()));
        assertEquals(link, shadowOf(h5Page.get()).getNextStartedActivity().getDataString());
        // the player comes back from Alipay: unknown, queried, unpaid; the H5 order's row goes
        h5Page.pause().stop();
        assertNull(host.received("onChannelResult"));
        h5Page.restart().start().resume();
        runUntil(() -> host.received("onChannelResult") != null, 10);
        assertEquals("onChannelResult 404104 支付失败", host.received("onChannelResult"));
        assertTrue(h5Page.get().isFinishing());
        // The order id returned by Checkout.pay must be gone from the local stored ids.
        assertFalse(SqlManager.getInstance().getLocalStoredOrderIds().contains(order));
    }

    /**
     * A ResolveInfo naming the Alipay package and its launcher activity, for the package manager
     * shadow.
     */
    private static ResolveInfo alipayApp() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.eg.android.AlipayGphone";
        info.activityInfo.name = "com.alipay.mobile.quinox.SchemeLauncherActivity";
        return info;
    }
}

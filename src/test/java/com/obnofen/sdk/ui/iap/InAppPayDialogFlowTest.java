/*
 * Calls the purchase path through Checkout and checks first the SDK's refusals and then the pay
 * dialog as the server's pay data shapes it. The host starts without init, so a buy issued right
 * after initChannelSdk is refused as init not finished, and a second buy before login is refused
 * as not logged in. After registerAndLogin, Checkout.open returns the dialog for a product.
 * Between opens, the test edits the server's data object to turn on a discount and then to remove
 * every channel. Each step uses its own product id.
 */
package com.obnofen.sdk.ui.iap;

import static example.ExampleHost.runUntil;
import static example.ExampleHost.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obnofen.sdk.manager.SqlManager;
import com.sdk.pay.models.PayChannel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import support.Checkout;
import support.SdkHost;

/** SkwPay.pay as the framework calls it: the refusals, then the pay dialog as the server's pay state makes it. */
@RunWith(RobolectricTestRunner.class)
public class InAppPayDialogFlowTest {

    private SdkHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void payIsRefusedUntilInitAndLoginThenTheDialogShowsTheServersChannelsAndDiscount() throws Exception {
        host = SdkHost.start();
        host.user.initChannelSdk(new JSONObject().put("appid", "10001").put("cpLoginKey", "key"));
        // Issued before the init result arrives, so the SDK refuses it as init not yet complete.
        Checkout.buy("M0001");
        runUntil(() -> host.received("onChannelInit") != null, 20);
        assertEquals("onChannelResult 404104 Sdk初始化未完成", host.received("onChannelResult"));

        // Clearing the received list makes host.received find only the result of the next call.
        host.user.received.clear();
        Checkout.buy("M0002");
        runUntil(() -> host.received("onChannelResult") != null, 5);
        assertEquals("onChannelResult 404104 账号未登录", host.received("onChannelResult"));

        host.registerAndLogin("player01", "secret123");
        host.user.received.clear();
        InAppPayDialog dialog = Checkout.open("M0003");
        assertEquals("player01", text(dialog, "tv_pay_account"));
        assertEquals("60 gems", text(dialog, "tv_product_name"));
        assertEquals("￥12.0", text(dialog, "tv_pay_confirm_price"));
        // With no discount, the discount row is hidden and only the final price is shown.
        assertEquals(View.GONE, dialog.findViewById(host.id("container_discount")).getVisibility());
        // one button per channel key the SDK knows ("24" is not one of them), the first one chosen
        RadioGroup group = dialog.findViewById(host.id("radio_group_pay_channels"));
        List<Object> channels = new ArrayList<>();
        // Each radio button's tag holds its PayChannel, so the list gives both which channels are
        // shown and in what order.
        for (int i = 0; i < group.getChildCount(); i++) channels.add(group.getChildAt(i).getTag());
        assertEquals(Arrays.asList(PayChannel.WeChat, PayChannel.Alipay, PayChannel.IPayNowWeChatH5, PayChannel.IPayNowWeChatApp,
                PayChannel.IPayNowAlipayH5, PayChannel.IPayNowAlipayApp, PayChannel.TengtranAlipayH5, PayChannel.TengtranAlipayApp,
                PayChannel.ChinaUmsWeChatH5, PayChannel.ChinaUmsAlipayH5), channels);
        assertTrue(((RadioButton) group.getChildAt(0)).isChecked());
        // closing is a cancel
        dialog.findViewById(host.id("iv_close")).performClick();
        runUntil(() -> host.received("onChannelResult") != null, 5);
        // Closing reports a cancelled payment with 404104 and dismisses the dialog.
        assertEquals("onChannelResult 404104 取消支付", host.received("onChannelResult"));
        assertNull(showing(InAppPayDialog.class));

        // a discount of 80%: the original price, the ratio and the amount saved are shown
        JsonObject standIn = Checkout.standInData(host.server);
        // With payDiscount "80", a product shown at 15.0 is paid at 15.0 × 0.80 = 12.0. The ratio
        // appears as 8.0, and the saving of 3 is shown with two decimals, while prices use one.
        standIn.getAsJsonObject("account").addProperty("payDiscount", "80");
        dialog = Checkout.open("M0004");
        assertEquals(View.VISIBLE, dialog.findViewById(host.id("container_discount")).getVisibility());
        assertEquals("￥15.0", text(dialog, "tv_price"));
        assertEquals("8.0折", text(dialog, "tv_discount_ratios"));
        assertEquals("-￥3.00", text(dialog, "tv_discount_price"));
        assertEquals("已优惠￥3.00", text(dialog, "tv_pay_confirm_discount"));
        assertEquals("￥12.0", text(dialog, "tv_pay_confirm_price"));
        dialog.findViewById(host.id("iv_close")).performClick();

        // no channel offered: nothing to confirm with
        standIn.add("payChannel", new JsonObject());
        dialog = Checkout.open("M0005");
        assertEquals(0, ((RadioGroup) dialog.findViewById(host.id("radio_group_pay_channels"))).getChildCount());
        dialog.findViewById(host.id("tv_pay_confirm")).performClick();
        runUntil(() -> toast() != null, 5);
        assertEquals("请选择支付方式", toast());
        assertTrue(dialog.isShowing());
        // Confirming without a channel records no order, so the last order id stays empty and the
        // dialog stays open.
        assertEquals("", SqlManager.getInstance().getLastOrderId());
    }

    /** The text of the newest toast, when it is the SDK's own toast view. */
    private String toast() {
        // Returns null when there is no toast, or when its view has no contentTextview, as a toast
        // not built from the SDK's layout would not.
        View view = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        TextView text = view == null ? null : view.findViewById(host.id("contentTextview"));
        return text == null ? null : text.getText().toString();
    }

    private String text(InAppPayDialog dialog, String id) {
        return ((TextView) dialog.findViewById(host.id(id))).getText().toString();
    }
}

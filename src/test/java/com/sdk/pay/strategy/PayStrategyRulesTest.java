/*
 * Checks pay strategy routing and result mapping on a plain Robolectric activity. It reads
 * PayStrategyContext's static strategies list by reflection and asks each strategy in turn whether
 * it selects an order built for every PayChannel, once without a referrer and once with one. Other
 * tests drive AlipayStrategy with a substituted PayTask, feed ResponseParams straight to
 * IPayNowAlipayAppStrategy, and push RespParams through PayCallbackHolder. All of them record
 * outcomes into one results list through the record callback. The last test also calls
 * PayApi.toPay and runs WeChatH5Activity to see which PayStatus values each path reports.
 */
package com.sdk.pay.strategy;

import static example.ExampleHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.sdk.pay.PayStrategyContext;
import com.sdk.pay.callback.PayStrategyCallback;
import com.sdk.pay.models.OrderInfo;
import com.sdk.pay.models.PayChannel;
import com.torvovio.api.PayApi;
import com.torvovio.api.dto.ReqParams;
import com.torvovio.api.dto.RespParams;
import com.torvovio.api.enums.PayStatus;
import com.torvovio.core.activity.WeChatH5Activity;
import com.torvovio.mixin.callback.PayCallbackHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules the pay strategies rest on: which strategy a channel gets, and how each pay SDK's answer maps to a pay code. */
@RunWith(RobolectricTestRunner.class)
public class PayStrategyRulesTest {

    private Activity activity;
    /**
     * Outcomes as strings in arrival order, which the tests compare by index. JUnit builds a new
     * instance for each test, so every test starts with an empty list.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * The one callback handed to every strategy. Success becomes "768" and a failure becomes "code
     * message", so both kinds of outcome fit in one list.
     */
    private final PayStrategyCallback record = new PayStrategyCallback() {
        @Override
        public void onSuccess() {
            results.add("768");
        }

        @Override
        public void onFailure(int statusCode, String errorMsg) {
            results.add(statusCode + " " + errorMsg);
        }
    };

    @Before
    public void start() {
        // A fresh, set-up activity for each test; strategies receive it as their Activity or
        // Context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void eachChannelGoesToTheStrategyItsIdAndRefererName() throws Exception {
        // init runs before the reflective read below, because the list is read from the static
        // field (get(null)) and the loop needs it filled.
        PayStrategyContext.init(activity);
        Field field = PayStrategyContext.class.getDeclaredField("strategies");
        field.setAccessible(true);
        @SuppressWarnings("unchecked") List<PayStrategy> strategies = (List<PayStrategy>) field.get(null);
        Map<String, String> chosen = new HashMap<>();
        for (PayChannel channel : PayChannel.values()) {
            // Each channel is tried with an empty referrer and with a non-empty one. The second
            // result is stored under the channel value plus "+referer".
            for (String referer : new String[]{"", "https://merchant.example/"}) {
                OrderInfo order = order(channel);
                order.setReferrer(referer);
                String name = "none";
                // The first strategy whose selected() is true wins and the loop stops. The name
                // stays "none" when no strategy matches.
                for (PayStrategy strategy : strategies) {
                    if (strategy.selected(order)) {
                        name = strategy.getClass().getSimpleName();
                        break;
                    }
                }
                chosen.put(channel.getValue() + (referer.isEmpty() ? "" : "+referer"), name);
            }
        }
        // For each WeChat channel value the referrer decides the strategy. For example, "2" with
        // no referrer must pick WechatAppPayStrategy, and "2+referer" must pick
        // WechatH5PayStrategy.
        for (String wechat : new String[]{"2", "9", "10", "24", "27"}) {
            assertEquals(wechat, "WechatAppPayStrategy", chosen.get(wechat));
            assertEquals(wechat, "WechatH5PayStrategy", chosen.get(wechat + "+referer"));
        }
        assertEquals("AlipayStrategy", chosen.get("3+referer"));
        assertEquals("IPayNowAlipayH5Strategy", chosen.get("19"));
        assertEquals("IPayNowAlipayAppStrategy", chosen.get("23"));
        assertEquals("TorvovioAlipayH5Strategy", chosen.get("25"));
        assertEquals("TorvovioAlipayAppStrategy", chosen.get("26"));
        assertEquals("ChinaUmsAlipayH5Strategy", chosen.get("28"));
        assertEquals("none", chosen.get("App"));
        // TorvovioWechatAppStrategy is checked on its own: it must not claim the TengtranWeChatApp
        // channel.
        assertFalse(new TorvovioWechatAppStrategy().selected(order(PayChannel.TengtranWeChatApp)));
        // no strategy: a failure naming the channel
        PayStrategyContext.execute(activity, order(PayChannel.InApp), record);
        // With no strategy, execute reports failure 769 with the channel's value at the end, here
        // 1 for InApp.
        assertEquals("769 不支持的支付渠道：1", results.get(0));
    }

    @Test
    public void alipayResultStatusMapsToPayCodes() throws Exception {
        // Each row pairs the resultStatus the fake PayTask returns (null leaves the key out) with
        // the expected record string. Only 9000 succeeds and only 6001 cancels with 770; 6002,
        // 4000, empty and absent all fail with 769, each with its own message.
        String[][] cases = {{"9000", "768"}, {"6001", "770 用户取消"}, {"6002", "769 网络连接出错"},
                {"4000", "769 支付不成功"}, {"", "769 支付结果状态为空"}, {null, "769 调起支付失败"}};
        for (String[] c : cases) {
            // A new strategy for each case keeps state from carrying over. The fake PayTask is set
            // after init, so it is the one pay reaches.
            AlipayStrategy alipay = new AlipayStrategy();
            alipay.init(activity);
            Field payTask = AlipayStrategy.class.getDeclaredField("payTask");
            payTask.setAccessible(true);
            // payV2 is overridden to return the case's map without starting the Alipay app.
            payTask.set(alipay, new PayTask(activity) {
                @Override
                public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
                    Map<String, String> result = new HashMap<>();
                    if (c[0] != null) result.put("resultStatus", c[0]);
                    return result;
                }
            });
            // Cleared for each case, so that get(0) is this case's answer.
            results.clear();
            alipay.pay(activity, order(PayChannel.Alipay), record);
            // pay may report asynchronously, so the test waits until an entry arrives.
            runUntil(() -> !results.isEmpty(), 5);
            assertEquals(c[1], results.get(0));
        }
    }

    @Test
    public void ipaynowRespCodeMapsToPayCodes() throws Exception {
        IPayNowAlipayAppStrategy ipaynow = new IPayNowAlipayAppStrategy();
        // The codes are 00 success, 02 cancel (770), and 01 and 03 failures (769) carrying
        // errorCode and respMsg. Any other code, such as 99, gives 771 with respCode and respMsg.
        for (String code : new String[]{"00", "01", "02", "03", "99"}) {
            // each payment's callback hears one result
            ipaynow.setPayStrategyCallback(record);
            ResponseParams response = new ResponseParams();
            response.respCode = code;
            response.respMsg = "m";
            response.errorCode = "e";
            ipaynow.onIpaynowTransResult(response);
        }
        // Waits for all five answers, then checks them in the order they were sent.
        runUntil(() -> results.size() == 5, 5);
        assertEquals("768", results.get(0));
        assertEquals("769 交易失败：errorCode=e, errorMsg=m", results.get(1));
        assertEquals("770 交易取消", results.get(2));
        assertEquals("769 交易未知：errorCode=e, errorMsg=m", results.get(3));
        assertEquals("771 respCode=99\nrespMsg=m", results.get(4));
    }

    @Test
    public void torvovioPayStatusMapsToPayCodesAndItsPagesReportOnce() throws Exception {
        // an H5 order without a pay URL fails before PayApi is asked; the strategy's listener is set by then
        TorvovioAlipayH5Strategy torvovio = new TorvovioAlipayH5Strategy();
        // Records the first entry, the empty payURL failure, and leaves the strategy listening for
        // holder results.
        torvovio.pay(activity, order(PayChannel.TengtranAlipayH5), record);
        // The assertions expect four PayStatus values, reported in declaration order: success 768,
        // cancel 770, fail 769 with a null error code, and unknown 771 with the message.
        for (PayStatus status : PayStatus.values()) {
            torvovio.setPayStrategyCallback(record);
            RespParams resp = new RespParams();
            resp.payStatus = status;
            resp.errorMsg = "x";
            // notifyResult goes through the holder singleton to the strategy's listener, then to
            // the callback set just before.
            PayCallbackHolder.Holder.instance.notifyResult(resp);
        }
        runUntil(() -> results.size() == 5, 5);
        assertEquals("769 TorvovioAlipayH5Strategy payURL为空", results.get(0));
        assertEquals("768", results.get(1));
        assertEquals("770 交易取消", results.get(2));
        assertEquals("769 交易失败，错误码：null，错误原因：x", results.get(3));
        assertEquals("771 未知的交易状态: x", results.get(4));

        List<PayStatus> reported = new ArrayList<>();
        // Replaces the result listener so the toPay calls below report straight into reported,
        // keeping only the status.
        PayApi.getInstance().setPayResultListener(resp -> reported.add(resp.payStatus));
        // WeChat with native pay data is not a mode Torvovio has; without Alipay an Alipay H5 link cannot be paid
        PayApi.getInstance().toPay("PP1", "weixin://x", "3", "WX");
        PayApi.getInstance().toPay("PP1", "https://pay.example/", "1", "ALI");
        // a WeChat H5 link opens the WeChat H5 page; back is a cancel, and the page reports nothing more when it closes
        PayApi.getInstance().toPay("PP1", "weixin://wap/pay?prepayid=1", "2", "WX");
        // The WeChat H5 link starts WeChatH5Activity from the application. Its intent carries the
        // ReqParams reused further down.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WeChatH5Activity.class.getName(), page.getComponent().getClassName());
        // Setting up the page with that intent makes it start a VIEW of the link, which the next
        // line checks.
        ActivityController<WeChatH5Activity> wechat = Robolectric.buildActivity(WeChatH5Activity.class, page).setup();
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(wechat.get()).getNextStartedActivity().getDataString());
        wechat.get().onBackPressed();
        wechat.pause().stop().destroy();
        // Two FAILs come from the two unsupported calls and one CANCEL from back. The destroy
        // after back adds nothing.
        assertEquals(Arrays.asList(PayStatus.FAIL, PayStatus.FAIL, PayStatus.CANCEL), reported);
        // a page closed without an answer reports "unknown", so the order gets queried
        reported.clear();
        // The same intent is reused with its pay data changed to an https URL. That page is
        // created and torn down with no back press.
        ReqParams params = (ReqParams) page.getSerializableExtra("payParams");
        params.payData = "https://pay.example/";
        page.putExtra("payParams", params);
        Robolectric.buildActivity(WeChatH5Activity.class, page).setup().pause().stop().destroy();
        assertEquals(Arrays.asList(PayStatus.UNKNOWN), reported);
    }

    /**
     * Builds an order with fixed ids, price and pay data, so that only the channel differs between
     * calls. Callers may then change the referrer.
     */
    private static OrderInfo order(PayChannel channel) {
        OrderInfo order = new OrderInfo.Builder().withPrice("12.0").withCpOrderId("M1").build();
        order.setPayChannel(channel);
        order.setOrderId("SO1");
        order.setPaymentPlatformOrderId("PP1");
        order.setPayData("order_id=SO1");
        order.setPayDataType("3");
        return order;
    }
}

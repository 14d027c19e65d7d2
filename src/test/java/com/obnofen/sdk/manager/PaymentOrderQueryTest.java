/*
 * Checks that pay results the SDK cannot read directly are settled by asking the server with
 * sdk.pay.query. Before each test a player logs in, and tapBilling replaces the server's root HTTP
 * handler with one that answers paid for ids in the shared `paid` set. That handler records every
 * queried id in `queried` and passes all other requests to the server's own exchange method. The
 * test confirms one WeChat order, then leaves two stored order rows and re-initialises the SDK. It
 * expects both rows to be queried and removed without any message to the game.
 */
package com.obnofen.sdk.manager;

import static example.ExampleHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonParser;
import com.sdk.pay.models.PayChannel;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.SdkServer;
import standin.plugin.RecordingImplProxy;
import support.Checkout;
import support.SdkHost;

/** An unknown pay result is settled by sdk.pay.query; order ids left in SQLite are queried again at the next init. */
@RunWith(RobolectricTestRunner.class)
public class PaymentOrderQueryTest {

    private SdkHost host;
    /**
     * Order ids the tap answers as paid; a concurrent set because the HTTP handler thread reads it
     * while the test thread adds to it.
     */
    private final Set<String> paid = ConcurrentHashMap.newKeySet();
    /**
     * Every order id sdk.pay.query was asked for, in arrival order; the server thread writes it
     * and the test reads and clears it.
     */
    private final List<String> queried = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        host = SdkHost.startAndInit();
        host.registerAndLogin("player01", "secret123");
        // Installed after login, so only the payment requests below pass through the tap.
        tapBilling(host.server, paid, queried);
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void aPaidQueryReachesTheGameAndStoredOrdersAreQueriedAtTheNextInit() throws Exception {
        // billing says paid: the game gets its own order id, the pay event goes to the plugin, the row goes
        String order = Checkout.pay(host, "M0001", PayChannel.WeChat);
        // Marked paid before the player returns, so the query made on return is answered paid.
        paid.add(order);
        Intent wechat = shadowOf(host.game).getNextStartedActivityForResult().intent;
        // Returning RESULT_OK with no data from the WeChat activity is what leads the SDK to query
        // the order instead of reading a result.
        shadowOf(host.game).receiveResult(wechat, Activity.RESULT_OK, null);
        runUntil(() -> host.received("onChannelPayResult") != null, 10);
        assertEquals("onChannelPayResult M0001", host.received("onChannelPayResult"));
        // Exactly one query, for this order, and the paid answer removes its stored row.
        assertEquals(Arrays.asList(order), queried);
        assertTrue(SqlManager.getInstance().getLocalStoredOrderIds().isEmpty());
        assertTrue(RecordingImplProxy.received.stream().anyMatch(line -> line.startsWith("eventReport Pay ") && line.contains(order)));

        // left behind: a cancelled Alipay order (its row stays) and a WeChat order whose player never came back
        String cancelled = Checkout.pay(host, "M0002", PayChannel.Alipay);
        // The cancelled Alipay checkout reports through onChannelResult, yet its row stays in
        // SQLite.
        runUntil(() -> host.received("onChannelResult") != null, 10);
        // No result is delivered for this order, so its row stays even though billing would answer
        // paid.
        String open = Checkout.pay(host, "M0003", PayChannel.WeChat);
        paid.add(open);
        assertEquals(new HashSet<>(Arrays.asList(cancelled, open)), new HashSet<>(SqlManager.getInstance().getLocalStoredOrderIds()));
        // the next init queries both and removes both rows, paid or not; the game is told nothing
        queried.clear();
        host.user.received.clear();
        host.user.initChannelSdk(new JSONObject().put("appid", "10001").put("cpLoginKey", "key"));
        // Waits for both the init callback and the empty table, since the two need not finish
        // together.
        runUntil(() -> host.received("onChannelInit") != null && SqlManager.getInstance().getLocalStoredOrderIds().isEmpty(), 20);
        assertEquals(new HashSet<>(Arrays.asList(cancelled, open)), new HashSet<>(queried));
        assertTrue(SqlManager.getInstance().getLocalStoredOrderIds().isEmpty());
        // Only the init callback reaches the game: the paid order settled at init is not reported.
        assertEquals(Arrays.asList("onChannelInit"), host.user.received);
    }

    /**
     * Test-side billing in front of the stand-in: sdk.pay.query answers "paid" for the orders in
     * `paid` and records every order id queried; all else goes on to the stand-in, which answers unpaid.
     */
    private static void tapBilling(SdkServer server, Set<String> paid, List<String> queried) throws Exception {
        // The server's HttpServer field and its exchange method are private, so reflection reaches
        // both.
        Field httpField = SdkServer.class.getDeclaredField("http");
        httpField.setAccessible(true);
        HttpServer http = (HttpServer) httpField.get(server);
        Method standIn = SdkServer.class.getDeclaredMethod("exchange", HttpExchange.class);
        standIn.setAccessible(true);
        // The old root context must be removed first, because createContext throws for a path that
        // already has one.
        http.removeContext("/");
        http.createContext("/", ex -> {
            // The body is read in full here, so it must be handed back before the server's own
            // handler can read it.
            byte[] body = ex.getRequestBody().readAllBytes();
            String service = null;
            String data = null;
            // Splits the form body on & and then on the first =, URL-decoding only the service and
            // data values; other keys are ignored.
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2 && kv[0].equals("service")) service = URLDecoder.decode(kv[1], "UTF-8");
                if (kv.length == 2 && kv[0].equals("data")) data = URLDecoder.decode(kv[1], "UTF-8");
            }
            if ("sdk.pay.query".equals(service)) {
                // data is a JSON object, and its order_id is recorded whether or not the order
                // turns out to be paid.
                String orderId = JsonParser.parseString(data).getAsJsonObject().get("order_id").getAsString();
                queried.add(orderId);
                if (paid.contains(orderId)) {
                    // State code 1 is the success code, the same code post() sees for an accepted
                    // login in AccountRepositoryTest.
                    byte[] answer = "{\"state\":{\"code\":1,\"msg\":\"已支付\"},\"data\":{}}".getBytes(StandardCharsets.UTF_8);
                    ex.sendResponseHeaders(200, answer.length);
                    try (OutputStream out = ex.getResponseBody()) {
                        out.write(answer);
                    }
                    return;
                }
            }
            // Puts the saved body back as a fresh input stream; null leaves the response stream
            // unchanged.
            ex.setStreams(new ByteArrayInputStream(body), null);
            try {
                // Everything not answered above, unpaid queries included, goes to the server's own
                // handler.
                standIn.invoke(server, ex);
            } catch (ReflectiveOperationException e) {
                // The handler lambda cannot throw checked reflection exceptions, so they are
                // wrapped in an unchecked one.
                throw new IllegalStateException(e);
            }
        });
    }
}

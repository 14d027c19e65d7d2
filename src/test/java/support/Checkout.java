package support;

import static example.ExampleHost.runUntil;
import static example.ExampleHost.showing;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.obnofen.sdk.manager.SqlManager;
import com.obnofen.sdk.ui.iap.InAppPayDialog;
import com.sdk.pay.models.PayChannel;
import com.zennerel.channel.skw.SkwPay;
import com.zennerel.sdk.models.MergePayParams;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.SdkServer;

/** A purchase as the game and the player make it: the framework's pay call, the pay dialog, the pay page. */
public final class Checkout {

    private Checkout() {
    }

    /** The game buys 2 × ¥6 "60 gems" under its order id through SkwPay. */
    public static void buy(String cpOrderId) {
        MergePayParams params = new MergePayParams();
        params.setPrice(6f);
        params.setBuyNum(2);
        params.setServerId("1");
        params.setServerName("一区");
        params.setRoleId("r1");
        params.setRoleName("勇者");
        params.setRoleLevel("10");
        params.setProductName("60 gems");
        params.setProductId("gem60");
        params.setMergeOrderId(cpOrderId);
        params.setExtension("ext");
        new SkwPay().pay(params);
    }

    /** buy(), then waits for the pay dialog. */
    public static InAppPayDialog open(String cpOrderId) throws InterruptedException {
        buy(cpOrderId);
        runUntil(() -> showing(InAppPayDialog.class) != null, 10);
        return showing(InAppPayDialog.class);
    }

    /** Picks the channel in the dialog and confirms, then waits for the order to be stored; returns its id. */
    public static String pay(SdkHost host, InAppPayDialog dialog, PayChannel channel) throws InterruptedException {
        ViewGroup channels = dialog.findViewById(host.id("radio_group_pay_channels"));
        for (int i = 0; i < channels.getChildCount(); i++) {
            if (channels.getChildAt(i).getTag() == channel) {
                channels.getChildAt(i).performClick();
            }
        }
        String before = SqlManager.getInstance().getLastOrderId();
        dialog.findViewById(host.id("tv_pay_confirm")).performClick();
        runUntil(() -> !SqlManager.getInstance().getLastOrderId().equals(before), 10);
        return SqlManager.getInstance().getLastOrderId();
    }

    /** open() and pay() in one. */
    public static String pay(SdkHost host, String cpOrderId, PayChannel channel) throws InterruptedException {
        return pay(host, open(cpOrderId), channel);
    }

    /**
     * Does what the WebView does with the page it was told to load (Robolectric's WebView loads
     * nothing): fetches it with the same headers and, as the page's script navigates to its pay-app
     * link, hands that link to the view's client. Returns the link, or null when the page has none.
     */
    public static String followAppLink(WebView web) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
        if (headers != null) {
            headers.forEach(connection::setRequestProperty);
        }
        String page;
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
            page = scanner.useDelimiter("\\A").next();
        }
        Matcher link = Pattern.compile("href=\"((weixin|alipays)://[^\"]+)\"").matcher(page);
        if (!link.find()) {
            return null;
        }
        String url = link.group(1).replace("&amp;", "&");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        return url;
    }

    /** The first WebView in a view tree. */
    public static WebView webView(View root) {
        if (root instanceof WebView) {
            return (WebView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The stand-in server's settings and data (standin/activity-data.json as loaded), for a test to change. */
    public static JsonObject standInData(SdkServer server) throws ReflectiveOperationException {
        Field store = SdkServer.class.getDeclaredField("store");
        store.setAccessible(true);
        return (JsonObject) store.get(server);
    }
}

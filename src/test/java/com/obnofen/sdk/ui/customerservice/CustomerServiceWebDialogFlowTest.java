/*
 * Opens each customer-service web page from the place the SDK offers it, and checks the URL and
 * form data posted, the page title and what closing does. PostRecordingWebView keeps the post and
 * the last JavaScript evaluated. exit() taps close, expects the page to be asked
 * isSubmitWorkOrder(), and feeds back the answer. The test is one ordered sequence: the FAQ pages
 * before login, with empty username and sid, then account login, real-name entry and entering a
 * role, then the red-bag dialog's service and VIP pages, which carry the session's sid and
 * serverId 1.
 */
package com.obnofen.sdk.ui.customerservice;

import static example.ExampleHost.runUntil;
import static example.ExampleHost.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.obnofen.sdk.ui.accountfaq.AccountFAQDialog;
import com.obnofen.sdk.ui.accountlogin.AccountLoginDialog;
import com.obnofen.sdk.ui.phonelogin.PhoneLoginDialog;
import com.obnofen.sdk.ui.redbag.RedBagDialog;
import com.zennerel.sdk.models.MergeUserExtraData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import support.PostRecordingWebView;
import support.SdkHost;
import support.Steps;

/**
 * The customer-service pages: what each posts to the portal, its title, and what its exit does with
 * the page's answer to isSubmitWorkOrder() (given here as the page would give it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostRecordingWebView.class)
public class CustomerServiceWebDialogFlowTest {

    private SdkHost host;

    @Before
    public void start() throws Exception {
        host = SdkHost.startAndInit();
    }

    @After
    public void stop() {
        host.stop();
    }

    /**
     * View ids are resolved by name through host.id, because the layouts belong to the SDK's
     * resources.
     */
    private void click(Dialog dialog, String id) {
        dialog.findViewById(host.id(id)).performClick();
    }

    /** The page showing: its title and the shadow of its WebView. */
    private PostRecordingWebView page(String title) throws InterruptedException {
        // Waits up to 5 for the web dialog; the title check fails at once if a different page
        // opened.
        runUntil(() -> showing(CustomerServiceWebDialog.class) != null, 5);
        Dialog web = showing(CustomerServiceWebDialog.class);
        assertEquals(title, ((TextView) web.findViewById(host.id("tv_title"))).getText().toString());
        return Shadow.extract(web.findViewById(host.id("webview")));
    }

    /** Closes the page; the page answers isSubmitWorkOrder() with the given value. */
    private void exit(PostRecordingWebView page, String isSubmitWorkOrder) throws InterruptedException {
        // Tapping close does not dismiss the page at once: it evaluates isSubmitWorkOrder() and
        // waits for the callback, whose answer the test supplies here.
        click(showing(CustomerServiceWebDialog.class), "iv_close");
        assertEquals("javascript:isSubmitWorkOrder()", page.getLastEvaluatedJavascript());
        page.getLastEvaluatedJavascriptCallback().onReceiveValue(isSubmitWorkOrder);
        runUntil(() -> showing(CustomerServiceWebDialog.class) == null, 5);
    }

    @Test
    public void faqAndRedBagPagesPostToThePortalAndExitByTheWorkOrderState() throws Exception {
        // The red-bag customer service opens the web page only when no QQ account is configured.
        host.server.setSetting("sdkConfig", "QQofficialAccount", "\"\"");
        // Initialises the channel with appid 10001, which must then appear in every posted form.
        host.user.initChannelSdk(new JSONObject().put("appid", "10001").put("cpLoginKey", "key"));
        // lastIndexOf > 0 needs an onChannelInit entry at some position after the first in the
        // received list.
        runUntil(() -> host.user.received.lastIndexOf("onChannelInit") > 0, 20);

        host.user.login();
        runUntil(() -> showing(PhoneLoginDialog.class) != null, 5);
        click(showing(PhoneLoginDialog.class), "view_account_login");
        runUntil(() -> showing(AccountLoginDialog.class) != null, 5);
        click(showing(AccountLoginDialog.class), "view_faq");
        runUntil(() -> showing(AccountFAQDialog.class) != null, 5);
        Dialog faq = showing(AccountFAQDialog.class);
        // Find-password followed by phone-unbound opens the find-password page.
        click(faq, "tv_find_password");
        click(faq, "tv_phone_unbound");
        PostRecordingWebView findPwd = page("找回密码");
        assertEquals("https://portal.example/sdk_turn_url.php?type=findPwd", findPwd.postedUrl);
        // Before any login, both username and sid are posted empty.
        assertTrue(findPwd.postedData, findPwd.postedData.startsWith("&username=&sid=&appid=10001&deviceId="));
        // The answer "0" closes only the web page, so the FAQ dialog is still showing.
        exit(findPwd, "0");
        assertNotNull(showing(AccountFAQDialog.class));

        click(faq, "container_back");
        click(faq, "tv_find_account");
        // tv_account_not_found is shown only after the find-account step has loaded, so the wait
        // of 20 covers that.
        runUntil(() -> faq.findViewById(host.id("tv_account_not_found")).isShown(), 20);
        click(faq, "tv_account_not_found");
        click(faq, "tv_phone_unbound");
        PostRecordingWebView findAccount = page("找回账号");
        assertEquals("https://portal.example/sdk_turn_url.php?type=findAccount", findAccount.postedUrl);
        // The answer "1" here also closes the FAQ dialog, which leaves account login on screen.
        exit(findAccount, "1");
        assertNull(showing(AccountFAQDialog.class));
        assertNotNull(showing(AccountLoginDialog.class));

        host.register("cs000001", "secret123");
        Steps.submitAccountLogin(host, "cs000001", "secret123");
        Steps.realName(host, "张三", "11010519491231002X");
        runUntil(() -> host.received("onChannelLoginResult") != null, 20);
        MergeUserExtraData role = new MergeUserExtraData();
        role.setDataType(MergeUserExtraData.DataType.EnterGame);
        role.setServerId("1");
        role.setRoleId("r-1");
        // Entering the game with server "1" is what later ends the service and VIP forms with
        // "&serverId=1".
        host.user.submitExtraData(role);
        Steps.tapFloatBall(host);
        runUntil(() -> showing(RedBagDialog.class) != null, 20);
        Dialog redBag = showing(RedBagDialog.class);
        click(redBag, "view_profile");
        click(redBag, "view_customer_service");
        PostRecordingWebView services = page("客服中心");
        assertEquals("https://portal.example/sdk_turn_url.php?type=services", services.postedUrl);
        // The sid is read from the logged-in account so that the prefix matches this session.
        String sid = com.obnofen.sdk.manager.HgAccountManager.getInstance().getUserAccount().getSid();
        assertTrue(services.postedData, services.postedData.startsWith("&username=cs000001&sid=" + sid + "&appid=10001&"));
        assertTrue(services.postedData, services.postedData.endsWith("&serverId=1"));
        exit(services, "1");
        // From the red-bag dialog, "1" closes only the web page: the red-bag dialog stays, and no
        // account login opens.
        assertNotNull(showing(RedBagDialog.class));
        assertNull(showing(AccountLoginDialog.class));

        click(redBag, "tv_vip_auth");
        PostRecordingWebView vip = page("VIP认证");
        assertEquals("https://portal.example/sdk_turn_url.php?type=vip", vip.postedUrl);
        // The VIP form also carries back_btn=0 after the serverId.
        assertTrue(vip.postedData, vip.postedData.endsWith("&serverId=1&back_btn=0"));
        // A download from the page, on a device without the stock browser, goes to the browser it has.
        String form = host.server.baseUrl() + "/files/form.pdf";
        Steps.otherBrowserOnly(host);
        vip.getDownloadListener().onDownloadStart(form, "", "", "application/pdf", 0);
        // The download goes to an activity started with the file's URL as its data.
        assertEquals(form, shadowOf(host.game.getApplication()).getNextStartedActivity().getDataString());
        click(showing(CustomerServiceWebDialog.class), "iv_close");
        runUntil(() -> showing(CustomerServiceWebDialog.class) == null, 5);
        // Closing the VIP page evaluates no JavaScript at all, so its close does not ask
        // isSubmitWorkOrder().
        assertNull(vip.getLastEvaluatedJavascript());
    }
}

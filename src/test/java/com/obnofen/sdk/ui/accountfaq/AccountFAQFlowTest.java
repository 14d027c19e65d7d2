/*
 * Walks the FAQ opened from the account login screen for an account registered with a bound phone.
 * It checks the service contact lines and the actions behind them, the device's login history,
 * finding the account by SMS and resetting the password by SMS, then signs in with the new
 * password. smsCheck() serves both SMS paths. It enters the number, requests a code, types in the
 * code the server last sent to that number, and waits for the page the caller names. text(),
 * click() and openFaq() look views up by resource name through host.id().
 */
package com.obnofen.sdk.ui.accountfaq;

import static example.ExampleHost.runUntil;
import static example.ExampleHost.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obnofen.sdk.models.account.LocalAccount;
import com.obnofen.sdk.ui.accountlogin.AccountLoginDialog;
import com.obnofen.sdk.ui.phonebinding.PhoneBindingAlertDialog;
import com.obnofen.sdk.ui.phonelogin.PhoneLoginDialog;
import com.obnofen.sdk.ui.retrieveservice.RetrieveServiceDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.SdkHost;
import support.Steps;

/**
 * The account screen's FAQ: service contacts from the init config, the device's login history, the
 * account found by SMS, the password reset by SMS, and login with the new password.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFAQFlowTest {

    /**
     * The bound number, which the server also uses as the key for the last SMS code it sent.
     */
    private static final String MOBILE = "13900139000";

    private SdkHost host;

    @Before
    public void start() throws Exception {
        host = SdkHost.startAndInit();
    }

    @After
    public void stop() {
        host.stop();
    }

    private String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(host.id(id))).getText().toString();
    }

    private void click(Dialog dialog, String id) {
        dialog.findViewById(host.id(id)).performClick();
    }

    /**
     * Needs the account login screen to be showing, and returns once the FAQ dialog is up.
     */
    private Dialog openFaq() throws InterruptedException {
        click(showing(AccountLoginDialog.class), "view_faq");
        runUntil(() -> showing(AccountFAQDialog.class) != null, 5);
        return showing(AccountFAQDialog.class);
    }

    /** On the retrieval page: the bound number, then the SMS code; waits for the page that follows. */
    private Dialog smsCheck(String nextPage) throws InterruptedException {
        runUntil(() -> showing(RetrieveServiceDialog.class) != null, 5);
        Dialog retrieve = showing(RetrieveServiceDialog.class);
        ((EditText) retrieve.findViewById(host.id("et_phone_number"))).setText(MOBILE);
        click(retrieve, "view_open_phone_auth_page");
        // The code field is shown only after the code request is answered.
        runUntil(() -> retrieve.findViewById(host.id("container_auth_code_input")).isShown(), 20);
        ((EditText) retrieve.findViewById(host.id("view_input_text_auth_code"))).setText(host.server.lastSmsCode(MOBILE));
        runUntil(() -> retrieve.findViewById(host.id(nextPage)).isShown(), 20);
        return retrieve;
    }

    @Test
    public void faqFindsTheAccountAndResetsThePasswordThenLoginWithTheNewOne() throws Exception {
        Steps.registeredWithPhone(host, "finder01", "oldpass1", MOBILE);
        host.user.login();
        runUntil(() -> showing(PhoneLoginDialog.class) != null, 5);
        click(showing(PhoneLoginDialog.class), "view_account_login");
        runUntil(() -> showing(AccountLoginDialog.class) != null, 5);
        Dialog faq = openFaq();
        assertEquals("客服电话：400-000-0000", text(faq, "tv_custom_service_phone"));
        assertEquals("客服QQ：800000000", text(faq, "tv_custom_service_qq"));
        assertEquals("客服微信：示例游戏客服", text(faq, "tv_custom_service_wechat"));
        click(faq, "tv_contact_custom_service");
        // Tapping the phone line starts a tel: intent for the service number.
        click(faq, "container_customer_service_phone");
        assertEquals("tel:400-000-0000", shadowOf(host.game).getNextStartedActivity().getDataString());
        // The WeChat line starts that app's package and copies the service account name to the
        // clipboard.
        click(faq, "container_customer_service_wechat");
        assertEquals("com.tencent.mm", shadowOf(host.game).getNextStartedActivity().getComponent().getPackageName());
        ClipboardManager clipboard = (ClipboardManager) host.game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("示例游戏客服", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(faq, "container_back");

        click(faq, "tv_find_account");
        runUntil(() -> faq.findViewById(host.id("container_account_history")).isShown(), 20);
        ListView history = faq.findViewById(host.id("listview_local_account"));
        // The history holds the single account stored by Steps.registeredWithPhone.
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("finder01", ((LocalAccount) history.getAdapter().getItem(0)).getAccount());
        click(faq, "tv_account_not_found");
        click(faq, "tv_phone_bound");
        // Closed while its code request is still out: the late answer finds no screen.
        runUntil(() -> showing(RetrieveServiceDialog.class) != null, 5);
        Dialog early = showing(RetrieveServiceDialog.class);
        ((EditText) early.findViewById(host.id("et_phone_number"))).setText(MOBILE);
        click(early, "view_open_phone_auth_page");
        click(early, "container_back");
        // A condition that never holds lets time pass, so the late code answer arrives before the
        // check.
        runUntil(() -> false, 2);
        assertNull(showing(RetrieveServiceDialog.class));
        // The FAQ is still open after the early close, so the phone path starts again from it.
        click(faq, "tv_phone_bound");
        Dialog found = smsCheck("container_account_history");
        assertEquals("账号：finder01", text(found, "tv_account"));
        // Logging in from the found account closes the FAQ and prefills the account screen.
        click(found, "tv_login");
        runUntil(() -> showing(AccountLoginDialog.class) != null, 5);
        assertNull(showing(AccountFAQDialog.class));
        assertEquals("finder01", text(showing(AccountLoginDialog.class), "et_account_input"));

        Dialog faqAgain = openFaq();
        click(faqAgain, "tv_find_password");
        click(faqAgain, "tv_phone_bound");
        // The reset path ends on the new-password page rather than on the history page.
        Dialog reset = smsCheck("container_modify_password");
        ((EditText) reset.findViewById(host.id("et_password_input"))).setText("newpass2");
        ((EditText) reset.findViewById(host.id("et_password_input_confirm"))).setText("newpass2");
        click(reset, "tv_password_confirm_modify");
        // Confirming the new password closes both the retrieval and FAQ dialogs and returns to the
        // account screen.
        runUntil(() -> showing(RetrieveServiceDialog.class) == null && showing(AccountLoginDialog.class) != null, 20);
        assertNull(showing(AccountFAQDialog.class));
        assertEquals("finder01", text(showing(AccountLoginDialog.class), "et_account_input"));

        Steps.submitAccountLogin(host, "finder01", "newpass2");
        // This login passes through the real-name form before its result arrives.
        Steps.realName(host, "张三", "11010519491231002X");
        runUntil(() -> host.received("onChannelLoginResult") != null, 20);
        assertNotNull(host.received("onChannelLoginResult"));
        // No binding prompt appears, since the account already has a bound phone.
        assertNull(showing(PhoneBindingAlertDialog.class));
    }
}

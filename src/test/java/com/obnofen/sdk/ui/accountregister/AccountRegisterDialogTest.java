/*
 * Drives account registration through an SDK host that is started and initialised before each test
 * and stopped after it. The single test first registers "taken01" directly. It then reaches the
 * register dialog from phone login by way of account login, and checks that the dialog pre-fills
 * generated credentials. Three refusals follow in a fixed order: terms not agreed, empty password,
 * and an account already taken. The test then leaves and reopens the dialog, registers with the
 * freshly generated credentials, and checks the one login result, the stored password and the
 * reported register event.
 */
package com.obnofen.sdk.ui.accountregister;

import static example.ExampleHost.runUntil;
import static example.ExampleHost.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.SignIn.*;

import android.app.Dialog;

import com.obnofen.sdk.ui.accountlogin.AccountLoginDialog;
import com.obnofen.sdk.ui.phonelogin.PhoneLoginDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.plugin.RecordingImplProxy;
import support.SdkHost;

/** Account registration from the account login screen (job 2): the messages, then register → login. */
@RunWith(RobolectricTestRunner.class)
public class AccountRegisterDialogTest {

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
     * Callers must already be heading to the account login screen: this waits up to 10 for it,
     * taps its register link, then waits for the register dialog and returns it.
     */
    private Dialog openRegister() throws InterruptedException {
        runUntil(() -> showing(AccountLoginDialog.class) != null, 10);
        click(showing(AccountLoginDialog.class), host, "tv_register");
        runUntil(() -> showing(AccountRegisterDialog.class) != null, 10);
        return showing(AccountRegisterDialog.class);
    }

    @Test
    public void registerThenLoginReportsTheRegistration() throws Exception {
        assertNull(host.register("taken01", "secret123"));
        host.user.login();
        runUntil(() -> showing(PhoneLoginDialog.class) != null, 10);
        click(showing(PhoneLoginDialog.class), host, "view_account_login");

        Dialog register = openRegister();
        String account = text(register, host, "et_account_input");
        String password = text(register, host, "et_password_input");
        // The dialog offers a generated account of exactly ten digits and a password of exactly
        // six digits; the assertion message shows both values when either pattern fails.
        assertTrue(account + " / " + password, account.matches("\\d{10}") && password.matches("\\d{6}"));

        // This tap comes before agree(), so the terms check has to fire ahead of any field check.
        click(register, host, "tv_register");
        runUntil(() -> "请同意服务条款".equals(toast()), 10);
        assertEquals("请同意服务条款", toast());
        agree(register, host);
        // "taken01" was registered at the start, so once the password is restored the third tap
        // reaches the server's already-registered refusal; the wait of 20 allows for that round
        // trip.
        fill(register, host, "et_account_input", "taken01");
        fill(register, host, "et_password_input", "");
        click(register, host, "tv_register");
        runUntil(() -> "密码不能为空".equals(toast()), 10);
        assertEquals("密码不能为空", toast());
        fill(register, host, "et_password_input", password);
        click(register, host, "tv_register");
        runUntil(() -> "该账号已被注册".equals(toast()), 20);
        assertEquals("该账号已被注册", toast());

        // Going back and reopening gives new generated credentials, so they are read again, and
        // the final checks compare against these values.
        click(register, host, "container_back");
        register = openRegister();
        account = text(register, host, "et_account_input");
        password = text(register, host, "et_password_input");
        agree(register, host);
        click(register, host, "tv_register");
        passGates(host);
        // The three refused attempts sent no login result, so only this registration counts.
        assertEquals(1, count(host, RESULT));
        String uid = lastLogin(host).getString("uid");
        assertEquals(account, lastLogin(host).getString("user_name"));
        assertEquals(password, stored(account).getPassword());
        // The register event must carry the uid from the login result, which ties the event to
        // this account.
        assertTrue(RecordingImplProxy.received.toString(), RecordingImplProxy.received.contains("eventReport Register " + uid));
        assertNull(showing(AccountRegisterDialog.class));
    }
}

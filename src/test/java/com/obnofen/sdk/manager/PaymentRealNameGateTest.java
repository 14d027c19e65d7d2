/*
 * Checks that paying is held back until the account has a real name when the server's account data
 * carries trueNameType 2. start() edits that data before any login takes place. The test logs in
 * through the account screen and tries a purchase, which yields code 404104 and the real-name
 * alert instead of the pay dialog. It then completes the form from the alert, after which a second
 * purchase opens the pay dialog.
 */
package com.obnofen.sdk.manager;

import static example.ExampleHost.runUntil;
import static example.ExampleHost.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.obnofen.sdk.ui.accountlogin.AccountLoginDialog;
import com.obnofen.sdk.ui.iap.InAppPayDialog;
import com.obnofen.sdk.ui.phonelogin.PhoneLoginDialog;
import com.obnofen.sdk.ui.realname.RealNameAuthAlertDialog;
import com.obnofen.sdk.ui.realname.RealNameAuthenticationDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.Checkout;
import support.SdkHost;

/** An account that must give its real name (trueNameType 2, none given at login) is sent to the real-name form before paying. */
@RunWith(RobolectricTestRunner.class)
public class PaymentRealNameGateTest {

    private SdkHost host;

    @Before
    public void start() throws Exception {
        host = SdkHost.startAndInit();
        // Must run before login so that the account the server returns carries type 2.
        Checkout.standInData(host.server).getAsJsonObject("account").addProperty("trueNameType", 2);
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void payWaitsForTheRealNameThenOpensTheDialog() throws Exception {
        loginWithoutRealName("player01", "secret123");
        Checkout.buy("M0001");
        runUntil(() -> showing(RealNameAuthAlertDialog.class) != null, 10);
        // While the alert is shown, the game is told of the refusal through onChannelResult.
        assertEquals("onChannelResult 404104 账号未实名认证", host.received("onChannelResult"));
        assertNull(showing(InAppPayDialog.class));

        // The alert's button leads straight to the real-name form, which is read right after the
        // click without waiting.
        showing(RealNameAuthAlertDialog.class).findViewById(host.id("tv_real_name_auth")).performClick();
        Dialog realName = showing(RealNameAuthenticationDialog.class);
        ((EditText) realName.findViewById(host.id("et_name"))).setText("张三");
        ((EditText) realName.findViewById(host.id("et_id_number"))).setText("11010519491231002X");
        realName.findViewById(host.id("tv_verify")).performClick();
        // The form closes once the server accepts the name, and that is what lets the next
        // purchase through.
        runUntil(() -> !realName.isShowing(), 10);

        // With the real name set, Checkout.open finds the pay dialog for the second product.
        assertNotNull(Checkout.open("M0002"));
    }

    /** The player's first account login on this device (no phone-binding prompt); at type 2 no real-name form follows. */
    private void loginWithoutRealName(String account, String password) throws InterruptedException {
        // The registration result is not checked here, unlike the other tests, which assert null.
        host.register(account, password);
        host.user.login();
        runUntil(() -> showing(PhoneLoginDialog.class) != null, 5);
        showing(PhoneLoginDialog.class).findViewById(host.id("view_account_login")).performClick();
        Dialog login = showing(AccountLoginDialog.class);
        ((EditText) login.findViewById(host.id("et_account_input"))).setText(account);
        ((EditText) login.findViewById(host.id("et_password_input"))).setText(password);
        ((CheckBox) login.findViewById(host.id("checkbox_treaty"))).setChecked(true);
        login.findViewById(host.id("tv_login")).performClick();
        // Waits for the login result itself, since at type 2 no form stands between the login and
        // its result.
        runUntil(() -> host.received("onChannelLoginResult") != null, 10);
    }
}

/*
 * Runs one player through password sign-in from the game's login() call and the paths that follow
 * it. The choreographer is paused before the host starts. The test checks a doubled login() call,
 * a wrong and then a right password, the float ball and logout. It also checks auto login from the
 * stored account, and the switch-login button on the red-bag profile page. That switch logs out,
 * and the next login() then prefills the account screen instead of auto logging in. passGates()
 * reports how many gates a login passed, and count() tallies callbacks.
 */
package com.obnofen.sdk.ui.accountlogin;

import static example.ExampleHost.runUntil;
import static example.ExampleHost.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static support.SignIn.*;

import android.app.Dialog;

import com.obnofen.sdk.ui.autologin.AutoLoginDialog;
import com.obnofen.sdk.ui.phonelogin.PhoneLoginDialog;
import com.obnofen.sdk.ui.redbag.RedBagDialog;
import com.obnofen.sdk.ui.redbag.pageprofile.RedBagSwitchLoginAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import support.SdkHost;

/**
 * Account + password sign-in from the framework's login() (jobs 1, 3, 7): wrong then right password,
 * the float ball, logout, auto login from the stored account, and the switch on the red-bag page.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginDialogTest {

    private SdkHost host;

    @Before
    public void start() throws Exception {
        // Frames must not move the clock on: the auto-login dialog's endless spinner would pass its 1 s wait at once.
        ShadowChoreographer.setPaused(true);
        host = SdkHost.startAndInit();
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void passwordLoginLogoutAutoLoginAndSwitch() throws Exception {
        assertNull(host.register("player01", "secret123"));
        host.user.login();
        // The second call comes before any result, so only one login UI may open.
        host.user.login();
        runUntil(() -> showing(PhoneLoginDialog.class) != null, 10);
        // Idles a little longer so that a login dialog opened late would still be counted.
        idle(2);
        assertEquals("login() twice before a result opens the login UI once", 1, shownCount(PhoneLoginDialog.class));
        click(showing(PhoneLoginDialog.class), host, "view_account_login");
        runUntil(() -> showing(AccountLoginDialog.class) != null, 10);

        Dialog login = showing(AccountLoginDialog.class);
        fill(login, host, "et_account_input", "player01");
        fill(login, host, "et_password_input", "wrong-password");
        agree(login, host);
        click(login, host, "tv_login");
        // A wrong password shows the server message as a toast and sends no login result.
        runUntil(() -> "密码错误".equals(toast()), 20);
        assertEquals("密码错误", toast());
        assertEquals(0, count(host, RESULT));

        fill(login, host, "et_password_input", "secret123");
        // Same dialog with the corrected password; the account field and agreement tick are kept
        // from the first try.
        click(login, host, "tv_login");
        assertEquals("real name only: new on this device, so no binding prompt", 1, passGates(host));
        assertEquals(1, count(host, RESULT));
        assertEquals("player01", lastLogin(host).getString("user_name"));
        // The local account keeps the password as typed, and the auto login below relies on it.
        assertEquals("secret123", stored("player01").getPassword());
        assertNotNull(floatBall());

        host.user.logout();
        runUntil(() -> count(host, "onChannelLogoutResult") == 1, 10);
        assertNull(floatBall());

        host.user.login();
        // With a stored account, login() goes to auto login rather than to the phone-login screen.
        runUntil(() -> showing(AutoLoginDialog.class) != null, 10);
        assertEquals("player01", text(showing(AutoLoginDialog.class), host, "tv_account"));
        assertEquals("binding prompt only: known on this device and unbound", 1, passGates(host));
        assertEquals(2, count(host, RESULT));
        assertEquals("player01", lastLogin(host).getString("user_name"));

        tapFloatBall();
        runUntil(() -> showing(RedBagDialog.class) != null, 10);
        click(showing(RedBagDialog.class), host, "view_profile");
        // The switch button sits on the profile page, so that page is opened first.
        click(showing(RedBagDialog.class), host, "tv_switch_login");
        runUntil(() -> showing(RedBagSwitchLoginAlertDialog.class) != null, 10);
        click(showing(RedBagSwitchLoginAlertDialog.class), host, "tv_confirm");
        // Confirming the switch logs out, which gives the second logout result and removes the
        // float ball and the red-bag dialog.
        runUntil(() -> count(host, "onChannelLogoutResult") == 2, 10);
        assertNull(floatBall());
        assertNull(showing(RedBagDialog.class));

        host.user.login();
        runUntil(() -> showing(AccountLoginDialog.class) != null, 10);
        assertEquals("player01", text(showing(AccountLoginDialog.class), host, "et_account_input"));
        // After a switch, the stored account only prefills the account screen and auto login does
        // not run.
        assertNull(showing(AutoLoginDialog.class));
    }
}

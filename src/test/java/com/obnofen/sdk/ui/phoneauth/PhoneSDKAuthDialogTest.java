/*
 * Gives the device a SIM line number and READ_PHONE_STATE before the host starts, so that login()
 * opens the one-key auth page found by authPage(). The test first walks the other-way buttons: to
 * account login and back, then to SMS login, whose back button returns to the auth page. It then
 * signs in with the SIM number and checks for one login result, with the SIM as user name and an
 * empty stored password. After a logout, switching away from auto login returns to the auth page;
 * with the number removed, the token is refused as a cancelled login. Once the number is restored,
 * a further switch goes to SMS login and adds no login result.
 */
package com.obnofen.sdk.ui.phoneauth;

import static example.ExampleHost.runUntil;
import static example.ExampleHost.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static support.SignIn.*;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.obnofen.sdk.ui.accountlogin.AccountLoginDialog;
import com.obnofen.sdk.ui.autologin.AutoLoginDialog;
import com.obnofen.sdk.ui.phonelogin.PhoneLoginDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowTelephonyManager;

import support.SdkHost;

/**
 * One-key phone sign-in (job 5) on the gateway stand-in with a SIM number: the "other way" buttons,
 * the token for the SIM's number, a cancelled auto login back to this page (job 3), a token refused
 * once the number is gone, and the fall-back to SMS sign-in after that.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneSDKAuthDialogTest {

    /**
     * Used both as the device's line number and as the user name the sign-in must produce.
     */
    private static final String SIM = "13900139000";

    private SdkHost host;

    @After
    public void stop() {
        host.stop();
    }

    /**
     * Ticks the page's CheckBox before tapping its Button, as located by find in the page's view
     * tree; the order matters because the tap is only meant to sign in once agreement is set.
     */
    private static void signInOnPage(Dialog page) {
        find(page.getWindow().getDecorView(), CheckBox.class).setChecked(true);
        find(page.getWindow().getDecorView(), Button.class).performClick();
    }

    /**
     * Logging out and calling login() again brings up AutoLoginDialog for the stored account; its
     * switch button leaves it without signing in.
     */
    private void logoutAndSwitchFromAutoLogin() throws InterruptedException {
        host.user.logout();
        host.user.login();
        runUntil(() -> showing(AutoLoginDialog.class) != null, 10);
        click(showing(AutoLoginDialog.class), host, "tv_switch_login");
    }

    @Test
    public void oneKeyTokenForTheSimNumber() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission and line number are set before the host starts, because the number has to
        // be readable when login() decides which page to show.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setLine1Number(SIM);
        // Frames must not move the clock on: the auto-login dialog's endless spinner would pass its 1 s wait at once.
        ShadowChoreographer.setPaused(true);
        host = SdkHost.startAndInit();
        host.user.login();
        runUntil(() -> authPage(host) != null, 10);

        click(authPage(host), host, "rv_account_sign_in");
        // Both conditions are waited for together, since the auth page must close as account login
        // opens.
        runUntil(() -> showing(AccountLoginDialog.class) != null && authPage(host) == null, 10);
        assertNull(authPage(host));
        click(showing(AccountLoginDialog.class), host, "rv_phone_sign_in");
        runUntil(() -> authPage(host) != null, 10);
        click(authPage(host), host, "rv_phone_sign_in");
        runUntil(() -> showing(PhoneLoginDialog.class) != null && authPage(host) == null, 10);
        assertNull(authPage(host));
        // Opened from the auth page, SMS login shows a back button that leads back to the auth
        // page.
        assertEquals(View.VISIBLE, showing(PhoneLoginDialog.class).findViewById(host.id("container_back")).getVisibility());
        click(showing(PhoneLoginDialog.class), host, "container_back");
        runUntil(() -> authPage(host) != null && showing(PhoneLoginDialog.class) == null, 10);
        assertNull(showing(PhoneLoginDialog.class));

        signInOnPage(authPage(host));
        passGates(host);
        assertEquals(1, count(host, RESULT));
        assertEquals(SIM, lastLogin(host).getString("user_name"));
        // A one-key sign-in stores the account with an empty password.
        assertEquals("", stored(SIM).getPassword());
        runUntil(() -> authPage(host) == null, 10);
        assertNull(authPage(host));

        logoutAndSwitchFromAutoLogin();
        runUntil(() -> authPage(host) != null, 10);
        assertNotNull(authPage(host));
        // Removing the number before signing in makes the token fail, which is reported as a
        // 404103 cancelled login along with a toast.
        telephony.setLine1Number(null);
        signInOnPage(authPage(host));
        runUntil(() -> host.received("onChannelResult 404103") != null, 20);
        assertEquals("onChannelResult 404103 用户取消登录", host.received("onChannelResult 404103"));
        assertEquals("用户取消登录", toast());
        // The refused token adds no login result.
        assertEquals(1, count(host, RESULT));

        telephony.setLine1Number(SIM);
        logoutAndSwitchFromAutoLogin();
        runUntil(() -> showing(PhoneLoginDialog.class) != null, 10);
        // idle(2) gives a late auth page the chance to appear before the test asserts that none
        // did: after the refusal, the switch leads to SMS login instead.
        idle(2);
        assertNull(authPage(host));
        assertEquals(1, count(host, RESULT));
    }
}

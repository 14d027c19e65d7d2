/*
 * Drives one minor's account through two logins against the SDK host and its local server. The
 * server clock is pinned so that the login falls outside the allowed play time. The first login
 * goes from the phone-login screen to the account screen and then to the real-name form. It ends
 * in refusal code 404103, with no login result and no float ball. The second login goes through
 * auto login and the binding prompt, which is dismissed. It then delivers a login result with
 * adult 0, shows the minor alert and, later, receives a logout from the heartbeat.
 */
package com.obnofen.sdk.manager;

import static example.ExampleHost.runUntil;
import static example.ExampleHost.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static support.SignIn.*;

import android.app.Dialog;

import com.obnofen.sdk.ui.accountlogin.AccountLoginDialog;
import com.obnofen.sdk.ui.autologin.AutoLoginDialog;
import com.obnofen.sdk.ui.base.CommonContentAlertDialog;
import com.obnofen.sdk.ui.phonebinding.PhoneBindingAlertDialog;
import com.obnofen.sdk.ui.phonelogin.PhoneLoginDialog;
import com.obnofen.sdk.ui.realname.RealNameAuthenticationDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Clock;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import support.SdkHost;

/**
 * The gates of the login chain for a minor: binding prompt for an unbound account new on this device,
 * real-name authentication, refusal outside the play time; a later login of the verified minor
 * (known on the device, real name set) passes no gate, gets the minor alert, and the heartbeat logs out.
 */
@RunWith(RobolectricTestRunner.class)
public class HgAccountManagerTest {

    /**
     * A fresh host is started and initialised before each test and stopped after it, so no login
     * state carries over between tests.
     */
    private SdkHost host;

    @Before
    public void start() throws Exception {
        host = SdkHost.startAndInit();
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void minorRefusedOutsidePlayTimeThenLoggedOutByHeartbeat() throws Exception {
        ZonedDateTime mondayMorning = ZonedDateTime.of(2026, 12, 14, 10, 0, 0, 0, ZoneId.of("Asia/Shanghai"));
        // Pins the server clock; both the refusal at the first login and the heartbeat logout
        // later depend on this fixed time falling outside play time.
        host.server.setClock(Clock.fixed(mondayMorning.toInstant(), mondayMorning.getZone()));
        // register returns null on success; a non-null value is the server's refusal message.
        assertNull(host.register("minor01", "secret123"));
        host.user.login();
        runUntil(() -> showing(PhoneLoginDialog.class) != null, 10);
        click(showing(PhoneLoginDialog.class), host, "view_account_login");
        runUntil(() -> showing(AccountLoginDialog.class) != null, 10);
        Dialog login = showing(AccountLoginDialog.class);
        fill(login, host, "et_account_input", "minor01");
        fill(login, host, "et_password_input", "secret123");
        agree(login, host);
        click(login, host, "tv_login");

        runUntil(() -> showing(RealNameAuthenticationDialog.class) != null, 10);
        // An account new on this device gets no binding prompt, so the real-name form is the first
        // gate.
        assertNull(showing(PhoneBindingAlertDialog.class));
        Dialog realName = showing(RealNameAuthenticationDialog.class);
        fill(realName, host, "et_name", "李四");
        fill(realName, host, "et_id_number", "110105201501010017");
        click(realName, host, "tv_verify");
        runUntil(() -> host.received("onChannelResult 404103") != null, 20);
        // The refusal reaches the game only as a channel result: no login result is counted and no
        // float ball appears.
        assertEquals("onChannelResult 404103 该账号未成年，处于不可登录时间段", host.received("onChannelResult 404103"));
        assertEquals(0, count(host, RESULT));
        assertNull(floatBall());

        // The account is now stored, so this login goes through auto login; because it is known on
        // the device and unbound, it gets the binding prompt but no second real-name form.
        host.user.login();
        runUntil(() -> showing(AutoLoginDialog.class) != null, 10);
        runUntil(() -> showing(PhoneBindingAlertDialog.class) != null, 20);
        click(showing(PhoneBindingAlertDialog.class), host, "tv_binding_cancel");
        runUntil(() -> count(host, RESULT) == 1, 20);
        assertNull(showing(RealNameAuthenticationDialog.class));
        // adult 0 in the delivered login payload marks the verified minor.
        assertEquals(0, lastLogin(host).getInt("adult"));
        assertNotNull(showing(CommonContentAlertDialog.class));
        assertEquals("防沉迷提示", text(showing(CommonContentAlertDialog.class), host, "tv_title"));
        // Nothing more is done by the test; the logout comes from the heartbeat alone.
        runUntil(() -> count(host, "onChannelLogoutResult") == 1, 20);
        assertEquals(1, count(host, "onChannelLogoutResult"));
    }
}

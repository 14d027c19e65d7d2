/*
 * Stores local accounts flagged for auto login and checks how the auto-login dialog fails for each
 * kind of stale credential. Each store() adds one more account, and autoLoginFails() then starts
 * login, waits for the dialog to appear and close, and requires the running count of 404103
 * results to reach the given number together with the expected toast. Because that count
 * accumulates over the whole run, the three cases must stay in this order. Finally, leaving the
 * dialog by its switch button must open account login prefilled with the last stored account and
 * add no further result.
 */
package com.obnofen.sdk.ui.autologin;

import static example.ExampleHost.runUntil;
import static example.ExampleHost.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static support.SignIn.*;

import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.models.account.LocalAccount;
import com.obnofen.sdk.ui.accountlogin.AccountLoginDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import support.SdkHost;

/**
 * Auto login from a stored account whose credentials no longer hold: the service is chosen by the
 * stored password (phone token, WeChat token, password), each failure is reported, and cancelling
 * leads to the account login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginDialogTest {

    private SdkHost host;

    @Before
    public void start() throws Exception {
        // Frames must not move the clock on: the dialog's endless spinner would pass its 1 s wait at once.
        ShadowChoreographer.setPaused(true);
        host = SdkHost.startAndInit();
    }

    @After
    public void stop() {
        host.stop();
    }

    /**
     * Writes an auto-login local account through the account manager; the next login() is expected
     * to open AutoLoginDialog for it.
     */
    private void store(String account, String password, String token) {
        LocalAccount local = new LocalAccount();
        local.setAccount(account);
        local.setPassword(password);
        local.setToken(token);
        local.setAutoLogin(true);
        HgAccountManager.getInstance().addLocalAccount(local);
    }

    /**
     * failures is cumulative: it counts every "onChannelResult 404103" entry the host user has
     * received so far, so the call after the second store expects 2. The newest received entry
     * must be this failure, followed by the message.
     */
    private void autoLoginFails(int failures, String message) throws InterruptedException {
        host.user.login();
        runUntil(() -> showing(AutoLoginDialog.class) != null, 10);
        runUntil(() -> showing(AutoLoginDialog.class) == null && count(host, "onChannelResult 404103") == failures
                && message.equals(toast()), 20);
        assertEquals("onChannelResult 404103 " + message, host.user.received.get(host.user.received.size() - 1));
        assertEquals(message, toast());
    }

    @Test
    public void staleCredentialsAreReportedAndCancelLeadsToAccountLogin() throws Exception {
        store("13700137000", "", "stale-token");
        autoLoginFails(1, "登录已失效，请重新登录");
        store("100999", "wx_token_login_", "stale-token");
        autoLoginFails(2, "登录已失效，请重新登录");
        // acct01 is registered with a different password, so the stored "old-password" draws a
        // wrong-password refusal rather than the expired-login message.
        assertNull(host.register("acct01", "new-password"));
        store("acct01", "old-password", "stale-token");
        autoLoginFails(3, "密码错误");
        // None of the three failures may produce a login result.
        assertEquals(0, count(host, RESULT));

        host.user.login();
        runUntil(() -> showing(AutoLoginDialog.class) != null, 10);
        click(showing(AutoLoginDialog.class), host, "tv_switch_login");
        runUntil(() -> showing(AccountLoginDialog.class) != null, 10);
        // idle(2) gives the account login dialog time to fill its fields before the account is
        // read.
        idle(2);
        assertEquals("acct01", text(showing(AccountLoginDialog.class), host, "et_account_input"));
        // Switching away adds no channel result, so the total stays at the three failures.
        assertEquals(3, count(host, "onChannelResult"));
    }
}

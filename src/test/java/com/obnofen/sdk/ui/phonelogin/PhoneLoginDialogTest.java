package com.obnofen.sdk.ui.phonelogin;

import static example.ExampleHost.runUntil;
import static example.ExampleHost.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static support.SignIn.*;

import android.app.Dialog;

import com.obnofen.sdk.ui.autologin.AutoLoginDialog;
import com.obnofen.sdk.ui.phoneauth.PhoneSDKAuthDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import support.SdkHost;

/**
 * SMS sign-in (job 4): without a SIM number the one-key page falls back to this screen; the code
 * comes from the stand-in's SMS log; a wrong code is refused. The stored phone account then signs
 * in again by token (job 3).
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginDialogTest {

    private static final String MOBILE = "13800138000";
    private static final String SMS = "sdk.user.checkMobileSendSms";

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
    public void smsCodeLoginThenTokenAutoLogin() throws Exception {
        host.user.login();
        runUntil(() -> showing(PhoneLoginDialog.class) != null, 10);
        assertNull(authPage(host));
        // Left (back) while its code request is still out: the late answer finds no screen, and the
        // one-key page falls back to a new SMS screen.
        Dialog first = showing(PhoneLoginDialog.class);
        agree(first, host);
        fill(first, host, "et_phone_number", MOBILE);
        click(first, host, "view_open_phone_auth_page");
        click(first, host, "container_back");
        runUntil(() -> showing(PhoneLoginDialog.class) != null && showing(PhoneLoginDialog.class) != first, 10);
        idle(1);
        Dialog phone = showing(PhoneLoginDialog.class);
        ReflectionHelpers.setField(phone, "authCodeInterval", 1);     // a one-second resend wait
        agree(phone, host);
        fill(phone, host, "et_phone_number", MOBILE);
        click(phone, host, "view_open_phone_auth_page");
        runUntil(() -> host.server.served(SMS) == 2 && "验证码已发送".equals(toast()), 20);
        // Once the wait is over, the same number sends a new code instead of starting a new wait.
        idle(3);
        click(phone, host, "container_back");
        click(phone, host, "view_open_phone_auth_page");
        runUntil(() -> host.server.served(SMS) == 3, 20);
        assertEquals(3, host.server.served(SMS));
        idle(1);
        String code = host.server.lastSmsCode(MOBILE);

        fill(phone, host, "view_input_text_auth_code", code.equals("000000") ? "111111" : "000000");
        runUntil(() -> "验证码错误".equals(toast()), 20);
        assertEquals("验证码错误", toast());
        assertEquals("", text(phone, host, "view_input_text_auth_code"));
        assertEquals(0, count(host, RESULT));

        fill(phone, host, "view_input_text_auth_code", code);
        assertEquals("a bound account: real name only", 1, passGates(host));
        assertEquals(1, count(host, RESULT));
        assertEquals(MOBILE, lastLogin(host).getString("user_name"));
        assertEquals("", stored(MOBILE).getPassword());
        assertEquals(lastLogin(host).getString("token"), stored(MOBILE).getToken());
        assertNull(showing(PhoneLoginDialog.class));

        host.user.logout();
        runUntil(() -> count(host, "onChannelLogoutResult") == 1, 10);
        host.user.login();
        runUntil(() -> showing(AutoLoginDialog.class) != null, 10);
        runUntil(() -> count(host, RESULT) == 2, 20);
        assertEquals(MOBILE, lastLogin(host).getString("user_name"));
        assertNull(showing(PhoneSDKAuthDialog.class));
    }
}

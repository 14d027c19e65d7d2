package com.obnofen.sdk.ui.realname;

import static example.ExampleHost.runUntil;
import static example.ExampleHost.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.obnofen.sdk.ui.base.CommonContentAlertDialog;
import com.obnofen.sdk.ui.phonebinding.PhoneBindingAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;
import java.util.Arrays;

import support.SdkHost;
import support.Steps;

/**
 * Real name in the login chain (trueNameType 4): the form's input rules, a minor refused outside play
 * time, and a minor logged in with a name on file, logged out again by the anti-addiction heartbeat.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameLoginGateTest {

    private SdkHost host;

    @Before
    public void start() throws Exception {
        host = SdkHost.startAndInit();
        // A Wednesday, 10:00 in Shanghai: outside the minors' play time (Friday to Sunday, 20:00-21:00).
        host.server.setClock(Clock.fixed(Instant.parse("2024-06-05T02:00:00Z"), ZoneId.of("Asia/Shanghai")));
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void formRulesThenAMinorIsRefusedAndLaterLoggedOutByTheHeartbeat() throws Exception {
        Steps.registerAndLoginFirstTime(host, "minor001", "secret123");
        Steps.realName(host, "", "110105201503010010");
        Steps.realName(host, "Li Si", "110105201503010010");
        Steps.realName(host, "李四", "110105201503010011");
        Steps.realName(host, "李四", "11010520300101001X");
        runUntil(() -> Steps.toasts().size() == 4, 20);
        assertEquals(Arrays.asList("名字或者身份证不能为空！", "请输入真实姓名", "请输入正确的身份证号码", "身份证号码格式错误"), Steps.toasts());
        assertNotNull(showing(RealNameAuthenticationDialog.class));

        Steps.realName(host, "李四", "110105201503010010");
        runUntil(() -> host.received("onChannelResult") != null, 20);
        assertEquals("onChannelResult 404103 该账号未成年，处于不可登录时间段", host.received("onChannelResult"));
        assertNull(showing(RealNameAuthenticationDialog.class));
        assertNull(host.received("onChannelLoginResult"));

        // Next login (auto login, the unbound account now known on this device: the binding prompt,
        // skipped): the name is on file, so the login goes through; the heartbeat then finds the play
        // time over.
        host.user.login();
        Steps.skipBinding(host);
        runUntil(() -> host.received("onChannelLogoutResult") != null, 20);
        assertNotNull(host.received("onChannelLoginResult"));
        assertNotNull(showing(CommonContentAlertDialog.class));
        assertNull(showing(PhoneBindingAlertDialog.class));
    }
}

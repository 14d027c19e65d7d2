/*
 * Sets trueNameType 2 so that login asks for no real name. A payment then comes back with result
 * 404104 and a real-name prompt, whose form can be left with back. The same form, reached from the
 * red-bag profile page, takes a name and an id number. Closing it before the answer still marks
 * the account real-named in HgAccountManager. The profile then shows both values masked, and
 * paying again with the same parameters reaches the pay dialog.
 */
package com.obnofen.sdk.ui.realname;

import static example.ExampleHost.runUntil;
import static example.ExampleHost.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.ui.iap.InAppPayDialog;
import com.obnofen.sdk.ui.redbag.RedBagDialog;
import com.obnofen.sdk.ui.redbag.pageprofile.RedBagRealNameAuthAlertDialog;
import com.zennerel.channel.skw.SkwPay;
import com.zennerel.sdk.models.MergePayParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.SdkHost;
import support.Steps;

/** With trueNameType 2 login needs no real name; pay asks for it (and may be left), the red-bag profile takes it. */
@RunWith(RobolectricTestRunner.class)
public class RealNameFromPayAndRedBagTest {

    private SdkHost host;

    @Before
    public void start() throws Exception {
        host = SdkHost.startAndInit();
        // Set right after init, before the test registers or logs in.
        host.server.setSetting("account", "trueNameType", "2");
    }

    @After
    public void stop() {
        host.stop();
    }

    /**
     * Reads a TextView's text in the given dialog, finding the view by resource name through
     * host.id.
     */
    private String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(host.id(id))).getText().toString();
    }

    @Test
    public void payAsksForTheRealNameWhichTheRedBagProfileTakes() throws Exception {
        Steps.registerAndLoginFirstTime(host, "payer001", "secret123");
        // The payment is only started once the login callback has arrived.
        runUntil(() -> host.received("onChannelLoginResult") != null, 20);
        // One item at price 6. The same object is passed again at the end, so the only thing that
        // changes between the two payments is the account's real-name state.
        MergePayParams pay = new MergePayParams();
        pay.setBuyNum(1);
        pay.setPrice(6f);
        pay.setServerId("1");
        pay.setRoleId("r-1");
        pay.setProductName("钻石");
        pay.setMergeOrderId("M0001");
        new SkwPay().pay(pay);
        runUntil(() -> showing(RealNameAuthAlertDialog.class) != null, 5);
        // host.received gives the callback name, the result code and the message as one string.
        assertEquals("onChannelResult 404104 账号未实名认证", host.received("onChannelResult"));
        showing(RealNameAuthAlertDialog.class).findViewById(host.id("tv_real_name_auth")).performClick();
        runUntil(() -> showing(RealNameAuthenticationDialog.class) != null, 5);
        View back = showing(RealNameAuthenticationDialog.class).findViewById(host.id("container_back"));
        // The form opened from the payment prompt shows a back button, so the player can leave
        // without giving a real name.
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertNull(showing(RealNameAuthenticationDialog.class));

        Steps.tapFloatBall(host);
        runUntil(() -> showing(RedBagDialog.class) != null, 20);
        Dialog redBag = showing(RedBagDialog.class);
        redBag.findViewById(host.id("view_profile")).performClick();
        // While the account has no real name, this entry on the profile page opens the real-name
        // form that Steps.realName fills in.
        redBag.findViewById(host.id("tv_wechat_binding")).performClick();
        Steps.realName(host, "张三", "11010519491231002X");
        // Closed before the answer arrives: the answer still records the real name.
        showing(RealNameAuthenticationDialog.class).findViewById(host.id("container_back")).performClick();
        assertNull(showing(RealNameAuthenticationDialog.class));
        // The form is already gone, so the test polls the account manager's flag to see the late
        // answer take effect.
        runUntil(() -> HgAccountManager.getInstance().getUserAccount().isTrueName(), 20);
        // The next gate of WeChat binding shows the name and id number as the SDK masked them.
        redBag.findViewById(host.id("tv_wechat_binding")).performClick();
        runUntil(() -> showing(RedBagRealNameAuthAlertDialog.class) != null, 5);
        // The expected values keep only the last character of the name, and only the first two and
        // last two characters of the 18-character id number.
        assertEquals("**三", text(showing(RedBagRealNameAuthAlertDialog.class), "tv_name"));
        assertEquals("11****2X", text(showing(RedBagRealNameAuthAlertDialog.class), "tv_id_number"));

        // With the real name now on file, the same parameters pass the gate and open the pay
        // dialog.
        new SkwPay().pay(pay);
        runUntil(() -> showing(InAppPayDialog.class) != null, 20);
        assertNotNull(showing(InAppPayDialog.class));
    }
}

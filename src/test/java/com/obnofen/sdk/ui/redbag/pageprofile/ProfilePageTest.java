/*
 * Walks the profile page of the red-bag dialog for a logged-in account through each action in
 * turn, keeping one dialog root for the whole test. settle lets the host run and then waits for
 * any loading dialog to close; started reads the next activity intent that Robolectric recorded.
 * The steps cover password reset checks and the stored password, phone binding with the code read
 * from host.server, including a form closed early, and VIP and exchange before and after entering
 * the game. They also cover the customer-service intent, four treaty pages, the cancellation alert
 * and switching login. Switching login logs out and removes both the dialog and the ball.
 */
package com.obnofen.sdk.ui.redbag.pageprofile;

import static example.ExampleHost.runUntil;
import static example.ExampleHost.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.FloatSteps.ball;
import static support.FloatSteps.click;
import static support.FloatSteps.enterGame;
import static support.FloatSteps.tap;
import static support.FloatSteps.text;
import static support.FloatSteps.toastShown;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.obnofen.sdk.manager.SqlManager;
import com.obnofen.sdk.models.account.LocalAccount;
import com.obnofen.sdk.ui.customerservice.CustomerServiceWebDialog;
import com.obnofen.sdk.ui.phonebinding.PhoneBindingDialog;
import com.obnofen.sdk.ui.redbag.RedBagDialog;
import com.pillow.ui.loading.LoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import support.SdkHost;

/** The profile page's account actions: password, phone binding, VIP, customer service, treaties, cancellation, switch login. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePageTest {

    /**
     * Made fresh before each test and stopped after it.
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

    /**
     * The fixed run comes first, so a loading dialog about to appear is not missed by a check that
     * would pass at once.
     */
    private void settle() throws InterruptedException {
        runUntil(() -> false, 1);
        runUntil(() -> showing(LoadingDialog.class) == null, 10);
    }

    private void type(View dialog, String field, String text) {
        ((EditText) dialog.findViewById(host.id(field))).setText(text);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call reads the next activity
     * started.
     */
    private Intent started() {
        return shadowOf(host.game).getNextStartedActivity();
    }

    @Test
    public void passwordBindingVipServiceTreatiesCancellationAndSwitchLogin() throws Exception {
        host.registerAndLogin("player01", "secret123");
        tap(ball(host.game));
        runUntil(() -> showing(RedBagDialog.class) != null, 5);
        View root = showing(RedBagDialog.class).getWindow().getDecorView();
        click(root, "view_profile");
        click(root, "tv_vip_auth");
        // Before any role has entered the game, VIP asks the player to enter the game first.
        assertTrue(toastShown("请进入游戏后再进行VIP认证"));

        click(root, "tv_modify_password");
        settle();
        View reset = showing(RedBagResetAccountPasswordDialog.class).getWindow().getDecorView();
        // The account has a password, so the form shows the old-password field.
        assertEquals(View.VISIBLE, reset.findViewById(host.id("container_old_password")).getVisibility());
        // The taps below meet the checks in this order: empty old password, new password equal to
        // the old one, empty confirmation, and finally success.
        click(reset, "tv_confirm");
        assertTrue(toastShown("原密码不能为空"));
        type(reset, "et_old_password_input", "secret123");
        type(reset, "et_new_password_input", "secret123");
        click(reset, "tv_confirm");
        assertTrue(toastShown("新密码不能与原密码相同"));
        type(reset, "et_new_password_input", "newpass456");
        click(reset, "tv_confirm");
        assertTrue(toastShown("确认密码不能为空"));
        type(reset, "et_new_password_confirm_input", "newpass456");
        click(reset, "tv_confirm");
        assertTrue(toastShown("密码重置成功"));
        assertNull(showing(RedBagResetAccountPasswordDialog.class));
        // The new password is written to the local account store as well.
        for (LocalAccount stored : SqlManager.getInstance().loadAccountData()) {
            if (stored.getAccount().equals("player01")) assertEquals("newpass456", stored.getPassword());
        }

        assertEquals("请点击绑定手机", text(root, "tv_phone_binding"));
        // Closed while its code request is still out: the late answer finds no screen.
        click(root, "tv_phone_binding");
        View early = showing(PhoneBindingDialog.class).getWindow().getDecorView();
        type(early, "et_phone_number", "16600009999");
        click(early, "view_open_phone_auth_page");
        // Dismissed right after the code request, before its answer arrives.
        showing(PhoneBindingDialog.class).dismiss();
        // Gives the late answer time to arrive while no binding form is open.
        settle();
        click(root, "tv_phone_binding");
        View binding = showing(PhoneBindingDialog.class).getWindow().getDecorView();
        type(binding, "et_phone_number", "16600009999");
        click(binding, "view_open_phone_auth_page");
        settle();
        // Entering the code is what submits it; no button is pressed.
        type(binding, "view_input_text_auth_code", host.server.lastSmsCode("16600009999"));
        settle();
        assertNull(showing(PhoneBindingDialog.class));
        // Once bound, the profile entry shows the number instead of the bind prompt.
        assertEquals("16600009999", text(root, "tv_phone_binding"));

        enterGame(host, "1", "r1", "勇者", "60");
        // The page was loaded before the game was entered, so it holds no exchange settings yet.
        click(root, "tv_exchange");
        assertTrue(toastShown("获取兑换红包配置失败，请重新登录账号后重试"));
        // Leaving and reopening the profile tab loads the page again after the game was entered,
        // so VIP now shows a status.
        click(root, "view_red_bag");
        click(root, "view_profile");
        settle();
        assertEquals("未达标", text(root, "tv_vip_auth"));
        click(root, "tv_vip_auth");
        // With a role in the game, tapping VIP opens the customer-service web dialog instead of a
        // toast.
        assertNotNull(showing(CustomerServiceWebDialog.class));
        showing(CustomerServiceWebDialog.class).dismiss();

        click(root, "view_customer_service");
        // Customer service starts an activity whose data is a chat URI built from the configured
        // service number.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800000000", started().getDataString());
        // types and links pair by index: each link opens a treaty dialog whose web view loads the
        // portal address with that type.
        String[] types = {"userTreaty", "userPrivacy", "userInfoManifest", "dataSharing"};
        String[] links = {"view_user_treaty", "view_user_privacy", "view_user_info_manifest", "view_data_sharing"};
        for (int i = 0; i < links.length; i++) {
            click(root, links[i]);
            // The treaty dialog is taken as the most recently shown dialog, and it is dismissed
            // before the next link is tapped.
            Dialog treaty = ShadowDialog.getLatestDialog();
            assertEquals("http://portal.example/sdk_turn_url.php?type=" + types[i],
                    shadowOf((WebView) treaty.findViewById(com.sdk.treaty.R.id.treaty_web)).getLastLoadedUrl());
            treaty.dismiss();
        }

        click(root, "view_account_cancellation");
        View cancellation = showing(RedBagAccountCancellationAlertDialog.class).getWindow().getDecorView();
        // The cancellation alert shows the same service number that the chat URI above uses.
        assertEquals("客服QQ：800000000", text(cancellation, "tv_custom_service_qq"));
        click(cancellation, "tv_confirm");

        // Confirming the switch logs out, then the red-bag dialog and the floating ball are both
        // removed.
        click(root, "tv_switch_login");
        click(showing(RedBagSwitchLoginAlertDialog.class).getWindow().getDecorView(), "tv_confirm");
        runUntil(() -> host.received("onChannelLogoutResult") != null, 5);
        assertNotNull(host.received("onChannelLogoutResult"));
        assertNull(showing(RedBagDialog.class));
        assertNull(ball(host.game));
    }
}

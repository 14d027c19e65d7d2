/*
 * Drives the profile page's red-bag exchange end to end for one registered player. A tap on the
 * floating ball opens the red-bag dialog, and tab clicks, dialog clicks and test-server steps
 * follow in a fixed order. Each step relies on state left by the one before. The balance comes
 * from the level bags received, the binding gate must pass before the exchange dialog opens, and
 * the detail list shows only the exchange that succeeded. settle() follows each click that loads
 * from the server.
 */
package com.obnofen.sdk.ui.redbag.pageprofile;

import static example.ExampleHost.runUntil;
import static example.ExampleHost.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.FloatSteps.ball;
import static support.FloatSteps.click;
import static support.FloatSteps.enterGame;
import static support.FloatSteps.tap;
import static support.FloatSteps.text;
import static support.FloatSteps.toastShown;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.obnofen.sdk.ui.redbag.RedBagDialog;
import com.pillow.ui.loading.LoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.SdkHost;

/** The profile page's red-bag exchange: its gates in order, WeChat binding, the exchange itself and the withdraw detail. */
@RunWith(RobolectricTestRunner.class)
public class RedBagExchangeTest {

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
     * The first wait's condition never holds, so it runs out its whole limit of 1 and lets posted
     * work and requests start. The second then waits up to 10 for any loading dialog to close, so
     * the assertions read refreshed views.
     */
    private void settle() throws InterruptedException {
        runUntil(() -> false, 1);
        runUntil(() -> showing(LoadingDialog.class) == null, 10);
    }

    @Test
    public void exchangeGatesWechatBindingExchangeAndDetail() throws Exception {
        host.registerAndLogin("player01", "secret123");
        tap(ball(host.game));
        runUntil(() -> showing(RedBagDialog.class) != null, 5);
        View root = showing(RedBagDialog.class).getWindow().getDecorView();
        click(root, "view_profile");
        // The account "player01" is shown with its first two and last two characters kept and six
        // asterisks between. No phone is bound yet, so the binding prompt shows.
        assertEquals("pl******01", text(root, "tv_account"));
        assertEquals("请点击绑定手机", text(root, "tv_phone_binding"));
        // With no role in a game, the exchange stops at its first gate with a toast.
        click(root, "tv_exchange");
        assertTrue(toastShown("请进入游戏后再进行红包兑换"));

        // Level 60 in server 1: receive the two first level red bags (0.5 + 2).
        enterGame(host, "1", "r1", "勇者", "60");
        click(root, "view_red_bag");
        settle();
        // The pager's first child is the level list. Its rows 0 and 1 are the first two level
        // bags, and each is received by tapping its status text.
        ListView levels = (ListView) ((ViewGroup) root.findViewById(host.id("redBagViewPager"))).getChildAt(0);
        click(levels.getChildAt(0), "redBagStatusTextView");
        settle();
        click(levels.getChildAt(1), "redBagStatusTextView");
        settle();
        click(root, "view_profile");
        settle();
        // Balance after both bags: 0.5 + 2 = 2.5, shown on the profile page with no trailing zero.
        assertEquals("￥2.5", text(root, "tv_red_bag_balance"));

        // Gates: the real-name info confirmed once, then WeChat bound through the bind code.
        click(root, "tv_exchange");
        // The first gate is the real-name dialog, with the name masked to its last character.
        // Confirming it lets the next exchange tap reach the binding gate.
        View realName = showing(RedBagRealNameAuthAlertDialog.class).getWindow().getDecorView();
        assertEquals("**三", text(realName, "tv_name"));
        click(realName, "tv_confirm");
        click(root, "tv_exchange");
        settle();
        View binding = showing(RedBagWechatBindingAlertDialog.class).getWindow().getDecorView();
        // The bind code is the dialog text with its label prefix removed, so it can be compared
        // with the clipboard and sent to the server.
        String code = text(binding, "tv_binding_code").replace("您的绑定码：", "");
        click(binding, "tv_copy_and_binding");                      // copies the code and opens WeChat
        assertEquals(code, ((ClipboardManager) host.game.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(1281, shadowOf(host.game).getNextStartedActivityForResult().requestCode);
        // The test server receives the code as if a player had sent it from WeChat under the
        // nickname given, which binds the account.
        assertTrue(host.server.officialAccountMessage("微信玩家", code));
        click(binding, "iv_close");
        // Closing the binding dialog reloads the profile, which then shows the WeChat nickname and
        // hides the binding prompt.
        settle();
        assertEquals("微信玩家", text(root, "tv_wechat_account"));
        assertEquals(View.INVISIBLE, root.findViewById(host.id("tv_wechat_binding")).getVisibility());

        click(root, "tv_exchange");
        settle();
        View exchange = showing(RedBagExchangeDialog.class).getWindow().getDecorView();
        // The exchange dialog shows the same 2.5 balance, here with two decimals.
        assertEquals("￥2.50", text(exchange, "remainBalanceTextView"));
        GridView amounts = (GridView) ((ViewGroup) exchange.findViewById(host.id("redBagViewPager"))).getChildAt(0);
        assertEquals("￥1", text(amounts.getChildAt(0), "amountTextView"));
        // Only the first amount, ￥1, carries the first-exchange tag.
        assertEquals(View.VISIBLE, amounts.getChildAt(0).findViewById(host.id("firstExchangeTextView")).getVisibility());
        assertEquals(View.INVISIBLE, amounts.getChildAt(1).findViewById(host.id("firstExchangeTextView")).getVisibility());
        amounts.getChildAt(1).performClick();                      // ￥5 > 2.50
        // Confirming an amount above the balance is refused on the client with a toast, and the
        // dialog stays open.
        click(exchange, "tv_confirm");
        assertTrue(toastShown("未达到提现要求"));
        amounts.getChildAt(0).performClick();                      // ￥1
        click(exchange, "tv_confirm");
        assertTrue(toastShown("兑换红包成功"));
        // A success closes the dialog; after settling, the profile balance is 2.5 − 1 = 1.5.
        assertNull(showing(RedBagExchangeDialog.class));
        settle();
        assertEquals("￥1.5", text(root, "tv_red_bag_balance"));

        click(root, "tv_exchange");
        exchange = showing(RedBagExchangeDialog.class).getWindow().getDecorView();
        click(exchange, "tv_confirm");                              // ￥1 again: the server refuses
        assertTrue(toastShown("该档位仅可兑换一次"));
        // The refusal leaves the dialog open, so it is closed by hand.
        click(exchange, "iv_close");

        click(root, "tv_red_bag_detail");
        settle();
        View detail = showing(RedBagDetailDialog.class).getWindow().getDecorView();
        ListView rows = detail.findViewById(host.id("listview_red_bag_detail"));
        // The detail list has one row: the ￥1 exchange, shown with two decimals and pending
        // review. The refused second request added no row.
        assertEquals(1, rows.getChildCount());
        assertEquals("1.00", text(rows.getChildAt(0), "tv_amount"));
        assertEquals("审核中", text(rows.getChildAt(0), "tv_red_bag_status"));

        // A role in a server outside the activity may not exchange.
        enterGame(host, "9", "r9", "游侠", "20");
        click(detail, "iv_close");
        // Switching tabs away and back reloads the profile for the new role in server 9, so the
        // next exchange tap checks that server against the activity.
        click(root, "view_red_bag");
        click(root, "view_profile");
        settle();
        click(root, "tv_exchange");
        assertTrue(toastShown("区服不在红包活动范围内"));
    }
}

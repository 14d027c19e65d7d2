/*
 * Exercises the red-bag dialog opened from the floating ball, for several roles entered with
 * enterGame, against activity data from host.server. openRedBag taps the ball and waits until the
 * role name is filled and no loading dialog remains. Each opening replaces the previous dialog.
 * The test checks the no-role and closed-server messages, receiving a level and a flash red bag,
 * the rules dialog, the sharing dialog with its image and clipboard copy, and the gift list with
 * its code dialog. It ends by checking that a second role of the same account is turned away.
 * Later steps rely on earlier ones, since the role that already took part still counts at the end.
 */
package com.obnofen.sdk.ui.redbag;

import static example.ExampleHost.runUntil;
import static example.ExampleHost.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.FloatSteps.ball;
import static support.FloatSteps.click;
import static support.FloatSteps.enterGame;
import static support.FloatSteps.tap;
import static support.FloatSteps.text;
import static support.FloatSteps.toastShown;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.lifecycle.Lifecycle;

import com.obnofen.sdk.ui.redbag.pagegift.RedBagExchangeGiftDialog;
import com.obnofen.sdk.ui.redbag.pageredbag.RedBagGameSharingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.SdkHost;

/** The red-bag dialog (red bags on): its red-bag page and gift page against the stand-in's activity data. */
@RunWith(RobolectricTestRunner.class)
public class RedBagPageTest {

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

    /** Taps the ball and waits for the red-bag page to settle (its request answered, the loading gone). */
    private View openRedBag() throws InterruptedException {
        tap(ball(host.game));
        runUntil(() -> showing(RedBagDialog.class) != null, 5);
        View root = showing(RedBagDialog.class).getWindow().getDecorView();
        // The role name stays empty until the page's request is answered. The no-role text also
        // fills this field, so the wait ends in that case too.
        runUntil(() -> !text(root, "roleNameTextView").isEmpty()
                && showing(com.pillow.ui.loading.LoadingDialog.class) == null, 10);
        return root;
    }

    /**
     * Returns the ViewPager's child page. The test uses 0 as the level-bag list and 1 as the
     * flash-bag list.
     */
    private ListView list(View root, int page) {
        return (ListView) ((ViewGroup) root.findViewById(host.id("redBagViewPager"))).getChildAt(page);
    }

    @Test
    public void redBagPageWithItsRefusalsReceivingRulesSharingAndTheGiftPage() throws Exception {
        host.registerAndLogin("player01", "secret123");
        View root = openRedBag();
        assertEquals("暂无角色信息", text(root, "roleNameTextView"));
        assertEquals("请先进入游戏创建角色后再参与红包活动", text(root, "emptyContentTextView"));

        // Kept so its lifecycle can be checked once the next opening has replaced it.
        RedBagDialog closed = showing(RedBagDialog.class);
        enterGame(host, "9", "r9", "游侠", "20");
        root = openRedBag();
        // The dialog it replaced is over, so what observed it is released.
        assertEquals(Lifecycle.State.DESTROYED, closed.getLifecycle().getCurrentState());
        // With server 9 entered, the page shows the closed-server message instead of a list.
        assertEquals("当前区服暂未开放红包活动", text(root, "emptyContentTextView"));

        enterGame(host, "1", "r1", "勇者", "60");
        View page = openRedBag();
        assertEquals("勇者", text(page, "roleNameTextView"));
        assertEquals("等级：60 区服：1区", text(page, "roleInfoTextView"));
        assertEquals(View.GONE, page.findViewById(host.id("emptyContentView")).getVisibility());
        View first = list(page, 0).getChildAt(0);
        assertEquals("0.5", text(first, "awardTextView"));
        assertEquals("领取", text(first, "redBagStatusTextView"));
        click(first, "redBagStatusTextView");
        // The row is looked up again on each poll and after the wait, instead of reusing first, so
        // the check reads whatever view the list shows once it has redrawn.
        runUntil(() -> "已领取".equals(text(list(page, 0).getChildAt(0), "redBagStatusTextView")), 10);
        first = list(page, 0).getChildAt(0);
        assertEquals("已领取", text(first, "redBagStatusTextView"));
        assertEquals("￥0.5", text(first, "redbagRewardedResultTextView"));
        // Receiving the first bag leaves the second row still claimable.
        assertEquals("领取", text(list(page, 0).getChildAt(1), "redBagStatusTextView"));

        // Switches the pager to the flash tab, whose rows also show the amount left in the pool.
        click(page, "flashRedBagTextView");
        View flash = list(page, 1).getChildAt(0);
        assertEquals("剩余100.00元", text(flash, "remainRedbagAmountTextView"));
        click(flash, "redBagStatusTextView");
        runUntil(() -> "已领取".equals(text(list(page, 1).getChildAt(0), "redBagStatusTextView")), 10);
        assertEquals("已领取", text(list(page, 1).getChildAt(0), "redBagStatusTextView"));

        click(page, "activityRuleTextView");
        Dialog rule = showing(RedBagMessageAlertDialog.class);
        assertEquals("活动规则", text(rule.getWindow().getDecorView(), "tv_title"));
        assertEquals("角色等级达到要求即可领取等级红包；限时红包先到先得，领完为止。",
                text(rule.getWindow().getDecorView(), "tv_message"));
        rule.dismiss();

        click(page, "shareGameTextView");
        View sharing = showing(RedBagGameSharingDialog.class).getWindow().getDecorView();
        ImageView qr = sharing.findViewById(host.id("qrCodeImageView"));
        // The wait also ends if the image view is hidden. A failed image then shows up in the
        // visibility assertion below instead of as a timeout.
        runUntil(() -> qr.getDrawable() != null || qr.getVisibility() != View.VISIBLE, 10);
        assertEquals(View.VISIBLE, qr.getVisibility());
        assertTrue(qr.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        assertEquals("http://127.0.0.1/share", text(sharing, "gameSharingUrlTextView"));
        // Copying puts the shared address on the clipboard and shows a success toast.
        click(sharing, "copyUrlTextView");
        ClipboardManager clipboard = (ClipboardManager) host.game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1/share", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(toastShown("复制成功"));
        click(sharing, "iv_close");

        // The gift page: the list of the stand-in's gifts, a gift's code in its own dialog.
        click(page, "view_gift");
        // Waits until all three gift rows are laid out before reading them.
        runUntil(() -> ((ListView) page.findViewById(host.id("giftListView"))).getChildCount() == 3, 10);
        ListView gifts = page.findViewById(host.id("giftListView"));
        assertEquals("新手礼包", text(gifts.getChildAt(0), "giftNameTextView"));
        assertEquals("公众号礼包", text(gifts.getChildAt(2), "giftNameTextView"));
        click(gifts.getChildAt(0), "getGiftTextView");
        runUntil(() -> showing(RedBagExchangeGiftDialog.class) != null, 10);
        View gift = showing(RedBagExchangeGiftDialog.class).getWindow().getDecorView();
        assertEquals("金币×1000、体力药水×5", text(gift, "giftContentTextView"));
        String code = text(gift, "giftCodeTextView");
        // The code is the gift's prefix followed by exactly ten word characters.
        assertTrue(code, code.matches("G1001-\\w{10}"));
        click(gift, "copyCodeTextView");
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying the code also closes the gift dialog.
        assertNull(showing(RedBagExchangeGiftDialog.class));

        // Only one role of an account takes part; another role is told which one does.
        enterGame(host, "2", "r2", "法师", "70");
        root = openRedBag();
        // The message names the role that already received a bag, so the role entered earlier is
        // still the account's only participant.
        assertEquals("您的角色【勇者】已参与红包活动，每个账号仅限一个角色参与。", text(root, "emptyContentTextView"));
    }
}
